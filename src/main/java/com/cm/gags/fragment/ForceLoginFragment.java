/*
 * Presents a login prompt that the host activity can dismiss. Three third-party login buttons hand
 * off to LoginManage, each with its own code. The skip button and the back key both call the
 * host's ForceLoginListener.onDismiss. The host is captured in onAttach and cleared in onDetach.
 * Behind the controls a bundled video loops, or a still cover is shown on screens no larger than
 * 320 by 480, and the controls fade in after a delay. The video position is saved in onPause and
 * restored in onResume, and each user action is reported through ReportManager.
 */
package com.cm.gags.fragment;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Fragment;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.cm.gags.GGApplication;
import com.cm.gags.R;
import com.cm.gags.stats.ReportManager;
import com.cm.gags.request.base.user.LoginManage;
import com.cm.gags.util.DisplayUtil;

public class ForceLoginFragment extends Fragment implements View.OnClickListener {
    private View rootView;
    private View wechatButton;
    private View qqButton;
    private View weiboButton;
    ImageView logoImage;
    TextView titleText;
    View topContainer;
    View skipButton;

    /**
     * Host activity, set in onAttach and nulled in onDetach; both the skip button and the back key
     * route through it.
     */
    ForceLoginListener callback;

    private VideoView videoView;
    private ImageView coverImage;
    /**
     * Playback position captured in onPause for onResume to restore, where -1 means nothing is
     * pending. It starts at the int default 0, so the first onResume seeks to 0 and starts
     * playback.
     */
    private int savedPosition;

    public static ForceLoginFragment newInstance() {
        final ForceLoginFragment fragment = new ForceLoginFragment();
        return fragment;
    }

    @SuppressWarnings("UnusedDeclaration")
    public ForceLoginFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached in rootView, so a second call returns the same view. The
        // wiring below, the fade-in and the display report therefore run only once per fragment
        // instance.
        if (this.rootView != null) {
            return this.rootView;
        }
        else {
            View rootView = inflater.inflate(R.layout.force_login_fragment, container, false);
            // The root takes focus in touch mode so that its key listener receives the back key.
            rootView.setFocusableInTouchMode(true);
            rootView.requestFocus();
            rootView.setOnKeyListener(keyListener);
            this.rootView = rootView;

            wechatButton = rootView.findViewById(R.id.btn_third_login_wx);
            qqButton = rootView.findViewById(R.id.btn_third_login_qq);
            weiboButton = rootView.findViewById(R.id.btn_third_login_wb);
            wechatButton.setOnClickListener(this);
            weiboButton.setOnClickListener(this);
            qqButton.setOnClickListener(this);

            coverImage = (ImageView) rootView.findViewById(R.id.force_login_cover);
            logoImage = (ImageView) rootView.findViewById(R.id.force_login_logo);
            titleText = (TextView) rootView.findViewById(R.id.title_tv);
            topContainer = rootView.findViewById(R.id.force_login_container);
            skipButton = rootView.findViewById(R.id.btn_skip);

            // Skip goes through onClick like the login buttons.
            rootView.findViewById(R.id.btn_skip).setOnClickListener(this);

            videoView = (VideoView) rootView.findViewById(R.id.background_video);
            // small screens show a still cover instead of the looping video
            if (DisplayUtil.getScreenWidth(GGApplication.getInstance()) <= 320 && DisplayUtil.getScreenHeight(GGApplication.getInstance()) <= 480) {
                videoView.setVisibility(View.GONE);
                coverImage.setVisibility(View.VISIBLE);
            } else {
                videoView.setVideoURI(Uri.parse("android.resource://com.cm.gags_cn/" + R.raw.bgvideo));
                videoView.start();
                // Looping is switched on once the player is prepared, because VideoView hands over
                // its MediaPlayer only in this callback.
                videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mp.setLooping(true);
                    }
                });
            }

            // The four header views start fully transparent. The animator waits 1000 ms and then
            // raises their alpha together from 0 to 1 over 1000 ms, so they are opaque about two
            // seconds after creation.
            topContainer.setAlpha(0f);
            titleText.setAlpha(0f);
            logoImage.setAlpha(0f);
            skipButton.setAlpha(0f);
            ValueAnimator alphaAnimator = ValueAnimator.ofFloat(0f, 1f);
            alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (Float) animation.getAnimatedValue();
                    topContainer.setAlpha(value);
                    titleText.setAlpha(value);
                    logoImage.setAlpha(value);
                    skipButton.setAlpha(value);
                }
            });
            alphaAnimator.setDuration(1000);
            alphaAnimator.setStartDelay(1000);
            alphaAnimator.start();

            // Reported only when the view is first built, not when the cached view is returned.
            ReportManager.reportAction(
                    "pos", "8",
                    "ac", "81");

            return rootView;
        }
    }

    private View.OnKeyListener keyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Only the back key's down event is consumed, ending the screen; its up event and
            // every other key return false and pass on.
            if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
                callback.onDismiss();
                return true;
            }
            return false;
        }
    };


    @Override
    public void onClick(View view) {
        // Each login button passes its own code to login3rd and reports the pressed button with
        // status 0. Skip dismisses and reports status 1 with no button name.
        switch (view.getId()) {
            case R.id.btn_third_login_wx:
                LoginManage.getInstance().login3rd(getActivity(), "100");
                ReportManager.reportAction(
                        "pos", "8",
                        "ac", "82",
                        "status", "0",
                        "button", "wechat");
                break;
            case R.id.btn_third_login_qq:
                LoginManage.getInstance().login3rd(getActivity(), "101");
                ReportManager.reportAction(
                        "pos", "8",
                        "ac", "82",
                        "status", "0",
                        "button", "qq");
                break;
            case R.id.btn_third_login_wb:
                LoginManage.getInstance().login3rd(getActivity(), "102");
                ReportManager.reportAction(
                        "pos", "8",
                        "ac", "82",
                        "status", "0",
                        "button", "weibo");
                break;
            case R.id.btn_skip:
                callback.onDismiss();
                ReportManager.reportAction(
                        "pos", "8",
                        "ac", "82",
                        "status", "1");
                break;
            default:
                break;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that does not implement ForceLoginListener fails here at attach time, rather
            // than later on the first click.
            callback = (ForceLoginListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        callback = null;
    }

    @Override
    public void onResume() {
        // Once restored, savedPosition is set to -1 to mark the restore as done until the next
        // pause.
        if (savedPosition >= 0) {
            videoView.seekTo(savedPosition);
            videoView.start();
            savedPosition = -1;
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        // The position is read before pausing, so playback resumes from this exact point.
        savedPosition = videoView.getCurrentPosition();
        videoView.pause();
        super.onPause();
    }
}
