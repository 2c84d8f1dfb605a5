/*
 * Package-private holder for one card's avatar image, badge image and name text.
 */
package com.cm.gags.view;

import android.widget.ImageView;
import android.widget.TextView;

class CardViewHolder {

    public ImageView avatar;
    public ImageView badge;
    public TextView nameView;
}
