/*
 * Advances the banner's view pager one page, animated, each time it runs; the page listener
 * handles wrapping at the edges.
 */
package com.cm.gags.adapter;

class AutoScrollTask implements Runnable {
    final DiscoverBannerHolder bannerHolder;

    AutoScrollTask(DiscoverBannerHolder holder) {
        this.bannerHolder = holder;
    }

    @Override
    public void run() {
        int to = bannerHolder.viewPager.getCurrentItem() + 1;
        bannerHolder.viewPager.setCurrentItem(to, true);
    }

}
