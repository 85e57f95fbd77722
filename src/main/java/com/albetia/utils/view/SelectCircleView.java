/*
 * Uses a horizontal RadioGroup as a page indicator. Each dot is an unclickable RadioButton that
 * shows only a selector background. The group's single checked id is the current page.
 * addRadioButtons, setChildCircleWidth and setSelected all work on children by index, and every
 * dot takes its size and margins from newDotParams.
 */
package com.albetia.utils.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.albetia.smalltrade.R;

/**
 * A row of small dots under a pager, one per page, with the current page's dot marked.
 */
public class SelectCircleView extends RadioGroup {
	/** The dots' diameter, in pixels. */
	private int childCircleWidth;

	public SelectCircleView(Context context) {
		this(context, null);
	}

	public SelectCircleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
		// Defaults to 8dp in pixels until setChildCircleWidth changes it.
		childCircleWidth = (int) (8 * context.getResources().getDisplayMetrics().density);
	}

	/**
	 * Adds dots after those already shown; the first dot of an empty row is marked.
	 * 
	 * @param count
	 *            how many dots to add
	 */
	public void addRadioButtons(int count) {
		for (int i = 0; i < count; i++) {
			RadioButton button = new RadioButton(getContext());
			// RadioGroup.check works by id, so every dot needs its own id.
			button.setId(generateViewId());
			// Removing the radio circle leaves the background selector to draw the dot for both
			// checked and unchecked states.
			button.setButtonDrawable(null);
			button.setBackgroundResource(R.drawable.selector_rb_viewpager);
			// Dots cannot be tapped; only setSelected moves the mark.
			button.setClickable(false);
			addView(button, newDotParams());
		}
		// -1 means that nothing is checked, so an already marked dot is kept when more dots are
		// added.
		if (getCheckedRadioButtonId() == -1 && getChildCount() > 0) {
			setSelected(0);
		}
	}

	/** Removes all dots. */
	public void removeAllButtons() {
		// The check is cleared first so the group's checked id does not point at a removed view.
		clearCheck();
		removeAllViews();
	}

	/**
	 * Sets the dots' diameter, for the dots shown and those added later.
	 * 
	 * @param width
	 *            the diameter in pixels
	 */
	public void setChildCircleWidth(int width) {
		childCircleWidth = width;
		for (int i = 0; i < getChildCount(); i++) {
			// Each dot gets new params, so a changed width also changes its margins.
			getChildAt(i).setLayoutParams(newDotParams());
		}
	}

	/**
	 * Marks the dot of a page.
	 * 
	 * @param position
	 *            the page's index; ignored when there is no such dot
	 */
	public void setSelected(int position) {
		if (position >= 0 && position < getChildCount()) {
			check(getChildAt(position).getId());
		}
	}

	private LayoutParams newDotParams() {
		LayoutParams lp = new LayoutParams(childCircleWidth, childCircleWidth);
		// Each side gets half the diameter, so neighbouring dots are one diameter apart; for
		// example, 8 px dots have 8 px gaps.
		lp.leftMargin = childCircleWidth / 2;
		lp.rightMargin = childCircleWidth / 2;
		return lp;
	}
}
