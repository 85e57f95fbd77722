/*
 * Switches the base body between a loading view, an error view and the container. beforeInit
 * inflates the loading and error layouts into the body and starts on loading. The subclass then
 * reports how loading went, and showState makes exactly one of the three views visible. The error
 * view retries through onLoad only while it is clickable.
 */
package com.albetia.utils.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.smalltrade.R;

/**
 * A screen that loads its data: it shows the loading view until the subclass reports
 * onFirstLoadSuccess, onFirstLoadNoData or onFirstLoadDataFailed; a tap on the failed view retries
 * through onLoad.
 */
public abstract class BaseDataActivity extends BaseActivity {
	private LinearLayout loadingLayout;
	private LinearLayout errorLayout;
	private ImageView errorImageView;
	private TextView errorTextView;

	@Override
	protected void beforeInit() {
		// Built in beforeInit, before initView, so the state methods can be called as soon as the
		// subclass sets up.
		loadingLayout = (LinearLayout) View.inflate(context, R.layout.include_layout_loadding, null);
		errorLayout = (LinearLayout) View.inflate(context, R.layout.include_layout_loadding_error, null);
		errorImageView = errorLayout.findViewById(R.id.img_layout_loadding_error);
		errorTextView = errorLayout.findViewById(R.id.tv_loadding_error_tip);
		bodyBaseLayout.addView(loadingLayout);
		bodyBaseLayout.addView(errorLayout);
		errorLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onLoad();
			}
		});
		// The container stays hidden until onFirstLoadSuccess is reported.
		showState(loadingLayout);
	}

	private void showState(View shown) {
		// Exactly one of the three views is visible after each call; the other two are GONE.
		loadingLayout.setVisibility(shown == loadingLayout ? View.VISIBLE : View.GONE);
		errorLayout.setVisibility(shown == errorLayout ? View.VISIBLE : View.GONE);
		containerBaseLayout.setVisibility(shown == containerBaseLayout ? View.VISIBLE : View.GONE);
	}

	/** Loads again after a failure; subclasses call super and fetch their data. */
	protected void onLoad() {
		showState(loadingLayout);
	}

	protected void onFirstLoadSuccess() {
		showState(containerBaseLayout);
	}

	protected void onFirstLoadNoData() {
		errorImageView.setImageResource(R.drawable.loadding_no_data);
		errorTextView.setText(R.string.no_data);
		// A no-data result is not retried on tap, unlike a failure.
		errorLayout.setClickable(false);
		showState(errorLayout);
	}

	protected void onFirstLoadDataFailed() {
		errorImageView.setImageResource(R.drawable.loadding_error);
		errorTextView.setText(R.string.loadding_error_tip);
		errorLayout.setClickable(true);
		showState(errorLayout);
	}
}
