/*
 * The fragment counterpart of the data screen state switch, with an animated loading view.
 * beforeInit inflates the loading and error views into the body and makes sure the loading image
 * holds an AnimationDrawable. showState makes one of the loading, error or container views visible
 * and runs the animation only while loading shows. A tap on the error view, while it is clickable,
 * shows loading and calls onReloadData.
 */
package com.albetia.utils.ui.frag;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.albetia.smalltrade.R;

/**
 * A fragment screen that loads its data, as BaseDataActivity is for activities: it shows the
 * loading view until the subclass reports onFirstLoadSuccess, onFirstLoadNoData or
 * onFirstLoadDataFailed; a tap on the failed view shows the loading view again and retries through
 * onReloadData.
 */
public abstract class HHBaseDataFragment extends HHBaseFragment {
	/** The loading view, shown over the body while the first page loads. */
	protected View loaddingView;
	/** The no-data / failed view. */
	protected View errorView;
	/** The loading view's animation, running while it shows. */
	protected AnimationDrawable animationDrawable;
	private ImageView errorImageView;
	private TextView errorTextView;

	@Override
	protected void beforeInit() {
		loaddingView = View.inflate(context, R.layout.include_layout_loadding, null);
		errorView = View.inflate(context, R.layout.include_layout_loadding_error, null);
		ImageView loadingImageView = loaddingView.findViewById(R.id.img_layout_loadding);
		Drawable drawable = loadingImageView.getDrawable();
		// A drawable that is already an animation is used as it is, so its own frames play.
		if (drawable instanceof AnimationDrawable) {
			animationDrawable = (AnimationDrawable) drawable;
		} else {
			// A still picture becomes a one-frame animation, so the loading view works either way.
			animationDrawable = new AnimationDrawable();
			if (drawable != null) {
				// The single frame is held for 100 ms; with a null drawable the animation has no
				// frames and shows nothing.
				animationDrawable.addFrame(drawable, 100);
			}
			loadingImageView.setImageDrawable(animationDrawable);
		}
		errorImageView = errorView.findViewById(R.id.img_layout_loadding_error);
		errorTextView = errorView.findViewById(R.id.tv_loadding_error_tip);
		// Added to the body alongside the container, which showState toggles against them.
		bodyBaseLayout.addView(loaddingView);
		bodyBaseLayout.addView(errorView);
		errorView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Loading is shown before onReloadData runs, so the subclass only has to report
				// the outcome.
				showState(loaddingView);
				onReloadData();
			}
		});
		showState(loaddingView);
	}

	private void showState(View shown) {
		loaddingView.setVisibility(shown == loaddingView ? View.VISIBLE : View.GONE);
		errorView.setVisibility(shown == errorView ? View.VISIBLE : View.GONE);
		containerBaseLayout.setVisibility(shown == containerBaseLayout ? View.VISIBLE : View.GONE);
		// The animation runs only while loading is visible and is stopped on every other state.
		if (shown == loaddingView) {
			animationDrawable.start();
		} else {
			animationDrawable.stop();
		}
	}

	/** Loads the data again after a failure. */
	protected abstract void onReloadData();

	protected void onFirstLoadSuccess() {
		showState(containerBaseLayout);
	}

	protected void onFirstLoadNoData() {
		errorImageView.setImageResource(R.drawable.loadding_no_data);
		errorTextView.setText(R.string.no_data);
		// No data is final, so a tap on the error view does not reload.
		errorView.setClickable(false);
		showState(errorView);
	}

	protected void onFirstLoadDataFailed() {
		errorImageView.setImageResource(R.drawable.loadding_error);
		errorTextView.setText(R.string.loadding_error_tip);
		errorView.setClickable(true);
		showState(errorView);
	}
}
