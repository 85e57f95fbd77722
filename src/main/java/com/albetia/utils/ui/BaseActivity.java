/*
 * Gives every screen a common frame and a fixed setup order. onCreate inflates the base layout,
 * finds the title bar and body views, registers the screen with ActivityUtils and wires back to
 * finish. It then calls beforeInit, initView, initValues and initListeners in that order. The
 * screen is unregistered in onDestroy, and the toast and progress helpers forward to TipUtils with
 * this screen as the context.
 */
package com.albetia.utils.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albetia.smalltrade.R;
import com.albetia.utils.tools.ActivityUtils;
import com.albetia.utils.tools.TipUtils;

/**
 * The frame of every screen: a title bar with back, title and more, and a container for the
 * screen's own view. Subclasses build it in initView, fill it in initValues and wire it in
 * initListeners.
 */
public abstract class BaseActivity extends Activity {
	protected Context context;
	protected LinearLayout topBaseLayout;
	/** The title bar inside topBaseLayout. */
	protected RelativeLayout topHeaderLayout;
	protected TextView backBaseTextView;
	protected TextView titleBaseTextView;
	protected LinearLayout moreBaseLayout;
	protected TextView moreBaseTextView;
	protected FrameLayout bodyBaseLayout;
	protected LinearLayout containerBaseLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept as a field so that subclasses and listeners can use the screen as a Context without
		// naming the outer class.
		context = this;
		// Paired with removeActivity in onDestroy, so the screen stays registered for exactly its
		// lifetime.
		ActivityUtils.getInstance().addActivity(this);
		// The base layout must be set before the finds below, or they would all return null.
		setContentView(R.layout.activity_base);
		topBaseLayout = findViewById(R.id.ll_base_top);
		topHeaderLayout = findViewById(R.id.rl_base_top);
		backBaseTextView = findViewById(R.id.tv_base_top_back);
		titleBaseTextView = findViewById(R.id.tv_base_top_title);
		moreBaseLayout = findViewById(R.id.ll_base_top_more);
		moreBaseTextView = findViewById(R.id.tv_base_top_more);
		bodyBaseLayout = findViewById(R.id.fl_base_body);
		containerBaseLayout = findViewById(R.id.ll_base_container);
		backBaseTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// beforeInit runs first so that subclasses such as BaseDataActivity can add their state
		// views before initView fills the container.
		beforeInit();
		initView();
		initValues();
		initListeners();
	}

	@Override
	protected void onDestroy() {
		ActivityUtils.getInstance().removeActivity(this);
		super.onDestroy();
	}

	/** Runs after the frame is found and before initView. */
	protected void beforeInit() {
	}

	protected abstract void initView();

	protected abstract void initValues();

	protected abstract void initListeners();

	protected void addViewToContainer(View view) {
		// The screen's view fills the container in both directions.
		containerBaseLayout.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	protected <T extends View> T getView(View parent, int id) {
		return parent.findViewById(id);
	}

	protected void showToast(int resId) {
		TipUtils.showToast(context, resId);
	}

	protected void showProgressDialog() {
		showProgressDialog(R.string.loadding);
	}

	protected void showProgressDialog(int resId) {
		TipUtils.showProgressDialog(context, resId);
	}

	protected void dismissProgressDialog() {
		TipUtils.dismissProgressDialog();
	}
}
