package com.albetia.smalltrade.imp;

/**
 * Base for entries in a selection window: a display name and one select flag.
 */
public abstract class WindowName {
	/**
	 * 获取名称
	 * @return
	 */
	public abstract String getWindowShowName();
	
	/**
	 * 设置选中状态
	 * @param select
	 */
	public abstract void setSelectState(boolean select);
	
	/**
	 * 获取当前选中状态
	 * @return
	 */
	public abstract boolean getSelectState();
}
