/*
 * A dialog lets the user write and post a Weibo share of a video (ChannelVideoInfo) or a publisher
 * (UserInfo). show builds shareTitle, shareUrl and imageUrl from data, fills the preview,
 * thumbnail and character counter, and registers loginReceiver. dismiss sends a share-callback
 * broadcast and unregisters that receiver. A send tap trims the user's text, joins it to the
 * title, cuts it to fit the 140-character post with shareUrl and posts it through StatusesAPI.
 * With no token, it starts the third-party login, and the login-success broadcast replays the send
 * tap.
 */
package com.cm.gags.dialog;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.cm.gags.GGSettings;
import com.cm.gags.R;
import com.cm.gags.request.base.user.LoginManage;
import com.cm.gags.request.base.user.UserPreference;
import com.cm.gags.request.base.user.protocol.StatusesAPI;
import com.cm.gags.request.model_cn.ChannelVideoInfo;
import com.cm.gags.request.model_cn.UserInfo;
import com.cm.gags.view.KeyBackEditText;
import com.rockerhieu.emojicon.EmojiconTextView;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

public class WeiboShareDialog extends ActivityDialog implements TextWatcher, View.OnClickListener {

    Context context;
    View sendButton;
    private EmojiconTextView previewText;
    private KeyBackEditText inputEdit;
    private TextView remainCount;
    private int maxLength;
    private View headerView;
    private ImageView thumbnail;
    private Object data;
    private InputMethodManager inputMethodManager;
    /**
     * Used only for a publisher whose signature is empty, with the user name filling the %s.
     */
    private final String shareTitleFormat = "我发现一个特别棒的头牌号-%s，一起来看！";
    private final String shareSlogan = "上头牌，超多疯传热门短视频，拯救不开心！";
    private String shareUrl = "";
    private String imageUrl = "";
    private String shareTitle = "";
    private StatusesAPI statusesApi;
    /**
     * Registered in show and removed in dismiss. After a successful login, it replays the send tap
     * so the post goes out without a second press.
     */
    private BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("action_weibo_login_success")) {
                onClick(sendButton);
            }
        }
    };
    /**
     * Reports the outcome of the post with a toast and nothing else.
     */
    private RequestListener requestListener = new RequestListener() {
        @Override
        public void onComplete(String response) {
            Toast.makeText(context, context.getString(R.string.send_weibo_succeeded), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onWeiboException(WeiboException e) {
            Toast.makeText(context, context.getString(R.string.weibosdk_demo_toast_share_failed), Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * context must be an Activity. The content view is set before bindViews because bindViews
     * looks its views up in it.
     */
    public WeiboShareDialog(Context context, Object data) {
        super(context, R.style.dialog_no_dim);
        this.context = context;
        setCanceledOnTouchOutside(true);
        setOwnerActivity((Activity) this.context);
        setContentView(R.layout.dialog_share_2_weibo);
        this.data = data;
        bindViews();

    }

    @Override
    public void show() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setGravity(Gravity.CENTER);
        getWindow().setAttributes(lp);
        inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (data instanceof ChannelVideoInfo) {
            ChannelVideoInfo item = ((ChannelVideoInfo) data);
            shareTitle = item.getTitle();
            // The slogan or fallback sentence is appended right after the share query, so it is
            // part of shareUrl and counts against the 140-character budget.
            if (!TextUtils.isEmpty(item.getTitle()))
                shareUrl = item.getSharedUrl() + "&share=weibo" + shareSlogan;
            else
                shareUrl = item.getSharedUrl() + "&share=weibo这个视频也就看了8遍而已，忍不住分享给你。";

            // Only the first image is used. If the list is null or empty, imageUrl keeps its
            // earlier value, which is empty on the first show.
            if (item.getImages() != null && item.getImages().size() > 0) {
                imageUrl = item.getImages().get(0);
            }
        } else if (data instanceof UserInfo) {
            UserInfo userInfo = (UserInfo) data;
            shareTitle = String.format("我正在看@%s 的热门短视频，一起来看吧～", userInfo.getUserName());
            String signature = TextUtils.isEmpty(userInfo.getPersonalSingure()) ? String.format(shareTitleFormat, userInfo.getUserName()) : userInfo.getPersonalSingure();
            shareUrl = userInfo.getSharedUrl() + "&share=weibo" + signature;
            imageUrl = userInfo.getImage();
        }
        previewText.setText(shareTitle);
        // The limit comes from a resource. The counter is reset to the full limit on every show,
        // whatever text is already in the input.
        maxLength = getContext().getResources().getInteger(R.integer.max_length_share);
        remainCount.setText(String.valueOf(maxLength));
        Glide.with(context.getApplicationContext()).load(imageUrl).into(thumbnail);
        // Registered on every show and paired with the unregister in dismiss.
        LocalBroadcastManager.getInstance(context.getApplicationContext()).registerReceiver(loginReceiver, new IntentFilter("action_weibo_login_success"));
        inputEdit.setFocusable(true);
        inputEdit.setFocusableInTouchMode(true);
        super.show();
    }

    private void bindViews() {
        findViewById(R.id.root_container).setOnClickListener(this);
        sendButton = findViewById(R.id.send_button);
        sendButton.setOnClickListener(this);
        headerView = findViewById(R.id.header);
        findViewById(R.id.exit_button).setOnClickListener(this);
        thumbnail = (ImageView) findViewById(R.id.thumbnail);
        previewText = (EmojiconTextView) findViewById(R.id.preview_text);
        inputEdit = (KeyBackEditText) findViewById(R.id.input_edit);
        inputEdit.addTextChangedListener(this);
        remainCount = (TextView) findViewById(R.id.remain_count);
    }

    @Override
    public void dismiss() {
        // The callback broadcast goes out on every dismiss, whether after a send or from the exit
        // button.
        sendShareCallback();
        LocalBroadcastManager.getInstance(context.getApplicationContext()).unregisterReceiver(loginReceiver);
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        int id = v.getId();
        switch (id) {
            case R.id.send_button:
                String text = inputEdit.getEditableText().toString();
                // The limit is checked against trimmed text. With maxLength 100, 99 characters
                // plus 3 trailing spaces pass, although the live counter, which counts raw length,
                // shows -2.
                int realLength = text.trim().length();
                int remain = maxLength - realLength;

                if (remain < 0 && realLength > 0) {
                    Toast.makeText(context, "超出字符限制了哦", Toast.LENGTH_SHORT).show();
                    return;
                }

                text = text.trim();
                // A tilde separates the user's text from the title. With no text, the content is
                // just the title.
                String content = realLength > 0 ? (text + "~") : text;
                content += shareTitle;
                // the whole post, share url included, is kept within 140 characters
                int contentLimit = 140 - shareUrl.length();
                // Example: a 60-character shareUrl gives contentLimit 80, so 100 characters of
                // content become the first 77 plus "...", 80 in all. When contentLimit is 3 or
                // less, over-long content becomes just "...".
                if (content.length() > contentLimit) {
                    int limit = Math.max(0, contentLimit - 3);
                    content = content.substring(0, limit) + "...";
                }
                content += shareUrl;
                String token = GGSettings.getSinaWeiboToken();
                // The token is taken in this order: the saved Weibo token, then the third-party
                // token of a logged-in user whose platform is "102". If both are empty, login3rd
                // starts with "102", and sending resumes through loginReceiver.
                if (TextUtils.isEmpty(token) && UserPreference.getCurrentUser().hasLogin()
                        && UserPreference.getCurrentUser().getPlatform().equals("102")) {
                    token = UserPreference.getCurrentUser().getThirdOrginToken();
                }
                if (TextUtils.isEmpty(token)) {
                    LoginManage.getInstance().login3rd((Activity) context, "102");
                    return;
                }
                statusesApi = new StatusesAPI(context, "WEIBO_APP_KEY", token);
                if (realLength > 0)
                    shareUrl = inputEdit.getEditableText().toString().trim() + shareUrl;
                // Posts the composed content with imageUrl, then dismisses the dialog right after
                // the call.
                statusesApi.uploadUrlText(content, imageUrl, null, null, null, requestListener);
                dismiss();

                break;
            case R.id.exit_button:
                dismiss();

                break;
            default:
                break;
        }

        // A tap on the background container hides the keyboard and takes focus off the input.
        if (id != R.id.input_edit && id != R.id.send_button && id != R.id.exit_button) {
            if (id == R.id.root_container) {
                hideKeyboard();
                inputEdit.clearFocus();
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Counts the raw, untrimmed length. For example, maxLength 100 with 103 characters shows
        // -3 in color_primary, and white_70 is used while the count is 0 or more.
        int length = s.toString().length();
        int remain = maxLength - length;
        if (remain < 0) {
            remainCount.setTextColor(context.getResources().getColor(R.color.color_primary));
        } else {
            remainCount.setTextColor(context.getResources().getColor(R.color.white_70));
        }
        remainCount.setText(String.valueOf(remain));
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * inputMethodManager is assigned in show, so this depends on show having run.
     */
    public void hideKeyboard() {
        if (inputEdit != null)
            inputMethodManager.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
    }

    /**
     * Sent with Context.sendBroadcast, system-wide, not through the LocalBroadcastManager that the
     * login receiver uses.
     */
    private void sendShareCallback() {
        Intent intent = new Intent();
        intent.setAction("WECHAR_SHARE_FOR_CALLBACK");
        context.sendBroadcast(intent);
    }

}
