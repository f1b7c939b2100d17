/*
 * Holds the table and column names of the provider, boxs and message tables as public static
 * strings for building queries. The provider strings match the columns in the provider CREATE
 * statement in CloudBoxDatabaseUtil. None of the fields is final, so reassigning one at runtime
 * changes the name that every later reader sees.
 */
package com.dorronor.cn.db;

/** 
* @Description: 表名，字段常量。
 */
public class TableConstants {

	/** Provider************/
	public static  String TABLE_PROVIDER="provider";
	/**
	 * "_id" is the autoincrement key, while P_ID names the separate "pid" text column.
	 */
	public static  String PROVIDER_ID = "_id";
	public static  String P_ID="pid";
	public static  String PROVIDER_NAME = "name";	
	public static  String PROVIDER_TYPE = "type";	
	public static  String PROVIDER_CODE = "code";	
	public static  String PROVIDER_LOGO = "logoUrl";	
	public static  String PROVIDER_COLUMNID = "columnId";
	public static  String PROVIDER_ISRECOMMEND = "isRecommend";
	public static  String PROVIDER_COLUMNTYPE = "columnType";
	public static  String PROVIDER_ISFIXED = "isFixed";
	public static  String PROVIDER_REMARK = "remark";
	public static  String PROVIDER_ANDROIDLOGOMINURL = "androidLogoMinUrl";
	public static  String PROVIDER_ANDROIDLOGOURL = "androidLogoUrl";
	public static  String PROVIDER_ANDROIDLOGOMAXURL = "androidLogoMaxUrl";
	public static  String PROVIDER_LOGOH = "logoH";
	public static  String PROVIDER_ANDROIDLOGOH = "androidLogoH";
	public static  String PROVIDER_ANDROIDLOGOMINH = "androidLogoMinH";
	public static  String PROVIDER_ANDROIDLOGOMAXH = "androidLogoMaxH";
	public static  String PROVIDER_SERIALNUM = "serialNum";
	public static  String DEVICE_MAC = "devmac";
	
	/** BOX************/
	public static String TABLE_BOXS="boxs";
	public static String BOXS_ID="_id";
	public static  String BOXS_DEVID="devid";
	public static  String BOXS_DEVNAME="devname";
	public static  String BOXS_OFFLINE="offline";
	
	/** Message************/
	public static String TABLE_MESSAGE="message";
	/**
	 * MESSAGE_ID points at the "mid" column, not at the message table's "_id" primary key.
	 */
	public static String MESSAGE_ID="mid";
	public static  String  MESSAGE_TITLE="title";
	public static  String MESSAGE_TYPE = "type";
	public static  String  MESSAGE_CONTENT="content";
	public static  String  MESSAGE_STATUS="status";
	public static  String  MESSAGE_CREATETIME="createTime";
	public static  String  MESSAGE_UPDATETIME="updateTime";
}
