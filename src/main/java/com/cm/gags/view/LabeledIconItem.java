/*
 * Builds one side-menu row in the constructor, with a title, an icon, a badge and a count text.
 * Later calls only show or hide the badge and count, or change the count text. getView returns
 * that same inflated row every time.
 */
package com.cm.gags.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cm.gags.R;

public class LabeledIconItem implements ViewProvider{

    private String title;
    private int iconRes;
    private View badge;

    private View rootView;
    private TextView countView;

    public LabeledIconItem(Context context, String title, int iconRes) {
        this.title = title;
        this.iconRes = iconRes;

        // Inflated with no parent, so whoever adds the row supplies its layout parameters.
        rootView = View.inflate(context, R.layout.item_side_menu_item,null);
        TextView titleView = (TextView) rootView.findViewById(R.id.menu_title_view);
        titleView.setText(title);

        ImageView imageView = (ImageView) rootView.findViewById(R.id.icon_view);
        imageView.setImageResource(iconRes);

        badge = rootView.findViewById(R.id.menu_badge);
        countView = (TextView) rootView.findViewById(R.id.count_view);
    }

    public void setBadgeVisible(boolean visible) {
        // GONE, not INVISIBLE, so a hidden badge or count takes no space in the row.
        badge.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setCountVisible(boolean visible) {
        countView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setCountText(CharSequence text) {
        countView.setText(text);
    }


    @Override
    public View getView() {
        return rootView;
    }
}
