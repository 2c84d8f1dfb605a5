package com.cm.gags.mipush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.cm.gags.Await;
import com.cm.gags.StubServerProcess;
import com.cm.gags.TestScreens;
import com.cm.gags.activity.SplashActivity;
import com.cm.gags.activity.VideoDetailActivity;
import com.cm.gags.receiver.GeTuiPushReceiver;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Push messages handed to the app's receivers and push service as the push channels hand them.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private static boolean logged(String tag, String text) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.contains(text));
    }

    private static void broadcast(Intent intent) {
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The notification posted under the given id, once the service's worker thread has posted it. */
    private static Notification posted(int id) {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Await.until(() -> shadowOf(nm).getNotification(id) != null);
        return shadowOf(nm).getNotification(id);
    }

    /** Runs the clock on until the activity has started a screen of the given class; returns its intent. */
    public static Intent startedUntil(Activity activity, Class<?> screen) {
        List<Intent> started = new ArrayList<>();
        Await.until(250, () -> {
            for (Intent i = shadowOf(activity).getNextStartedActivity(); i != null; i = shadowOf(activity).getNextStartedActivity()) {
                started.add(i);
            }
            return started.stream().anyMatch(i -> screen.getName().equals(i.getComponent().getClassName()));
        });
        return started.stream().filter(i -> screen.getName().equals(i.getComponent().getClassName())).findFirst().get();
    }

    /**
     * A MiPush message started at MiPushServer is posted as a notification under its push id; its
     * tap opens the splash, which then opens the video's detail.
     */
    @Test
    public void miPushMessageIsNotifiedAndItsTapOpensTheVideo() throws Exception {
        StubServerProcess.start();
        Application app = RuntimeEnvironment.getApplication();
        int pushId = (int) (System.nanoTime() & 0x3fffffff);
        String json = "{\"taskid\":\"" + pushId + "\",\"title\":\"新视频\",\"desc\":\"快来看\","
                + "\"url\":\"toupai://page/detail?id=v1\",\"push_from\":\"mipush\"}";
        Intent push = new Intent(app, MiPushServer.class).setAction(MiPushServer.ACTION_RECEIVE_MESSAGE)
                .putExtra(MiPushServer.EXTRA_MESSAGE, json);
        Robolectric.buildService(MiPushServer.class, push).create().startCommand(0, 1);

        Notification notification = posted(pushId);
        assertEquals("新视频", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("快来看", notification.extras.getString(Notification.EXTRA_TEXT));

        notification.contentIntent.send();
        Intent tap = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), tap.getComponent().getClassName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, tap).setup().get();
        Intent detail = startedUntil(splash, VideoDetailActivity.class);
        assertEquals("v1", detail.getStringExtra("third_start_id"));
        View page = Robolectric.buildActivity(VideoDetailActivity.class, detail).setup().get().getWindow().getDecorView();
        Await.until(() -> TestScreens.shows(page, "办公室里的意外"));
    }

    /** A payload that is not JSON posts nothing and does not stop the service. */
    @Test
    public void badMiPushPayloadIsDropped() {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent push = new Intent(app, MiPushServer.class).setAction(MiPushServer.ACTION_RECEIVE_MESSAGE)
                .putExtra(MiPushServer.EXTRA_MESSAGE, "not json");
        Robolectric.buildIntentService(MiPushServer.class, push).create().handleIntent();
        assertEquals(0, shadowOf(nm).size());
        assertTrue(logged("MiPushServer", "bad push payload: not json"));
    }

    /** WeakupReceiver, woken by the unlocked screen through the manifest, only logs what woke it. */
    @Test
    public void wakeUpIsLogged() {
        broadcast(new Intent(Intent.ACTION_USER_PRESENT));
        assertTrue(logged("business", "WeakupReceiver " + Intent.ACTION_USER_PRESENT));
    }

    /** JPushReceiver only logs a custom message, each field of its extras on a line of its own. */
    @Test
    public void jpushMessageIsLoggedWithItsExtras() {
        Application app = RuntimeEnvironment.getApplication();
        broadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).addCategory(app.getPackageName())
                .setPackage(app.getPackageName())
                .putExtra(JPushInterface.EXTRA_MESSAGE, "hello push")
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"vid\":\"v42\"}"));
        assertTrue(logged("JPush", "接收到推送下来的自定义消息: hello push"));
        assertTrue(logged("JPush", "key:" + JPushInterface.EXTRA_EXTRA + ", value: [vid - v42]"));
    }

    /** GeTuiPushReceiver answers a pass-through message (action 10001) and logs its payload. */
    @Test
    public void geTuiPayloadIsLogged() {
        Application app = RuntimeEnvironment.getApplication();
        broadcast(new Intent().setComponent(new ComponentName(app, GeTuiPushReceiver.class))
                .putExtra("action", 10001).putExtra("taskid", "t1").putExtra("messageid", "m1")
                .putExtra("payload", "{\"vid\":\"v42\"}".getBytes(StandardCharsets.UTF_8)));
        assertTrue(logged("GeTuiPushReceiver", "第三方回执接口调用"));
        assertTrue(logged("GeTuiPushReceiver", "receiver payload : {\"vid\":\"v42\"}"));
    }
}
