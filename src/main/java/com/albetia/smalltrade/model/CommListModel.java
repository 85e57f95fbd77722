/*
 * Holds one comment as four strings with plain getters and setters; because every field is a
 * String, an instance can be put into an Intent extra as is.
 */
package com.albetia.smalltrade.model;

import java.io.Serializable;

/**
 * One comment on a goods item: an entry of goodscommentlist and of GoodsDetailsModel's
 * goodscommentlist. CommAddActivity also builds one locally and returns it in an Intent, so it is
 * Serializable.
 */
public class CommListModel implements Serializable {
	/**
	 * Nick name of the commenter
	 */
	private String user_name;
	/**
	 * Time of the comment
	 */
	private String add_time;
	/**
	 * Text of the comment
	 */
	private String comment_content;
	/**
	 * Score, a number such as "4" or "3.5"
	 */
	private String score;

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}

	public String getComment_content() {
		return comment_content;
	}

	public void setComment_content(String comment_content) {
		this.comment_content = comment_content;
	}

	/**
	 * Kept as text; nothing here parses it, so "3.5" and "4" reach callers unchanged.
	 */
	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}
}
