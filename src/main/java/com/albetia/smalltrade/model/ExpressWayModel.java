/*
 * Holds one express way as three strings with plain getters and setters; as all fields are
 * Strings, a list of them can be carried in an Intent.
 */
package com.albetia.smalltrade.model;

import java.io.Serializable;

/**
 * An express (delivery) way of a published goods item: an entry of PublishGoodsDetailsModel's
 * goodsexpresslist and of the expresslist reply. Lists of it travel in Intents, so it is
 * Serializable.
 */
public class ExpressWayModel implements Serializable {
	/**
	 * Express way id: 1 self-pickup, 2 free local delivery, 3 same city, 4 nationwide
	 */
	private String express_id;
	/**
	 * Express way name
	 */
	private String express_name;
	/**
	 * Chosen flag: "1" chosen, "0" not
	 */
	private String is_choose;

	public String getExpress_id() {
		return express_id;
	}

	public void setExpress_id(String express_id) {
		this.express_id = express_id;
	}

	public String getExpress_name() {
		return express_name;
	}

	public void setExpress_name(String express_name) {
		this.express_name = express_name;
	}

	/**
	 * Text flag; setIs_choose stores any string given, so keeping it to "1" or "0" is up to
	 * callers.
	 */
	public String getIs_choose() {
		return is_choose;
	}

	public void setIs_choose(String is_choose) {
		this.is_choose = is_choose;
	}
}
