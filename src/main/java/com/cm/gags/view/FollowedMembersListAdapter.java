/*
 * Feeds a RecyclerView with UserInfo rows, each shown by a FollowedMemberViewHolder inflated from
 * user_item and built with a reference back to this adapter. setData replaces or extends the list
 * and refreshes every row. Every bind sends a publisher view report through ReportMan with code
 * "41". reportPublisherClick sends the matching click report and is package-visible so the holder
 * can call it. setData and getItemCount need the list that only the Context constructor creates.
 */
package com.cm.gags.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cm.gags.report.ListViewReport;
import com.cm.gags.report.PublisherClickReport;
import com.cm.gags.report.ReportMan;
import com.cm.gags.request.model_cn.UserInfo;
import com.cm.gags_cn.R;

import java.util.ArrayList;
import java.util.List;

public class FollowedMembersListAdapter extends RecyclerView.Adapter {
    private static final String TAG = FollowedMembersListAdapter.class.getSimpleName();
    private List<UserInfo> users;
    Context context;
    static int counter = 0;

    /**
     * Null users are skipped. The empty string is the second argument here, while the click report
     * takes it third.
     */
    private void reportPublisherView(UserInfo user) {
        if (null != user) {
            ReportMan.getInstance().report(ListViewReport.createPublisherReport("41", "", user.getUserID(), user.getUPack()), true);
        }
    }

    public FollowedMembersListAdapter() {
    }

    public FollowedMembersListAdapter(Context context) {
        this.context = context;
        this.users = new ArrayList<>();
    }

    /**
     * isNewData replaces the rows with data; otherwise data is appended. A null data changes only
     * a replace, which empties the list.
     */
    public void setData(List<UserInfo> data, boolean isNewData) {
        if (isNewData) {
            users.clear();
        }
        if (data != null) {
            users.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    public FollowedMemberViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        // With a null parent the root's layout_* attributes are not turned into LayoutParams.
        View view = LayoutInflater.from(context).inflate(R.layout.user_item, null);
        FollowedMemberViewHolder holder = new FollowedMemberViewHolder(this,view);
        return holder;
    }

    public void bindViewHolder(FollowedMemberViewHolder holder, int position) {
        // The empty check skips both the bind and the report.
        if (!users.isEmpty()) {
            holder.bind(users.get(position));
            // A report is sent on every bind, so a row that scrolls back into view and is rebound
            // reports again.
            reportPublisherView(users.get(position));
        }
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates FollowedMemberViewHolder.
        FollowedMemberViewHolder memberHolder = (FollowedMemberViewHolder) holder;
        bindViewHolder(memberHolder,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        FollowedMemberViewHolder holder = inflateViewHolder(parent,viewType);
        return holder;
    }

    final void reportPublisherClick(UserInfo user) {
        if (null != user) {
            ReportMan.getInstance()
                    .report(PublisherClickReport.createPublisherClickReport("41", user.getUserID(), "", user.getUPack()), true);
        }
    }
}
