package com.cm.gags.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cm.gags.R;
import com.cm.gags.adapter.UploadVideoRecyclerAdapter;
import com.cm.gags.callback.ItemClickListener;
import com.cm.gags.report.ListPageShowTimeItem;
import com.cm.gags.request.base.user.UserInfo;
import com.cm.gags.request.base.user.UserPreference;
import com.cm.gags.request.model_cn.ChannelVideoInfo;
import com.cm.gags.view.UploadVideoListView;

/**
 * The signed-in user's uploaded videos, opened from the "me" tab and from upload messages. A
 * header with the user's avatar and name lies over the top of the list; the list's spacer row is
 * as tall as the header, and scrolling the list moves the header up until STICKY_OFFSET of it is
 * left.
 */
public class UploadVideoListActivity extends BaseActivity implements View.OnClickListener, ItemClickListener {

    /**
     * Height of the header, in pixels, measured at the last layout.
     */
    public static int HEADER_HEIGHT;
    /**
     * How much of the header stays on screen once the list has scrolled under it.
     */
    public static int STICKY_OFFSET;
    /**
     * The list's first video is never put lower than this when it is lined up with the header.
     */
    public static int FINAL_SCROLL_TO_HEIGHT;

    private View headerView;
    private UploadVideoListView listView;
    private ListPageShowTimeItem pageTimer;

    public static void start(Context context) {
        Intent intent = new Intent(context, UploadVideoListActivity.class);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_video_list);
        findViewById(R.id.web_btn_back).setOnClickListener(this);
        headerView = findViewById(R.id.header);

        UserInfo user = UserPreference.getCurrentUser();
        ((TextView) findViewById(R.id.user_name)).setText(user.getNickName());
        ImageView avatar = (ImageView) findViewById(R.id.user_head_img);
        if (!TextUtils.isEmpty(user.getAvatar())) {
            Glide.with(getApplicationContext()).load(user.getAvatar()).asBitmap()
                    .placeholder(R.mipmap.img_defaultavatar).into(avatar);
        }

        STICKY_OFFSET = getResources().getDimensionPixelSize(R.dimen.top_bar_height);
        HEADER_HEIGHT = getResources().getDimensionPixelSize(R.dimen.cover_image_height);
        FINAL_SCROLL_TO_HEIGHT = STICKY_OFFSET;

        listView = (UploadVideoListView) findViewById(R.id.upload_video_list);
        listView.setItemClickListener(this);
        listView.bind(user.getUID(), UploadVideoListView.SORT_TYPES[0], this);
        listView.setSelected(true);
        listView.onPageScrolled(HEADER_HEIGHT);
    }

    @Override
    protected void onResume() {
        super.onResume();
        pageTimer = new ListPageShowTimeItem("47", null, null, null, UserPreference.getCurrentUser().getUID());
        pageTimer.startTimeReport();
    }

    @Override
    protected void onPause() {
        super.onPause();
        endPageTimer();
    }

    /**
     * Ends the display timer of the page, as a video starts playing from it or it leaves the
     * screen.
     */
    public void endPageTimer() {
        if (pageTimer != null) {
            pageTimer.endTimeReport();
            pageTimer = null;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.web_btn_back) {
            finish();
        }
    }

    /**
     * The list reports its first video's top; the header follows it up to STICKY_OFFSET.
     */
    @Override
    public void onItemClick(View view, int top) {
        int translation = top - HEADER_HEIGHT;
        if (translation > 0) {
            translation = 0;
        } else if (translation < STICKY_OFFSET - HEADER_HEIGHT) {
            translation = STICKY_OFFSET - HEADER_HEIGHT;
        }
        headerView.setTranslationY(translation);
    }

    /**
     * The row whose player the list activated becomes the page's player.
     */
    public void onPlayerItemActivated(UploadVideoRecyclerAdapter.UploadVideoPageViewHolder holder) {
        if (holder != null) {
            holder.preparePlayer();
            setPlayerView(holder.getPlayerView());
        }
    }

    /**
     * Puts a video changed in the detail page back into its row.
     */
    public void refreshVideoList(ChannelVideoInfo model) {
        if (model != null) {
            listView.getAdapter().updateItem(model);
        }
    }
}
