package com.cm.gags;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.cm.gags.receiver.NetType;
import com.cm.gags.receiver.NetWorkReceiver;
import com.cm.gags.request.base.BaseRequest;
import com.cm.gags.request.base.user.UserInfo;
import com.cm.gags.request.base.user.UserPreference;
import com.cm.gags.request.model_cn.LoginAuthInfo;
import com.cm.gags.request.request_cn.FollowListRequest;
import com.cm.gags.request.request_cn.LoginAuthorRequest;
import com.cm.gags.request.response_cn.FollowListResponse;
import com.cm.gags.request.response_cn.LoginAuthorResponse;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.wenchao.cardstack.CardStack;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/**
 * Runs the main looper until a condition holds: the app's HTTP client answers on a pool thread and
 * hands the result to the main looper. Also what the tests share around it: a request's answer, a
 * sign-in, a swipe on a card stack, the download service.
 */
public final class Await {
    private Await() {
    }

    public static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** As until, moving the main looper's clock on by clockMs before each look. */
    public static void until(long clockMs, BooleanSupplier condition) {
        until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(clockMs));
            return condition.getAsBoolean();
        });
    }

    /** Runs the main looper with its clock for about ms of real time. */
    public static void run(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    /** The request's answer, or the error it failed with. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static <T> T answer(BaseRequest request) {
        AtomicReference<Object> result = new AtomicReference<>();
        request.request(new BaseRequest.Listener<Object>() {
            @Override
            public void onSuccess(Object response) {
                result.set(response);
            }

            @Override
            public void onFailure(Throwable error) {
                result.set(error);
            }
        });
        until(() -> result.get() != null);
        return (T) result.get();
    }

    /** Signs the QQ account of code in as LoginManage does after the third-party login. */
    public static LoginAuthInfo signIn(String code) {
        LoginAuthInfo info = ((LoginAuthorResponse) answer(LoginAuthorRequest.create("101", code))).data;
        UserPreference.setCurrentUser(new UserInfo.Builder().setPlatform("101").setSSOToken(info.getAuthToken())
                .setUID(info.getUserUid()).setNickName(info.getAuthName()).build());
        return info;
    }

    /** Whom the signed-in user follows, as the server lists them. */
    public static List<com.cm.gags.request.model_cn.UserInfo> followed() {
        return ((FollowListResponse) answer(FollowListRequest.createFollowListRequest("41", "1", "2", "", 20))).data;
    }

    /** Drags the top card dx px sideways in the given time, then lets it go and lets it fly. */
    public static void swipe(CardStack stack, int dx, long millis) {
        long t = SystemClock.uptimeMillis();
        stack.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400, 300, 0));
        for (int i = 1; i <= 5; i++) {
            stack.dispatchTouchEvent(MotionEvent.obtain(t, t + i * millis / 5, MotionEvent.ACTION_MOVE, 400 + i * dx / 5, 300, 0));
        }
        stack.dispatchTouchEvent(MotionEvent.obtain(t, t + millis, MotionEvent.ACTION_UP, 400 + dx, 300, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The device joins a Wi-Fi network; the manifest's NetWorkReceiver hears of it. */
    public static void onWifi() {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // On Wi-Fi the app fetches its plugins through FileDownloader's service.
        bindDownloadService();
        until(100, () -> NetWorkReceiver.netType == NetType.NET_TYPE_WIFI);
    }

    /** Binds FileDownloader's download service, which Android would start on demand. */
    public static void bindDownloadService() {
        Application app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent(app, FileDownloadService.SeparateProcessService.class);
        IBinder binder = Robolectric.buildService(FileDownloadService.SeparateProcessService.class, bind).create().get().onBind(bind);
        shadowOf(app).setComponentNameAndServiceForBindService(bind.getComponent(), binder);
    }
}
