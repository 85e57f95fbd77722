/*
 * Ties an ImageView to a PhotoViewAttacher and calls its update whenever a new drawable or
 * resource is set, and whenever the view's size changes, so the fit is always recomputed against
 * the current picture and size.
 */
package com.albetia.utils.view.scaleimage;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView whose picture can be zoomed with a pinch or a double tap and dragged when zoomed
 * (see PhotoViewAttacher). A new picture starts fitted to the view.
 */
public class ScaleImageView extends ImageView {
	private PhotoViewAttacher attacher;

	/**
	 * Delegates to the two-argument constructor so that the attacher is always created.
	 */
	public ScaleImageView(Context context) {
		this(context, null);
	}

	public ScaleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		attacher = new PhotoViewAttacher(this);
	}

	/**
	 * Sets who is told about a single tap on the picture.
	 */
	public void setOnViewTapListener(PhotoViewAttacher.OnViewTapListener listener) {
		attacher.setOnViewTapListener(listener);
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// ImageView's constructor can set a drawable from attributes before the attacher field is
		// assigned, hence the null check.
		if (attacher != null) {
			attacher.update();
		}
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		if (attacher != null) {
			attacher.update();
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The first update runs before layout, when the width is 0, so the picture gets its real
		// fit only here.
		attacher.update();
	}
}
