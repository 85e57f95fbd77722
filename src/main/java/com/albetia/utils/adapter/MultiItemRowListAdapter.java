/*
 * Lays the items of an inner ListAdapter out in horizontal rows of itemRowCount each, so a
 * ListView shows a grid. Each outer row is a LinearLayout, and its children are views the inner
 * adapter builds, reusing the child that already sits in the same slot. A DataSetObserver passes
 * the inner adapter's change and invalidate events on, so the row count follows the inner data.
 * Taps go back to the caller with inner-adapter positions.
 */
package com.albetia.utils.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * Shows the items of another adapter several to a row of a ListView, with a spacing around each
 * item. A tap on an item goes to the item click listener with the item's position in the inner
 * adapter.
 */
public class MultiItemRowListAdapter extends BaseAdapter {
	private Context context;
	private ListAdapter adapter;
	private int itemRowCount;
	private int spacing;
	private AdapterView.OnItemClickListener onItemClickListener;

	/**
	 * @param context
	 *            the screen
	 * @param adapter
	 *            the adapter whose items are shown
	 * @param itemRowCount
	 *            how many items a row holds
	 * @param spacing
	 *            the space before each item and above each row, in pixels
	 * @param onItemClickListener
	 *            told when an item is tapped; its position is the item's in the inner adapter
	 */
	public MultiItemRowListAdapter(Context context, ListAdapter adapter, int itemRowCount, int spacing,
			AdapterView.OnItemClickListener onItemClickListener) {
		this.context = context;
		this.adapter = adapter;
		// A count of zero or less becomes 1, so getCount never divides by zero.
		this.itemRowCount = Math.max(1, itemRowCount);
		this.spacing = spacing;
		this.onItemClickListener = onItemClickListener;
		// Without this relay the ListView would keep the old row count after the inner data
		// changes.
		adapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				notifyDataSetChanged();
			}

			@Override
			public void onInvalidated() {
				notifyDataSetInvalidated();
			}
		});
	}

	@Override
	public int getCount() {
		// Rounds up. For 7 items at 3 per row: (7 + 2) / 3 = 3 rows, the last holding one item.
		return (adapter.getCount() + itemRowCount - 1) / itemRowCount;
	}

	@Override
	public Object getItem(int position) {
		// The row number stands for the row, since a row has no single item.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, final ViewGroup parent) {
		LinearLayout row;
		// Only a LinearLayout this adapter built is reused. Padding and orientation are set once,
		// when the row is created.
		if (convertView instanceof LinearLayout) {
			row = (LinearLayout) convertView;
		} else {
			row = new LinearLayout(context);
			row.setOrientation(LinearLayout.HORIZONTAL);
			row.setPadding(0, spacing, spacing, 0);
		}
		for (int i = 0; i < itemRowCount; i++) {
			final int itemPosition = position * itemRowCount + i;
			// The child already in slot i is passed to the inner adapter as its convertView.
			View oldItem = i < row.getChildCount() ? row.getChildAt(i) : null;
			// Slots past the last item are hidden with INVISIBLE rather than GONE, so they keep
			// their space and the other items stay in their columns. For 7 items at 3 per row,
			// slots 1 and 2 of row 2 are hidden.
			if (itemPosition >= adapter.getCount()) {
				if (oldItem != null) {
					oldItem.setVisibility(View.INVISIBLE);
				}
				continue;
			}
			View item = adapter.getView(itemPosition, oldItem, row);
			// When the inner adapter returns a new view, it replaces the one in slot i. Its width
			// and height are kept, or WRAP_CONTENT when it has none, and it gets the spacing as a
			// left margin.
			if (item != oldItem) {
				if (oldItem != null) {
					row.removeViewAt(i);
				}
				ViewGroup.LayoutParams itemLp = item.getLayoutParams();
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						itemLp == null ? ViewGroup.LayoutParams.WRAP_CONTENT : itemLp.width,
						itemLp == null ? ViewGroup.LayoutParams.WRAP_CONTENT : itemLp.height);
				lp.leftMargin = spacing;
				row.addView(item, i, lp);
			}
			// Shows the view again, since this slot may have been hidden when the row was last
			// used for a shorter last row.
			item.setVisibility(View.VISIBLE);
			// The listener is replaced on every bind, so a tap reports the item the slot holds
			// now. itemPosition is final so the listener keeps this bind's value.
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onItemClickListener != null) {
						// The ListView is passed as the AdapterView when it is the parent;
						// otherwise null is passed.
						onItemClickListener.onItemClick(parent instanceof AdapterView ? (AdapterView<?>) parent : null,
								v, itemPosition, adapter.getItemId(itemPosition));
					}
				}
			});
		}
		return row;
	}
}
