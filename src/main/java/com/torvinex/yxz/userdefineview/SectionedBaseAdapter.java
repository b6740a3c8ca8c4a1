/*
 * Flattens sections into one list where each section takes one header slot followed by its items.
 * locate maps every flat position back to a section and an index, and all per-position methods go
 * through it, so each call walks the sections from the first. Subclasses only answer per section.
 */
package com.torvinex.yxz.userdefineview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * An adapter of rows grouped in sections, for PinnedHeaderListView. The list shows, for each
 * section in turn, its header row and then its item rows; subclasses answer per section and per
 * position inside the section.
 */
public abstract class SectionedBaseAdapter extends BaseAdapter implements PinnedHeaderListView.PinnedSectionedHeaderAdapter {

    /**
     * Two view types, so ListView recycles header views and item views separately.
     */
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_HEADER = 1;

    public abstract Object getItem(int section, int position);

    public abstract long getItemId(int section, int position);

    public abstract int getSectionCount();

    public abstract int getCountForSection(int section);

    public abstract View getItemView(int section, int position, View convertView, ViewGroup parent);

    public abstract View getSectionHeaderView(int section, View convertView, ViewGroup parent);

    @Override
    public final int getCount() {
        // Each section counts its items plus one for its header, so an empty section still shows
        // its header.
        int count = 0;
        for (int i = 0; i < getSectionCount(); i++) {
            count += getCountForSection(i) + 1;
        }
        return count;
    }

    /**
     * The section of a list position and the position inside it: -1 for the section's header.
     */
    private int[] locate(int flatPosition) {
        // Example with section sizes 2 and 3: flat 0 is section 0's header, 1-2 are its items, 3
        // is section 1's header and 4-6 are its items, so locate(4) gives {1, 0}. A position past
        // the end gives {-1, -1}, which isSectionHeader reads as a header.
        int start = 0;
        for (int section = 0; section < getSectionCount(); section++) {
            int size = getCountForSection(section) + 1;
            if (flatPosition < start + size) {
                return new int[]{section, flatPosition - start - 1};
            }
            start += size;
        }
        return new int[]{-1, -1};
    }

    @Override
    public final Object getItem(int position) {
        int[] at = locate(position);
        // Headers have no item: null here, and -1 as the id.
        return at[1] < 0 ? null : getItem(at[0], at[1]);
    }

    @Override
    public final long getItemId(int position) {
        int[] at = locate(position);
        return at[1] < 0 ? -1 : getItemId(at[0], at[1]);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        int[] at = locate(position);
        if (at[1] < 0) {
            return getSectionHeaderView(at[0], convertView, parent);
        }
        return getItemView(at[0], at[1], convertView, parent);
    }

    @Override
    public final int getItemViewType(int position) {
        return isSectionHeader(position) ? TYPE_HEADER : TYPE_ITEM;
    }

    @Override
    public final int getViewTypeCount() {
        return 2;
    }

    @Override
    public boolean isEnabled(int position) {
        // Headers cannot be clicked or selected.
        return !isSectionHeader(position);
    }

    @Override
    public final boolean isSectionHeader(int position) {
        return locate(position)[1] < 0;
    }

    @Override
    public final int getSectionForPosition(int position) {
        return locate(position)[0];
    }
}
