/*
 * Flattens sections, each with an optional header and footer around its items, into the single
 * position range a RecyclerView adapter uses. getSectionPosition walks the sections on every call
 * and returns a GridSize whose width holds the section and whose height holds either the item
 * index or the marker GridSize.MATCH_PARENT (header) or GridSize.WRAP_CONTENT (footer).
 * getItemViewType and onBindViewHolder both dispatch on that result, so an item index equal to a
 * marker value would be taken for a header or footer. Subclasses supply the counts and onBindItem,
 * and may switch on headers and footers per section.
 */
package com.cm.gags.adapter;

import android.support.v7.widget.RecyclerView;

public abstract class SectionBaseAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

	protected abstract int getSectionCount();

	protected abstract int getItemCountInSection(int section);

	public int getSectionSpan(GridSize gridSize){
		return 1;
	}

	public boolean hasHeader(int section){
		return false;
	}

	public boolean hasFooter(int section){
		return false;
	}

	public int getHeaderViewType(int section) {
		// By default the header view type is the header marker value itself, and the footer type
		// is the footer marker.
		return GridSize.MATCH_PARENT;
	}

	public int getFooterViewType(int section) {
		return GridSize.WRAP_CONTENT;
	}

	public abstract void onBindItem(VH holder, GridSize gridSize);
	
	public void onBindHeader(VH holder, int section) {
		
	}
	
	public void onBindFooter(VH holder, int section) {
		
	}
	
	@Override
	public void onBindViewHolder(VH holder, int position) {
		GridSize gridSize = getSectionPosition(position);
		if (gridSize.height == GridSize.MATCH_PARENT) {
			onBindHeader(holder, gridSize.width);
		} else if (gridSize.height == GridSize.WRAP_CONTENT) {
			onBindFooter(holder, gridSize.width);
		} else {
			// Items receive the whole GridSize: width is the section, height the index inside it.
			onBindItem(holder, gridSize);
		}
	}

	@Override
	public int getItemCount() {
		int itemCount = 0;
		int sectionCount = getSectionCount();
		for (int section = 0; section < sectionCount; section++) {
			itemCount += getItemCountInSection(section);
			if (hasHeader(section)) {
				itemCount++;
			}
			if (hasFooter(section)) {
				itemCount++;
			}
		}
		return itemCount;
	}
	
	@Override
	public int getItemViewType(int position) {
		GridSize gridSize = getSectionPosition(position);
		return gridSize.height == GridSize.MATCH_PARENT ? getHeaderViewType(gridSize.width) : (gridSize.height == GridSize.WRAP_CONTENT) ? getFooterViewType(gridSize.width) : getSectionSpan(gridSize);
	}

	public final GridSize getSectionPosition(int position) {
		GridSize result = null;
		// Example: two sections of 3 items, each with a header, at position 5: section 0 uses 4
		// slots, leaving 1; in section 1 the header takes slot 0, so the result is (1, 0).
		int remain = position;
		int sectionCount = getSectionCount();
		for (int section = 0; section < sectionCount; section++) {
			int realCount = getItemCountInSection(section);
			boolean hasHeader = hasHeader(section);
			boolean hasFooter = hasFooter(section);
			if (hasHeader) {
				realCount++;
			}
			if (hasFooter) {
				realCount++;
			}
			if (remain >= realCount) {
				remain -= realCount;
			} else {
				// A footer always takes the last slot of its section, checked before the header.
				if (hasFooter && remain == realCount - 1) {
					result = new GridSize(section, GridSize.WRAP_CONTENT);
				} else {
					if (hasHeader) {
						if (remain == 0) {
							result = new GridSize(section, GridSize.MATCH_PARENT);
							break;
						}
						remain--;
					}
					result = new GridSize(section, remain);
				}
				break;
			}
		}
		// Null when position is at or past the total from getItemCount.
		return result;
	}

}
