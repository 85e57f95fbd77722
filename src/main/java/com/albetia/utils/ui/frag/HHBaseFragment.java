/*
 * Gives a fragment screen a shared frame: it inflates one common layout, finds the title bar's
 * back, title and more views plus the body and container, and makes the back view finish the host
 * activity. Only then does it call the subclass hooks, always in the order beforeInit, initView,
 * initValues, initListeners, so every hook can use the frame fields. The subclass puts its own
 * content in through addViewToContainer. The toast and progress helpers all use the context
 * captured in onCreateView.
 */
package com.albetia.utils.ui.frag;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albetia.smalltrade.R;
import com.albetia.utils.tools.TipUtils;

/**
 * The frame of a fragment screen, as BaseActivity is for activities: a title bar with back, title
 * and more, and a container for the fragment's own view. Subclasses build it in initView, fill it
 * in initValues and wire it in initListeners.
 */
public abstract class HHBaseFragment extends Fragment {
	/**
	 * The host activity, set at the start of onCreateView; it is null before that, so the toast
	 * and dialog helpers need the view to have been created.
	 */
	protected Context context;
	/**
	 * The head of the screen. It holds the title bar and carries the title bar's id, so a view
	 * added to it with RelativeLayout.BELOW topBaseLayout.getId() goes under the title bar.
	 */
	protected RelativeLayout topBaseLayout;
	protected TextView backBaseTextView;
	protected TextView titleBaseTextView;
	protected LinearLayout moreBaseLayout;
	protected TextView moreBaseTextView;
	protected FrameLayout bodyBaseLayout;
	protected LinearLayout containerBaseLayout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Captured before anything else so that every hook below already sees a context.
		context = getActivity();
		View view = inflater.inflate(R.layout.fragment_base, container, false);
		View titleBar = view.findViewById(R.id.rl_base_top);
		topBaseLayout = (RelativeLayout) titleBar.getParent();
		topBaseLayout.setId(titleBar.getId());
		// These lookups search only inside the title bar, not the whole inflated layout.
		backBaseTextView = titleBar.findViewById(R.id.tv_base_top_back);
		titleBaseTextView = titleBar.findViewById(R.id.tv_base_top_title);
		moreBaseLayout = titleBar.findViewById(R.id.ll_base_top_more);
		moreBaseTextView = titleBar.findViewById(R.id.tv_base_top_more);
		bodyBaseLayout = view.findViewById(R.id.fl_fragment_base);
		containerBaseLayout = view.findViewById(R.id.ell_fragment_base);
		// Back finishes the whole host activity rather than popping this fragment; getActivity()
		// is non-null while the fragment is attached.
		backBaseTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		// Every frame field is already set here, and initValues runs after initView, so values can
		// go into the views initView built.
		beforeInit();
		initView(inflater, savedInstanceState);
		initValues();
		initListeners();
		// The frame's root is returned, not a subclass view, so subclass content appears only once
		// it has been added to the container.
		return view;
	}

	/** Runs after the frame is found and before initView. */
	protected void beforeInit() {
	}

	protected abstract void initView(LayoutInflater inflater, Bundle savedInstanceState);

	protected abstract void initValues();

	protected abstract void initListeners();

	/**
	 * Every added view is given MATCH_PARENT in both directions inside the container's
	 * LinearLayout.
	 */
	protected void addViewToContainer(View view) {
		containerBaseLayout.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/**
	 * The generic return lets callers assign without a cast; a wrong type fails with
	 * ClassCastException at the assignment.
	 */
	protected <T extends View> T getView(View parent, int id) {
		return parent.findViewById(id);
	}

	protected void showToast(int resId) {
		TipUtils.showToast(context, resId);
	}

	protected void showProgressDialog() {
		// Uses the R.string.loadding message as the default text.
		showProgressDialog(R.string.loadding);
	}

	protected void showProgressDialog(int resId) {
		TipUtils.showProgressDialog(context, resId);
	}

	protected void dismissProgressDialog() {
		TipUtils.dismissProgressDialog();
	}
}
