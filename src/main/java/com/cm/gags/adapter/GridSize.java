/*
 * Width and height pair, with the layout MATCH_PARENT and WRAP_CONTENT constants copied into
 * static fields for callers.
 */
package com.cm.gags.adapter;

import android.view.ViewGroup;

public class GridSize {
    public static int MATCH_PARENT = ViewGroup.LayoutParams.MATCH_PARENT
    ;
    public static int WRAP_CONTENT = ViewGroup.LayoutParams.WRAP_CONTENT;
    public int width = 0;
    public int height = 0;

    public GridSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

}
