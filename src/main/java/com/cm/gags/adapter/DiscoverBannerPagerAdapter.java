/*
 * Supplies the banner's view pager with one page per item plus an extra page at each end, so the
 * page listener can loop. Each page is inflated fresh and tagged with a BannerItemHolder that is
 * also added to the shared holders list. The page is filled from either a ChannelVideoInfo or an
 * AdvertisementModel, loading the first image with Glide. destroyItem removes the view, clears the
 * holder's cached bitmap and drops it from holders.
 */
package com.cm.gags.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cm.gags.R;
import com.cm.gags.request.model_cn.AdvertisementModel;
import com.cm.gags.request.model_cn.ChannelVideoInfo;

class DiscoverBannerPagerAdapter extends PagerAdapter {
    final DiscoverBannerHolder bannerHolder;

    DiscoverBannerPagerAdapter(DiscoverBannerHolder holder) {
        bannerHolder = holder;
    }

    @Override
    public int getCount() {
        // two extra pages let the banner wrap around at both ends
        return bannerHolder.items.isEmpty() ? 0 : bannerHolder.items.size() + 2;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View v = null;
        // With no items nothing is inflated or added, and null is returned.
        if (bannerHolder.items.size() != 0) {
            // The pager position counts the leading edge page, so it goes through toDataPosition
            // before indexing items.
            int realPosition = bannerHolder.toDataPosition(position);

            Object data = bannerHolder.items.get(realPosition);

            // Inflated without a parent; the full-size layout params are supplied when the view is
            // added below.
            v = bannerHolder.inflater.inflate(R.layout.banner_item, null);
            v.setOnClickListener(bannerHolder.itemClickListener);
            ImageView imageView = (ImageView) v.findViewById(R.id.coverImage);
            TextView textView = (TextView) v.findViewById(R.id.contentText);

            BannerItemHolder holder = new BannerItemHolder(bannerHolder);
            holder.itemView = v;
            holder.imageView = imageView;
            holder.titleView = textView;
            holder.data = data;
            holder.position = realPosition;
            // The tag lets destroyItem find this holder again to clear its bitmap and remove it
            // from holders.
            v.setTag(holder);
            bannerHolder.holders.add(holder);

            if (data instanceof ChannelVideoInfo) {
                ChannelVideoInfo channelVideoInfo = (ChannelVideoInfo) data;

                if (channelVideoInfo.getImages() != null && channelVideoInfo.getImages().size() > 0) {
                    Glide.with(bannerHolder.context.getApplicationContext())
                            .load(channelVideoInfo.getImages().get(0))
                            .asBitmap()
                            .into(imageView);
                }

                textView.setText(channelVideoInfo.getTitle());
            } else if (data instanceof AdvertisementModel) {
                AdvertisementModel model = (AdvertisementModel) data;
                if (model.getImage() != null && model.getImage().size() > 0) {
                    Glide.with(bannerHolder.context.getApplicationContext())
                            .load(model.getImage().get(0))
                            .asBitmap()
                            .into(imageView);
                }
                textView.setText(model.getAdvTittle());

            }


            container.addView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }

        return v;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        // Views without a holder tag skip the bitmap clearing.
        if (((View) object).getTag() != null) {
            BannerItemHolder holder = (BannerItemHolder) ((View) object).getTag();

            holder.cachedBitmap = null;
        }
        bannerHolder.holders.remove(((View) object).getTag());
    }
}
