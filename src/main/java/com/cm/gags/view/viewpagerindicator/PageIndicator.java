package com.cm.gags.view.viewpagerindicator;

import android.support.v4.view.ViewPager.OnPageChangeListener;

/**
 * Indicator view that follows the page changes of a ViewPager.
 */
public interface PageIndicator extends OnPageChangeListener {

}
