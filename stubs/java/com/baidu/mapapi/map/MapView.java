package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu map SDK's MapView (a renderer, so a plain one): a plain background with
 * each marker as an orange dot and the location point as a blue dot, and the info window's view
 * as a child. Its touches drive the {@link BaiduMap}: a touch that moves no farther than the
 * touch slop is a tap (marker click or map click at the point under it), a longer one a drag
 * that moves the map with the finger (status change listener). Every touch event also goes to
 * the map's touch listener.
 */
public class MapView extends FrameLayout {
	private static final int BACKGROUND = 0xFFE6ECDC;
	private static final int MARKER_COLOR = 0xFFE65100;
	private static final int LOCATION_COLOR = 0xFF1565C0;
	private final BaiduMap map;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float density;
	private final int touchSlop;
	private boolean zoomControlsShown = true;
	private boolean loaded;
	private float downX, downY, lastX, lastY;
	private boolean dragging;

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		map = new BaiduMap(this);
		density = context.getResources().getDisplayMetrics().density;
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		setWillNotDraw(false);
		setClickable(true);
	}

	public BaiduMap getMap() {
		return map;
	}

	/**
	 * The stand-in draws no zoom controls either way; the setting is only kept.
	 */
	public void showZoomControls(boolean show) {
		zoomControlsShown = show;
	}

	/**
	 * The stand-in draws on demand, so there is nothing to resume.
	 */
	public void onResume() {
	}

	/**
	 * The stand-in draws on demand, so there is nothing to pause.
	 */
	public void onPause() {
	}

	/**
	 * Empties the map: overlays and info window go.
	 */
	public void onDestroy() {
		map.clear();
	}

	boolean isLoaded() {
		return loaded;
	}

	void showInfoView(View view) {
		if (view.getParent() instanceof ViewGroup) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	void hideInfoView(View view) {
		if (view.getParent() == this) {
			removeView(view);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		InfoWindow window = map.infoWindow;
		if (window != null && window.view.getParent() == this) {
			Point p = map.getProjection().toScreenLocation(window.position);
			int w = window.view.getMeasuredWidth();
			int h = window.view.getMeasuredHeight();
			int x = p.x - w / 2;
			int y = p.y - window.yOffset - h;
			window.view.layout(x, y, x + w, y + h);
		}
		// The stub counts the map as loaded at its first layout with a non-zero size, as it has no
		// map tiles to fetch first.
		if (!loaded && getWidth() > 0 && getHeight() > 0) {
			loaded = true;
			map.loaded();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(BACKGROUND);
		Projection projection = map.getProjection();
		for (Marker marker : map.markers) {
			Point p = projection.toScreenLocation(marker.getPosition());
			drawDot(canvas, p, 8 * density, MARKER_COLOR);
		}
		if (map.myLocationEnabled && map.myLocationData != null) {
			Point p = projection.toScreenLocation(new LatLng(map.myLocationData.latitude, map.myLocationData.longitude));
			drawDot(canvas, p, 7 * density, LOCATION_COLOR);
		}
	}

	private void drawDot(Canvas canvas, Point p, float radius, int color) {
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.WHITE);
		canvas.drawCircle(p.x, p.y, radius + 2 * density, paint);
		paint.setColor(color);
		canvas.drawCircle(p.x, p.y, radius, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		map.touched(event);
		float x = event.getX();
		float y = event.getY();
		// Only one finger is followed here: other pointer events fall to the default case, so two
		// taps are two map taps and a second finger does nothing, unlike Baidu's MapView, which
		// zooms on a pinch or a double tap.
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = x;
			downY = lastY = y;
			dragging = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!dragging && Math.hypot(x - downX, y - downY) > touchSlop) {
				dragging = true;
				map.dragStarted();
			}
			if (dragging) {
				map.draggedBy(x - lastX, y - lastY);
				lastX = x;
				lastY = y;
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (dragging) {
				if (x != lastX || y != lastY) {
					map.draggedBy(x - lastX, y - lastY);
				}
				dragging = false;
				map.dragFinished();
			} else if (Math.hypot(x - downX, y - downY) > touchSlop) {
				// A move with no MOVE events in between is a drag too.
				map.dragStarted();
				map.draggedBy(x - downX, y - downY);
				map.dragFinished();
			} else {
				performClick();
				map.tapped(x, y, BaiduMap.MARKER_HIT_DP * density);
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			if (dragging) {
				dragging = false;
				map.dragFinished();
			}
			return true;
		default:
			return true;
		}
	}
}
