/*
 * Carries one comment, with its replies, from the JSON reply to the screens that show it.
 */
package com.dorronor.cn.mode;

import java.io.Serializable;
import java.util.List;

/**
 * One comment with its first replies (details), filled by Gson: the field names are the JSON
 * keys. score runs from 0 to 100, createTime is in milliseconds since the epoch, and
 * detailsCount counts all the replies; id names the comment to CommentTwoActivity's requests. Sent in a Bundle as "commentItem".
 */
public class CommentItem implements Serializable {
	private static final long serialVersionUID = 1L;
	public String id;
	public String discussantIcon;
	public String discussantName;
	public String schoolName;
	public String content;
	public int score;
	public long createTime;
	public int praiseCount;
	public int detailsCount;
	/**
	 * Serializing this item also serializes the list and each CommentTwoItem in it. This list can
	 * hold fewer entries than detailsCount.
	 */
	public List<CommentTwoItem> details;
}
