/*
 * Shows a special-topic video list in a SpecialFragment under a title bar with back, share and
 * upload-login controls. The activity is opened either with a ChannelVideoInfo and list position
 * or with an album id and URL-encoded title, and onCreate picks the fragment factory by which
 * extra is present. As the list scrolls, onScrolled fades the title bar in and swaps the icon
 * colours. Share and upload clicks read their data from fragment.initViews(). For inline playback,
 * restorePlayback reactivates the list fragment and playVideoInline pushes the player below the
 * title bar.
 */
package com.cm.gags.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cm.gags.R;
import com.cm.gags.dialog.LoginPromptDialog;
import com.cm.gags.dialog.ShareDialog;
import com.cm.gags.fragment.GGVideoListBaseFragment;
import com.cm.gags.fragment.RecyclerScrollListener;
import com.cm.gags.fragment.SpecialFragment;
import com.cm.gags.report.PlayerReportHelper;
import com.cm.gags.report.ReportMan;
import com.cm.gags.report.VideoUploadReport;
import com.cm.gags.request.base.user.UserPreference;
import com.cm.gags.request.model_cn.ChannelVideoInfo;
import com.cm.gags.util.DensityUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class SpecialActivity extends BaseActivity implements View.OnClickListener,RecyclerScrollListener {
	private ImageView shareView;
	private TextView titleView;
	/**
	 * Set once in onCreate, either reused from the FragmentManager after re-creation or newly
	 * added to R.id.container; onClick and restorePlayback read it.
	 */
	private SpecialFragment fragment;
	private ImageView backButton;
	private View titleBackground;
	private LinearLayout loginLayout;
	private TextView loginText;
	/**
	 * abType and topic come from the ChannelVideoInfo extra and stay null on the album path; the
	 * upload click overwrites them from the fragment when it has data.
	 */
	private String abType;
	private String topic;
	/**
	 * Stays -1 when the activity came from startWithAlbum or the position extra was missing.
	 */
	private int position = -1;
	/**
	 * Leads onCreate into its channel branch, because the channel_video extra is non-null.
	 */
	public static void start(Context context, ChannelVideoInfo channelVideoInfo, int position) {
		Intent intent = new Intent(context, SpecialActivity.class);
		intent.putExtra("channel_video", channelVideoInfo);
		intent.putExtra("position", position);
		context.startActivity(intent);
	}
	
	/**
	 * Leads onCreate into its album branch; the title is expected URL-encoded and is decoded
	 * there.
	 */
	public static void startWithAlbum(Context context, String album, String title) {
		Intent intent = new Intent(context, SpecialActivity.class);
		intent.putExtra("album_id", album);
		intent.putExtra("title", title);
		context.startActivity(intent);
	}
	public Fragment getFragment(){
		return fragment;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_special);
		backButton = (ImageView) findViewById(R.id.back_button);
		backButton.setOnClickListener(this);
		shareView = (ImageView) findViewById(R.id.share_button);
		titleView = (TextView) findViewById(R.id.special_title);
		titleBackground = findViewById(R.id.title_bg);
		loginLayout = (LinearLayout) findViewById(R.id.add_youtube_to_gags_login_layout);
		loginText = (TextView) findViewById(R.id.add_youtube_to_gags_login_text);
		loginLayout.setOnClickListener(this);
		shareView.setOnClickListener(this);
		loginText.setOnClickListener(this);
		// A null extra means the activity was opened through startWithAlbum.
		ChannelVideoInfo channelVideoInfo = (ChannelVideoInfo) getIntent().getSerializableExtra("channel_video");
		if (channelVideoInfo == null){
			String albumId = getIntent().getStringExtra("album_id");
			String title = getIntent().getStringExtra("title");
			if (!TextUtils.isEmpty(title)) {
				try {
					// UTF-8 URL decoding, so a title such as "a%20b+c" shows as "a b c"; on
					// UnsupportedEncodingException the title view keeps its layout text.
					String decodedTitle = URLDecoder.decode(title, "utf-8");
					if (!TextUtils.isEmpty(title)) {
						titleView.setText(decodedTitle);
					} else {
						titleView.setText("");
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			
			// After re-creation the FragmentManager has already restored the fragment into the
			// container; reusing it keeps a second copy from being added on top.
			if (savedInstanceState != null) {
				fragment = (SpecialFragment) getSupportFragmentManager().findFragmentById(R.id.container);
			}
			if (fragment == null) {
				fragment = SpecialFragment.addCurrentTimeOffset(albumId);
				FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
				transaction.add(R.id.container, fragment);
				transaction.commit();
			}
		} else {
			abType = channelVideoInfo.getAbType();
			topic = channelVideoInfo.getTopic();
			// The same position is handed to newChannelInstance below.
			position = getIntent().getIntExtra("position", -1);
			titleView.setText(channelVideoInfo.getTitle());
			if (savedInstanceState != null) {
				fragment = (SpecialFragment) getSupportFragmentManager().findFragmentById(R.id.container);
			}
			if (fragment == null) {
				fragment = SpecialFragment.newChannelInstance(channelVideoInfo,position);
				FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
				transaction.add(R.id.container, fragment);
				transaction.commit();
			}
		}
	}
	
	/**
	 * Hiding the header shows the share button but leaves the title alpha as onScrolled last set
	 * it.
	 */
	public void setHeaderVisible(boolean isVisible) {
		if (isVisible) {
			titleView.setAlpha(1);
			shareView.setVisibility(View.GONE);
		} else {
			shareView.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_button:
			finish();
			break;
		case R.id.share_button:
			// The dialog opens only when the fragment returns share data; the position, source and
			// type strings tag this share.
			if (fragment.initViews() != null){
				ShareDialog shareDialog = new ShareDialog(this, fragment.initViews(), false);
				shareDialog.setPosition("104");
				shareDialog.setSourceName("22");
				shareDialog.setShareType("special");
				shareDialog.hideFavoriteButton();
				shareDialog.show();
			}
			break;
		case R.id.add_youtube_to_gags_login_layout:
		case R.id.add_youtube_to_gags_login_text:
			// Logged-in users go straight to the local video scanner with abType and topic; others
			// get a login prompt.
			if (UserPreference.getCurrentUser().hasLogin()){
				// Prefer the fragment's values, falling back to the ones captured in onCreate.
				if(fragment != null && fragment.initViews() != null){
					abType = fragment.initViews().getAbType();
					topic = fragment.initViews().getTopic();
				}
				ScannerLocalVideoActivity.start(this, "from_special_activity", abType, topic);
			}else{
				// Playback is paused while the prompt is up and resumed whenever it is dismissed.
				LoginPromptDialog loginPromptDialog = new LoginPromptDialog(this);
				loginPromptDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					
					@Override
					public void onDismiss(DialogInterface dialog) {
						resumePlayer();
					}
				});
				loginPromptDialog.show();
				pausePlayer();
			}
			// The click is reported whether or not the user was logged in.
			ReportMan.getInstance().report(VideoUploadReport.createVideoUploadSpecialClickRequest(), true);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
	    // Assumes the list uses a LinearLayoutManager; any other manager makes this cast fail.
	    LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
	    int position = manager.findFirstVisibleItemPosition();
	    // Fade distance: 100dp converted to pixels.
	    float criticalLengh = DensityUtils.dpToPx(SpecialActivity.this, 100);
	    // The bar fades only when item 1 is the first visible row. At density 2 the distance is
	    // 200px, so top -100 gives percent 0.5 (half-opaque title, white icons) and top -300 gives
	    // 1.5 (black icons, alpha capped at 1). Any other first position, including 0 and -1, gets
	    // the fully opaque bar.
	    if (position == 1) {
	        View item = recyclerView.getChildAt(0);
	        int top = item.getTop();
	        float percent  = (float)-top / criticalLengh;
	        if(percent > 1.f){
	        	shareView.setImageResource(R.drawable.share_vd_in_black);
				backButton.setImageResource(R.drawable.back_black_normal);
	        } else {
	        	shareView.setImageResource(R.drawable.ic_share_white);
	        	backButton.setImageResource(R.drawable.back_normal);
	        }
	        titleView.setAlpha(Math.min(1, percent));
	        titleBackground.setAlpha(Math.min(1, percent));
	    } else {
	        titleView.setAlpha(1);
	        shareView.setImageResource(R.drawable.share_vd_in_black);
	        backButton.setImageResource(R.drawable.back_black_normal);
	        titleBackground.setAlpha(1);
	    }
	}
	/**
	 * Does nothing unless the fragment is a GGVideoListBaseFragment; otherwise marks its page
	 * visible, refreshes its playing holder and then calls clearReturnedFromActivity.
	 */
	@Override
	public void restorePlayback() {
		if (!(fragment instanceof GGVideoListBaseFragment)) {
			return;
		}
		GGVideoListBaseFragment listFragment = (GGVideoListBaseFragment) fragment;
		listFragment.setPageVisible(true);
		listFragment.updatePlayingHolder();
		clearReturnedFromActivity();
	}
	@Override
	public void playVideoInline(ChannelVideoInfo channelVideoInfo, boolean isNeedVolume, boolean showController,
			PlayerReportHelper helper, int position, boolean isNeedOffset) {
		super.playVideoInline(channelVideoInfo, isNeedVolume, showController, helper, position, isNeedOffset);
		// After the base call has set up playback, offsets the player view from the top by the
		// title_text_size dimension plus 6 pixels.
		playerManager.getPlayerView().setTopOffset(getResources().getDimensionPixelSize(R.dimen.title_text_size) + 6);
	}
}
