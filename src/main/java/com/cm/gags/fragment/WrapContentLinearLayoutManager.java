package com.cm.gags.fragment;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * Vertical linear layout manager for the video lists. Since support library 23.2 a
 * LinearLayoutManager measures itself to its content when the list is wrap_content, so only the
 * constructor the lists use is needed.
 */
public class WrapContentLinearLayoutManager extends LinearLayoutManager {

    public WrapContentLinearLayoutManager(Context context) {
        super(context);
    }
}
