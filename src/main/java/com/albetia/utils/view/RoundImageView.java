/*
 * Clips the ImageView's normal drawing to a rounded rectangle over the whole view, using a corner
 * radius fixed in dp.
 */
package com.albetia.utils.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that shows its picture with rounded corners.
 */
public class RoundImageView extends ImageView {
	/** The corner radius, in dp. */
	private static final float RADIUS_DP = 6;
	private final Path clipPath = new Path();
	private final RectF rect = new RectF();
	/**
	 * Pixels: 6dp times density, so 18 px at density 3.
	 */
	private final float radius;

	public RoundImageView(Context context) {
		this(context, null);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		radius = RADIUS_DP * context.getResources().getDisplayMetrics().density;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The rectangle covers the full view, padding included, and is rebuilt each draw so it
		// follows size changes.
		rect.set(0, 0, getWidth(), getHeight());
		clipPath.reset();
		clipPath.addRoundRect(rect, radius, radius, Path.Direction.CW);
		// The save and restore keep the clip from affecting anything drawn after this view.
		int save = canvas.save();
		canvas.clipPath(clipPath);
		super.onDraw(canvas);
		canvas.restoreToCount(save);
	}
}
