/*
 * Hosts InterestTribeFragment with id "7101" as the only content of the screen. Submitting and
 * skipping end the same way: NewMainActivity is launched on its "user" tab with no extra argument
 * and this activity finishes.
 */
package com.cm.gags.activity;

import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.cm.gags.NewMainActivity;
import com.cm.gags.R;
import com.cm.gags.fragment.InterestModifyListener;
import com.cm.gags.fragment.InterestTribeFragment;

public class ModifyInterestActivity extends BaseActivity implements InterestModifyListener {
    public static void start(Context context) {
        context.startActivity( new Intent(context, ModifyInterestActivity.class));
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView( R.layout.activity_interest_choice);
        this.getSwipeBackLayout().a( false);
        InterestTribeFragment fragment = InterestTribeFragment.newInstance( "7101");
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace( android.R.id.content, fragment);
        transaction.commit();
    }

    @Override
    public void onInterestSubmitted() {
        NewMainActivity.launchWithTab(this, "user", null);
        finish();
    }

    @Override
    public void onInterestSkipped() {
        NewMainActivity.launchWithTab(this, "user", null);
        finish();
    }
}
