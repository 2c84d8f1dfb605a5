/*
 * A RecyclerView holder wrapping a ZoneleeCardView. bindUsers passes the holder's title and
 * subtitle to the card as page and source tags and then hands over the user list, so setSubtitle
 * must be called before bindUsers to take effect.
 */
package com.cm.gags.adapter;

import android.support.v7.widget.RecyclerView;

import com.cm.gags.request.model_cn.UserInfo;
import com.cm.gags.view.UserClickInterceptor;
import com.cm.gags.view.ZoneleeCardView;

import java.util.List;

public class ZoneleeCardViewHolder extends RecyclerView.ViewHolder{

    private ZoneleeCardView cardView;

    private String title;
    private String subtitle;

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public ZoneleeCardViewHolder(ZoneleeCardView itemView) {
        super(itemView);
        cardView = itemView;
    }

    public void bindUsers(List<UserInfo> users){
        cardView.setPageTag(this.title);
        cardView.setSourceTag(this.subtitle);
        cardView.setItems(users);
    }

    /**
     * The interceptor is stored on the card view itself, not on this holder.
     */
    public void setCardListener(UserClickInterceptor interceptor){
        cardView.setInterceptor(interceptor);
    }

}
