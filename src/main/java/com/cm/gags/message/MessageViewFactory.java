/*
 * Chooses a list view type for a message and then builds the matching view holder. An adapter
 * passes the value from getViewType back into createViewHolder, so the two switches must agree on
 * 257 and 258.
 */
package com.cm.gags.message;

import android.content.Context;
import android.view.ViewGroup;

import com.cm.gags.adapter.MessageBaseViewHolder;
import com.cm.gags.adapter.MessageCommonViewHolder;
import com.cm.gags.adapter.MessageFollowedViewHolder;
import com.cm.gags.request.model_cn.GGMessageModel;

public class MessageViewFactory {

    // view types: 257 = followed message, 258 = common message
    public int getViewType(GGMessageModel model){
        int viewType;
        // Example: type 101 gives 257, a followed holder; any other type gives 258, a common
        // holder.
        switch (model.getType()){
            case 101:
                viewType = 257;
                break;
            default:
                viewType = 258;
                break;
        }
        return viewType;
    }

    public MessageBaseViewHolder createViewHolder(Context context, ViewGroup parent, int viewType) {
        MessageBaseViewHolder viewHolder = null;
        switch (viewType){
            case 258:
                viewHolder = MessageCommonViewHolder.create(context, parent);
                break;
            case 257:
                viewHolder = MessageFollowedViewHolder.create(context,parent);
                break;
            // An unknown viewType leaves viewHolder null, and null is returned.
            default:
                break;
        }
        return viewHolder;
    }
}
