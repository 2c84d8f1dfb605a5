package com.cm.gags.scroll;

/**
 * A page under a collapsing header: it reports its scrolling and follows the others' offsets.
 */
public interface ScrollableView {

    void setScrollCallback(ScrollCallback callback);

    /**
     * Scrolls the page so its content starts at offset, without reporting it back.
     */
    void setScrollOffset(int offset);

    /**
     * The height the header takes above the page's content when fully open.
     */
    void setMaxScrollOffset(int maxScrollOffset);
}
