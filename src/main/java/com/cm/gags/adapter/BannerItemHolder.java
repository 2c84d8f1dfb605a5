/*
 * Per-page record for one banner page: its inflated view, image and title views, bound data item,
 * data position and a bitmap slot.
 */
package com.cm.gags.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class BannerItemHolder {
    final DiscoverBannerHolder bannerHolder;
    Object data;
    View itemView;
    ImageView imageView;
    TextView titleView;
    int position;
    Bitmap cachedBitmap;

    BannerItemHolder(DiscoverBannerHolder holder) {
        bannerHolder = holder;
    }
}
