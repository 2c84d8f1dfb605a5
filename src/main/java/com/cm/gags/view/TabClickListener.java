package com.cm.gags.view;

import android.view.View;

import com.cm.gags.R;

class TabClickListener implements View.OnClickListener {

    final GGTabWidget tabWidget;

    TabClickListener(GGTabWidget tabWidget) {
        this.tabWidget = tabWidget;
    }

    @Override
    public void onClick(View v) {
        // Every clickable tab child needs an Integer stored under tag_key_tabIndex, or the unboxing
        // throws.
        int n = (Integer) v.getTag(R.id.tag_key_tabIndex);
        tabWidget.performSelect(n);
    }
}
