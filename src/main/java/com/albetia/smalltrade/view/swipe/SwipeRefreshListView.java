/*
 * Wraps the adapter so that each row becomes a SwipeRow: the owner's view with a button strip laid
 * out just past its right edge, revealed by scrolling the row. Touch handling runs in three steps:
 * dispatchTouchEvent notes where a gesture starts and which row it hit, startsSwipe decides when a
 * move turns into a sideways swipe, and onTouchEvent then moves the row and snaps it open or shut
 * on release. Only one row is open at a time, and any touch outside its menu closes it and does
 * nothing else.
 */
package com.albetia.smalltrade.view.swipe;

import java.util.List;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.albetia.utils.view.RefreshListView;

/**
 * A pull-to-refresh list whose rows can be swiped left to show a menu at their right. The menu of
 * each row is built by the SwipeMenuCreator; a tap on one of its buttons goes to the
 * OnMenuItemClickListener. Without a creator the list behaves as a plain RefreshListView.
 */
public class SwipeRefreshListView extends RefreshListView {
	private SwipeMenuCreator menuCreator;
	private OnMenuItemClickListener onMenuItemClickListener;

	/**
	 * How far a finger may drift before a move counts as a swipe, in pixels from the platform's
	 * settings.
	 */
	private int touchSlop;
	/**
	 * downX is moved to the point where a swipe begins, so offsets are measured from there.
	 */
	private float downX;
	private float downY;
	/** The row under the finger when the gesture began, or null. */
	private SwipeRow touchedRow;
	/** The menu offset of the touched row when the gesture began. */
	private int downOffset;
	/** True while the gesture moves a row sideways. */
	private boolean isSwiping;
	/** True when the gesture only closed an open menu and does nothing else. */
	private boolean isIgnoring;
	/** The row whose menu is open, or null. */
	private SwipeRow openRow;

	/**
	 * Told when a button of a row's menu is tapped.
	 */
	public interface OnMenuItemClickListener {
		/**
		 * @param position
		 *            the row's position in the adapter, headers not counted
		 * @param menu
		 *            the row's menu
		 * @param index
		 *            the button's index in the menu
		 * @return true to keep the menu open, false to close it
		 */
		boolean onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	public SwipeRefreshListView(Context context) {
		super(context);
		init(context);
	}

	public SwipeRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public SwipeRefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/**
	 * Sets who builds each row's menu; call it before setAdapter.
	 */
	public void setMenuCreator(SwipeMenuCreator menuCreator) {
		this.menuCreator = menuCreator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
		this.onMenuItemClickListener = onMenuItemClickListener;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// An open row is closed first, so no stale openRow survives a new adapter.
		closeOpenRow();
		// Without a creator, the adapter is used as it is and rows cannot swipe, since touchedRow
		// is set only for a SwipeRow.
		if (menuCreator != null && adapter != null) {
			super.setAdapter(new SwipeMenuAdapter(adapter));
		} else {
			super.setAdapter(adapter);
		}
	}

	private void closeOpenRow() {
		if (openRow != null) {
			openRow.setOffset(0);
			openRow = null;
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
			isSwiping = false;
			isIgnoring = false;
			touchedRow = null;
			// Rows are looked up by position, but getChildAt takes the index among visible
			// children, hence the subtraction of the first visible position.
			int position = pointToPosition((int) downX, (int) downY);
			if (position != INVALID_POSITION) {
				View child = getChildAt(position - getFirstVisiblePosition());
				if (child instanceof SwipeRow) {
					touchedRow = (SwipeRow) child;
				}
			}
			if (openRow != null) {
				// A tap outside the open menu only closes it.
				boolean onMenu = touchedRow == openRow && downX >= openRow.getWidth() - openRow.getOffset();
				if (!onMenu) {
					closeOpenRow();
					isIgnoring = true;
					// Returning true without calling super keeps the list from scrolling or
					// clicking, and isIgnoring swallows the rest of the gesture up to the next
					// down.
					return true;
				}
			}
			// A swipe on an already open row starts from its open offset, so it can be pushed
			// closed from there.
			downOffset = touchedRow == null ? 0 : touchedRow.getOffset();
		} else if (isIgnoring) {
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Once the move is a swipe, the list takes the gesture from the row's content, which then
		// gets a cancel instead of a click.
		if (ev.getAction() == MotionEvent.ACTION_MOVE && startsSwipe(ev)) {
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// This branch runs when the list itself was handling the gesture and onInterceptTouchEvent
		// did not see the swipe first.
		if (!isSwiping && ev.getAction() == MotionEvent.ACTION_MOVE && startsSwipe(ev)) {
			// The list lets go of the gesture so it neither scrolls nor clicks a row.
			MotionEvent cancel = MotionEvent.obtain(ev);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.onTouchEvent(cancel);
			cancel.recycle();
		}
		if (isSwiping) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_MOVE:
				// Moving left raises the offset: with downOffset 0 and downX 500, a finger at 380
				// gives 120, which setOffset keeps within the menu width.
				touchedRow.setOffset(downOffset + (int) (downX - ev.getX()));
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				isSwiping = false;
				// More than half shown snaps the row open: with a 240 px menu, 130 opens it fully
				// to 240 and makes it openRow, while 120 or less closes it.
				if (touchedRow.getOffset() > touchedRow.getMenuWidth() / 2) {
					touchedRow.setOffset(touchedRow.getMenuWidth());
					openRow = touchedRow;
				} else {
					touchedRow.setOffset(0);
				}
				break;
			default:
				break;
			}
			// While swiping, every event is consumed here and never reaches the list, so the list
			// neither scrolls nor fires a row click.
			return true;
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * Decides whether the gesture has become a sideways swipe of a row with a menu.
	 */
	private boolean startsSwipe(MotionEvent ev) {
		if (isSwiping) {
			return true;
		}
		// A row with no buttons, or a touch that missed every row, never swipes.
		if (touchedRow == null || touchedRow.getMenuWidth() == 0) {
			return false;
		}
		float dx = ev.getX() - downX;
		float dy = ev.getY() - downY;
		// The sideways move must pass the slop and outweigh the vertical one, so a mostly vertical
		// drag still scrolls the list.
		if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
			isSwiping = true;
			// The gesture starts from here, so the row does not jump by the slop.
			downX = ev.getX();
			return true;
		}
		return false;
	}

	/**
	 * Wraps the owner's adapter so that each of its rows comes inside a SwipeRow with its menu.
	 */
	private class SwipeMenuAdapter implements ListAdapter {
		private ListAdapter adapter;

		SwipeMenuAdapter(ListAdapter adapter) {
			this.adapter = adapter;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SwipeRow row;
			// A recycled row is shut, and openRow is cleared if it was the open one, so an open
			// menu never carries over to another item.
			if (convertView instanceof SwipeRow) {
				row = (SwipeRow) convertView;
				if (row == openRow) {
					openRow = null;
				}
				row.setOffset(0);
				// The owner's adapter gets the old content view back to refill. The recycled row
				// keeps the menu it was built with, because the creator is asked only for new
				// rows.
				View content = adapter.getView(position, row.getContentView(), parent);
				row.setContentView(content);
			} else {
				SwipeMenu menu = new SwipeMenu(getContext());
				// menuCreator is not null here, since setAdapter wraps the adapter only when a
				// creator is set.
				menuCreator.create(menu);
				View content = adapter.getView(position, null, parent);
				row = new SwipeRow(getContext(), content, menu);
			}
			// The position is updated on every bind, so a button tap reports the item the row
			// shows now.
			row.setPosition(position);
			return row;
		}

		@Override
		public int getCount() {
			return adapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return adapter.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return adapter.getItemId(position);
		}

		@Override
		public boolean hasStableIds() {
			return adapter.hasStableIds();
		}

		@Override
		public int getItemViewType(int position) {
			// View types are passed through, so the list recycles a row only into a slot of the
			// same content type.
			return adapter.getItemViewType(position);
		}

		@Override
		public int getViewTypeCount() {
			return adapter.getViewTypeCount();
		}

		@Override
		public boolean isEmpty() {
			return adapter.isEmpty();
		}

		@Override
		public boolean areAllItemsEnabled() {
			return adapter.areAllItemsEnabled();
		}

		@Override
		public boolean isEnabled(int position) {
			return adapter.isEnabled(position);
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			// Observers go to the owner's adapter, so its notifyDataSetChanged reaches the list
			// directly.
			adapter.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			adapter.unregisterDataSetObserver(observer);
		}
	}

	/**
	 * One row: the owner's view, with the menu laid out just past its right edge. Scrolling the row
	 * by its offset brings the menu in from the right.
	 */
	private class SwipeRow extends ViewGroup {
		private View contentView;
		private LinearLayout menuView;
		private int position;

		SwipeRow(Context context, View contentView, final SwipeMenu menu) {
			super(context);
			menuView = new LinearLayout(context);
			menuView.setOrientation(LinearLayout.HORIZONTAL);
			List<SwipeMenuItem> items = menu.getMenuItems();
			for (int i = 0; i < items.size(); i++) {
				final int index = i;
				SwipeMenuItem item = items.get(i);
				TextView button = new TextView(context);
				button.setGravity(Gravity.CENTER);
				button.setText(item.getTitle());
				// A size of 0 or less leaves the TextView's default text size.
				if (item.getTitleSize() > 0) {
					button.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
				}
				button.setTextColor(item.getTitleColor());
				button.setBackground(item.getBackground());
				button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// With no listener, or when the listener returns false, the row closes;
						// both calls are needed because this row may not be the one recorded in
						// openRow.
						boolean keepOpen = onMenuItemClickListener != null
								&& onMenuItemClickListener.onMenuItemClick(position, menu, index);
						if (!keepOpen) {
							closeOpenRow();
							setOffset(0);
						}
					}
				});
				// Each button is as wide as its item and as tall as the row.
				menuView.addView(button, new LinearLayout.LayoutParams(item.getWidth(),
						ViewGroup.LayoutParams.MATCH_PARENT));
			}
			// The menu is added before the content, but setContentView puts the content at index
			// 0, so the content is drawn first.
			addView(menuView);
			setContentView(contentView);
		}

		View getContentView() {
			return contentView;
		}

		void setContentView(View view) {
			// Owner adapters often hand the same view back; re-adding it would detach and attach
			// it for nothing.
			if (view == contentView) {
				return;
			}
			if (contentView != null) {
				removeView(contentView);
			}
			contentView = view;
			// A view can have only one parent, so it is taken out of any other group before being
			// added here.
			if (view.getParent() instanceof ViewGroup) {
				((ViewGroup) view.getParent()).removeView(view);
			}
			addView(view, 0);
		}

		void setPosition(int position) {
			this.position = position;
		}

		int getMenuWidth() {
			int width = 0;
			for (int i = 0; i < menuView.getChildCount(); i++) {
				// The width is the sum of the buttons' set widths, not their measured widths; for
				// example, two 120 px buttons give 240.
				width += ((LinearLayout.LayoutParams) menuView.getChildAt(i).getLayoutParams()).width;
			}
			return width;
		}

		int getOffset() {
			// The offset is the row's horizontal scroll, so the content and the menu move
			// together.
			return getScrollX();
		}

		/**
		 * Shows the given width of the menu, kept between none and all of it.
		 */
		void setOffset(int offset) {
			// The offset is clamped to the menu: with a 240 px menu, 300 becomes 240 and -50
			// becomes 0.
			scrollTo(Math.max(0, Math.min(offset, getMenuWidth())), 0);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			int width = MeasureSpec.getSize(widthMeasureSpec);
			ViewGroup.LayoutParams lp = contentView.getLayoutParams();
			// The content takes its own height from its layout params, or wrap content when it has
			// none, and the row is exactly as tall as the content.
			int childHeight = lp == null ? ViewGroup.LayoutParams.WRAP_CONTENT : lp.height;
			contentView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					getChildMeasureSpec(heightMeasureSpec, 0, childHeight));
			int height = contentView.getMeasuredHeight();
			// The menu gets the summed button width and the content's height, so the buttons match
			// the row's height.
			menuView.measure(MeasureSpec.makeMeasureSpec(getMenuWidth(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
			// Only the content width is claimed, so the menu sits outside the row's bounds until
			// it is scrolled in.
			setMeasuredDimension(width, height);
		}

		@Override
		protected void onLayout(boolean changed, int l, int t, int r, int b) {
			int width = getMeasuredWidth();
			int height = contentView.getMeasuredHeight();
			contentView.layout(0, 0, width, height);
			// The menu starts at x = width, just right of the visible area; an offset of 240
			// scrolls it into the last 240 px.
			menuView.layout(width, 0, width + menuView.getMeasuredWidth(), height);
		}
	}
}
