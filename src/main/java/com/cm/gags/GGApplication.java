package com.cm.gags;

import android.app.Application;
import android.content.Context;

import com.cm.gags.common.AppContext;
import com.cm.gags.common.log.Logger;
import com.cm.gags.download.VideoDownloader;
import com.cm.gags.plugin.base.PluginManager;
import com.cm.gags.setup.CrashInitializer;
import com.cm.gags.stats.ReportManager;
import com.cm.gags.util.ActivityTracker;
import com.cm.gags.util.AppUtils;
import com.liulishuo.filedownloader.FileDownloader;

/**
 * The application named in the manifest. It holds the process-wide context that the static helpers
 * read, tracks activities, and starts crash and usage reporting.
 */
public class GGApplication extends Application {
    private static GGApplication instance;

    public final ActivityTracker activityTracker = new ActivityTracker();

    public static GGApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    public static Application getApplication() {
        return instance;
    }

    /**
     * Requests need the application's context, so none starts before onCreate.
     */
    public static boolean isRequestDisabled() {
        return instance == null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        AppContext.setContext(this);
        // First launch, same version or new version: SplashActivity and NewMainActivity read it.
        GGSettings.checkLastActiveVersion();
        // The log file takes the process name's suffix after ':' (see LogConfigParser).
        String processName = AppUtils.getProcessName(this);
        Logger.getInstance().start(processName != null ? processName : getPackageName());
        registerActivityLifecycleCallbacks(activityTracker);
        CrashInitializer.init(this);
        ReportManager.init(this);
        FileDownloader.setup(this);
        // Downloads save and toast through the application's context (see VideoDownloader).
        VideoDownloader.getInstance().setContext(this);
        PluginManager.shareInstance().registerPluginForUpdate();
    }

    /**
     * Called off the main thread once the main screen has finished on a double back press: the
     * foreground time is reported.
     */
    public void onExit() {
        activityTracker.clearActivities();
    }
}
