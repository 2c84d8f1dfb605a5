/*
 * Offers three third-party login options inside an AnimatedDialog, with the footer hidden and
 * outside taps not closing it. The title and options start invisible and appear only in
 * showContent. setContentScale scales them together with the base content, so they follow the base
 * class's animation. Tapping an option passes that option's code string and the owning activity to
 * LoginManage.login3rd, then dismisses the dialog.
 */
package com.cm.gags.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cm.gags.R;
import com.cm.gags.request.base.user.LoginManage;

public class LoginPromptDialog extends AnimatedDialog implements View.OnClickListener {
    private TextView titleText;
    private View option100View, option101View;
    private View option102View;
    /**
     * Kept as an Activity because login3rd is handed the activity rather than a plain context.
     */
    private Activity activity;

    public LoginPromptDialog(Activity context) {
        super(context);
        activity = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_login_promt_cn);
        setFooterVisibility(View.GONE);
        setIconResource(R.drawable.ic_login_guide_pop);
        setCanceledOnTouchOutside(false);
        titleText = (TextView) findViewById(R.id.title);
        option100View = findViewById(R.id.wechat_option);
        option101View = findViewById(R.id.qq_option);
        option102View = findViewById(R.id.weibo_option);
        // Hidden here so they appear only when showContent runs.
        titleText.setVisibility(View.INVISIBLE);
        option100View.setVisibility(View.INVISIBLE);
        option101View.setVisibility(View.INVISIBLE);
        option102View.setVisibility(View.INVISIBLE);
        option100View.setOnClickListener(this);
        option102View.setOnClickListener(this);
        option101View.setOnClickListener(this);
    }

    @Override
    public void setTitle(int titleId) {
        // Writes to this layout's own title view, which exists only after onCreate.
        titleText.setText(titleId);
    }

    @Override
    protected void showContent() {
        super.showContent();
        titleText.setVisibility(View.VISIBLE);
        option100View.setVisibility(View.VISIBLE);
        option101View.setVisibility(View.VISIBLE);
        option102View.setVisibility(View.VISIBLE);
    }

    @Override
    protected void setContentScale(float scale) {
        super.setContentScale(scale);
        titleText.setScaleX(scale);
        titleText.setScaleY(scale);
        option100View.setScaleX(scale);
        option100View.setScaleY(scale);
        option101View.setScaleX(scale);
        option101View.setScaleY(scale);
        titleText.setScaleX(scale);
        titleText.setScaleY(scale);
        option102View.setScaleX(scale);
        option102View.setScaleY(scale);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.wechat_option:
                LoginManage.getInstance().login3rd(activity, "100");
                dismiss();
                break;
            case R.id.qq_option:
                LoginManage.getInstance().login3rd(activity, "101");
                dismiss();
                break;
            case R.id.weibo_option:
                LoginManage.getInstance().login3rd(activity, "102");
                dismiss();
                break;
        }
    }
}
