/*
 * Adapts the user list held by a ZoneleeCardView for a list widget, reading the count and items
 * live from the card's items list. Each row shows one UserInfo's avatar, name and verified badge,
 * using a layout inflated with the card's inflater whose view lookups are cached in the view's
 * tag.
 */
package com.cm.gags.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cm.gags.R;
import com.cm.gags.request.model_cn.UserInfo;

/**
 * 卡片项里的用户信息adapter
 */
class CardUserAdapter extends BaseAdapter {

    /**
     * Every method reads this card's items list, so the count and rows follow whatever that list
     * holds at call time.
     */
    final ZoneleeCardView cardView;
    private LayoutInflater inflater;

    public CardUserAdapter(ZoneleeCardView view) {
        cardView = view;
        inflater = LayoutInflater.from(view.getContext());
    }

    @Override
    public int getCount() {
        return cardView.items.size();
    }

    @Override
    public Object getItem(int i) {
        // A position past the end yields null instead of throwing.
        return i < cardView.items.size() ? cardView.items.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // On a recycled view, this fresh holder is replaced by the one stored in the tag.
        CardViewHolder holder = new CardViewHolder();
        if (view == null) {
            view = cardView.inflater.inflate(R.layout.card_item_layout, null);
            holder.avatar = (ImageView) view.findViewById(R.id.avatar);
            holder.nameView = (TextView) view.findViewById(R.id.name);
            holder.badge = (ImageView) view.findViewById(R.id.badge);
            view.setTag(holder);
        } else
            holder = (CardViewHolder) view.getTag();

        // A position beyond the list returns the view as it was, without rebinding it.
        if (position < cardView.items.size()) {
            final UserInfo item = (UserInfo) getItem(position);
            // Glide uses the application context, so the load is not tied to an activity; the
            // default avatar shows until the image arrives.
            Glide.with(cardView.getContext().getApplicationContext()).load(item.getImage())
                    .asBitmap().placeholder(R.mipmap.default_avatar).into(holder.avatar);
            holder.nameView.setText(item.getUserName());
            if (item.getIsVerified()) {
                holder.badge.setVisibility(View.VISIBLE);
            } else {
                holder.badge.setVisibility(View.GONE);
            }
        }
        return view;
    }

}
