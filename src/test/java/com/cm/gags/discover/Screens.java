package com.cm.gags.discover;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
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

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** What the discover tests share: the texts a screen shows, the next screen, a server answer. */
final class Screens {
    private Screens() {
    }

    /** Every text under the view (a player's title is bound while its cover hides it). */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** Starts the screen that the activity (or the application) asked for, as Android would. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(Activity from, Class<T> type) {
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            intent = shadowOf(from.getApplication()).getNextStartedActivity();
        }
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + ", got " + intent);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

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

    /** Signs a new account in as LoginManage does after a third-party login. */
    static void signIn(String code) {
        LoginAuthInfo info = ((LoginAuthorResponse) await(LoginAuthorRequest.create("101", code))).data;
        UserPreference.setCurrentUser(new UserInfo.Builder().setPlatform("101").setSSOToken(info.getAuthToken())
                .setUID(info.getUserUid()).setNickName(info.getAuthName()).build());
    }
}
