package com.cm.gags.adapter;

/**
 * A row that shows a small badge (for example a "new" hint) until the user acts on it.
 */
public interface BadgeHost {
    void hideBadge();

    boolean isBadgeShown();
}
