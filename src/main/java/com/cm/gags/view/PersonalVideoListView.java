/*
 * Shows one publisher's videos in an XRecyclerView and drives an inline or floating player as the
 * list scrolls. bind stores the publisher, sort type and activity, then starts a fresh load ("1");
 * onLoadMore and the retry text fetch further pages ("2"). The offset cursor carries paging state
 * between requests, and loadGeneration drops replies from superseded fresh loads. onPageSelected,
 * scrollToSavedOffsetLater and onScrolled keep the list's scroll in step with the parent page
 * through targetOffset, pendingScroll and scrollCallback. onFinishInflate must run before bind,
 * and bind before any scroll, because later calls use the adapter, the views and activity.
 */
package com.cm.gags.view;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cm.gags.NewMainActivity;
import com.cm.gags.activity.BaseActivity;
import com.cm.gags.activity.PersonalPageActivity;
import com.cm.gags.adapter.PersonalVideoRecyclerAdapter;
import com.cm.gags.callback.ItemClickListener;
import com.cm.gags.callback.PageSelectListener;
import com.cm.gags.fragment.WrapContentLinearLayoutManager;
import com.cm.gags.report.PlayerReportHelper;
import com.cm.gags.request.base.BaseRequest;
import com.cm.gags.request.base.BaseResponse;
import com.cm.gags.request.model_cn.ChannelVideoInfo;
import com.cm.gags.request.request_cn.VideoListRequest;
import com.cm.gags.request.response_cn.VideoListResponse;
import com.cm.gags.util.AppUtils;
import com.cm.gags.util.TaskScheduler;
import com.cm.gags_cn.R;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

public class PersonalVideoListView extends FrameLayout implements View.OnClickListener, PageSelectListener,
		com.jcodecraeer.xrecyclerview.LoadingListener {

	/**
	 * Passed as the first argument to PlayerReportHelper.create when a video starts in the
	 * floating window; protected so subclasses can replace it.
	 */
	protected String reportSource = "10";

	/**
	 * Sort names accepted by bind; getSortTypeParam maps each one to the request's sort parameter.
	 */
	public static String[] tabTypes = {
			"new", "hot", "normal"
	};

	XRecyclerView recyclerView;
	LinearLayoutManager layoutManager;
	PersonalVideoRecyclerAdapter adapter;
	/**
	 * Paging cursor from the last successful response. It is reset to "" on a fresh load and sent
	 * with the next request.
	 */
	String offset;
	ProgressBar loadingBar;
	View errorView;
	private View headerView;
	private ProgressBar headerProgress;
	private TextView headerText;
	private BaseActivity activity;
	private GGYouTubePlayerView playerView;
	/**
	 * Set by onPageSelected. pendingScroll makes onScrolled skip one report to scrollCallback, so
	 * a programmatic scroll is not echoed back to the parent.
	 */
	int targetOffset;
	boolean pendingScroll;
	ItemClickListener scrollCallback;
	private String publisherId;
	private String sortType = tabTypes[0];
	/**
	 * Makes refreshIfNeeded notify the adapter only once per view instance.
	 */
	private boolean hasRefreshed = false;
	/**
	 * Incremented on every fresh load. Each request captures the current value, and callbacks
	 * carrying an older value return without touching the views.
	 */
	private int loadGeneration;

	public PersonalVideoListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		loadingBar = (ProgressBar) findViewById(R.id.loading);
		errorView = findViewById(R.id.error_view);
		errorView.setVisibility(View.GONE);

		headerView = LayoutInflater.from(getContext()).inflate(R.layout.inflater_footer_load_more, null);
		headerProgress = (ProgressBar) headerView.findViewById(R.id.progressbar);
		headerText = (TextView) headerView.findViewById(R.id.load_more_tv);

		recyclerView = (XRecyclerView) findViewById(R.id.recycleView);
		// Pull-to-refresh is off, so onRefresh does nothing; data arrives only through bind,
		// load-more and retries.
		recyclerView.setPullRefreshEnabled(false);

		layoutManager = new WrapContentLinearLayoutManager(getContext());
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(layoutManager);
		adapter = new PersonalVideoRecyclerAdapter(getContext(), false, true);
		adapter.setOptionEnabled(false);
		recyclerView.setAdapter(adapter);
		recyclerView.setLoadingListener(this);
		// scrollListener is a field initializer, so it already exists when the constructor has
		// finished and inflation completes.
		recyclerView.addOnScrollListener(scrollListener);
	}

	public void bind(String publisherId, String sortType, BaseActivity activity) {
		this.publisherId = publisherId;
		this.sortType = sortType;
		this.activity = activity;
		loadVideos("1");
	}

	@Override
	public void setSelected(boolean selected) {
		adapter.setSelected(selected);
	}

	public void refreshIfNeeded() {
		if (!hasRefreshed) {
			adapter.notifyDataSetChanged();
			hasRefreshed = true;
		}
	}

	@Override
	public void onLoadMore() {
		loadVideos("2");
	}

	@Override
	public void onRefresh(com.jcodecraeer.xrecyclerview.RefreshSource from) {
		// do nothing
	}

	/**
	 * Maps sortType to the request value, for example "hot" gives "31". An unknown sortType gives
	 * null, which is passed to the request as is.
	 */
	private String getSortTypeParam() {
		if (tabTypes[0].equals(sortType)) {
			return "21";
		} else if (tabTypes[1].equals(sortType)) {
			return "31";
		} else if (tabTypes[2].equals(sortType)) {
			return "1";
		} else {
			return null;
		}
	}

	public void loadVideos(final String action) {
		// A fresh load empties the adapter, restarts paging and hides both the list and the error
		// view until a reply arrives.
		if ("1".equals(action)) {
			adapter.clear();
			offset = "";
			errorView.setVisibility(View.GONE);
			recyclerView.setVisibility(View.GONE);
			loadGeneration++;
		}
		final int generation = loadGeneration;

		final VideoListRequest request = VideoListRequest.createPublisherRequest("27", action,
				publisherId, 2, 10, offset, getSortTypeParam());

		request.request(new BaseRequest.Listener<VideoListResponse>() {
			@Override
			public void onSuccess(final VideoListResponse response) {
				// Drops a stale reply. For example, bind runs twice: the first request holds
				// generation 1 while loadGeneration is now 2, so its reply is ignored.
				if (generation != loadGeneration) {
					return;
				}
				errorView.setVisibility(View.GONE);
				recyclerView.setVisibility(View.VISIBLE);
				loadingBar.setVisibility(View.GONE);
				// Stored before setData so the next load-more sends the server's new cursor.
				offset = response.offset;

				// The clean flag passed to setData is true only when the request was a fresh load.
				boolean clean = "1".equals(request.getAction());
				// Stamps each item with the response's upack. Null or empty data skips the loop
				// but is still passed to setData.
				if (response.data != null && response.data.size() > 0) {
					for (ChannelVideoInfo data : response.data) {
						data.setUpack(response.upack);
					}
				}
				adapter.setData(response.data, clean);

				if (!response.haveMore()) {
					showNoMoreHint();
				}

				// Ends XRecyclerView's loading-more state so the next scroll to the bottom can
				// trigger onLoadMore again.
				recyclerView.setLoadingMore(false);
			}

			@Override
			public void onFailure(Throwable t) {
				if (generation != loadGeneration) {
					return;
				}
				errorView.setVisibility(View.GONE);
				recyclerView.setVisibility(View.VISIBLE);
				loadingBar.setVisibility(View.GONE);
				// On a failed fresh load, only error code -1 brings up the error view; any other
				// failure leaves an empty list visible.
				if ("1".equals(request.getAction())) {
					if (t instanceof BaseResponse.ResponseException) {
						if (((BaseResponse.ResponseException) t).getErrorCode() == -1) {
							// Tapping the error view retries with action "1", which bumps
							// loadGeneration again.
							errorView.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									errorView.setVisibility(View.GONE);
									loadingBar.setVisibility(View.VISIBLE);
									loadVideos(request.getAction());
								}
							});
							// The list is swapped for the error view 100 ms later. This runnable
							// does not check loadGeneration.
							TaskScheduler.postDelayed(0, new Runnable() {
								@Override
								public void run() {
									recyclerView.setVisibility(View.GONE);
									errorView.setVisibility(View.VISIBLE);
								}
							}, 100);
						}
					}
				} else {
					// A failed load-more stops the loading state and turns the footer text into a
					// clickable retry hint.
					recyclerView.setLoadingMore(false);
					showRetryHint();
				}
			}
		});
	}

	@Override
	public void onPageSelected(int offsetFromStatusBar) {
		// With the header pinned (offset at or below pinnedLimit), the list moves only when it is
		// at the top and item 1 sits below pinnedLimit. Otherwise item 2 is aligned to the given
		// offset. Example: pinnedLimit 100, offset 80, item 1 at screen y 300 gives
		// scrollToPositionWithOffset(2, 100).
		targetOffset = offsetFromStatusBar;
		pendingScroll = true;
		if (recyclerView != null) {
			int firstPosition = layoutManager.findFirstVisibleItemPosition();
			if (offsetFromStatusBar <= PersonalPageActivity.pinnedLimit) {
				if (firstPosition == 0) {
					// not shown yet, so no offset from status bar yet
					RecyclerView.ViewHolder firstHolder = recyclerView.findViewHolderForAdapterPosition(1);
					int offMyStatusBar = 0;
					if (firstHolder != null) {
						View firstView = firstHolder.itemView;
						int[] location = new int[2];
						firstView.getLocationOnScreen(location);
						offMyStatusBar = location[1];
					}
					if (offMyStatusBar > PersonalPageActivity.pinnedLimit) {
						((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(2,
								PersonalPageActivity.pinnedLimit);
					}
				}
			} else {
				RecyclerView.ViewHolder firstHolder = recyclerView.findViewHolderForAdapterPosition(1);
				int offMyStatusBar = 0;
				if (firstHolder != null) {
					View firstView = firstHolder.itemView;
					int[] location = new int[2];
					firstView.getLocationOnScreen(location);
					offMyStatusBar = location[1];
				}
				// The scroll is skipped only below KitKat when item 1 already sits exactly at the
				// requested offset.
				if (offMyStatusBar != offsetFromStatusBar || Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
					((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(2, offsetFromStatusBar);
				}
			}
		}
	}

	/**
	 * Acts only while a page-selection scroll is still pending. After 200 ms it scrolls the first
	 * visible position plus one to targetOffset.
	 */
	public void scrollToSavedOffsetLater() {
		if (pendingScroll) {
			TaskScheduler.postDelayed(0, new Runnable() {
				@Override
				public void run() {
					int position = getFirstVisiblePosition();
					int top = 0;
					RecyclerView.ViewHolder firstHolder = recyclerView.findViewHolderForAdapterPosition(1);
					if (firstHolder != null) {
						View firstView = firstHolder.itemView;
						int[] location = new int[2];
						firstView.getLocationOnScreen(location);
						// Measured from the status bar, unlike onPageSelected, which compares raw
						// screen y against the offset.
						top = location[1] - AppUtils.getStatusBarHeight();
					}
					if (top != targetOffset || Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
						layoutManager.scrollToPositionWithOffset(position, targetOffset);
					}
				}
			}, 200);
		}
	}

	@Override
	public void setItemClickListener(ItemClickListener listener) {
		this.scrollCallback = listener;
	}

	@Override
	public void onPageScrolled(int height) {
		// Resizes the item at adapter position 1 to the given height, creating LayoutParams when
		// the item has none.
		if (recyclerView != null) {
			RecyclerView.ViewHolder firstHolder = recyclerView.findViewHolderForAdapterPosition(1);
			if (firstHolder != null) {
				View firstView = firstHolder.itemView;
				ViewGroup.LayoutParams params = firstView.getLayoutParams();
				if (params == null) {
					params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
				} else {
					params.height = height;
				}
				firstView.setLayoutParams(params);
			}
		}
	}

	private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
			super.onScrollStateChanged(recyclerView, newState);
			switch (newState) {
			// Both idle and dragging run resetOrientation; settling does not.
			case RecyclerView.SCROLL_STATE_IDLE:
				resetOrientation();
				break;
			case RecyclerView.SCROLL_STATE_DRAGGING:
				resetOrientation();
				break;
			default:
				break;
			}
		}

		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			super.onScrolled(recyclerView, dx, dy);
			if (scrollCallback != null) {
				// Reports the screen top of adapter position 2, measured from the status bar, but
				// only while position 1 is the first visible item. Otherwise top stays 0. Example:
				// item at y 150 with a 50 px status bar reports 100.
				int firstPosition = layoutManager.findFirstVisibleItemPosition();
				RecyclerView.ViewHolder firstHolder = PersonalVideoListView.this.recyclerView.findViewHolderForAdapterPosition(2);

				if (firstHolder != null) {
					int top = 0;
					if (firstPosition == 1) {// firstPosition == 2 don't calculate top
						View firstView = firstHolder.itemView;
						int[] location = new int[2];
						firstView.getLocationOnScreen(location);
						top = location[1] - AppUtils.getStatusBarHeight();
					}

					// A negative top is never reported. pendingScroll is cleared only once the
					// position-2 holder exists.
					if (top >= 0 && !pendingScroll) {
						scrollCallback.onItemClick(PersonalVideoListView.this, top);
					}
					pendingScroll = false;
				}
			}
			// Runs on every scroll event, even when no scrollCallback is set.
			updateFloatingWindow();
		}
	};

	// ====================FooterView====================
	final void showNoMoreHint() {
		headerProgress.setVisibility(View.GONE);
		headerText.setVisibility(View.VISIBLE);
		headerText.setClickable(false);
		headerText.setText(R.string.no_more_hint);
	}

	final void showRetryHint() {
		headerProgress.setVisibility(View.GONE);
		headerText.setVisibility(View.VISIBLE);
		// Clickable only in the retry state; onClick handles load_more_tv by showing the spinner
		// and loading the next page.
		headerText.setClickable(true);
		headerText.setText(R.string.retry_hint);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.load_more_tv:
			headerProgress.setVisibility(View.VISIBLE);
			headerText.setVisibility(View.GONE);
			loadVideos("2");
			break;

		default:
			break;
		}
	}

	// ///小窗口播放

	public void updateFloatingWindow() {
		int playbackKey = activity.getPlaybackKey();
		// The playback key packs the player type above bit 20 and the list position in the low 20
		// bits. For example, (3 << 20) | 5 decodes to type 3 and position 5. A key of -1 means
		// nothing to track.
		if (!activity.isReturnedFromActivity() && !activity.isPlayingVideo() && playbackKey != -1 && (playbackKey >>> 20) == activity.getPlaybackType()) {
			layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
			if (layoutManager != null) {
				int firstPosition = layoutManager.findFirstVisibleItemPosition();
				int lastPosition = layoutManager.findLastVisibleItemPosition();

				int realPosition = playbackKey & 0xFFFFF;
				// Adapter index = list position + getHeaderCount().
				int index = realPosition + recyclerView.getHeaderCount();

				String trackingString = "playVideoInFloatingWindow: realIndex =" + realPosition + " firstVisiablePosition = " + firstPosition + " lastVisiablePosition = " + lastPosition;
				trackingString += " headCount = " + recyclerView.getHeaderCount() + " index = " + index;

				// Continues when the item is on screen, or when no player is attached, provided
				// the index lies within 0 to itemCount.
				if ((index >= firstPosition && index <= lastPosition || !activity.isPlayerAttached()) && index <= recyclerView.getAdapter().getItemCount() && index >= 0) {
					RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(index);
					if (viewHolder instanceof PersonalVideoRecyclerAdapter.PersonalPageViewHolder) {
						PersonalVideoRecyclerAdapter.PersonalPageViewHolder gagHolder = (PersonalVideoRecyclerAdapter.PersonalPageViewHolder) viewHolder;
						int[] locationOnScreen = new int[2];
						View playerView = gagHolder.getPlayerView();

						playerView.getLocationOnScreen(locationOnScreen);

						int screenHeight = activity.getResources().getDisplayMetrics().heightPixels;

						int statusBarHeight = getHeaderOffset();

						// The item's player counts as visible when its top is below (headerOffset
						// - its height) and above the screen bottom. Example: headerOffset 250,
						// height 300, y -20 > -50 stops playback; y -80 plays in the floating
						// window.
						if (locationOnScreen[1] > (statusBarHeight - playerView.getMeasuredHeight()) && locationOnScreen[1] < screenHeight) {
							// close
							postStopPlaying();
						} else {
							// open
							postPlayVideo();
						}
					} else if (index < firstPosition || index > lastPosition) {
						postPlayVideo();
					}
				}
			}
		}
	}

	public synchronized void playVideoInFloatingWindow() {
		// Acts only when no player is attached and both a current video and a player view exist. A
		// running player is stopped before playback is restarted through the activity.
		if (!activity.isPlayerAttached()) {
			ChannelVideoInfo tabVideoInfo = activity.getCurrentVideo();
			if (null != tabVideoInfo) {
				PlayerReportHelper reportHelper = PlayerReportHelper.create(reportSource, tabVideoInfo, "3");
				GGYouTubePlayerView youTubePlayerView = activity.getPlayerView();
				if (null != youTubePlayerView) {
					if (!youTubePlayerView.isPaused() && !youTubePlayerView.isComplete()) {
						youTubePlayerView.stopPlayer(false);
					}

					if (activity instanceof NewMainActivity) {
						((NewMainActivity) activity).addPlayView(tabVideoInfo, true, true, reportHelper,
								false, 2);
					} else {
						activity.playVideoInline(tabVideoInfo, true, true, reportHelper, 2, false);
					}
				}
			}
		}
	}

	public void bindPlayingHolder() {
		// Returns without doing anything while the activity's player is playing or paused.
		if ((null != activity.getPlayerView() && (activity.getPlayerView().isPlaying() || activity.getPlayerView().isPaused()))) {
			return;
		}

		if (activity.getPlaybackKey() != -1) {
			RecyclerView recyclerView = this.recyclerView;

			LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
			int firstPosition = linearLayoutManager.findFirstVisibleItemPosition();
			int lastPosition = linearLayoutManager.findLastVisibleItemPosition();

			int realPosition = activity.getPlaybackKey() & 0xFFFFF;
			int position = realPosition + PersonalVideoListView.this.recyclerView.getHeaderCount();

			String delog = "position = " + position + " firstPosition = " + firstPosition + " lastPosition = " + lastPosition;
			delog += " headCount = " + PersonalVideoListView.this.recyclerView.getHeaderCount();

			// Only a visible item can be rebound. The holder goes to playVideoHolder, which
			// requires activity to be a PersonalPageActivity.
			if (position >= firstPosition && position <= lastPosition) {
				RecyclerView.ViewHolder viewHolde = recyclerView.findViewHolderForLayoutPosition(position);
				if (viewHolde instanceof PersonalVideoRecyclerAdapter.PersonalPageViewHolder) {
					PersonalVideoRecyclerAdapter.PersonalPageViewHolder gagHolder = (PersonalVideoRecyclerAdapter.PersonalPageViewHolder) viewHolde;
					((PersonalPageActivity) activity).playVideoHolder(gagHolder);
				}
			}
		}
	}

	public void postStopPlaying() {
		// The Handler uses the calling thread's looper, so the stop runs after the current scroll
		// callback returns; the caller needs a looper thread.
		Handler handler = new Handler();
		handler.post(new Runnable() {

			@Override
			public void run() {
				stopPlayingAndRefresh();
			}
		});
	}

	public void stopPlayingAndRefresh() {
		// Acts only for an attached player in state 2. It closes that player through the activity
		// and then rebinds the visible holder.
		if (activity.isPlayerAttached() && activity.getPlayerState() == 2) {
			GGYouTubePlayerView youTubePlayerView = activity.getPlayerView();
			if (null != youTubePlayerView) {
				youTubePlayerView.stopPlayer(false);
			}

			if (activity instanceof NewMainActivity) {
				((NewMainActivity) activity).closeInlinePlayer();
			} else {
				activity.closeInlinePlayer();
			}
			bindPlayingHolder();
		}
	}

	public void postPlayVideo() {
		Handler handler = new Handler();
		handler.post(new Runnable() {

			@Override
			public void run() {
				playVideoInFloatingWindow();
			}
		});
	}

	private int getHeaderOffset() {
		// Screen y where the pinned header ends. Example: scrollLimit 600, minTranslation 400 and
		// a 50 px status bar give 250.
		return PersonalPageActivity.scrollLimit - PersonalPageActivity.minTranslation + AppUtils.getStatusBarHeight();
	}

	public void scrollToPlayingHolder() {
		if ((null != activity.getPlayerView() && (activity.getPlayerView().isPlaying() || activity.getPlayerView().isPaused()))) {
			return;
		}

		// Uses the same playing-item lookup as bindPlayingHolder but hands the holder to
		// startPlayerOnHolder; no scrolling happens here.
		if (activity.getPlaybackKey() != -1) {
			RecyclerView recyclerView = this.recyclerView;

			LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
			int firstPosition = linearLayoutManager.findFirstVisibleItemPosition();
			int lastPosition = linearLayoutManager.findLastVisibleItemPosition();

			int realPosition = activity.getPlaybackKey() & 0xFFFFF;
			int position = realPosition + PersonalVideoListView.this.recyclerView.getHeaderCount();

			String delog = "position = " + position + " firstPosition = " + firstPosition + " lastPosition = " + lastPosition;
			delog += " headCount = " + PersonalVideoListView.this.recyclerView.getHeaderCount();

			if (position >= firstPosition && position <= lastPosition) {
				RecyclerView.ViewHolder viewHolde = recyclerView.findViewHolderForLayoutPosition(position);
				if (viewHolde instanceof PersonalVideoRecyclerAdapter.PersonalPageViewHolder) {
					PersonalVideoRecyclerAdapter.PersonalPageViewHolder gagHolder = (PersonalVideoRecyclerAdapter.PersonalPageViewHolder) viewHolde;
					startPlayerOnHolder(gagHolder);
				}
			}
		}
	}

	protected void startPlayerOnHolder(PersonalVideoRecyclerAdapter.PersonalPageViewHolder holder) {
		if (null != holder) {
			// Pauses the holder first, then makes its player view the activity's player and keeps
			// it in playerView.
			holder.pausePlayback();

			playerView = holder.getPlayerView();
			activity.setPlayerView(playerView);
		}
	}

	// ///屏幕方向变形

	final void resetOrientation() {
		// Clears the returned flag once the device is in portrait, which lets updateFloatingWindow
		// act again.
		if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT && activity.isReturnedFromActivity()) {
			activity.clearReturnedFromActivity();
		}

	}

	public PersonalVideoRecyclerAdapter getAdapter() {
		return adapter;
	}

	final int getFirstVisiblePosition() {
		// Returns one past the first visible item, for example 3 when position 2 is first.
		return layoutManager.findFirstVisibleItemPosition() + 1;
	}
}
