/*
 * Shows a list of Indexable rows in which the first row of each run of equal letters also shows
 * that letter above it. The letters, in order of first appearance, are the sections a
 * SectionIndexer such as a fast-scroll bar reads. getPositionForSection and getSectionForPosition
 * both rebuild that list of letters on each call and map between it and row positions. The list is
 * used as given, so rows must already be grouped by letter.
 */
package com.albetia.utils.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.albetia.smalltrade.R;
import com.albetia.utils.imp.Indexable;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of an indexed list: each row shows its name, and the first row of each letter shows the
 * letter above it. The letters are the sections that the index bar jumps to.
 */
public class IndexAdapter extends BaseAdapter implements SectionIndexer {
	private Context context;
	private List<Indexable> list;

	public IndexAdapter(Context context, List<Indexable> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_index, null);
		}
		TextView letterTextView = convertView.findViewById(R.id.tv_index_letter);
		TextView nameTextView = convertView.findViewById(R.id.tv_index_name);
		String index = list.get(position).getIndex();
		// A row heads its group when its letter differs from the row above, so the list must be
		// sorted or grouped by letter. In A, B, A the last A gets a second header.
		boolean first = position == 0 || !index.equals(list.get(position - 1).getIndex());
		// Visibility is set on every bind because a recycled view may have come from a row that
		// showed its letter. GONE leaves no empty space above the name.
		letterTextView.setVisibility(first ? View.VISIBLE : View.GONE);
		letterTextView.setText(index);
		nameTextView.setText(list.get(position).getName());
		return convertView;
	}

	@Override
	public Object[] getSections() {
		// Letters keep the order of their first appearance, and repeats are dropped. For A, A, B,
		// A the sections are [A, B].
		List<String> sections = new ArrayList<String>();
		for (Indexable item : list) {
			if (!sections.contains(item.getIndex())) {
				sections.add(item.getIndex());
			}
		}
		return sections.toArray();
	}

	@Override
	public int getPositionForSection(int section) {
		Object[] sections = getSections();
		// A section outside the range gives -1 rather than an exception.
		if (section < 0 || section >= sections.length) {
			return -1;
		}
		for (int i = 0; i < list.size(); i++) {
			// Returns the first row filed under the section's letter. For A, A, B, section 1 gives
			// row 2.
			if (list.get(i).getIndex().equals(sections[section])) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public int getSectionForPosition(int position) {
		Object[] sections = getSections();
		for (int i = 0; i < sections.length; i++) {
			if (sections[i].equals(list.get(position).getIndex())) {
				return i;
			}
		}
		// Every row's letter is one of the sections, so for a valid position the loop always
		// returns before this line.
		return 0;
	}
}
