/*
 * RecyclerView adapter that lists users, with each row bound by a ZoneleeItemHolder. The
 * constructor picks a sourceType code from the class of the hosting activity; any other context
 * leaves it null. That code goes both to each holder and to the exposure report sent on every
 * bind. A single Toast is created once and shared by all holders, so follow messages replace each
 * other instead of stacking.
 */
package com.cm.gags.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.cm.gags.R;
import com.cm.gags.activity.ZoneleeBankActivity;
import com.cm.gags.activity.ZoneleeMineFollowedActivity;
import com.cm.gags.report.ListViewReport;
import com.cm.gags.report.ReportMan;
import com.cm.gags.request.model_cn.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class ZoneleeBankListAdapterNew extends RecyclerView.Adapter {

    private List<UserInfo> users;
    private Context context;
    /**
     * Created with empty text; holders set the text before each show.
     */
    private Toast toast;
    private boolean showRank = false;
    private String sourceType;

    public ZoneleeBankListAdapterNew(Context context) {
        this.context = context;
        users = new ArrayList<>();
        if (this.context instanceof ZoneleeMineFollowedActivity) {
            sourceType = "44";
        } else if(this.context instanceof ZoneleeBankActivity){
            sourceType = "42";
        }
        toast = Toast.makeText(context,"",Toast.LENGTH_SHORT);
    }

    public void setShowRank(boolean showRank) {
        this.showRank = showRank;
    }

    /**
     * Every entry with a matching id is updated, duplicates included; entries with a null id are
     * skipped, and the whole list is refreshed even when nothing matched.
     */
    public void updateFollowState(String userId,boolean followState){
        for (UserInfo info : users){
            if(info.getUserID() != null && info.getUserID().equals(userId)){
                info.setIsFollowed(followState);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * With reset false the new users are appended after the existing ones; the list must not be
     * null because addAll is called on it.
     */
    public void setUsers(List<UserInfo> list, boolean reset){
        if(reset){
            users.clear();
        }
        users.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Returns the live internal list, so changes made through it are not shown until a notify
     * call.
     */
    public List<UserInfo> getUsers(){
        return this.users;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder always returns a ZoneleeItemHolder.
        bindItemHolder((ZoneleeItemHolder)holder,position);
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    /**
     * viewType is ignored; every row uses the same layout.
     */
    public ZoneleeItemHolder createItemHolder(ViewGroup parent, int viewType){
        View view = LayoutInflater.from(context).inflate(R.layout.zonelee_bank_item, parent, false);
        return new ZoneleeItemHolder(view,context,toast,sourceType);
    }

    public void bindItemHolder(ZoneleeItemHolder holder, int position){
        if(users.isEmpty()){
            return;
        }
        holder.bindUser(users.get(position));
        // Ranks are zero-based positions, so position 0 gets the first-place icon; see setRank.
        if(showRank){
            holder.setRank(position);
        }
        // Sent on every bind, so a row that scrolls out and back is reported again.
        reportUserExposure(users.get(position));
    }

    private void reportUserExposure(UserInfo info){
        if(info != null){
            ReportMan.getInstance().report(ListViewReport.createPublisherReport(sourceType,"",info.getUserID(), info.getUPack()),true);
        }
    }

}
