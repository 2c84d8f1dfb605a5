package com.cm.gags.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.cm.gags.Await;
import com.cm.gags.NewMainActivity;
import com.cm.gags.R;
import com.cm.gags.StubServerProcess;
import com.cm.gags.activity.AccountManagerActivity;
import com.cm.gags.request.base.user.UserPreference;
import com.cm.gags.view.GGFragmentTabHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The "me" tab: signing in through the QQ stand-in and the server shows the server's user;
 * logging out from the account screen clears it.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void qqLoginShowsServerUserAndLogoutClearsIt() throws Exception {
        StubServerProcess.start();
        UserPreference.clearCurrentUser();
        NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        GGFragmentTabHost tabs = (GGFragmentTabHost) main.findViewById(R.id.tabhost);
        tabs.setCurrentTab("main_user");
        shadowOf(Looper.getMainLooper()).idle();
        View page = tabs.getCurrentFragment().getView();
        assertEquals(View.VISIBLE, page.findViewById(R.id.layout_log_in).getVisibility());

        Accounts.click(page.findViewById(R.id.layout_logged_in));
        Dialog prompt = ShadowDialog.getLatestDialog();
        Accounts.click(prompt.findViewById(R.id.qq_option));
        TextView nick = (TextView) page.findViewById(R.id.txt_nick_name);
        Await.until(() -> "旅行的风".contentEquals(nick.getText()));
        assertEquals(View.VISIBLE, page.findViewById(R.id.txt_logged_in).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.layout_log_in).getVisibility());
        assertEquals("u4", UserPreference.getCurrentUser().getUID());
        assertTrue(UserPreference.getCurrentUser().getSSOToken().startsWith("token-u4"));

        Accounts.click(page.findViewById(R.id.layout_logged_in));
        Intent account = shadowOf(main).getNextStartedActivity();
        assertEquals(AccountManagerActivity.class.getName(), account.getComponent().getClassName());
        AccountManagerActivity manager = Robolectric.buildActivity(AccountManagerActivity.class, account).setup().get();
        Accounts.click(manager.findViewById(R.id.logout_view));
        Accounts.click(ShadowDialog.getLatestDialog().findViewById(R.id.positive_btn));
        Await.until(() -> page.findViewById(R.id.layout_log_in).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, page.findViewById(R.id.txt_logged_in).getVisibility());
        assertEquals(false, UserPreference.getCurrentUser().hasLogin());
    }
}
