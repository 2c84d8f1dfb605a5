/*
 * Runs the interest screens under Robolectric against a server started before each test, with a
 * freshly named user signed in. Two helpers reach the screens: firstRun goes from the launcher
 * intent through the splash to InterestChoiceActivity, and fromUserTab goes from the main screen's
 * user tab to ModifyInterestActivity. tags turns the flow layout's tag views into one string, so a
 * whole selection is checked by one assertion, and tap clicks tags by their text. savedCount and
 * the channel request ask the server directly, so the tests check what was stored as well as what
 * the screens show.
 */
package com.cm.gags.interest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cm.gags.Await;
import com.cm.gags.NewMainActivity;
import com.cm.gags.R;
import com.cm.gags.StubServerProcess;
import com.cm.gags.activity.InterestChoiceActivity;
import com.cm.gags.activity.ModifyInterestActivity;
import com.cm.gags.activity.SplashActivity;
import com.cm.gags.fragment.ForceLoginFragment;
import com.cm.gags.fragment.GGPublisherChooseFragment;
import com.cm.gags.mipush.PushTest;
import com.cm.gags.request.base.user.UserPreference;
import com.cm.gags.request.model_cn.ChannelInfo;
import com.cm.gags.request.model_cn.InterestModel;
import com.cm.gags.request.model_cn.UserInfo;
import com.cm.gags.request.request_cn.ChannelListRequest;
import com.cm.gags.request.request_cn.InterestTribeRequest;
import com.cm.gags.request.response_cn.ChannelListResponse;
import com.cm.gags.request.response_cn.InterestTribeResponse;
import com.cm.gags.view.GGFragmentTabHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * Interest choice against the server stand-in, at the first launch and from the user tab: the
 * chosen tags are saved for the signed-in user, come back selected and order the channels.
 */
@RunWith(RobolectricTestRunner.class)
public class InterestTest {

    /**
     * Runs before each test; the nanoTime suffix gives each test a user name of its own, so
     * interests saved in one test are saved under a different user than the next test's.
     */
    @Before
    public void signIn() throws Exception {
        StubServerProcess.start();
        Await.signIn("user-" + System.nanoTime());
    }

    /** The first launch: from the launcher, the splash opens the interest choice. */
    private static InterestChoiceActivity firstRun() {
        Application app = RuntimeEnvironment.getApplication();
        // The launcher intent from the package manager makes the splash start as it would from the
        // home screen.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        // The splash may start its next screen only after a delay, so startedUntil drains started
        // intents until one targets InterestChoiceActivity.
        Intent choice = PushTest.startedUntil(splash, InterestChoiceActivity.class);
        return Robolectric.buildActivity(InterestChoiceActivity.class, choice).setup().get();
    }

    /** The main screen of intent on its user tab, where "My interests" is tapped. */
    private static ModifyInterestActivity fromUserTab(Intent intent) throws InterruptedException {
        // The intent is null for a plain launch, or the one the modify screen started, which
        // carries the "user" tab extra.
        NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class, intent).setup().get();
        GGFragmentTabHost tabs = (GGFragmentTabHost) main.findViewById(R.id.tabhost);
        tabs.setCurrentTab("main_user");
        // Idling lets the user tab's fragment attach, so its view exists before findViewById is
        // called on it.
        shadowOf(Looper.getMainLooper()).idle();
        // Past the app's fast-click guard.
        Thread.sleep(650);
        tabs.getCurrentFragment().getView().findViewById(R.id.interest_choose_view).performClick();
        // The intent the tap started is used to build a real ModifyInterestActivity through its
        // whole lifecycle.
        return Robolectric.buildActivity(ModifyInterestActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /** The tags once loaded; each tag's text is followed by '*' when it is selected. */
    private static String tags(Activity screen) {
        ViewGroup flow = (ViewGroup) screen.findViewById(R.id.interest_flow_layout);
        // The tags arrive from the server after the screen is set up; an empty layout means they
        // are not loaded yet.
        Await.until(() -> flow.getChildCount() > 0);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < flow.getChildCount(); i++) {
            TextView tag = (TextView) flow.getChildAt(i);
            // Each tag adds its text, '*' if selected, then '|': tags "A" selected and "B" not
            // give "A*|B|".
            out.append(tag.getText()).append(tag.isSelected() ? "*" : "").append('|');
        }
        return out.toString();
    }

    /**
     * Clicks every tag whose text matches, not only the first; a title with no match clicks
     * nothing and raises no error.
     */
    private static void tap(Activity screen, String title) {
        ViewGroup flow = (ViewGroup) screen.findViewById(R.id.interest_flow_layout);
        for (int i = 0; i < flow.getChildCount(); i++) {
            if (title.contentEquals(((TextView) flow.getChildAt(i)).getText())) {
                flow.getChildAt(i).performClick();
            }
        }
    }

    private static int savedCount() {
        int saved = 0;
        // Counts the interests the server's answer to a new InterestTribeRequest marks as saved,
        // so the count reflects the server's state rather than the screen's.
        for (InterestModel model : ((InterestTribeResponse) Await.answer(new InterestTribeRequest())).data) {
            saved += model.isSave() ? 1 : 0;
        }
        return saved;
    }

    @Test
    public void chosenInterestsAreSavedAndComeBackSelected() throws Exception {
        ModifyInterestActivity modify = fromUserTab(null);
        // A new user sees the four tags in the server's order with none selected.
        assertEquals("搞笑|音乐|萌宠|旅行|", tags(modify));
        tap(modify, "音乐");
        tap(modify, "旅行");
        modify.findViewById(R.id.interest_action_button).performClick();

        Intent next = shadowOf(modify).getNextStartedActivity();
        assertEquals(NewMainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("user", next.getStringExtra("tab"));
        assertTrue(modify.isFinishing());

        // The answer to the save shows nothing, so its arrival is seen through the server.
        Await.until(() -> savedCount() == 2);
        // The intent the modify screen started is reused to reopen it, so this checks the saved
        // choice as the user tab shows it.
        assertEquals("搞笑|音乐*|萌宠|旅行*|", tags(fromUserTab(next)));
        // The server puts the chosen interests' channels after the default one.
        StringBuilder channels = new StringBuilder();
        for (ChannelInfo channel : ((ChannelListResponse) Await.answer(new ChannelListRequest())).data) {
            channels.append(channel.getTitle()).append('|');
        }
        assertEquals("推荐|音乐|搞笑|萌宠|", channels.toString());
    }

    /** The tags that arrive after "My interests" was left land in the closed screen without harm. */
    @Test
    public void tagsArrivingAfterTheScreenIsLeftAreHarmless() {
        // Created and started but never resumed, so the tags' request is still outstanding when
        // the screen is stopped and destroyed.
        ActivityController<ModifyInterestActivity> modify = Robolectric.buildActivity(ModifyInterestActivity.class).create().start();
        View loading = modify.get().findViewById(R.id.float_loading);
        assertEquals(View.VISIBLE, loading.getVisibility());
        modify.stop().destroy();
        // The loading view of the destroyed screen going away shows the late answer was still
        // handled without an exception.
        Await.until(() -> loading.getVisibility() == View.GONE);
    }

    @Test
    public void submittingWithNothingChosenOnlyAsksForAChoice() throws Exception {
        ModifyInterestActivity modify = fromUserTab(null);
        // Called only to wait for the tags to load before tapping.
        tags(modify);
        tap(modify, "萌宠");
        // A second tap on the same tag unselects it, so nothing is chosen when the button is
        // pressed.
        tap(modify, "萌宠");
        modify.findViewById(R.id.interest_action_button).performClick();
        assertEquals("Choose at least one interest", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(modify).getNextStartedActivity());
        // Nothing was saved for this test's fresh user.
        assertEquals(0, savedCount());
    }

    @Test
    public void firstRunChoiceGoesOnToThePublishersWhoAreFollowed() {
        InterestChoiceActivity choice = firstRun();
        assertEquals("Enter", ((TextView) choice.findViewById(R.id.interest_action_button)).getText().toString());
        tags(choice);
        tap(choice, "搞笑");
        choice.findViewById(R.id.interest_action_button).performClick();
        // Idling lets the fragment transaction started by the button commit before the shown
        // fragment is looked up.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Fragment shown = choice.getFragmentManager().findFragmentById(android.R.id.content);
        assertEquals(GGPublisherChooseFragment.class, shown.getClass());

        // The server's authors, all ticked: the one untapped is left out, the others are followed
        // and the main screen opens.
        RecyclerView authors = (RecyclerView) shown.getView().findViewById(R.id.recycler_view);
        // The authors load from the server after the fragment is shown.
        Await.until(() -> authors.findViewById(R.id.selection_name) != null);
        // The row holding the first name view is taken; since every author starts ticked, clicking
        // it unticks that one.
        View author = authors.findContainingItemView(authors.findViewById(R.id.selection_name));
        author.performClick();
        shown.getView().findViewById(R.id.btn_confirm_selection).performClick();
        assertEquals(NewMainActivity.class.getName(), shadowOf(choice).getNextStartedActivity().getComponent().getClassName());
        String name = ((TextView) author.findViewById(R.id.selection_name)).getText().toString();
        // Following happens after the main screen is started, so the list is polled until it
        // fills.
        Await.until(() -> !Await.followed().isEmpty());
        for (UserInfo followed : Await.followed()) {
            assertNotEquals(name, followed.getUserName());
        }
    }

    @Test
    public void firstRunAsksASignedOutUserToSignInOrSkip() {
        // A null current user makes the first run behave as for a signed-out user.
        UserPreference.setCurrentUser(null);
        InterestChoiceActivity choice = firstRun();
        Fragment shown = choice.getFragmentManager().findFragmentById(android.R.id.content);
        assertEquals(ForceLoginFragment.class, shown.getClass());
        // Skipping the sign-in skips the choice too.
        choice.findViewById(R.id.btn_skip).performClick();
        assertEquals(NewMainActivity.class.getName(), shadowOf(choice).getNextStartedActivity().getComponent().getClassName());
        assertTrue(choice.isFinishing());
    }
}
