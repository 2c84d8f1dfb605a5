package com.cm.gags.view;

import android.view.View;

/**
 * Supplies a view for a caller to place in its layout.
 */
public interface ViewProvider {

    /**
     * provide the view
     */
    public View getView();
}
