/*
 * Holds one goods class for lists and selection windows. The class fields come from the reply,
 * while the select flag is local state that the WindowName methods read and write. getSelectState
 * and setSelectState are another view of isSelectIgnore, and getWindowShowName returns class_name,
 * so a window and the class list see the same entry state.
 */
package com.albetia.smalltrade.model;

import com.albetia.smalltrade.imp.WindowName;

import java.util.ArrayList;

/**
 * A first-level goods class of the goodsclasslist reply, with its second-level classes in
 * childclasslist (the key must be present; [] for a class without children). Callers also build
 * entries themselves, e.g. the "all" entry with class_id "0", and ClassListActivity turns children
 * into entries of this type.
 */
public class ClassListModel extends WindowName {
	/**
	 * Class id
	 */
	private String class_id;
	/**
	 * Class name
	 */
	private String class_name;
	/**
	 * Id of the parent class
	 */
	private String pid;
	/**
	 * Second-level classes
	 */
	private ArrayList<ChildClassListModel> childclasslist;
	/**
	 * Whether the entry is selected; not part of the reply
	 */
	private boolean isSelectIgnore;

	public String getClass_id() {
		return class_id;
	}

	public void setClass_id(String class_id) {
		this.class_id = class_id;
	}

	public String getClass_name() {
		return class_name;
	}

	public void setClass_name(String class_name) {
		this.class_name = class_name;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	/**
	 * Null until set, so an entry built locally without setChildclasslist returns null here rather
	 * than an empty list.
	 */
	public ArrayList<ChildClassListModel> getChildclasslist() {
		return childclasslist;
	}

	public void setChildclasslist(ArrayList<ChildClassListModel> childclasslist) {
		this.childclasslist = childclasslist;
	}

	public boolean isSelectIgnore() {
		return isSelectIgnore;
	}

	public void setSelectIgnore(boolean isSelectIgnore) {
		this.isSelectIgnore = isSelectIgnore;
	}

	/**
	 * The select state of a selection window is the same flag as isSelectIgnore.
	 */
	@Override
	public boolean getSelectState() {
		return isSelectIgnore;
	}

	@Override
	public void setSelectState(boolean select) {
		// Writes the same field as setSelectIgnore, so clearing one clears the other.
		isSelectIgnore = select;
	}

	/**
	 * The name a selection window shows is class_name.
	 */
	@Override
	public String getWindowShowName() {
		return class_name;
	}
}
