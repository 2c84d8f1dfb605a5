package com.cm.gags.interest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cm.gags.Await;
import com.cm.gags.NewMainActivity;
import com.cm.gags.R;
import com.cm.gags.StubServerProcess;
import com.cm.gags.activity.InterestChoiceActivity;
import com.cm.gags.activity.ModifyInterestActivity;
import com.cm.gags.fragment.ForceLoginFragment;
import com.cm.gags.fragment.GGPublisherChooseFragment;
import com.cm.gags.request.base.user.UserPreference;
import com.cm.gags.request.model_cn.InterestModel;
import com.cm.gags.request.request_cn.InterestTribeRequest;
import com.cm.gags.request.response_cn.InterestTribeResponse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Interest choice against the server stand-in (nothing in the app opens these two screens; they
 * are started as their own start methods do): the chosen tags are saved for the signed-in user
 * and come back selected.
 */
@RunWith(RobolectricTestRunner.class)
public class InterestTest {

    @Before
    public void signIn() throws Exception {
        StubServerProcess.start();
        Await.signIn("h25-" + System.nanoTime());
    }

    /** Starts a screen with the intent that its start method sends. */
    private static <A extends Activity> A open(Class<A> type) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        if (type == ModifyInterestActivity.class) {
            ModifyInterestActivity.start(host);
        } else {
            InterestChoiceActivity.start(host);
        }
        return Robolectric.buildActivity(type, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    /** The tags once loaded; each tag's text is followed by '*' when it is selected. */
    private static String tags(Activity screen) {
        ViewGroup flow = (ViewGroup) screen.findViewById(R.id.interest_flow_layout);
        Await.until(() -> flow.getChildCount() > 0);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < flow.getChildCount(); i++) {
            TextView tag = (TextView) flow.getChildAt(i);
            out.append(tag.getText()).append(tag.isSelected() ? "*" : "").append('|');
        }
        return out.toString();
    }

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
        for (InterestModel model : ((InterestTribeResponse) Await.answer(new InterestTribeRequest())).data) {
            saved += model.isSave() ? 1 : 0;
        }
        return saved;
    }

    @Test
    public void chosenInterestsAreSavedAndComeBackSelected() {
        ModifyInterestActivity modify = open(ModifyInterestActivity.class);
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
        assertEquals("搞笑|音乐*|萌宠|旅行*|", tags(open(ModifyInterestActivity.class)));
    }

    @Test
    public void submittingWithNothingChosenOnlyAsksForAChoice() {
        ModifyInterestActivity modify = open(ModifyInterestActivity.class);
        tags(modify);
        tap(modify, "萌宠");
        tap(modify, "萌宠");
        modify.findViewById(R.id.interest_action_button).performClick();
        assertEquals("Choose at least one interest", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(modify).getNextStartedActivity());
        assertEquals(0, savedCount());
    }

    @Test
    public void firstRunChoiceGoesOnToThePublishers() {
        InterestChoiceActivity choice = open(InterestChoiceActivity.class);
        assertEquals("Enter", ((TextView) choice.findViewById(R.id.interest_action_button)).getText().toString());
        tags(choice);
        tap(choice, "搞笑");
        choice.findViewById(R.id.interest_action_button).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Fragment shown = choice.getFragmentManager().findFragmentById(android.R.id.content);
        assertEquals(GGPublisherChooseFragment.class, shown.getClass());
    }

    @Test
    public void firstRunAsksASignedOutUserToSignInFirst() {
        UserPreference.setCurrentUser(null);
        InterestChoiceActivity choice = open(InterestChoiceActivity.class);
        Fragment shown = choice.getFragmentManager().findFragmentById(android.R.id.content);
        assertEquals(ForceLoginFragment.class, shown.getClass());
    }
}
