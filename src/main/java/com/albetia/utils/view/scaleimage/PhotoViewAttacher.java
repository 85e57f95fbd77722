/*
 * Zooms and pans a picture inside an ImageView set to MATRIX scale type. baseMatrix fits the
 * picture into the view. suppMatrix holds the user's zoom and drag, in view pixels, on top of that
 * fit. Every gesture changes suppMatrix and then goes through checkAndDisplay, which shifts the
 * picture to close gaps and sets base times supp on the view. Touches go to the scale detector
 * first, and to the tap-and-drag detector only when no pinch is running. update must run again
 * whenever the picture or the view's size changes.
 */
package com.albetia.utils.view.scaleimage;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * Makes an ImageView zoomable: the picture first fits the view, a pinch zooms it between 1x and
 * 3x, a double tap zooms in to 2x or back out to 1x, and a zoomed picture can be dragged. A single
 * tap goes to the OnViewTapListener.
 */
public class PhotoViewAttacher implements View.OnTouchListener {
	/**
	 * Zoom is measured relative to the fitted picture: 1 means it just fits.
	 */
	private static final float MIN_SCALE = 1.0f;
	private static final float MID_SCALE = 2.0f;
	private static final float MAX_SCALE = 3.0f;

	private final ImageView imageView;
	/** Fits the picture into the view. */
	private final Matrix baseMatrix = new Matrix();
	/** The user's zoom and drag on top of the fitting. */
	private final Matrix suppMatrix = new Matrix();
	/**
	 * Reused buffer; getDrawMatrix overwrites it on every call.
	 */
	private final Matrix drawMatrix = new Matrix();
	private final RectF displayRect = new RectF();
	private final GestureDetector gestureDetector;
	private final ScaleGestureDetector scaleGestureDetector;
	private OnViewTapListener onViewTapListener;

	/**
	 * Told when the view is tapped once.
	 */
	public interface OnViewTapListener {
		/**
		 * @param view
		 *            the tapped view
		 * @param x
		 *            where, in the view's pixels
		 * @param y
		 *            where, in the view's pixels
		 */
		void onViewTap(View view, float x, float y);
	}

	public PhotoViewAttacher(ImageView imageView) {
		this.imageView = imageView;
		// The attacher becomes the view's touch listener, replacing any earlier one.
		imageView.setOnTouchListener(this);
		// setImageMatrix takes effect only with the MATRIX scale type.
		imageView.setScaleType(ImageView.ScaleType.MATRIX);
		gestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Accepting the down is what lets the detector deliver the later taps and scrolls.
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				if (onViewTapListener != null) {
					onViewTapListener.onViewTap(PhotoViewAttacher.this.imageView, e.getX(), e.getY());
				}
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// Below about 2x, the picture zooms to 2x; otherwise it returns to 1x, and the
				// 0.01 absorbs float drift. At 2.0 the target is 1, so the factor is 0.5.
				float target = getScale() < MID_SCALE - 0.01f ? MID_SCALE : MIN_SCALE;
				zoomBy(target / getScale(), e.getX(), e.getY());
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// Dragging works only when zoomed; the distances are the previous point minus the
				// current one, hence the minus signs.
				if (getScale() > MIN_SCALE) {
					suppMatrix.postTranslate(-distanceX, -distanceY);
					checkAndDisplay();
					// Keeps a pager around the view from taking the drag.
					if (PhotoViewAttacher.this.imageView.getParent() != null) {
						PhotoViewAttacher.this.imageView.getParent().requestDisallowInterceptTouchEvent(true);
					}
				}
				return true;
			}
		});
		scaleGestureDetector = new ScaleGestureDetector(imageView.getContext(),
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {
					@Override
					public boolean onScale(ScaleGestureDetector detector) {
						float factor = detector.getScaleFactor();
						// The result is clamped to 1x..3x and turned back into a step factor. At
						// 2.5 with a factor of 1.5, 3.75 becomes 3, and the applied factor is
						// 3/2.5 = 1.2.
						float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, getScale() * factor));
						zoomBy(target / getScale(), detector.getFocusX(), detector.getFocusY());
						return true;
					}
				});
	}

	public void setOnViewTapListener(OnViewTapListener onViewTapListener) {
		this.onViewTapListener = onViewTapListener;
	}

	/**
	 * Fits the picture into the view again and drops the zoom; call it when the picture or the
	 * view's size changes.
	 */
	public void update() {
		// Any zoom or drag is dropped before the picture is refitted.
		suppMatrix.reset();
		Drawable drawable = imageView.getDrawable();
		// Only the content area inside the padding counts for the fit.
		int viewWidth = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
		int viewHeight = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
		baseMatrix.reset();
		// With no drawable, or a zero size, baseMatrix stays the identity.
		if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0
				&& viewWidth > 0 && viewHeight > 0) {
			RectF source = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			RectF target = new RectF(0, 0, viewWidth, viewHeight);
			// CENTER keeps the aspect ratio and centres the picture. For example, 2000x1000 in
			// 1000x1000 scales by 0.5 to 1000x500 and moves 250 px down.
			baseMatrix.setRectToRect(source, target, Matrix.ScaleToFit.CENTER);
		}
		imageView.setImageMatrix(getDrawMatrix());
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false leaves a view with no picture to its normal touch handling.
		if (imageView.getDrawable() == null) {
			return false;
		}
		boolean handled = scaleGestureDetector.onTouchEvent(event);
		// Taps and drags are skipped during a pinch so that they cannot move the picture mid-zoom.
		if (!scaleGestureDetector.isInProgress()) {
			handled = gestureDetector.onTouchEvent(event) || handled;
		}
		// Once zoomed, a new touch stops the parent from taking the gesture before a drag even
		// starts.
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN && v.getParent() != null && getScale() > MIN_SCALE) {
			v.getParent().requestDisallowInterceptTouchEvent(true);
		}
		return handled;
	}

	/** @return the user's zoom, 1 when the picture just fits */
	private float getScale() {
		// Only the x scale is read; every zoom here scales x and y equally.
		float[] values = new float[9];
		suppMatrix.getValues(values);
		return values[Matrix.MSCALE_X];
	}

	private void zoomBy(float factor, float focusX, float focusY) {
		suppMatrix.postScale(factor, factor, focusX, focusY);
		checkAndDisplay();
	}

	private Matrix getDrawMatrix() {
		drawMatrix.set(baseMatrix);
		// The base fit applies first and the user's part after it, so suppMatrix works in view
		// pixels, which is where gesture focus points are given.
		drawMatrix.postConcat(suppMatrix);
		return drawMatrix;
	}

	/** Keeps the picture from leaving a gap at an edge it could cover, then shows it. */
	private void checkAndDisplay() {
		Drawable drawable = imageView.getDrawable();
		if (drawable != null) {
			// The picture's bounds in view pixels after the full matrix.
			displayRect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			getDrawMatrix().mapRect(displayRect);
			float viewWidth = imageView.getWidth();
			float viewHeight = imageView.getHeight();
			float dx = 0;
			float dy = 0;
			if (displayRect.width() <= viewWidth) {
				// A picture no wider than the view is centred. For example, in a 1000 px view, a
				// 500 px picture at left 100 gets dx = 250 - 100 = 150.
				dx = (viewWidth - displayRect.width()) / 2 - displayRect.left;
			} else if (displayRect.left > 0) {
				// A wider picture never leaves a gap at the left or right edge: it is pushed back
				// to the edge it left.
				dx = -displayRect.left;
			} else if (displayRect.right < viewWidth) {
				dx = viewWidth - displayRect.right;
			}
			if (displayRect.height() <= viewHeight) {
				// Same rule vertically: a picture no taller than the view is centred, otherwise
				// the top or bottom gap is closed.
				dy = (viewHeight - displayRect.height()) / 2 - displayRect.top;
			} else if (displayRect.top > 0) {
				dy = -displayRect.top;
			} else if (displayRect.bottom < viewHeight) {
				dy = viewHeight - displayRect.bottom;
			}
			suppMatrix.postTranslate(dx, dy);
		}
		// The matrix is set even without a drawable, so the view always shows the current base
		// times supp.
		imageView.setImageMatrix(getDrawMatrix());
	}
}
