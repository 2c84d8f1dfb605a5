/*
 * Activity that hosts an ExploreFragment, with a close view that finishes it. Activity results
 * reach the fragment after the base handling, and restorePlayback, which the base's delayed
 * ResetTask calls, refreshes the fragment's top player instead of replaying the base player view.
 */
package com.cm.gags.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.cm.gags.R;
import com.cm.gags.fragment.ExploreFragment;

public class ExploreActivity extends BaseActivity implements View.OnClickListener {

    public static void start(Context context) {
        context.startActivity(new Intent(context, ExploreActivity.class));
    }

    private ExploreFragment fragment;
    private View closeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_explore_layout);
        closeView = findViewById(R.id.close);
        closeView.setOnClickListener(this);
        initFragment();
    }

    private void initFragment() {
        getSwipeBackLayout().a(false);
        // replace keeps a single fragment in the container, and an instance that was already
        // created is reused.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        if (fragment == null) {
            fragment = new ExploreFragment();
        }
        fragmentTransaction.replace(R.id.fragment_container, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onClick(View v) {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // super has already posted the delayed reset; the fragment then receives the same result.
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void restorePlayback() {
        if (fragment != null) {
            fragment.refreshTopPlayer();
        }
    }

}
