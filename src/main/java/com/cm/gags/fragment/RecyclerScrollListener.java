/*
 * Single-method callback taking a RecyclerView and two int values.
 */
package com.cm.gags.fragment;

import android.support.v7.widget.RecyclerView;

public abstract interface RecyclerScrollListener
{
  public abstract void onScrolled(RecyclerView paramRecyclerView, int paramInt1, int paramInt2);
}
