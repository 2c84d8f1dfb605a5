/*
 * Base adapter that divides its rows into header, body and footer groups, with subclasses
 * supplying the counts, view types and binding for each group. getItemCount is final and always
 * returns the sum of the three counts. onBindViewHolder takes the group from the codes returned by
 * getSectionType, 10000, 10001 and 10002, and calls the matching bind method.
 */
package com.cm.gags.adapter;

import android.support.v7.widget.RecyclerView;

public abstract class GroupRecyclerViewAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    @Override
    public final int getItemCount() {
        return getHeaderCount() + getBodyCount() + getFooterCount();
    }

    @Override
    public int getItemViewType(int position) {
        int headerCount = getHeaderCount();
        int footerCount = getFooterCount();

        int sectionType;
        // Positions before headerCount use the header view type with the raw position.
        if(position < headerCount) {
            sectionType = getHeaderViewType(position);
        } else if(position < headerCount + footerCount) {
            sectionType = getFooterViewType(position - headerCount);
        } else {
            sectionType = getBodyViewType(position - headerCount - footerCount);
        }

        return sectionType;
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        // bindHeader receives the adapter position unchanged, while bindBody receives it minus
        // headerCount.
        int sectionType = getSectionType(position);
        int headerCount = getHeaderCount();
        int footerCount = getFooterCount();
        switch (sectionType) {
            case 10000: // header
                bindHeader(holder, position);
                break;
            case 10001: // middle
                bindBody(holder, position - headerCount);
                break;
            case 10002: // end
                bindFooter(holder, position - footerCount - headerCount);
        }
    }

    public int getSectionType(int position) {
        int headerCount = getHeaderCount();
        int footerCount = getFooterCount();
        // Positions below headerCount return 10000, the header code that onBindViewHolder checks.
        if (position < headerCount) {
            return 10000;
        } else if (position > headerCount + footerCount - 1) {
            return 10002;
        } else {
            return 10001;
        }
    }

    public abstract int getHeaderCount();

    public abstract int getHeaderViewType(int position);

    public abstract void bindHeader(VH viewHolder, int position);

    public abstract int getBodyCount();

    public abstract int getBodyViewType(int position);

    public abstract void bindBody(VH viewHolder, int position);

    public abstract int getFooterCount();

    public abstract int getFooterViewType(int positon);

    public abstract void bindFooter(VH viewHolder, int position);
}
