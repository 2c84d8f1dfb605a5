/*
 * Keeps the banner in step with its view pager. On each selected page it restarts auto scroll,
 * moves the page indicator and reports the show. When scrolling stops on one of the two extra edge
 * pages, it jumps silently to the matching real page. When a user drag starts settling, it reports
 * which way the drag went.
 */
package com.cm.gags.adapter;

import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;

import com.cm.gags.stats.ReportManager;

class BannerPageChangeListener implements ViewPager.OnPageChangeListener {
    final DiscoverBannerHolder bannerHolder;
    /**
     * True only from a DRAGGING state until the next state change, so offsets are compared only
     * during user drags.
     */
    private boolean dragging;
    private boolean scrolledLeft;
    private boolean scrolledRight;
    private int lastOffset;

    BannerPageChangeListener(DiscoverBannerHolder holder) {
        bannerHolder = holder;
        dragging = false;
        scrolledLeft = false;
        scrolledRight = false;
        // -1 is below any pixel offset, so a drag seen before any scroll callback first reads as
        // rightward.
        lastOffset = -1;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (dragging) {
            // A shrinking offset marks the drag as leftward, a growing one as rightward and an
            // unchanged one as neither; only the last comparison before settling counts.
            if (lastOffset > positionOffsetPixels) {
                scrolledRight = false;
                scrolledLeft = true;
            } else if (lastOffset < positionOffsetPixels) {
                scrolledRight = true;
                scrolledLeft = false;
            } else if (lastOffset == positionOffsetPixels) {
                scrolledLeft = false;
                scrolledRight = false;
            }
        }
        lastOffset = positionOffsetPixels;
    }

    @Override
    public void onPageSelected(int position) {
        if (bannerHolder.autoScrollEnabled) {
            bannerHolder.startAutoScroll();
        }

        // The indicator gets the data position, while reportShow gets the raw pager position, edge
        // pages included.
        int realPosition = bannerHolder.toDataPosition(position);
        bannerHolder.pageIndicator.selectPage(realPosition);
        bannerHolder.reportShow(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            // jump from the extra edge pages to the matching real page
            int current = bannerHolder.viewPager.getCurrentItem();
            // With 3 items getCount is 5 (pages 0 to 4), so an idle page 0 jumps to page 3 and an
            // idle page 4 jumps to page 1, without animation; any bitmap getBitmap returns for the
            // edge page is passed to setBitmap for the target.
            if (current == 0) {
                Bitmap toCache = bannerHolder.getBitmap(current);
                current = bannerHolder.bannerAdapter.getCount() - 2;
                bannerHolder.viewPager.setCurrentItem(current, false);
                if (toCache != null) {
                    bannerHolder.setBitmap(current, toCache);
                }
            } else if (current == bannerHolder.bannerAdapter.getCount() - 1) {
                Bitmap toCache = bannerHolder.getBitmap(current);
                bannerHolder.viewPager.setCurrentItem(1, false);
                if (toCache != null) {
                    bannerHolder.setBitmap(1, toCache);
                }
            }
        }

        if (state == ViewPager.SCROLL_STATE_DRAGGING) {
            dragging = true;
        } else {
            dragging = false;
        }

        // Settling sends one report if the drag had a direction, status 1 for rightward and 0 for
        // leftward, then clears both flags either way.
        if (state == ViewPager.SCROLL_STATE_SETTLING) {
            if (scrolledRight || scrolledLeft) {
                boolean res = false;
                if (scrolledRight) {
                    res = true;
                }
                ReportManager.reportAction("ac", "7402",
                        "status", res ? "1" : "0",
                        "pos", "7402");
            }
            scrolledRight = false;
            scrolledLeft = false;
        }
    }

}
