package com.cm.gags.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cm.gags.R;
import com.cm.gags.request.model_cn.ChannelVideoInfo;

import java.util.List;

/**
 * The signed-in user's own uploads: the rows of an author's page (spacer row 0, then the videos),
 * with an action listener that hears when the list has no video left.
 */
public class UploadVideoRecyclerAdapter extends PersonalVideoRecyclerAdapter {
    /**
     * Whether the user may change the rows (the list opened from the "me" tab passes false).
     */
    private boolean editable;
    private ActionListener actionListener;

    public UploadVideoRecyclerAdapter(Context context, boolean showTitle, boolean autoPlay) {
        super(context, showTitle, autoPlay);
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
        setOptionEnabled(editable);
    }

    public void setActionListener(ActionListener listener) {
        actionListener = listener;
    }

    public void setPageSelected(boolean selected) {
        setSelected(selected);
    }

    /**
     * As the parent's; a list left without videos is told to the action listener.
     */
    @Override
    public void setData(List<ChannelVideoInfo> data, boolean clean) {
        super.setData(data, clean);
        if (getItemCount() <= 1 && actionListener != null) {
            actionListener.onAction();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_SPACER) {
            return super.onCreateViewHolder(parent, viewType);
        }
        View view = LayoutInflater.from(context).inflate(R.layout.personal_video_list_item, parent, false);
        return new UploadVideoPageViewHolder(this, view, context);
    }

    /**
     * A row of the uploads list, which hands its player to UploadVideoListActivity.
     */
    public static class UploadVideoPageViewHolder extends PersonalPageViewHolder {

        public UploadVideoPageViewHolder(UploadVideoRecyclerAdapter adapter, View itemView, Context context) {
            super(adapter, itemView, context, adapter);
        }

        /**
         * Readies the row's player before the activity takes it: a player that is not playing is
         * put into its paused state, as the author's page does.
         */
        public void preparePlayer() {
            if (!isPlayerPlaying()) {
                pausePlayback();
            }
        }
    }
}
