/*
 * Gson reads one page of comments into this; con stays null when the reply has no con key.
 */
package com.dorronor.cn.mode;

import java.util.List;

/**
 * A page of comments, filled by Gson: the field names are the JSON keys. rt "1" is success.
 */
public class CommentListViewModel {
	public String rt;
	public List<CommentItem> con;
}
