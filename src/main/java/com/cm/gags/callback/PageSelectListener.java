/*
 * Contract for a paged view: takes an item click listener and receives the selected or scrolled
 * page position.
 */
package com.cm.gags.callback;

public interface PageSelectListener {
    void setItemClickListener(ItemClickListener listener);

    void onPageSelected(int position);

    void onPageScrolled(int position);
}
