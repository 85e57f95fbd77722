/*
 * Callback for a popup list: a click passes the whole ChildClassListModel list and the clicked
 * index, and a dismiss is reported on its own.
 */
package com.albetia.smalltrade.imp;

import com.albetia.smalltrade.model.ChildClassListModel;

import java.util.List;

public interface OnWindowItemClickListener {
	public void onWindowItemClick(List<ChildClassListModel> allList, int position);
	public void onWindowDismiss();
}
