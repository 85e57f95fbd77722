/*
 * Drives a pull-to-refresh header through four states. init measures the header once and hides it
 * with a negative top padding equal to its height. onTouchEvent turns a downward drag, made while
 * row 0 shows, into padding at half the finger's distance. showState moves the state and updates
 * the arrow, spinner, title and cancel views together. On release past full height, the state
 * becomes refreshing and the listener is called. The header stays pinned until onRefreshComplete,
 * which the owner or the header's cancel view calls. The owner must also feed setFirstVisibleItem
 * from its scroll listener.
 */
package com.albetia.utils.view;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.albetia.smalltrade.R;

/**
 * A ListView with a pull-to-refresh header. Pulling the list down while its first row shows
 * reveals the header; releasing it once it is fully out starts a refresh, which the owner ends
 * with {@link #onRefreshComplete()}. The header is the list's first header view, so positions
 * given to item listeners count it.
 */
public class RefreshListView extends ListView {
	/** How much farther the finger moves than the header follows. */
	private static final int RATIO = 2;

	private static final int STATE_DONE = 0;
	private static final int STATE_PULL_TO_REFRESH = 1;
	private static final int STATE_RELEASE_TO_REFRESH = 2;
	private static final int STATE_REFRESHING = 3;

	private LinearLayout headerView;
	private ImageView arrowImageView;
	private ImageView loadingImageView;
	private TextView titleTextView;
	private TextView timeTextView;
	private ImageView cancelImageView;
	/**
	 * The header's natural height, measured once in init; it is both the hidden offset and the
	 * pull distance needed to reach release.
	 */
	private int headerHeight;

	private int state = STATE_DONE;
	/** The first visible row as the owner's scroll listener last reported it. */
	private int firstVisibleItem = 0;
	/** True while a touch that began with the first row showing may pull the header. */
	private boolean isRecording = false;
	/** True while the gesture pulls the header rather than scrolling the list. */
	private boolean isPulling = false;
	/**
	 * Finger y where recording began; the pull distance is measured from here.
	 */
	private float startY;

	private RotateAnimation arrowDownAnimation;
	private RotateAnimation arrowUpAnimation;
	private RotateAnimation loadingAnimation;

	private OnRefreshListener onRefreshListener;

	/**
	 * Told when the user asks for a refresh.
	 */
	public interface OnRefreshListener {
		/** Loads the data again; the owner calls onRefreshComplete when it has answered. */
		void onRefresh();
	}

	public RefreshListView(Context context) {
		super(context);
		init(context);
	}

	public RefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public RefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		// Inflated with no parent; the layout params are set just below.
		headerView = (LinearLayout) View.inflate(context, R.layout.include_pull_to_refreshing_header, null);
		arrowImageView = headerView.findViewById(R.id.refreshing_header_iv_arrow);
		loadingImageView = headerView.findViewById(R.id.refreshing_header_iv_loading);
		titleTextView = headerView.findViewById(R.id.refreshing_header_htv_title);
		timeTextView = headerView.findViewById(R.id.refreshing_header_htv_time);
		cancelImageView = headerView.findViewById(R.id.refreshing_header_iv_cancel);
		// Cancel ends a running refresh at once through the same path as a completed one.
		cancelImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onRefreshComplete();
			}
		});
		headerView.setLayoutParams(new ListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// UNSPECIFIED lets the header report its natural height before the list ever lays it out.
		headerView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		headerHeight = headerView.getMeasuredHeight();
		// A top padding of -height moves the whole header above the list's top edge.
		setHeaderTopPadding(-headerHeight);
		// This runs in the constructor, so the header is added before any adapter and is always
		// row 0.
		addHeaderView(headerView);

		// Turns the arrow half a turn about its own centre; fillAfter keeps it turned after the
		// 200 ms end.
		arrowUpAnimation = new RotateAnimation(0, -180, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		arrowUpAnimation.setDuration(200);
		arrowUpAnimation.setFillAfter(true);
		arrowDownAnimation = new RotateAnimation(-180, 0, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		arrowDownAnimation.setDuration(200);
		arrowDownAnimation.setFillAfter(true);
		loadingAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		loadingAnimation.setDuration(1000);
		// The spinner turns at a constant speed until clearAnimation stops it in showState.
		loadingAnimation.setRepeatCount(Animation.INFINITE);
		loadingAnimation.setInterpolator(new LinearInterpolator());
		showState(STATE_DONE);
	}

	public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
		this.onRefreshListener = onRefreshListener;
	}

	/**
	 * Passes on the first visible row from the owner's scroll listener; a pull starts only while it
	 * is 0.
	 * 
	 * @param firstVisibleItem
	 *            the first visible row, header included
	 */
	public void setFirstVisibleItem(int firstVisibleItem) {
		// Stays 0 until the owner reports otherwise, and both starting to record and pulling check
		// it.
		this.firstVisibleItem = firstVisibleItem;
	}

	/**
	 * Ends a refresh (or a pull in progress): hides the header and stamps the refresh time.
	 */
	public void onRefreshComplete() {
		// The time is stamped only when a refresh was actually running, so ending a mere pull
		// keeps the old stamp.
		if (state == STATE_REFRESHING) {
			String time = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date());
			timeTextView.setText(getContext().getString(R.string.last_refresh) + " " + time);
			timeTextView.setVisibility(View.VISIBLE);
		}
		// Clearing isRecording makes the next move check again whether a pull may start.
		isRecording = false;
		showState(STATE_DONE);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		// Each gesture starts unpulled and records its start point only if the list is at the top.
		case MotionEvent.ACTION_DOWN:
			isPulling = false;
			startRecording(ev.getY());
			break;
		case MotionEvent.ACTION_MOVE:
			// A gesture that began while scrolled down starts recording on the first move with row
			// 0 showing, so the pull is measured from there.
			if (!isRecording) {
				startRecording(ev.getY());
			}
			if (isRecording && state != STATE_REFRESHING) {
				// The pull follows the finger at half speed. For example, a 300 px drag gives an
				// offset of 150; with a headerHeight of 120, the top padding becomes 30 and the
				// state becomes release.
				int offset = (int) ((ev.getY() - startY) / RATIO);
				if (offset > 0 && firstVisibleItem == 0) {
					if (!isPulling) {
						// The list lets go of the gesture, so it neither scrolls nor clicks a row.
						isPulling = true;
						// A copy with ACTION_CANCEL ends the list's own handling of the gesture;
						// the copy is recycled because obtain allocated it.
						MotionEvent cancel = MotionEvent.obtain(ev);
						cancel.setAction(MotionEvent.ACTION_CANCEL);
						super.onTouchEvent(cancel);
						cancel.recycle();
					}
					setHeaderTopPadding(offset - headerHeight);
					showState(offset >= headerHeight ? STATE_RELEASE_TO_REFRESH : STATE_PULL_TO_REFRESH);
					// Keeps row 0 at the top while the header's padding grows.
					setSelection(0);
					// Returning without calling super keeps the list from scrolling while the
					// header is pulled.
					return true;
				} else if (isPulling) {
					// Pushed back above its start: the header hides and the pull is over.
					showState(STATE_DONE);
					return true;
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			isRecording = false;
			if (state == STATE_RELEASE_TO_REFRESH) {
				// The state is set before onRefresh, so an owner that calls onRefreshComplete
				// synchronously still sees refreshing and gets the time stamp.
				showState(STATE_REFRESHING);
				if (onRefreshListener != null) {
					onRefreshListener.onRefresh();
				}
			} else if (state == STATE_PULL_TO_REFRESH) {
				showState(STATE_DONE);
			}
			// An UP that ends a pull is consumed so it cannot click a row.
			if (isPulling) {
				isPulling = false;
				return true;
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			isRecording = false;
			// A cancelled gesture drops an unfinished pull but leaves a running refresh alone.
			if (state == STATE_RELEASE_TO_REFRESH || state == STATE_PULL_TO_REFRESH) {
				showState(STATE_DONE);
			}
			if (isPulling) {
				isPulling = false;
				return true;
			}
			break;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void startRecording(float y) {
		// No new pull can start while a refresh runs.
		if (firstVisibleItem == 0 && state != STATE_REFRESHING) {
			isRecording = true;
			startY = y;
		}
	}

	private void setHeaderTopPadding(int top) {
		// Only the top padding changes; the other sides keep their layout values.
		headerView.setPadding(headerView.getPaddingLeft(), top, headerView.getPaddingRight(),
				headerView.getPaddingBottom());
	}

	/**
	 * Moves the header to a state and shows its views for it.
	 */
	private void showState(int newState) {
		// The old state decides which arrow animation, if any, plays.
		int oldState = state;
		state = newState;
		switch (newState) {
		case STATE_PULL_TO_REFRESH:
			arrowImageView.setVisibility(View.VISIBLE);
			loadingImageView.clearAnimation();
			loadingImageView.setVisibility(View.GONE);
			cancelImageView.setVisibility(View.GONE);
			titleTextView.setText(R.string.pull_refresh);
			// The arrow turns back down only when leaving release, not on every move inside the
			// pull state.
			if (oldState == STATE_RELEASE_TO_REFRESH) {
				arrowImageView.startAnimation(arrowDownAnimation);
			}
			break;
		case STATE_RELEASE_TO_REFRESH:
			arrowImageView.setVisibility(View.VISIBLE);
			loadingImageView.clearAnimation();
			loadingImageView.setVisibility(View.GONE);
			cancelImageView.setVisibility(View.GONE);
			titleTextView.setText(R.string.realse_refresh);
			// The arrow turns up once on entering release, not again on each move while it stays
			// there.
			if (oldState != STATE_RELEASE_TO_REFRESH) {
				arrowImageView.startAnimation(arrowUpAnimation);
			}
			break;
		case STATE_REFRESHING:
			// Padding 0 shows exactly the whole header, however far it was pulled.
			setHeaderTopPadding(0);
			arrowImageView.clearAnimation();
			arrowImageView.setVisibility(View.GONE);
			loadingImageView.setVisibility(View.VISIBLE);
			loadingImageView.startAnimation(loadingAnimation);
			cancelImageView.setVisibility(View.VISIBLE);
			titleTextView.setText(R.string.refresh_ing);
			break;
		default:
			// Done, and any unknown state, hides the header and resets every view to its resting
			// look.
			setHeaderTopPadding(-headerHeight);
			arrowImageView.clearAnimation();
			arrowImageView.setVisibility(View.VISIBLE);
			loadingImageView.clearAnimation();
			loadingImageView.setVisibility(View.GONE);
			cancelImageView.setVisibility(View.GONE);
			titleTextView.setText(R.string.pull_refresh);
			break;
		}
	}
}
