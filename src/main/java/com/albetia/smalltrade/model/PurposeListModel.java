/*
 * Holds one goods purpose, an id and a name, and lets a selection window drive it through the
 * WindowName overrides. The window shows purpose_name and reads and writes the selection in
 * isSelectIgnore. The flag is a plain boolean, so every new entry starts unselected until a window
 * or the screen sets it.
 */
package com.albetia.smalltrade.model;

import com.albetia.smalltrade.imp.WindowName;

import java.io.Serializable;

/**
 * A goods purpose: an entry of goodspurposelist and of the goods models' goodspurposelist. Those
 * models travel in Intents, so it is Serializable.
 */
public class PurposeListModel extends WindowName implements Serializable {
	/**
	 * Purpose id
	 */
	private String purpose_id;
	/**
	 * Purpose name
	 */
	private String purpose_name;
	/**
	 * Whether the entry is selected; not part of the reply
	 */
	private boolean isSelectIgnore;

	public String getPurpose_id() {
		return purpose_id;
	}

	public void setPurpose_id(String purpose_id) {
		this.purpose_id = purpose_id;
	}

	public String getPurpose_name() {
		return purpose_name;
	}

	public void setPurpose_name(String purpose_name) {
		this.purpose_name = purpose_name;
	}

	/**
	 * The select state of a selection window is the same flag as isSelectIgnore.
	 */
	@Override
	public boolean getSelectState() {
		// getSelectState and setSelectState share this one field, so a selection made in a window
		// shows wherever the same object is read later.
		return isSelectIgnore;
	}

	@Override
	public void setSelectState(boolean select) {
		isSelectIgnore = select;
	}

	/**
	 * The name a selection window shows is purpose_name.
	 */
	@Override
	public String getWindowShowName() {
		return purpose_name;
	}
}
