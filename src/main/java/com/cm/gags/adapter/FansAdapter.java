/*
 * Holds the users shown as follower rows, making one FansItemViewHolder per row and binding each
 * user to it. Every bind also sends a publisher show report for that user, so a row scrolled back
 * into view reports again. setFollowed lets outside code change one user's follow flag and redraw
 * the list.
 */
package com.cm.gags.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.cm.gags.report.ListViewReport;
import com.cm.gags.report.ReportMan;
import com.cm.gags.request.model_cn.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class FansAdapter extends RecyclerView.Adapter<FansItemViewHolder> {
    private Context context;

    private List<UserInfo> items = new ArrayList<>();

    public FansAdapter(Context context) {
        this.context = context;
    }

    @Override
    public FansItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return FansItemViewHolder.create(context, viewGroup);
    }

    /**
     * With clear false the users are appended after the existing ones, as for paging. users must
     * not be null, since addAll is called on it directly. The whole list is redrawn.
     */
    public void setUsers(List<UserInfo> users, boolean clear) {
        if (clear) items.clear();
        items.addAll(users);
        notifyDataSetChanged();
    }

    private void reportUserShow(UserInfo userInfo) {
        if (userInfo != null) {
            ListViewReport listViewReport = (ListViewReport) ListViewReport.createPublisherReport("110", "", userInfo.getUserID(), userInfo.getUPack());
            ReportMan.getInstance().report(listViewReport);
        }
    }

    @Override
    public void onBindViewHolder(FansItemViewHolder holder, int position) {
        if (items != null && items.size() > 0) {
            holder.bind(items.get(position));
            reportUserShow(items.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Every entry whose ID matches is updated, so repeated copies of one user all change. A null
     * userId matches nothing, yet the whole list is still redrawn.
     */
    public void setFollowed(String userId, boolean follow) {
        for (UserInfo userInfo : items) {
            if (userInfo.getUserID() != null && userInfo.getUserID().equals(userId)) {
                userInfo.setIsFollowed(follow);
            }
        }
        notifyDataSetChanged();
    }
}
