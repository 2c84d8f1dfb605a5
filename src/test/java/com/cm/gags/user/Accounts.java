package com.cm.gags.user;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cm.gags.Await;
import com.cm.gags.request.base.BaseRequest;
import com.cm.gags.request.base.user.UserInfo;
import com.cm.gags.request.base.user.UserPreference;
import com.cm.gags.request.model_cn.LoginAuthInfo;
import com.cm.gags.request.request_cn.LoginAuthorRequest;
import com.cm.gags.request.response_cn.LoginAuthorResponse;

import java.util.concurrent.atomic.AtomicReference;

/** Sign-in, requests and view look-ups the user tests share. */
final class Accounts {
    private Accounts() {
    }

    /** The request's answer, or the error it failed with. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    static <T> T await(BaseRequest request) {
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
        Await.until(() -> result.get() != null);
        return (T) result.get();
    }

    /** Signs the QQ account of code in as LoginManage does after the third-party login. */
    static LoginAuthInfo signIn(String code) {
        LoginAuthInfo info = ((LoginAuthorResponse) await(LoginAuthorRequest.create("101", code))).data;
        UserPreference.setCurrentUser(new UserInfo.Builder().setPlatform("101").setSSOToken(info.getAuthToken())
                .setUID(info.getUserUid()).setNickName(info.getAuthName()).build());
        return info;
    }

    /** Waits out the app's fast-click guard (600 ms of wall-clock time), then clicks. */
    static void click(View view) throws InterruptedException {
        Thread.sleep(650);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Whether a shown TextView under root reads text. */
    static boolean shows(View root, String text) {
        if (root instanceof TextView && root.isShown() && text.contentEquals(((TextView) root).getText())) {
            return true;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (shows(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
