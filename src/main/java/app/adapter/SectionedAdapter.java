/*
 * Flattens groups into a single list in which each group contributes one header row followed by
 * its children. Subclasses supply group and child counts, child objects, ids and views; the final
 * methods here turn a flat position into a SectionIndex with getPositionInfo and dispatch on it.
 * getCount, getItemViewType, getItem, getItemId, getView and isEnabled all call getPositionInfo,
 * so each call walks the groups from the start.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import app.nav.SectionIndex;

public abstract class SectionedAdapter extends BaseListAdapter {

	public SectionedAdapter(Context context) {
		super(context);
	}

	/**
	 * Worked example with group sizes [2, 0, 1]: position 0 is header 0, 1 and 2 are items (0,0)
	 * and (0,1), 3 is header 1, 4 is header 2, and 5 is item (2,0). Any position of 6 or more
	 * returns null first.
	 */
	public final SectionIndex getPositionInfo(int position) {
		if (position >= getCount())
			return null;

		int index = 0;
		int numGroups = getGroupCount();

		for (int group = 0; group < numGroups; group++) {
			if (position == index)
				return new SectionIndex(group);

			++index;

			int numGroupItems = getChildCount(group);

			if (position < index + numGroupItems) {
				int groupItem = index;
				int i = 0;
				while (i < numGroupItems) {
					if (position == groupItem)
						return new SectionIndex(group, i);
					++groupItem;
					++i;
				}
			}

			index += numGroupItems;
		}
		return null;
	}

	@Override
	public final int getCount() {
		int count = 0;
		int numGroups = getGroupCount();
		for (int i = 0; i < numGroups; i++) {
			// Each group adds one for its header plus its children, so sizes [2, 0, 1] give 3 + 3
			// = 6, even for empty groups.
			count += 1;
			int numGroupItems = getChildCount(i);
			count += numGroupItems;
		}
		return count;
	}

	@Override
	public final int getViewTypeCount() {
		// Type 0 is a header and type 1 is a child; positions with no SectionIndex are reported as
		// ITEM_VIEW_TYPE_IGNORE and are not recycled.
		return 2;
	}

	@Override
	public final int getItemViewType(int position) {
		SectionIndex index = getPositionInfo(position);
		if (index != null) {
			if (index.isHeader())
				return 0;
			if (index.hasItem())
				return 1;
		}
		return AdapterView.ITEM_VIEW_TYPE_IGNORE;
	}

	@Override
	public final Object getItem(int position) {
		SectionIndex index = getPositionInfo(position);
		if (index != null) {
			if (index.hasItem())
				return getChild(index.section, index.item);
		}
		return null;
	}

	@Override
	public final long getItemId(int position) {
		SectionIndex index = getPositionInfo(position);
		if (index != null) {
			if (index.hasItem())
				return getChildId(index.section, index.item);
		}
		return 0;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		// Returns null for positions that map to nothing, such as one at or past getCount.
		SectionIndex index = getPositionInfo(position);
		View v = null;
		if (index != null) {
			if (index.isHeader())
				v = getGroupView(index.section, convertView, parent);
			else if (index.hasItem())
				v = getChildView(index.section, index.item, convertView, parent);
		}
		return v;
	}

	@Override
	public boolean isEnabled(int position) {
		SectionIndex index = getPositionInfo(position);
		if (index != null) {
			// Headers are not clickable; child rows are, and any other position falls back to the
			// base class answer.
			if (index.isHeader())
				return false;
			if (index.hasItem())
				return true;
		}
		return super.isEnabled(position);
	}

	public abstract int getGroupCount();

	public abstract int getChildCount(int group);

	public abstract Object getChild(int group, int item);

	public abstract long getChildId(int group, int item);

	public abstract View getGroupView(int group, View convertView, ViewGroup parent);

	public abstract View getChildView(int group, int item, View convertView, ViewGroup parent);
}
