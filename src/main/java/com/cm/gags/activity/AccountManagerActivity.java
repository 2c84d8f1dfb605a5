/*
 * Fills both edit fields and the avatar from the stored user when created, then routes clicks by
 * view id: back closes the screen, confirm saves the edits and logout asks first. Saving sends the
 * trimmed texts to the server, and only its success callback writes them into UserPreference and
 * closes the screen.
 */
package com.cm.gags.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.cm.gags.R;
import com.cm.gags.dialog.TitledConfirmDialog;
import com.cm.gags.dialog.DialogActionListener;
import com.cm.gags.request.base.BaseRequest;
import com.cm.gags.request.base.BaseResponse;
import com.cm.gags.request.base.user.LoginManage;
import com.cm.gags.request.base.user.UserInfo;
import com.cm.gags.request.base.user.UserPreference;
import com.cm.gags.request.request_cn.ModifyUserRequest;

/**
 * The signed-in user's account, opened from the "me" tab: shows the avatar, lets the user edit the
 * nickname and signature (saved to the server with ModifyUserRequest, then kept in
 * UserPreference), and logs out.
 */
public class AccountManagerActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Set in onCreate and read by saveUserInfo, so a save sends whatever text is in them at that
     * moment.
     */
    private EditText nickNameEdit;
    private EditText userSignEdit;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, AccountManagerActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_manager);
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.bar_confirm).setOnClickListener(this);
        findViewById(R.id.logout_view).setOnClickListener(this);
        nickNameEdit = (EditText) findViewById(R.id.tv_nick);
        userSignEdit = (EditText) findViewById(R.id.tv_introduce);

        // The fields start with the stored values, so saving without edits sends the same nickname
        // and signature again.
        UserInfo user = UserPreference.getCurrentUser();
        nickNameEdit.setText(user.getNickName());
        userSignEdit.setText(user.getUserSign());
        ImageView avatar = (ImageView) findViewById(R.id.iv_head);
        // Without an avatar URL the layout's own image stays; Glide is given the application
        // context, so the load is tied to the application rather than this activity.
        if (!TextUtils.isEmpty(user.getAvatar())) {
            Glide.with(getApplicationContext()).load(user.getAvatar()).asBitmap()
                    .placeholder(R.drawable.icon_account_default_2).into(avatar);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.bar_confirm:
                saveUserInfo();
                break;
            case R.id.logout_view:
                // Only onConfirm logs out; cancel and back leave the user signed in and this
                // screen open.
                TitledConfirmDialog dialog = new TitledConfirmDialog(this);
                dialog.setCallback(new DialogActionListener() {
                    @Override
                    public void onConfirm() {
                        LoginManage.getInstance().logout(AccountManagerActivity.this);
                        finish();
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onBack() {
                    }
                });
                dialog.show();
                break;
            default:
                break;
        }
    }

    /**
     * An empty nickname is not sent. The stored user changes only once the server took the edit.
     */
    private void saveUserInfo() {
        // Trimming makes a nickname of only spaces count as empty, while an empty signature is
        // still sent.
        final String nickName = nickNameEdit.getText().toString().trim();
        final String userSign = userSignEdit.getText().toString().trim();
        if (TextUtils.isEmpty(nickName)) {
            Toast.makeText(this, R.string.no_nickname, Toast.LENGTH_SHORT).show();
            return;
        }
        ModifyUserRequest request = new ModifyUserRequest();
        request.setUserName(nickName);
        request.setUserSign(userSign);
        request.request(new BaseRequest.Listener<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                // The stored user is read again at reply time, and only nickname and signature are
                // changed, so its other fields are written back as they are stored.
                UserInfo user = UserPreference.getCurrentUser();
                user.setMNickName(nickName);
                user.setMUserSign(userSign);
                UserPreference.setCurrentUser(user);
                // The screen closes only here; a failure keeps it open with the edits, so the user
                // can try again.
                finish();
            }

            @Override
            public void onFailure(Throwable error) {
                Toast.makeText(AccountManagerActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
