/*
 * Profile tab that shows the current user's avatar, nickname, signature and counts, plus entries
 * for follows, likes, history, uploads, interests, invite and the update check. onCreateView
 * builds the view once and caches it. Each onResume re-reads the stored user, requests fresh
 * counts from the server and registers a receiver for the follow-update dot, which onPause
 * unregisters. Login and logout results arrive through LoginManage while the fragment is attached
 * and trigger the same refresh. The update check is split with ApkUpdateHandler: this class delays
 * a progress dialog through its Handler, and the result callback removes or dismisses it via
 * cancelDelayedShow.
 */
package com.cm.gags.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.cm.gags.GGApplication;
import com.cm.gags.GGSettings;
import com.cm.gags.R;
import com.cm.gags.activity.AccountManagerActivity;
import com.cm.gags.activity.HistoryListActivity;
import com.cm.gags.activity.LikesListActivity;
import com.cm.gags.activity.ModifyInterestActivity;
import com.cm.gags.activity.UploadVideoListActivity;
import com.cm.gags.activity.ZoneleeMineFollowedActivity;
import com.cm.gags.common.AppContext;
import com.cm.gags.common.utils.GGGlobalSetting;
import com.cm.gags.common.utils.GGTools;
import com.cm.gags.dialog.TitledConfirmDialog;
import com.cm.gags.dialog.DialogActionListener;
import com.cm.gags.dialog.LoadingDialog;
import com.cm.gags.dialog.LoginPromptDialog;
import com.cm.gags.dialog.MessageDialog;
import com.cm.gags.mipush.MiPushConfigManage;
import com.cm.gags.receiver.NetType;
import com.cm.gags.receiver.NetWorkReceiver;
import com.cm.gags.request.base.BaseRequest;
import com.cm.gags.request.base.user.LoginManage;
import com.cm.gags.request.base.user.UserProperty;
import com.cm.gags.request.base.user.UserPreference;
import com.cm.gags.request.request_cn.UserInfoRequest;
import com.cm.gags.request.response_cn.UserInfoResponse;
import com.cm.gags.stats.ReportManager;
import com.cm.gags.update.ApkUpdateMan;
import com.cm.gags.util.AppUtils;
import com.cm.gags.util.MiPushReporter;
import com.cm.gags.util.NumberFormatUtils;
import com.cm.gags.util.TaskScheduler;

import java.util.List;

/**
 * User profile page
 *
 */
public class UserPageFragment extends GGTabFragment implements View.OnClickListener, LoginManage.EventListener {
    TextView nickNameView;
    TextView followedByView;
    TextView likesView;
    TextView followCountView;
    private TextView signatureView;
    private ImageView avatarView;
    private View loggedInView;
    private View loggedOutView;
    private View accountItem;
    private View rootView;
    private View newMsgDot;
    private ImageView avatarBackgroundView;
    TextView videoCountView;
    LoadingDialog loadingDialog;
    /**
     * The update listener, manager and progress dialog stay null until the first update check on
     * Wi-Fi, then are created once and reused by every later check.
     */
    private ApkUpdateHandler updateListener;
    private ApkUpdateMan updateMan;
    private MessageDialog progressDialog;
    /**
     * Counts invite taps for the debug switch; it is incremented even when AppUtils.isFastClick
     * rejects the tap, and it is only reset after reaching 15.
     */
    private int clickCount = 0;
    /**
     * Message codes for the Handler below: 1 shows the update progress dialog, 2 dismisses it.
     */
    private final int MSG_SHOW_DIALOG = 1;
    private final int MSG_DISMISS_DIALOG = 2;

    /**
     * Does nothing when progressDialog is still null or already hidden, so a dismiss message can
     * be handled at any time.
     */
    final void dismissProgressDialog() {
        if (null != progressDialog && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public UserPageFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The inflated view is kept in rootView, so a later request for the fragment's view
        // returns the same tree, with its listeners and last shown data, instead of inflating
        // anew.
        if (rootView != null) {
            return rootView;
        } else {
            View view = inflater.inflate(R.layout.fragment_user_page, null);
            view.findViewById(R.id.btn_logout).setOnClickListener(this);
            avatarView = (ImageView) view.findViewById(R.id.img_avatar);
            accountItem = view.findViewById(R.id.layout_logged_in);
            accountItem.setOnClickListener(this);
            // Dims the nickname to white with alpha 125 while the account row is pressed and
            // restores full white on move, up or cancel, so any finger movement already ends the
            // pressed look.
            accountItem.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {

                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            int color = Color.argb(125, 255, 255, 255);
                            nickNameView.setTextColor(color);
                            break;
                        case MotionEvent.ACTION_MOVE:
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            int white = Color.WHITE;
                            nickNameView.setTextColor(white);
                            break;
                    }
                    // Returning false leaves the event unconsumed, so the row's click listener
                    // still receives the tap.
                    return false;
                }
            });
            view.findViewById(R.id.layout_my_follows).setOnClickListener(this);
            view.findViewById(R.id.layout_favorites).setOnClickListener(this);
            view.findViewById(R.id.layout_history).setOnClickListener(this);
            view.findViewById(R.id.interest_choose_view).setOnClickListener(this);
            view.findViewById(R.id.layout_version).setOnClickListener(this);
            view.findViewById(R.id.layout_my_release).setOnClickListener(this);
            nickNameView = (TextView) view.findViewById(R.id.txt_nick_name);
            signatureView = (TextView) view.findViewById(R.id.txt_user_sign);
            followedByView = (TextView) view.findViewById(R.id.txt_followed_by);
            likesView = (TextView) view.findViewById(R.id.tv_favorites);
            followCountView = (TextView) view.findViewById(R.id.txt_follow_count);
            loggedInView = view.findViewById(R.id.txt_logged_in);
            loggedOutView = view.findViewById(R.id.layout_log_in);
            newMsgDot = view.findViewById(R.id.red_point);

            // The version line formats the literal 2.1.2 into you_current_ver; it is not read from
            // the installed package.
            TextView view_version = (TextView) view.findViewById(R.id.tv_version);
            String version_number = "2.1.2";
            view_version.setText(getString(R.string.you_current_ver, version_number));
            view.findViewById(R.id.txt_invite).setOnClickListener(this);
            avatarBackgroundView = (ImageView) view.findViewById(R.id.img_bg_blur);
            videoCountView = (TextView) view.findViewById(R.id.txt_release_count);
            // Bottom padding comes from getBottomPadding of the parent tab fragment and is applied
            // once, at inflation.
            view.setPadding(0, 0, 0, getBottomPadding());
            rootView = view;

            return rootView;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registered on attach and removed on detach, so login and logout callbacks reach this
        // fragment only while it is attached to an activity.
        LoginManage.getInstance().addEventListener(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        LoginManage.getInstance().removeEventListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Counts are requested first, but their result arrives later through the request listener,
        // while refreshUserInfo and refreshNewMsgDot update the view from stored data right away.
        requestUserInfo();
        refreshUserInfo();
        refreshNewMsgDot();

        // Each resume registers the receiver and each pause unregisters it; the pairing matters
        // because unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered.
        IntentFilter filter = new IntentFilter("push_follow_up_data");
        getActivity().registerReceiver(followUpReceiver, filter);

    }

    @Override
    public void onPause() {
        super.onPause();
        getActivity().unregisterReceiver(followUpReceiver);
    }

    final void refreshNewMsgDot() {
        // The red dot shows while the stored follow update count is above zero; opening the
        // follows list sets that count to 0.
        if (GGSettings.getFollowUpdateNum() > 0) {
            newMsgDot.setVisibility(View.VISIBLE);
        } else {
            newMsgDot.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Navigation and actions are skipped for taps that AppUtils.isFastClick rejects, but the
        // invite counter below runs for every tap.
        if (!AppUtils.isFastClick()) {
            switch (v.getId()) {
                case R.id.txt_logout:
                    // The confirm dialog opens after a 200 ms delay; confirming calls
                    // LoginManage.logout, whose result comes back through
                    // onLoginManagerLogoutSucceed or onLoginManagerLogoutFailed.
                    TaskScheduler.postDelayed(0, new Runnable() {
                        @Override
                        public void run() {
                            TitledConfirmDialog confirmDialog = new TitledConfirmDialog(getActivity());
                            confirmDialog.setCallback(new DialogActionListener() {
                                @Override
                                public void onConfirm() {
                                    LoginManage.getInstance().logout(getActivity());
                                }

                                @Override
                                public void onCancel() {
                                }

                                @Override
                                public void onBack() {

                                }
                            });
                            confirmDialog.show();
                        }
                    }, 200);
                    break;

                case R.id.layout_logged_in:
                    // Logged-in users open account management; others get the login prompt, whose
                    // title is set after show().
                    if (UserPreference.getCurrentUser().hasLogin()) {
                        AccountManagerActivity.start(getActivity());
                    } else {
                        LoginPromptDialog loginDialog = new LoginPromptDialog(getActivity());
                        loginDialog.show();
                        loginDialog.setTitle(R.string.login_prompt);

                    }
                    // Each entry reports its own ac code with the same pos value, after its action
                    // has been started.
                    ReportManager.reportAction("ac","7101","pos","7101");
                    break;

                case R.id.btn_logout:
                    showLogoutDialog();
                    ReportManager.reportAction("ac","7106","pos","7101");
                    break;

                case R.id.layout_my_follows:
                    ZoneleeMineFollowedActivity.start(getActivity());
                    // Resetting the follow update count hides the red dot on the next
                    // refreshNewMsgDot.
                    GGSettings.setFollowUpdateNum(0);
                    ReportManager.reportAction("ac","7103","pos","7101");
                    break;

                case R.id.layout_favorites:
                    // The likes and history lists start after a 200 ms delay, while their report
                    // is sent immediately.
                    TaskScheduler.postDelayed(0, new Runnable() {
                        @Override
                        public void run() {
                            LikesListActivity.start(getActivity());
                        }
                    }, 200);
                    ReportManager.reportAction("ac","7104","pos","7101");
                    break;

                case R.id.layout_history:
                    TaskScheduler.postDelayed(0, new Runnable() {
                        @Override
                        public void run() {
                            HistoryListActivity.start(getActivity());
                        }
                    }, 200);
                    ReportManager.reportAction("ac","7105","pos","7101");
                    break;

                case R.id.layout_my_release:
                    // Uploads require login just like the account row, and the report is sent in
                    // both cases.
                    if (UserPreference.getCurrentUser().hasLogin()) {
                        UploadVideoListActivity.start(getContext());
                    } else {
                        LoginPromptDialog loginDialog = new LoginPromptDialog(getActivity());
                        loginDialog.show();
                        loginDialog.setTitle(R.string.login_prompt);
                    }
                    ReportManager.reportAction("ac","7102","pos","7101");
                    break;


                // Interest selection opens without a login check and without a report.
                case R.id.interest_choose_view:
                    ModifyInterestActivity.start(getActivity());
                    break;

                case R.id.layout_version:
                    // checkForUpdate does nothing off Wi-Fi, yet the report is still sent.
                    checkForUpdate();
                    ReportManager.reportAction("ac","7108","pos","7101");
                    break;

                case R.id.txt_invite:
                    // Copies the invite_url string to the clipboard and confirms with a toast.
                    Toast.makeText(AppContext.getContext(), getString(R.string.copied_url), Toast.LENGTH_SHORT).show();
                    GGTools.shareInstance().writeToClipboard(getString(R.string.invite_url));
                    ReportManager.reportAction("ac","7107","pos","7101");
                    break;

            }
        }
        // Tapping the invite entry repeatedly turns on debug mode
        switch (v.getId()) {
            case R.id.txt_invite:
                // Trace: clickCount starts at 0 and each invite tap below 15 adds one, so taps 1
                // to 15 bring it to 15; the 16th tap enables debug mode and restarts the count at
                // 0.
                if (clickCount == 15) {
                    GGGlobalSetting.shareInstance().setEnterDebugModel(true);
                    Toast.makeText(AppContext.getContext(), getString(R.string.enter_debug_model), Toast.LENGTH_SHORT).show();
                    clickCount = 0;
                    break;
                }
                clickCount++;
                break;
        }
    }

    final void refreshUserInfo() {
        // The visible header is chosen by login state; the logged-out branch repeats the
        // empty-avatar case with the default images.
        if (UserPreference.getCurrentUser().hasLogin()) {
            loggedInView.setVisibility(View.VISIBLE);
            loggedOutView.setVisibility(View.GONE);

            String avatar = UserPreference.getCurrentUser().getAvatar();
            // With an avatar URL, the background image gets the transformation array built with 40
            // plus CenterCrop, while the avatar view loads the same URL with dontTransform. Only
            // the avatar load is tied to this fragment's lifecycle through Glide.with(this).
            if (!TextUtils.isEmpty(avatar)) {
                Glide
                        .with(getContext().getApplicationContext())
                        .load(avatar)
                        .centerCrop()
                        .bitmapTransform(new Transformation[]{new jp.a.a.a.a_2(getContext().getApplicationContext(), 40),
                                new CenterCrop(getContext().getApplicationContext())})
                        .into(avatarBackgroundView);
                Glide
                        .with(this)
                        .load(avatar)
                        .dontTransform()
                        .into(avatarView);
            } else {
                // Without an avatar URL, both views fall back to icon_account_default_2, and the
                // background uses the value 50 instead of 40.
                Glide
                        .with(getContext().getApplicationContext())
                        .load(Integer.valueOf(R.drawable.icon_account_default_2))
                        .centerCrop()
                        .bitmapTransform(new Transformation[]{new jp.a.a.a.a_2(getContext().getApplicationContext(), 50),
                                new CenterCrop(getContext().getApplicationContext())})
                        .into(avatarBackgroundView);
                avatarView.setImageResource(R.drawable.icon_account_default_2);
            }

            String nickName = UserPreference.getCurrentUser().getNickName();
            // An empty nickname or signature falls back to the no_nickname or default_sign string.
            if (!TextUtils.isEmpty(nickName)) {
                nickNameView.setText(nickName);
            } else {
                nickNameView.setText(getString(R.string.no_nickname));
            }

            String userSign = UserPreference.getCurrentUser().getUserSign();
            if (!TextUtils.isEmpty(userSign)) {
                signatureView.setText(userSign);
            } else {
                signatureView.setText(R.string.default_sign);
            }

        } else {
            // Logged-out users see the login entry and the default images; the nickname and
            // signature views keep whatever text they last had.
            loggedInView.setVisibility(View.GONE);
            loggedOutView.setVisibility(View.VISIBLE);
            Glide
                    .with(getContext().getApplicationContext())
                    .load(Integer.valueOf(R.drawable.icon_account_default_2))
                    .centerCrop()
                    .bitmapTransform(new Transformation[]{new jp.a.a.a.a_2(getContext().getApplicationContext(), 50),
                            new CenterCrop(getContext().getApplicationContext())})
                    .into(avatarBackgroundView);
            avatarView.setImageResource(R.drawable.icon_account_default_2);
        }
    }

    final void showProgressDialog() {
        // Not null-checked: it is only reached through MSG_SHOW_DIALOG, which checkForUpdate sends
        // only after creating progressDialog.
        progressDialog.show();
    }

    final void cancelDelayedShow() {
        // Called by ApkUpdateHandler for every update result. Removing the pending show means a
        // result that arrives within the 300 ms delay never shows the dialog, and the dismiss
        // message hides it if it already appeared.
        handler.removeMessages(MSG_SHOW_DIALOG);
        handler.sendEmptyMessage(MSG_DISMISS_DIALOG);
    }

    // Only checks for updates on Wi-Fi
    private void checkForUpdate() {
        if (NetType.NET_TYPE_UNAVAILABLE != NetWorkReceiver.getNetType()
                && NetType.NET_TYPE_WIFI == NetWorkReceiver.getNetType()) {
            // Objects are built lazily and kept, so repeated taps reuse one listener, one manager
            // and one dialog.
            if (null == this.updateListener) {
                this.updateListener = new ApkUpdateHandler(this);
            }
            if (null == this.updateMan) {
                this.updateMan = new ApkUpdateMan(getContext());
            }
            if (null == this.progressDialog) {
                this.progressDialog = new MessageDialog(getActivity(), false, GGApplication.getInstance().getResources().getString(R.string.want_to_update_txt));
            }
            // Example: a stored server version of 0 or 20103 schedules the dialog and runs Update.
            // A value from 1 to 20102 skips Update and reports -4, which cancels the dialog and
            // shows the already-latest toast.
            if (0 == this.updateMan.getLastVerOnServer() || 20102 < this.updateMan.getLastVerOnServer()) {
                // The 300 ms delay lets a quick result, which calls cancelDelayedShow, remove the
                // dialog before it appears.
                handler.sendEmptyMessageDelayed(MSG_SHOW_DIALOG, 300);
                this.updateMan.Update(this.updateListener);
            } else {
                this.updateListener.onUpdateInfo(-4, null, null);
            }
        }
    }

    /**
     * Any broadcast with action push_follow_up_data re-evaluates the red dot from the stored
     * count; the intent's contents are not read.
     */
    BroadcastReceiver followUpReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshNewMsgDot();
        }
    };

    final void requestUserInfo() {
        // Fetches the user's counts; results fill the views and are cached in GGSettings, so a
        // failed request can show the last known values.
        UserInfoRequest.create("43", null).request(new BaseRequest.Listener<UserInfoResponse>() {
            @Override
            public void onSuccess(UserInfoResponse result) {
                updateUserStats(result);
            }

            public void updateUserStats(UserInfoResponse result) {
                List<com.cm.gags.request.model_cn.UserInfo> data = result.data;
                // A null or empty list leaves the views and caches unchanged; only the first
                // element is used.
                if (data == null || data.isEmpty()) {
                    return;
                }
                com.cm.gags.request.model_cn.UserInfo userInfo = data.get(0);
                likesView.setText(NumberFormatUtils.formatCount(userInfo.getLikes()));
                followCountView.setText(NumberFormatUtils.formatCount(userInfo.getFollowCount()));
                // The followed-by count is formatted into the followed_by template and, unlike the
                // other three counts, is not cached.
                followedByView.setText(String.format(followedByView.getResources().getString(R.string.followed_by), NumberFormatUtils.formatCount(userInfo.getFollowedByCount())));
                videoCountView.setText(NumberFormatUtils.formatCount(userInfo.getVideos()));
                // followedNum stores the follow count, which is what onFailure puts back into
                // followCountView.
                GGSettings.setFollowedNum(userInfo.getFollowCount());
                GGSettings.setLikesNum(userInfo.getLikes());
                GGSettings.setUploadVideosNum(userInfo.getVideos());
            }

            @Override
            public void onFailure(Throwable error) {
                // The value -1 marks an empty cache and shows "0". Login and logout set the likes
                // and follow caches to -1 but leave the video cache as it is, so a failure right
                // after logout shows 0, 0 and the previous video count.
                int likesCache = GGSettings.getLikesNum();
                int followedCache = GGSettings.getFollowedNum();
                int videosCache = GGSettings.getUploadVideosNum();


                if (likesCache != -1) {
                    likesView.setText(NumberFormatUtils.formatCount(likesCache));
                } else {
                    likesView.setText("0");
                }

                if (followedCache != -1) {
                    followCountView.setText(NumberFormatUtils.formatCount(followedCache));
                } else {
                    followCountView.setText("0");
                }

                if (videosCache != -1) {
                    videoCountView.setText(NumberFormatUtils.formatCount(videosCache));
                } else {
                    videoCountView.setText("0");
                }
            }
        });
    }

    @Override
    public void onLoginManagerStateChanged(boolean bStart) {

    }

    @Override
    public void onLoginManagerLoginSucceed(final UserProperty userInfo) {
        // The view work is posted through TaskScheduler, while the device report below runs
        // directly inside this callback.
        TaskScheduler.post(0, new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getActivity(), getActivity().getString(R.string.log_in_succeed), Toast.LENGTH_SHORT).show();
                // Clearing the caches before requestUserInfo keeps a failed request from showing
                // the previous account's likes and follows.
                GGSettings.setLikesNum(-1);
                GGSettings.setFollowedNum(-1);
                refreshUserInfo();
                requestUserInfo();
            }
        });
        String sysToken = userInfo.getSSOToken();
        // Reports the new session's SSO token together with this device's push registration ID.
        MiPushReporter.reportUserDevice(sysToken, 1, MiPushConfigManage.getInstance(getActivity()).getRegId());
    }

    @Override
    public void onLoginManagerLoginFailed(final Exception e) {
        TaskScheduler.post(0, new Runnable() {
            @Override
            public void run() {
                // A null message never equals the string, so it falls through to the generic
                // login_failed toast.
                if ("not installed".equalsIgnoreCase(e.getMessage())) {
                    Toast.makeText(getActivity(), getActivity().getString(R.string.no_photo_application), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(), getActivity().getString(R.string.login_failed), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onLoginManagerLogoutFailed(final Exception e) {
        TaskScheduler.post(0, new Runnable() {
            @Override
            public void run() {

                Toast.makeText(getActivity(), getActivity().getString(R.string.log_out_failed), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onLoginManagerLogoutSucceed() {
        TaskScheduler.post(0, new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getActivity(), getActivity().getString(R.string.log_out_succeed), Toast.LENGTH_SHORT).show();
                // Same refresh as after login: the caches are cleared, then the local refresh and
                // the server request run.
                GGSettings.setLikesNum(-1);
                GGSettings.setFollowedNum(-1);
                refreshUserInfo();
                requestUserInfo();
            }
        });
    }

    private void showLogoutDialog() {
        // Nothing is scheduled while the loading dialog is showing; otherwise it is created on
        // first use and shown about 1000 ms after the outer post runs.
        if (loadingDialog == null || !loadingDialog.isShowing()) {
            TaskScheduler.post(6, new Runnable() {
                @Override
                public void run() {
                    TaskScheduler.postDelayed(0, new Runnable() {
                        @Override
                        public void run() {
                            if (loadingDialog == null) {
                                loadingDialog = new LoadingDialog(getActivity());
                            }
                            loadingDialog.show();
                        }
                    }, 1000L);
                }
            });
        }
    }

    /**
     * Built with the no-argument constructor, so it uses the Looper of the thread that constructs
     * the fragment; show and dismiss messages are handled there in the order they were queued.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SHOW_DIALOG:
                    showProgressDialog();
                    break;
                case MSG_DISMISS_DIALOG:
                    dismissProgressDialog();
                    break;
                default:
                    break;
            }
        }

    };

}
