/*
 * Holds the shop's goods as public fields with no logic.
 */
package com.dorronor.cn.mode;

import java.util.List;

/**
 * The points shop's goods list, filled by Gson: the field names are the JSON keys.
 */
public class GoodsInfo {
	public List<GoodsInfoItem> con;

	/**
	 * One article: changScore is its price in points, price its price in yuan.
	 */
	public static class GoodsInfoItem {
		public String id;
		public String name;
		public String cover;
		public String price;
		/**
		 * The points price is an int, so a missing value reads 0. The other fields are text and
		 * read null.
		 */
		public int changScore;
		public String exchangeNumber;
	}
}
