/*
 * One subcategory entry for a selectable popup list, with class_name, class_id, rate and pid kept
 * as strings. The WindowName hooks map onto its fields: the shown name is class_name and the
 * selection state is isSelectIgnore.
 */
package com.albetia.smalltrade.model;

import com.albetia.smalltrade.imp.WindowName;

public class ChildClassListModel extends WindowName {
	private String class_name;
	private String class_id;
	private String rate;
	private String pid;
	//是否被选择
	private boolean isSelectIgnore = false;
	public String getRate() {
		return rate;
	}
	public void setRate(String rate) {
		this.rate = rate;
	}
	//获取是否被选中
	public boolean isSelectIgnore() {
		return isSelectIgnore;
	}
	//设置是否被选中
	public void setSelectIgnore(boolean isSelectIgnore) {
		this.isSelectIgnore = isSelectIgnore;
	}
	public String getPid() {
		return pid;
	}
	public void setPid(String pid) {
		this.pid = pid;
	}
	public String getClass_name() {
		return class_name;
	}
	public void setClass_name(String class_name) {
		this.class_name = class_name;
	}
	public String getClass_id() {
		return class_id;
	}
	public void setClass_id(String class_id) {
		this.class_id = class_id;
	}
	@Override
	public boolean getSelectState() {
		return isSelectIgnore;
	}
	@Override
	public void setSelectState(boolean select) {
		isSelectIgnore = select;
	}
	@Override
	public String getWindowShowName() {
		return class_name;
	}
	
	
	
}
