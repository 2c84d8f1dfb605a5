/*
 * Hosts a HomeFragment built for one fixed ChannelInfo and flagged as a subject page, behind a
 * close button that finishes the activity. onCreate builds the channel info, then adds the
 * fragment. onResume and onPause keep the fragment's visible-to-user state in step with the
 * activity.
 */
package com.cm.gags.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.cm.gags.R;
import com.cm.gags.fragment.HomeFragment;
import com.cm.gags.request.model_cn.ChannelInfo;

public class SpecialSubjectActivity extends BaseActivity implements View.OnClickListener {
    private View closeView;
    private int currentIndex = -1;
    private ChannelInfo channelInfo;
    private HomeFragment homeFragment;

    public static void start(Context context) {
        Intent intent = new Intent(context, SpecialSubjectActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_special_subject);
        closeView = findViewById(R.id.close_button);
        closeView.setOnClickListener(this);
        // Must run before showHomeFragment, which builds the fragment from channelInfo.
        createChannelInfo();
        showHomeFragment();
    }

    private void createChannelInfo(){
        // Fixed channel id, name and two further fields that HomeFragment.newInstance receives.
        channelInfo = new ChannelInfo("100", "专题", "01", "0");
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(homeFragment!=null){
            homeFragment.setVisibleToUser(true);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(homeFragment!=null){
            homeFragment.setVisibleToUser(false);
        }
    }

	private void showHomeFragment() {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		// homeFragment is null on every new activity instance, so re-creation builds a fresh
		// fragment, and replace() swaps out any fragment the FragmentManager restored into the
		// container.
		if (homeFragment == null){
			homeFragment = HomeFragment.newInstance(channelInfo);
			homeFragment.setAsSubjectPage();
		}
		transaction.replace(R.id.home_fragment_container, homeFragment);
		transaction.commit();
    }

    @Override
    public void onClick(View v) {
        // Only the close button registers this listener, so any click closes the page.
        finish();
    }
}
