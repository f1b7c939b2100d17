/*
 * Holds one reply's author, school and text. It is Serializable because CommentItem.details holds
 * it and CommentItem travels in a Bundle.
 */
package com.dorronor.cn.mode;

import java.io.Serializable;

/**
 * One reply to a comment, filled by Gson: the field names are the JSON keys.
 */
public class CommentTwoItem implements Serializable {
	private static final long serialVersionUID = 1L;
	public String discussantName;
	public String schoolName;
	public String content;
}
