/*
 * Adds a letter bar on top of RefreshListView. After the rows are drawn, dispatchDraw spreads the
 * adapter's sections evenly down the right edge. A touch inside that bar is turned into a section
 * index, then into an adapter position through the same SectionIndexer. Everything depends on
 * finding the indexer beneath any header wrapper.
 */
package com.albetia.utils.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListAdapter;
import android.widget.SectionIndexer;

/**
 * A pull-to-refresh list with a letter bar at its right edge: touching a letter scrolls to the
 * first row filed under it (the adapter must be a SectionIndexer).
 */
public class HHIndexListView extends RefreshListView {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float barWidth;

	public HHIndexListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		// The bar is 24dp wide, converted to pixels; touches with x beyond width minus this go to
		// the index.
		barWidth = 24 * density;
		paint.setColor(Color.GRAY);
		paint.setTextSize(12 * density);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	private SectionIndexer getIndexer() {
		ListAdapter adapter = getAdapter();
		// Adding a header view wraps the adapter, and RefreshListView always adds one, so the
		// wrappers are peeled off to reach the real adapter.
		while (adapter instanceof android.widget.HeaderViewListAdapter) {
			adapter = ((android.widget.HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		return adapter instanceof SectionIndexer ? (SectionIndexer) adapter : null;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		SectionIndexer indexer = getIndexer();
		if (indexer == null) {
			return;
		}
		Object[] sections = indexer.getSections();
		// The height is split evenly, and max(…,1) avoids dividing by zero when there are no
		// sections. For example, a height of 600 with 12 sections gives a step of 50, so letter i
		// is centred near 50i+25.
		float step = getHeight() / (float) Math.max(sections.length, 1);
		for (int i = 0; i < sections.length; i++) {
			canvas.drawText(String.valueOf(sections[i]), getWidth() - barWidth / 2, step * i + step / 2
					+ paint.getTextSize() / 2, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		SectionIndexer indexer = getIndexer();
		if (indexer != null && event.getX() > getWidth() - barWidth && indexer.getSections().length > 0) {
			int count = indexer.getSections().length;
			// The position is proportional to touch y. With a height of 600 and 12 sections, y=310
			// gives 6.2, so section 6; the clamp keeps touches above or below the view on 0..11.
			int section = (int) (event.getY() / getHeight() * count);
			int position = indexer.getPositionForSection(Math.max(0, Math.min(count - 1, section)));
			if (position >= 0) {
				// The indexer counts adapter rows only, so the header rows are added to get the
				// list position.
				setSelection(position + getHeaderViewsCount());
			}
			// Touches in the bar are always consumed, even without a valid position, so the list
			// does not scroll or click.
			return true;
		}
		return super.onTouchEvent(event);
	}
}
