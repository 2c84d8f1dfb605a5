/*
 * Runs the launch splash: it reports how the app was opened and any push that led here, then
 * either ends at once on a handled deep link or shows an animated splash. While the splash plays,
 * it checks for an APK update and loads channels. waitForSplash is the gate to enterMain; the
 * channel callback, timeoutTask and resumeDelay call it, and it reposts timeoutTask until
 * splashDelay ms have passed since startTime. Update handling can stretch or suspend that delay
 * through checkUpdate, skipAnimation and resumeDelay. enterMain routes a deep link or opens the
 * interest-choice or main screen, and finish tears down the pending task, dialog and animation.
 */
package com.cm.gags.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import com.cm.gags.GGApplication;
import com.cm.gags.GGSettings;
import com.cm.gags.NewMainActivity;
import com.cm.gags.R;
import com.cm.gags.channel.AppSettings;
import com.cm.gags.channel.ChannelListCallback;
import com.cm.gags.common.ThreadHelper;
import com.cm.gags.common.utils.KFile;
import com.cm.gags.mipush.MiPushConfigManage;
import com.cm.gags.request.base.user.UserPreference;
import com.cm.gags.request.model_cn.ChannelInfo;
import com.cm.gags.request.model_cn.SubscribeListMan;
import com.cm.gags.stats.ReportManager;
import com.cm.gags.update.ApkUpdateMan;
import com.cm.gags.util.IntentUtil;
import com.cm.gags.util.MiPushReporter;
import com.cm.gags.util.ShortcutUtil;
import com.cm.gags.util.TaskScheduler;
import com.cm.gags.util.UriRouter;
import com.igexin.sdk.PushManager;

import java.util.List;

public class SplashActivity extends Activity {
    private View logoView;
    private ImageView backgroundImage;
    private ImageView sloganImage;
    private ImageView iconImage;
    private ImageView subtitleImage;
    private AnimatorSet animatorSet;
    private long startTime;
    /**
     * Minimum time in ms from startTime before enterMain; checkUpdate may double it or raise it to
     * Integer.MAX_VALUE, skipAnimation raises it and resumeDelay resets it to 3200.
     */
    private int splashDelay = 3200;
    private SplashUpdateListener updateListener;
    private ApkUpdateMan apkUpdateMan;
    /**
     * Set when channels finish loading; resumeDelay re-checks the timer only after that.
     */
    boolean loaded = false;
    boolean fromShortcut;

    /**
     * Reposted by waitForSplash until the delay has run out; skipAnimation, resumeDelay and finish
     * cancel it.
     */
    private Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            waitForSplash();
        }
    };

    /**
     * On KitKat and lower the deep link is always tried. On newer releases it is tried only when
     * NewMainActivity.isActive() is true. Returns true only if the link was handled.
     */
    private boolean shouldHandleIntent(Intent intent) {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            return handleDeepLink(intent);
        } else {
            return NewMainActivity.isActive() && handleDeepLink(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initAppStatus();
        // 100 is the extra that createShortcut puts on the shortcut intent, so it marks a launch
        // from that shortcut. It must be set before processIntent, which reports it.
        if (getIntent().getIntExtra("extra_key_from", -1) == 100) {
            fromShortcut = true;
        } else {
            fromShortcut = false;
        }

        processIntent(getIntent());

        // Launches that already came through the shortcut skip the creation attempt.
        if (!fromShortcut) {
            TaskScheduler.schedule(6, new Runnable() {

                @Override
                public void run() {
                    createShortcut();

                }
            });
        }
        // The weekly use-app reminder is armed here until its first notification is posted.
        if (GGSettings.isFirstLocalPush()) {
            com.cm.gags.receiver.NotifyUserUseApp.scheduleNextAlarm();
        }
        String  pushId = getIntent().getStringExtra("pushId");
        String reg_id = getIntent().getStringExtra("regid");
        String title = getIntent().getStringExtra("title");
        String push_type = getIntent().getStringExtra("push_type");
        String push_from = getIntent().getStringExtra("push_from");
        // MiPush deliveries with a registration id get a separate callback report before the
        // general push report.
        if (!TextUtils.isEmpty(pushId) && !TextUtils.isEmpty(reg_id) && "mipush".equalsIgnoreCase(push_from)) {
            MiPushReporter.reportTaskBack(reg_id, pushId, 2);
        }
        // Source codes are 1 for mipush, 2 for umeng and 0 for anything else; an empty push type
        // is reported as "2".
        if (!TextUtils.isEmpty(pushId) && !TextUtils.isEmpty(push_from)) {
            int push_from_num = 0;
            if (push_from.equalsIgnoreCase("mipush")) {
                push_from_num = 1;
            } else if (push_from.equalsIgnoreCase("umeng")) {
                push_from_num = 2;
            }
            if (TextUtils.isEmpty(push_type)) {
                ReportManager.reportPush(pushId, 2, "2", push_from_num);
            } else {
                ReportManager.reportPush(pushId, 2, push_type, push_from_num);
            }
        }
        // With skip-splash on, a handled deep link ends the activity without any UI; if the link
        // is not handled, the splash runs as usual.
        if (AppSettings.getInstance().isSkipSplash() && shouldHandleIntent(this.getIntent())) {
            finish();
        } else {
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setContentView(R.layout.activity_splash);
            logoView = findViewById(R.id.logo);
            backgroundImage = (ImageView) findViewById(R.id.bg);
            sloganImage = (ImageView) findViewById(R.id.slogan_img);
            iconImage = (ImageView) findViewById(R.id.icon_img);
            subtitleImage = (ImageView) findViewById(R.id.subtitle);
            // startTime is taken inside startAnimations, so the delay counts from the animation
            // start.
            startAnimations();

            com.rockerhieu.emojicon.a_2.a().a(GGApplication.getContext(), KFile.getEmojiFilePath(), null);
            checkUpdate();
            // Channel loading ends in waitForSplash, which starts the countdown to enterMain.
            loadChannels();
            // Logged-in users report the device with their SSO token and MiPush registration id.
            if (UserPreference.getCurrentUser().hasLogin()) {
                MiPushReporter.reportUserDevice(UserPreference.getCurrentUser().getSSOToken(), 1, MiPushConfigManage.getInstance(this).getRegId());
            }
            PushManager.getInstance().initialize(getApplicationContext());
        }

    }

    public void initAppStatus() {
        // Version state 2 turns on skip-splash before onCreate checks it.
        if (GGSettings.getActiveVersionState() == 2) {
            AppSettings.getInstance().setSkipSplash(true);
        }
    }

    private void checkUpdate() {
        updateListener = new SplashUpdateListener(this);
        apkUpdateMan = new ApkUpdateMan(getApplicationContext());
        // Status 0 detaches the listener at once; 2 doubles the wait to 6400 ms; 3 sets it to
        // Integer.MAX_VALUE so the splash holds until resumeDelay. Any other value keeps 3200 ms.
        int checkUpateStatus = apkUpdateMan.checkUpdate(updateListener);
        if (checkUpateStatus == 0) {
            updateListener.setActivity(null);
        } else if (checkUpateStatus == 2) {
            splashDelay = splashDelay * 2;
        } else if (checkUpateStatus == 3) {
            splashDelay = Integer.MAX_VALUE;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Holds the splash: with the delay at Integer.MAX_VALUE, waitForSplash only reschedules, so
     * only resumeDelay leads on to enterMain. A running animation jumps to its end, and the
     * slogan, icon and subtitle are pinned at their final look.
     */
    public void skipAnimation() {
        ThreadHelper.cancelOnUiThread(timeoutTask);
        splashDelay = Integer.MAX_VALUE;
        if (animatorSet != null && animatorSet.isRunning()) {
            animatorSet.end();
            sloganImage.setAlpha(1);
            sloganImage.setTranslationY(0);
            iconImage.setAlpha(1);
            subtitleImage.setAlpha(1);
        }
    }

    /**
     * Restores the 3200 ms delay. If channels have loaded it re-checks at once: at 5000 ms after
     * the animation started it enters the main screen right away, while at 1000 ms it schedules
     * the remaining 2200 ms.
     */
    public void resumeDelay() {
        ThreadHelper.cancelOnUiThread(timeoutTask);
        splashDelay = 3200;
        if (loaded) {
            waitForSplash();
        }
    }

    private void processIntent(Intent intent) {
        // The source is the link's share parameter when present, otherwise open; without a link it
        // is icon for shortcut launches and open otherwise. The first flag is true for version
        // state 1.
        Uri uri = intent.getData();
        if (uri != null) {
            Log.d("processIntent", uri.toString());
            String share = uri.getQueryParameter("share");
            ReportManager.reportUserActive(GGSettings.getActiveVersionState() == 1, TextUtils.isEmpty(share) ? "open" : share);
            Log.d("processIntent", TextUtils.isEmpty(share) ? "null" : share);
        } else {
            ReportManager.reportUserActive(GGSettings.getActiveVersionState() == 1, fromShortcut ? "icon" : "open");
            Log.d("processIntent", "isLaunchFromShortCut = " + fromShortcut);
        }

    }

    /**
     * Returns false when the scheme is not handled. Type 2 opens the URI through
     * IntentUtil.openUrl and counts as handled; other types return UriRouter.routeUri's result.
     */
    boolean handleDeepLink(Intent intent) {
        Uri uri = intent.getData();
        boolean res = false;
        if (UriRouter.isHandledScheme(uri)) {
            String title = intent.getStringExtra("title");
            int type = intent.getIntExtra("type", -1);
            if (type == 2) {
                IntentUtil.openUrl(this, uri.toString());
                res = true;
            } else {
                res = UriRouter.routeUri(this, uri, title);
            }
        }
        return res;
    }

    /**
     * Times in ms after the set's 100 ms start delay: the logo fades in from 440 to 1240, and the
     * background scales from 1 to 1.15 between 440 and 3200. The slogan fades from 0.3 over the
     * first 1000 and slides up from its offset between 1320 and 2000. The icon and subtitle fade
     * in from 2000 to 2800. Start values are set before each animator so the first frame already
     * matches them.
     */
    private void startAnimations() {
        animatorSet = new AnimatorSet();
        animatorSet.setStartDelay(100);
        sloganImage.setTranslationY(getResources().getDimension(R.dimen.splash_icon_to_bottom));
        sloganImage.setAlpha((float) 0.3);
        ObjectAnimator sloganAlpha = ObjectAnimator.ofFloat(sloganImage, "alpha", 1);
        sloganAlpha.setDuration(1000);
        sloganAlpha.setInterpolator(new DecelerateInterpolator());
        ObjectAnimator sloganMove = ObjectAnimator.ofFloat(sloganImage, "translationY", 0);
        sloganMove.setDuration(680);
        sloganMove.setInterpolator(new DecelerateInterpolator());
        sloganMove.setStartDelay(1320);
        logoView.setAlpha(0);
        ObjectAnimator logoAlpha = ObjectAnimator.ofFloat(logoView, "alpha", 1);
        logoAlpha.setDuration(800);
        logoAlpha.setStartDelay(440);
        backgroundImage.setScaleX(1);
        ObjectAnimator bgXMove = ObjectAnimator.ofFloat(backgroundImage, View.SCALE_X, (float) 1.15);
        bgXMove.setDuration(2760);
        bgXMove.setStartDelay(440);
        backgroundImage.setScaleY(1);
        ObjectAnimator bgYMove = ObjectAnimator.ofFloat(backgroundImage, View.SCALE_Y, (float) 1.15);
        bgYMove.setDuration(2760);
        bgYMove.setStartDelay(440);
        iconImage.setAlpha(0);
        ObjectAnimator iconAlpha = ObjectAnimator.ofFloat(iconImage, "alpha", 1);
        iconAlpha.setDuration(800);
        iconAlpha.setInterpolator(new DecelerateInterpolator());
        iconAlpha.setStartDelay(2000);
        subtitleImage.setAlpha(0);
        ObjectAnimator subtitleAlpha = ObjectAnimator.ofFloat(subtitleImage, "alpha", 1);
        subtitleAlpha.setDuration(800);
        subtitleAlpha.setInterpolator(new DecelerateInterpolator());
        subtitleAlpha.setStartDelay(2000);
        animatorSet.playTogether(sloganAlpha, sloganMove, logoAlpha, bgXMove, bgYMove, iconAlpha, subtitleAlpha);
        animatorSet.start();
        startTime = System.currentTimeMillis();
    }

    /**
     * Example: channels ready at 1200 ms with a 3200 ms delay post timeoutTask for 2000 ms; when
     * it runs, the elapsed time meets the delay and the activity moves on.
     */
    final void waitForSplash() {
        long end = System.currentTimeMillis();
        long elapseTime = end - startTime;
        if (elapseTime < splashDelay) {
            ThreadHelper.postToUiThreadDelayed(timeoutTask, (long) (splashDelay - elapseTime));
        } else {
            // Detaches the activity from the update listener before leaving.
            updateListener.setActivity(null);
            enterMain();
        }
    }

    private void enterMain() {
        // A deep link handled here ends the splash without opening the main screen.
        if (shouldHandleIntent(this.getIntent())) {
            finish();
        } else {
            // The first launch signs in and chooses interests first; that flow ends at the main
            // screen.
            if (GGSettings.getActiveVersionState() == 1) {
                InterestChoiceActivity.start(this);
            } else {
                NewMainActivity.launch(this);
            }
            // The link is tried again after the interest or main screen has been started, so a
            // link not handled above, such as on newer releases while NewMainActivity is inactive,
            // is routed here.
            handleDeepLink(getIntent());
            // No transition animation when leaving the splash.
            overridePendingTransition(0, 0);
            Log.d("beginGags", "beginGags()");
            finish();
        }
    }

    /**
     * Back is ignored while the splash is showing.
     */
    @Override
    public void onBackPressed() {
    }

    private void loadChannels() {

        AppSettings.getInstance().loadChannels(new ChannelListCallback() {

            @Override
            public void onChannelsLoaded(List<ChannelInfo> channels) {
                // The subscription list is set up before the splash may move on.
                SubscribeListMan.getInstance().init();
                SplashActivity.this.loaded = true;
                waitForSplash();
            }
        });
    }

    @Override
    public void finish() {
        // finish can run from onCreate before the animation or update listener exist, hence the
        // null checks; cancelling keeps a queued timeoutTask from calling waitForSplash later.
        ThreadHelper.cancelOnUiThread(timeoutTask);
        if (updateListener != null) {
            updateListener.setDialog(null);
        }

        if (animatorSet != null && animatorSet.isRunning()) {
            animatorSet.cancel();
        }
        super.finish();
    }

    /**
     * Skipped once the shortcut-created setting is on, or if the launcher already has a shortcut
     * with the app name.
     */
    final void createShortcut() {
        if (GGSettings.isShortcutCreated()) {
            return;
        }
        boolean shortcutExist = ShortcutUtil.hasShortcut(this, getResources().getString(R.string.app_name));
        // 存在过，在也不创建了
        if (shortcutExist) {
            return;
        }
        Intent shortcut = new Intent(
                "com.android.launcher.action.INSTALL_SHORTCUT");

        // 设置快捷方式的名称
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, getResources().getString(R.string.app_name));
        // 设置快捷方式
        shortcut.putExtra("duplicate", false);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                Intent.ShortcutIconResource.fromContext(this, R.drawable.mainlogo_small));

        // The shortcut reopens this activity as a launcher entry carrying extra_key_from 100,
        // which onCreate reads as fromShortcut.
        Intent shortcutIntent = new Intent(Intent.ACTION_MAIN);
        shortcutIntent.setClass(this, SplashActivity.class);
        shortcutIntent.setAction(Intent.ACTION_MAIN);
        shortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        shortcutIntent.putExtra("extra_key_from", 100);

        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);

        // 广播通知桌面创建
        sendBroadcast(shortcut);
        // Marked as created right after the broadcast, without any reply from the launcher.
        GGSettings.setShortcutCreated(true);
    }
}
