/*
 * Runs a fragment-based onboarding flow inside one activity, swapping each step into
 * android.R.id.content. A logged-out user first gets ForceLoginFragment and, once LoginManage
 * reports success, the InterestTribeFragment with id "9" that a logged-in user gets directly.
 * Submitting or skipping interests then shows GGPublisherChooseFragment with page 2 or 1
 * respectively. The onDismiss, onConfirm and onCancel callbacks each end the flow by launching
 * NewMainActivity and finishing.
 */
package com.cm.gags.activity;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.cm.gags.GGApplication;
import com.cm.gags.NewMainActivity;
import com.cm.gags.R;
import com.cm.gags.fragment.ForceLoginFragment;
import com.cm.gags.fragment.ForceLoginListener;
import com.cm.gags.fragment.GGPublisherChooseFragment;
import com.cm.gags.fragment.InterestModifyListener;
import com.cm.gags.fragment.InterestTribeFragment;
import com.cm.gags.fragment.PublisherChooseListener;
import com.cm.gags.request.base.user.LoginManage;
import com.cm.gags.request.base.user.UserPreference;
import com.cm.gags.request.base.user.UserProperty;
import com.cm.gags.request.base.user.thirdlogin.ThirdLoginInterface;

public class InterestChoiceActivity extends BaseActivity implements ForceLoginListener, PublisherChooseListener, InterestModifyListener, LoginManage.EventListener {
    public InterestChoiceActivity() {
    }

    public static void start(Context context) {
        context.startActivity( new Intent(context, InterestChoiceActivity.class));
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView( R.layout.activity_interest_choice);
        // The listener is added before the early return so a recreated activity still hears login
        // results; onDestroy removes it.
        LoginManage.getInstance().addEventListener( this);
        this.getSwipeBackLayout().a( false);
        // On recreation the fragment manager restores the current step, so committing a fresh
        // fragment here would send the user back to the first step.
        if (savedInstanceState != null) return;
        Fragment fragment = !UserPreference.getCurrentUser().hasLogin() ? ForceLoginFragment.newInstance() : InterestTribeFragment.newInstance( "9");
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace( android.R.id.content, fragment);
        transaction.commit();
    }

    protected void onDestroy() {
        super.onDestroy();
        LoginManage.getInstance().removeEventListener( this);
    }

    protected void onStop() {
        super.onStop();
        // Hides any loading dialog the login interface still shows when the screen stops; with no
        // login interface there is nothing to dismiss.
        ThirdLoginInterface loginInterface = LoginManage.getInstance().getLoginInterface();
        if (loginInterface != null) {
            loginInterface.dismissLoadingDialog();
        }
    }

    public void onLoginManagerStateChanged(boolean isLoggedIn) {
    }

    public void onLoginManagerLoginSucceed(UserProperty userInfo) {
        InterestTribeFragment fragment = InterestTribeFragment.newInstance( "9");
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.setCustomAnimations( R.animator.slide_right_in, R.animator.slide_left_out);
        transaction.replace( android.R.id.content, fragment);
        transaction.commit();
    }

    public void onLoginManagerLoginFailed(Exception e) {
        // A failure whose message is "not installed" in any letter case gets the not-installed
        // text; any other message, including null, gets the generic login failure toast.
        if ("not installed".equalsIgnoreCase( e.getMessage())) {
            Toast.makeText( this, GGApplication.getInstance().getString( R.string.vk_not_install_text), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText( this, GGApplication.getInstance().getString( R.string.login_failed), Toast.LENGTH_SHORT).show();
        }
    }

    public void onLoginManagerLogoutSucceed() {
    }

    public void onLoginManagerLogoutFailed(Exception e) {
    }

    @Override
    public void onDismiss() {
        NewMainActivity.launch(this);
        finish();
    }

    @Override
    public void onInterestSubmitted() {
        GGPublisherChooseFragment fragment = new GGPublisherChooseFragment();
        fragment.setPage(2);
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.setCustomAnimations( R.animator.slide_right_in, R.animator.slide_left_out);
        transaction.replace( android.R.id.content, fragment);
        transaction.commit();
    }

    @Override
    public void onInterestSkipped() {
        GGPublisherChooseFragment fragment = new GGPublisherChooseFragment();
        fragment.setPage(1);
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.setCustomAnimations( R.animator.slide_right_in, R.animator.slide_left_out);
        transaction.replace( android.R.id.content, fragment);
        transaction.commit();
    }

    @Override
    public void onConfirm() {
        NewMainActivity.launch(this);
        finish();
    }

    @Override
    public void onCancel() {
        NewMainActivity.launch(this);
        finish();
    }
}
