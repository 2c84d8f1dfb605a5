/*
 * Manages tab clicks as children join or leave a GGTabWidget. Each non-Space child added directly
 * to the owner gets the owner's clickListener, and loses it on removal. Every event, including
 * those for other parents, is then passed to the optional delegate.
 */
package com.cm.gags.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;

class TabHierarchyListener implements ViewGroup.OnHierarchyChangeListener {

    ViewGroup.OnHierarchyChangeListener delegate;
    final GGTabWidget owner;

    TabHierarchyListener(GGTabWidget owner) {
        this.owner = owner;
    }


    @Override
    public void onChildViewAdded(View parent, View child) {
        if (parent == owner) {
            if (!(child instanceof Space)) {
                child.setOnClickListener(owner.clickListener);
            }
        }
        if (delegate != null) {
            delegate.onChildViewAdded(parent, child);
        }
    }

    @Override
    public void onChildViewRemoved(View parent, View child) {
        if (parent == owner) {
            if (!(child instanceof Space)) {
                child.setOnClickListener(null);
            }
        }
        if (delegate != null) {
            delegate.onChildViewRemoved(parent, child);
        }
    }
}
