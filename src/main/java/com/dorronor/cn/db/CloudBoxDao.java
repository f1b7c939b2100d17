/*
 * Reads and writes the app's local SQLite tables through the handle returned by
 * CloudBoxDatabaseUtil.getInstance(context).getWriteable(), with one group of static methods per
 * table: provider entries scoped by a device MAC, boxes keyed by device id, local music, messages
 * and play history. Each write method builds a ContentValues from a model object and inserts,
 * updates or deletes by a bound "?" argument. Each read method runs a raw query, copies every
 * cursor row into a fresh model object, closes the cursor and returns the result. The class keeps
 * no state of its own, and all methods run on the caller's thread except insert_localList, which
 * hands its batch to a new thread and reports back through a Handler. Local music play URLs are
 * stored with every slash doubled and are halved again on read.
 */
package com.dorronor.cn.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.solvitor.cloudbox.model.SoundBoxState;
import com.dorronor.cn.localplay.LocalMusicMode;
import com.dorronor.cn.mode.CatogeryItem;
import com.dorronor.cn.mode.SingleSong;
import com.dorronor.cn.mycloudbox.MessagePo;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no fields and is never instantiated here; callers only need a Context, from which each
 * method fetches the shared database handle again.
 */
public class CloudBoxDao {

	/**
	 * Copies every provider field of the item into one provider row and tags it with devmac, so
	 * that queryDb_provider, queryAll(context, devmac) and delete_provider_forBox can select one
	 * device's rows. No existing row is checked, so inserting the same code twice for one device
	 * stores two rows. Returns the new row id, or -1 when SQLiteDatabase.insert fails.
	 */
	public static long insert_provider(CatogeryItem d, Context context,String devmac) {
		SQLiteDatabase db = CloudBoxDatabaseUtil.getInstance(context).getWriteable();

		ContentValues cv = new ContentValues();
		cv.put(TableConstants.P_ID, d.getProviderId());
		cv.put(TableConstants.PROVIDER_CODE, d.getProviderCode());
		cv.put(TableConstants.PROVIDER_TYPE, d.getProviderType());
		cv.put(TableConstants.PROVIDER_NAME, d.getProviderName());
		cv.put(TableConstants.PROVIDER_LOGO, d.getProviderLogoUrl());
		cv.put(TableConstants.PROVIDER_COLUMNID, d.getProviderColumnId());
		cv.put(TableConstants.PROVIDER_ISRECOMMEND, d.getIsRecommend());
		cv.put(TableConstants.PROVIDER_COLUMNTYPE, d.getColumnType());
		cv.put(TableConstants.PROVIDER_ISFIXED, d.getIsFixed());
		cv.put(TableConstants.PROVIDER_REMARK, d.getRemark());
		cv.put(TableConstants.PROVIDER_ANDROIDLOGOMINURL, d.getAndroidLogoMinUrl());
		cv.put(TableConstants.PROVIDER_ANDROIDLOGOURL, d.getAndroidLogoUrl());
		cv.put(TableConstants.PROVIDER_ANDROIDLOGOMAXURL, d.getAndroidLogoMaxUrl());
		cv.put(TableConstants.PROVIDER_LOGOH, d.getLogoH());
		cv.put(TableConstants.PROVIDER_ANDROIDLOGOH, d.getAndroidLogoH());
		cv.put(TableConstants.PROVIDER_ANDROIDLOGOMINH, d.getAndroidLogoMinH());
		cv.put(TableConstants.PROVIDER_ANDROIDLOGOMAXH, d.getAndroidLogoMaxH());
		cv.put(TableConstants.PROVIDER_SERIALNUM,  d.getSerialNum());
		cv.put(TableConstants.DEVICE_MAC,  devmac);
		return db.insert(TableConstants.TABLE_PROVIDER, null, cv);
	}
	/**
	 * Writes the same columns as the overload above but leaves the device MAC column unset, so the
	 * row takes whatever default the table defines; queryAll(context) returns it because that
	 * query has no device filter.
	 */
	public static long insert_provider(CatogeryItem d, Context context) {
		SQLiteDatabase db = CloudBoxDatabaseUtil.getInstance(context).getWriteable();

		ContentValues cv = new ContentValues();
		cv.put(TableConstants.P_ID, d.getProviderId());
		cv.put(TableConstants.PROVIDER_CODE, d.getProviderCode());
		cv.put(TableConstants.PROVIDER_TYPE, d.getProviderType());
		cv.put(TableConstants.PROVIDER_NAME, d.getProviderName());
		cv.put(TableConstants.PROVIDER_LOGO, d.getProviderLogoUrl());
		cv.put(TableConstants.PROVIDER_COLUMNID, d.getProviderColumnId());
		cv.put(TableConstants.PROVIDER_ISRECOMMEND, d.getIsRecommend());
		cv.put(TableConstants.PROVIDER_COLUMNTYPE, d.getColumnType());
		cv.put(TableConstants.PROVIDER_ISFIXED, d.getIsFixed());
		cv.put(TableConstants.PROVIDER_REMARK, d.getRemark());
		cv.put(TableConstants.PROVIDER_ANDROIDLOGOMINURL, d.getAndroidLogoMinUrl());
		cv.put(TableConstants.PROVIDER_ANDROIDLOGOURL, d.getAndroidLogoUrl());
		cv.put(TableConstants.PROVIDER_ANDROIDLOGOMAXURL, d.getAndroidLogoMaxUrl());
		cv.put(TableConstants.PROVIDER_LOGOH, d.getLogoH());
		cv.put(TableConstants.PROVIDER_ANDROIDLOGOH, d.getAndroidLogoH());
		cv.put(TableConstants.PROVIDER_ANDROIDLOGOMINH, d.getAndroidLogoMinH());
		cv.put(TableConstants.PROVIDER_ANDROIDLOGOMAXH, d.getAndroidLogoMaxH());
		cv.put(TableConstants.PROVIDER_SERIALNUM,  d.getSerialNum());
		// Prints the item's toString to standard output before the insert; it has no effect on the
		// stored row.
		System.out.println("&&&&&&&&&&=="+d.toString());
		return db.insert(TableConstants.TABLE_PROVIDER, null, cv);
	}

	/**
	 * Never returns null. When no row matches, the result is a new, empty CatogeryItem, so callers
	 * must test a field rather than test for null. When several rows share the code and MAC, only
	 * the first one the cursor returns is read. A null providerCode or devMac is passed as the
	 * text "null" through String.valueOf, not as an SQL NULL.
	 */
	public static CatogeryItem queryDb_provider(String providerCode,Context context,String devMac) {
		CatogeryItem rl = new CatogeryItem();
		// The writable handle is also used for reads throughout this class.
		SQLiteDatabase db = CloudBoxDatabaseUtil.getInstance(context).getWriteable();
		Cursor c = db.rawQuery("select * from provider where  code = ? and devmac=?",
				new String[]{String.valueOf(providerCode), String.valueOf(devMac)});
		if (c != null && c.getCount() > 0) {
			c.moveToFirst();
			// Id, code and type are read with getInt and turned back into text, so the string can
			// differ from what was stored: a stored code "007" comes back as "7".
			rl.setProviderId(String.valueOf(c.getInt(c.getColumnIndex(TableConstants.P_ID))));
			rl.setProviderCode(String.valueOf(c.getInt(c.getColumnIndex(TableConstants.PROVIDER_CODE))));
			rl.setProviderName(c.getString(c.getColumnIndex(TableConstants.PROVIDER_NAME)));
			rl.setProviderLogoUrl(c.getString(c.getColumnIndex(TableConstants.PROVIDER_LOGO)));
			rl.setProviderType(String.valueOf(c.getInt(c.getColumnIndex(TableConstants.PROVIDER_TYPE))));
			// Wrapping getString in String.valueOf turns a NULL column into the four-letter text
			// "null" rather than null. Name and logo URL, read just above without the wrap, can
			// still come back as null.
			rl.setProviderColumnId(String.valueOf(c.getString(c.getColumnIndex(TableConstants.PROVIDER_COLUMNID))));
			rl.setIsRecommend(String.valueOf(c.getString(c.getColumnIndex(TableConstants.PROVIDER_ISRECOMMEND))));
			rl.setColumnType(String.valueOf(c.getString(c.getColumnIndex(TableConstants.PROVIDER_COLUMNTYPE))));
			rl.setIsFixed(String.valueOf(c.getString(c.getColumnIndex(TableConstants.PROVIDER_ISFIXED))));
			rl.setRemark(String.valueOf(c.getString(c.getColumnIndex(TableConstants.PROVIDER_REMARK))));
			rl.setAndroidLogoMinUrl(String.valueOf(c.getString(c.getColumnIndex(TableConstants.PROVIDER_ANDROIDLOGOMINURL))));
			rl.setAndroidLogoUrl(String.valueOf(c.getString(c.getColumnIndex(TableConstants.PROVIDER_ANDROIDLOGOURL))));
			rl.setAndroidLogoMaxUrl(String.valueOf(c.getString(c.getColumnIndex(TableConstants.PROVIDER_ANDROIDLOGOMAXURL))));
			// The height fields and the serial number are read as plain ints, so a NULL column
			// comes back as 0.
			rl.setLogoH(c.getInt(c.getColumnIndex(TableConstants.PROVIDER_LOGOH)));
			rl.setAndroidLogoH(c.getInt(c.getColumnIndex(TableConstants.PROVIDER_ANDROIDLOGOH)));
			rl.setAndroidLogoMinH(c.getInt(c.getColumnIndex(TableConstants.PROVIDER_ANDROIDLOGOMINH)));
			rl.setAndroidLogoMaxH(c.getInt(c.getColumnIndex(TableConstants.PROVIDER_ANDROIDLOGOMAXH)));
			rl.setSerialNum(c.getInt(c.getColumnIndex(TableConstants.PROVIDER_SERIALNUM)));
		}
		// The cursor is closed whether or not a row matched.
		if (c != null) {
			c.close();
		}
		return rl;
	}

	/**
	 * Returns every provider row stored for one device MAC, in whatever order SQLite returns them,
	 * since the query has no ORDER BY. An empty list means no row matched. Fields are converted
	 * exactly as in queryDb_provider, so absent text values appear as "null".
	 */
	public static ArrayList<CatogeryItem> queryAll(Context context,String devmac) {
		ArrayList<CatogeryItem> alldatas = new ArrayList<CatogeryItem>();
		SQLiteDatabase db = CloudBoxDatabaseUtil.getInstance(context).getWriteable();
		Cursor c = db.rawQuery("select * from provider where devmac=?", new String[]{String.valueOf(devmac)});
		if (c != null && c.getCount() > 0) {
			// The cursor starts before the first row, so moveToNext visits each row once and stops
			// after the last.
			while (c.moveToNext()) {
				CatogeryItem rl = new CatogeryItem();
				rl.setProviderId(String.valueOf(c.getInt(c.getColumnIndex(TableConstants.P_ID))));
				rl.setProviderCode(String.valueOf(c.getInt(c.getColumnIndex(TableConstants.PROVIDER_CODE))));
				rl.setProviderName(c.getString(c.getColumnIndex(TableConstants.PROVIDER_NAME)));
				rl.setProviderLogoUrl(c.getString(c.getColumnIndex(TableConstants.PROVIDER_LOGO)));
				rl.setProviderType(String.valueOf(c.getInt(c.getColumnIndex(TableConstants.PROVIDER_TYPE))));
				rl.setProviderColumnId(String.valueOf(c.getString(c.getColumnIndex(TableConstants.PROVIDER_COLUMNID))));
				rl.setIsRecommend(String.valueOf(c.getString(c.getColumnIndex(TableConstants.PROVIDER_ISRECOMMEND))));
				rl.setColumnType(String.valueOf(c.getString(c.getColumnIndex(TableConstants.PROVIDER_COLUMNTYPE))));
				rl.setIsFixed(String.valueOf(c.getString(c.getColumnIndex(TableConstants.PROVIDER_ISFIXED))));
				rl.setRemark(String.valueOf(c.getString(c.getColumnIndex(TableConstants.PROVIDER_REMARK))));
				rl.setAndroidLogoMinUrl(String.valueOf(c.getString(c.getColumnIndex(TableConstants.PROVIDER_ANDROIDLOGOMINURL))));
				rl.setAndroidLogoUrl(String.valueOf(c.getString(c.getColumnIndex(TableConstants.PROVIDER_ANDROIDLOGOURL))));
				rl.setAndroidLogoMaxUrl(String.valueOf(c.getString(c.getColumnIndex(TableConstants.PROVIDER_ANDROIDLOGOMAXURL))));
				rl.setLogoH(c.getInt(c.getColumnIndex(TableConstants.PROVIDER_LOGOH)));
				rl.setAndroidLogoH(c.getInt(c.getColumnIndex(TableConstants.PROVIDER_ANDROIDLOGOH)));
				rl.setAndroidLogoMinH(c.getInt(c.getColumnIndex(TableConstants.PROVIDER_ANDROIDLOGOMINH)));
				rl.setAndroidLogoMaxH(c.getInt(c.getColumnIndex(TableConstants.PROVIDER_ANDROIDLOGOMAXH)));
				rl.setSerialNum(c.getInt(c.getColumnIndex(TableConstants.PROVIDER_SERIALNUM)));
				alldatas.add(rl);
			}
		}
		if (c != null) {
			c.close();
		}
		return alldatas;
	}
	
	/**
	 * Same mapping as the per-device overload, but over every provider row for all devices,
	 * including rows inserted without a MAC.
	 */
	public static ArrayList<CatogeryItem> queryAll(Context context) {
		ArrayList<CatogeryItem> alldatas = new ArrayList<CatogeryItem>();
		SQLiteDatabase db = CloudBoxDatabaseUtil.getInstance(context).getWriteable();
		Cursor c = db.rawQuery("select * from provider",null);
		if (c != null && c.getCount() > 0) {
			while (c.moveToNext()) {
				CatogeryItem rl = new CatogeryItem();
				rl.setProviderId(String.valueOf(c.getInt(c.getColumnIndex(TableConstants.P_ID))));
				rl.setProviderCode(String.valueOf(c.getInt(c.getColumnIndex(TableConstants.PROVIDER_CODE))));
				rl.setProviderName(c.getString(c.getColumnIndex(TableConstants.PROVIDER_NAME)));
				rl.setProviderLogoUrl(c.getString(c.getColumnIndex(TableConstants.PROVIDER_LOGO)));
				rl.setProviderType(String.valueOf(c.getInt(c.getColumnIndex(TableConstants.PROVIDER_TYPE))));
				rl.setProviderColumnId(String.valueOf(c.getString(c.getColumnIndex(TableConstants.PROVIDER_COLUMNID))));
				rl.setIsRecommend(String.valueOf(c.getString(c.getColumnIndex(TableConstants.PROVIDER_ISRECOMMEND))));
				rl.setColumnType(String.valueOf(c.getString(c.getColumnIndex(TableConstants.PROVIDER_COLUMNTYPE))));
				rl.setIsFixed(String.valueOf(c.getString(c.getColumnIndex(TableConstants.PROVIDER_ISFIXED))));
				rl.setRemark(String.valueOf(c.getString(c.getColumnIndex(TableConstants.PROVIDER_REMARK))));
				rl.setAndroidLogoMinUrl(String.valueOf(c.getString(c.getColumnIndex(TableConstants.PROVIDER_ANDROIDLOGOMINURL))));
				rl.setAndroidLogoUrl(String.valueOf(c.getString(c.getColumnIndex(TableConstants.PROVIDER_ANDROIDLOGOURL))));
				rl.setAndroidLogoMaxUrl(String.valueOf(c.getString(c.getColumnIndex(TableConstants.PROVIDER_ANDROIDLOGOMAXURL))));
				rl.setLogoH(c.getInt(c.getColumnIndex(TableConstants.PROVIDER_LOGOH)));
				rl.setAndroidLogoH(c.getInt(c.getColumnIndex(TableConstants.PROVIDER_ANDROIDLOGOH)));
				rl.setAndroidLogoMinH(c.getInt(c.getColumnIndex(TableConstants.PROVIDER_ANDROIDLOGOMINH)));
				rl.setAndroidLogoMaxH(c.getInt(c.getColumnIndex(TableConstants.PROVIDER_ANDROIDLOGOMAXH)));
				rl.setSerialNum(c.getInt(c.getColumnIndex(TableConstants.PROVIDER_SERIALNUM)));
				alldatas.add(rl);
			}
		}
		if (c != null) {
			c.close();
		}
		return alldatas;
	}

	/**
	 * Sets the column id on every provider row whose code equals proCode. The where clause has no
	 * device MAC, so one call changes that code's rows for all devices at once.
	 */
	public static void update_clumnId(Context context,String proCode,String columnId) {
		ContentValues cv = new ContentValues();
		cv.put(TableConstants.PROVIDER_COLUMNID,columnId);
		SQLiteDatabase db = CloudBoxDatabaseUtil.getInstance(context).getWriteable();
		db.update("provider", cv, TableConstants.PROVIDER_CODE+"=?", new String[]{ proCode });
	}

	/**
	 * Empties the provider table for every device.
	 */
	public static void delete_provider(Context context) {
		SQLiteDatabase db = CloudBoxDatabaseUtil.getInstance(context).getWriteable();
		String sql = "DELETE from provider";
		db.execSQL(sql);
	}
	/**
	 * Deletes rows matching both the provider id and the device MAC. The where clause names the
	 * columns as the literals "pid" and "devmac", so they must stay in step with the column names
	 * TableConstants uses.
	 */
	public static void delete_provider(Context context,String providerID,String devmac) {
		SQLiteDatabase db = CloudBoxDatabaseUtil.getInstance(context).getWriteable();
		String whereClause="pid=? and devmac=?";
		String[] whereArgs={providerID,devmac};
		db.delete(TableConstants.TABLE_PROVIDER, whereClause, whereArgs);
	}
	/**
	 * Matches on provider id alone, so the provider is removed from every device that has it.
	 */
	public static void delete_provider(Context context,String providerID) {
		SQLiteDatabase db = CloudBoxDatabaseUtil.getInstance(context).getWriteable();
		String whereClause="pid=?";
		String[] whereArgs={providerID};
		db.delete(TableConstants.TABLE_PROVIDER, whereClause, whereArgs);
	}
	
	/**
	 * Removes every provider row tagged with this device MAC and leaves other devices' rows
	 * untouched.
	 */
	public static void delete_provider_forBox(Context context,String devmac) {
		SQLiteDatabase db = CloudBoxDatabaseUtil.getInstance(context).getWriteable();
		String whereClause="devmac=?";
		String[] whereArgs={devmac};
		db.delete(TableConstants.TABLE_PROVIDER, whereClause, whereArgs);
	}
	/**
	 * Only the device id and name are filled in on each SoundBoxState; every other field keeps its
	 * default value. Returns an empty list when the boxs table has no rows.
	 */
	public static ArrayList<SoundBoxState> queryAllBox(Context ctx){
		 ArrayList<SoundBoxState> offLineBoxs = new ArrayList<SoundBoxState>();
		 SQLiteDatabase db = CloudBoxDatabaseUtil.getInstance(ctx).getWriteable();
		 Cursor c = db.rawQuery("select * from boxs", null);
		if (c != null && c.getCount() > 0) {
			while (c.moveToNext()) {
				SoundBoxState item = new SoundBoxState();
				item.setDeviceid(c.getString(c.getColumnIndex(TableConstants.BOXS_DEVID)));
				item.setDeviceName(c.getString(c.getColumnIndex(TableConstants.BOXS_DEVNAME)));
				offLineBoxs.add(item);
			}
		}
		if (c != null) {
			c.close();
		}
		return offLineBoxs;
	}
	/**
	 * Adds a row without checking for an existing devid, and the insert result is discarded, so a
	 * failed insert goes unreported. Since updateBox and deleteBox match on devid, they act on all
	 * rows that share that id.
	 */
	public static void insertBox(Context ctx,String devid,String devname){
		SQLiteDatabase write = CloudBoxDatabaseUtil.getInstance(ctx).getWriteable();
		ContentValues cv = new ContentValues();
		cv.put(TableConstants.BOXS_DEVID, devid);
		cv.put(TableConstants.BOXS_DEVNAME, devname);
		write.insert(TableConstants.TABLE_BOXS, null, cv);
	}
	/**
	 * Renames the box with this devid. If no row has that id, nothing changes and no row is
	 * created, so insertBox must come first.
	 */
	public static void updateBox(Context ctx,String devid,String devname){
		SQLiteDatabase write = CloudBoxDatabaseUtil.getInstance(ctx).getWriteable();
		ContentValues cv = new ContentValues();
		cv.put(TableConstants.BOXS_DEVNAME, devname);
		write.update(TableConstants.TABLE_BOXS, cv, TableConstants.BOXS_DEVID+"=?", new String[]{devid});
	}
	/**
	 * Removes every boxs row with this device id.
	 */
	public static void deleteBox(Context ctx,String devid){
		SQLiteDatabase write = CloudBoxDatabaseUtil.getInstance(ctx).getWriteable();
		String wheresql = "devid=?";
		String[] args = { devid };
		write.delete(TableConstants.TABLE_BOXS, wheresql, args);
	}
	
	/**
	 * Stores one local track and returns the new row id, or -1 on failure; the same value is also
	 * written to the log. Calling it twice for one songId stores two rows.
	 */
	public static long insert_local(LocalMusicMode music,Context context) {
		SQLiteDatabase db = CloudBoxDatabaseUtil.getInstance(context).getWriteable();

		ContentValues cv = new ContentValues();
		cv.put("songId", music.getSongId());
		cv.put("mindex", music.getIndex());
		cv.put("songName",music.getSongName());
		// Every "/" in the play URL is doubled before storing, so "a/b/c.mp3" is saved as
		// "a//b//c.mp3". queryAllLocalMusic undoes this, so the path compares equal to a scanned one.
		// A null play URL throws here before anything is inserted.
		String url = music.getPlayUrl().replace("/", "//");
		cv.put("playUrl", url);
		cv.put("duration", music.getDuration());
		cv.put("artist", music.getArtist());
		cv.put("picUrl", music.getPicUrl());
		// The deleted flag is stored as 1 or 0; queryAllLocalMusic maps only "1" back to true.
		if (music.isDelete()) {
			cv.put("isDelete", 1);
		}else {
			cv.put("isDelete", 0);
		}

		System.out.println("&&&&&&&&&&=="+music.toString());
		long ret = db.insert("localmusic", null, cv);
		Log.i("zhjh_20140923", "insert ret ==" + ret);
		return ret;

	}
	
	/**
	 * Deletes every localmusic row with the track's songId, including duplicates from repeated
	 * inserts.
	 */
	public static void deleteLocalMusic(Context ctx, LocalMusicMode music) {
		SQLiteDatabase write = CloudBoxDatabaseUtil.getInstance(ctx)
				.getWriteable();
		String wheresql = "songId=?";
		String[] args = { music.getSongId() };
		write.delete("localmusic", wheresql, args);
	}
	/**
	 * Returns every stored local track in table order. Each text column is read through
	 * String.valueOf, so a NULL value becomes the text "null".
	 */
	public static List<LocalMusicMode> queryAllLocalMusic(Context context) {
		List<LocalMusicMode> alldatas = new ArrayList<LocalMusicMode>();
		SQLiteDatabase db = CloudBoxDatabaseUtil.getInstance(context).getWriteable();
		Cursor c = db.rawQuery("select * from localmusic", null);
		if (c != null && c.getCount() > 0) {
			while (c.moveToNext()) {
				LocalMusicMode rl = new LocalMusicMode();
				rl.setArtist(String.valueOf(c.getString(c.getColumnIndex("artist"))));
				// The flag is stored as an integer, and getString renders it as "1" or "0"; any
				// other value, including NULL read as "null", counts as not deleted.
				String del = String.valueOf(c.getString(c.getColumnIndex("isDelete")));
				if ("1".equals(del)) {
					rl.setDelete(true);
				}else {
					rl.setDelete(false);
				}
				rl.setDuration(String.valueOf(c.getString(c.getColumnIndex("duration"))));
				rl.setIndex(String.valueOf(c.getString(c.getColumnIndex("mindex"))));
				rl.setPicUrl(String.valueOf(c.getString(c.getColumnIndex("picUrl"))));
				// Halving the doubled slashes restores the path for any run length: an original
				// "a//b" was stored as "a////b", and replace scans left to right in
				// non-overlapping pairs, so it returns to "a//b".
				rl.setPlayUrl(String.valueOf(c.getString(c.getColumnIndex("playUrl"))).replace("//", "/"));
				rl.setSongId(String.valueOf(c.getString(c.getColumnIndex("songId"))));
				rl.setSongName(String.valueOf(c.getString(c.getColumnIndex("songName"))));
				alldatas.add(rl);
			}
		}
		if (c != null) {
			c.close();
		}
		return alldatas;
	}
	
	/**
	 * Converts the message id with Integer.valueOf, so a null or non-numeric id throws
	 * NumberFormatException before any row is written. The status, type and time values are stored
	 * as given.
	 */
	public static long insert_message(MessagePo d, Context context) {
		SQLiteDatabase db = CloudBoxDatabaseUtil.getInstance(context).getWriteable();

		ContentValues cv = new ContentValues();
		cv.put(TableConstants.MESSAGE_ID, Integer.valueOf(d.getId()));
		cv.put(TableConstants.MESSAGE_CONTENT, d.getContent());
		cv.put(TableConstants.MESSAGE_STATUS, d.getStatus());
		// The title column always gets this fixed string, whatever title the MessagePo holds.
		cv.put(TableConstants.MESSAGE_TITLE, "系统消息");
		cv.put(TableConstants.MESSAGE_TYPE, d.getType());
		cv.put(TableConstants.MESSAGE_UPDATETIME, d.getUpdateTime());
		cv.put(TableConstants.MESSAGE_CREATETIME, d.getCreateTime());
		return db.insert(TableConstants.TABLE_MESSAGE, null, cv);
	}

	/**
	 * Deletes every message whose title equals the argument. Since insert_message writes one fixed
	 * title, passing that same string removes every message inserted through this class.
	 */
	public static void delete_message(Context ctx,String title) {
		SQLiteDatabase write = CloudBoxDatabaseUtil.getInstance(ctx).getWriteable();
		String wheresql = "title=?";
		String[] args = { title };
		write.delete(TableConstants.TABLE_MESSAGE, wheresql, args);
	}
	
	/**
	 * Returns all messages ordered by mid descending, so the row with the highest mid comes first;
	 * an empty table gives an empty list.
	 */
	public static ArrayList<MessagePo> queryAllMessage(Context context) {
		ArrayList<MessagePo> alldatas = new ArrayList<MessagePo>();
		SQLiteDatabase db = CloudBoxDatabaseUtil.getInstance(context).getWriteable();
		Cursor c = db.rawQuery("select * from message order by mid desc",null);
		if (c != null && c.getCount() > 0) {
			while (c.moveToNext()) {
				MessagePo message = new MessagePo();
				message.setId(String.valueOf(c.getInt(c.getColumnIndex(TableConstants.MESSAGE_ID))));
				message.setContent(c.getString(c.getColumnIndex(TableConstants.MESSAGE_CONTENT)));
				message.setCreateTime(c.getString(c.getColumnIndex(TableConstants.MESSAGE_CREATETIME)));
				message.setStatus(c.getString(c.getColumnIndex(TableConstants.MESSAGE_STATUS)));
				message.setTitle(c.getString(c.getColumnIndex(TableConstants.MESSAGE_TITLE)));
				message.setType(c.getString(c.getColumnIndex(TableConstants.MESSAGE_TYPE)));
				message.setUpdateTime(c.getString(c.getColumnIndex(TableConstants.MESSAGE_UPDATETIME)));
				alldatas.add(message);
			}
		}
		if (c != null) {
			c.close();
		}
		return alldatas;
	}
	
	/**
	 * Returns null, not an empty object, when the table is empty: max(mid) is then NULL, "mid =
	 * NULL" matches no row, and moveToFirst returns false.
	 */
	public static MessagePo getLastMessage(Context context){
		MessagePo message = null;
		String strSql = "select * from message where mid=(select max(mid) from message)";
		SQLiteDatabase db=CloudBoxDatabaseUtil.getInstance(context).getWriteable();
		Cursor c = db.rawQuery(strSql, null);
		if(c.moveToFirst()){
			message = new MessagePo();
			message.setId(String.valueOf(c.getInt(c.getColumnIndex(TableConstants.MESSAGE_ID))));
			message.setContent(c.getString(c.getColumnIndex(TableConstants.MESSAGE_CONTENT)));
			message.setCreateTime(c.getString(c.getColumnIndex(TableConstants.MESSAGE_CREATETIME)));
			message.setStatus(c.getString(c.getColumnIndex(TableConstants.MESSAGE_STATUS)));
			message.setTitle(c.getString(c.getColumnIndex(TableConstants.MESSAGE_TITLE)));
			message.setType(c.getString(c.getColumnIndex(TableConstants.MESSAGE_TYPE)));
			message.setUpdateTime(c.getString(c.getColumnIndex(TableConstants.MESSAGE_UPDATETIME)));
		}
		c.close();
		return message;
	}
	
	/**
	 * Returns at once and does the inserts on a new thread, so the caller must not change
	 * musiclist until the Handler receives its message. If the handle is not open, nothing is
	 * inserted and no message is sent.
	 */
	public static void insert_localList(final  List<LocalMusicMode> musiclist,Context context,final Handler mHandler) {
		final SQLiteDatabase db = CloudBoxDatabaseUtil.getInstance(context).getWriteable();
		if(db.isOpen()){
			new Thread(){
				@Override
				public void run() {
					// All rows go into one transaction. setTransactionSuccessful must run before
					// endTransaction, or endTransaction rolls back every insert of the batch.
					db.beginTransaction();
					for (int i = 0; i < musiclist.size(); i++) {
						LocalMusicMode music = musiclist.get(i);
						ContentValues cv = new ContentValues();
						cv.put("songId", music.getSongId());
						cv.put("mindex", music.getIndex());
						cv.put("songName",
								music.getSongName());
						// Doubles the slashes in the same way as insert_local, so
						// queryAllLocalMusic can halve them for rows written by either method.
						String url = music.getPlayUrl().replace("/", "//");
						cv.put("playUrl", url);
						cv.put("duration", music.getDuration());
						cv.put("artist", music.getArtist());
						cv.put("picUrl", music.getPicUrl());
						if (music.isDelete()) {
							cv.put("isDelete", 1);
						} else {
							cv.put("isDelete", 0);
						}
						db.insert("localmusic", null, cv);
					}
					db.setTransactionSuccessful();
					db.endTransaction();
					// notify the caller that the local music list has been stored
					Message message = new Message();
					// This what value is the only completion signal; it is sent only after
					// endTransaction, and the receiving Handler must check for 104 to know the
					// batch is stored.
					message.what = 104;
					mHandler.sendMessage(message);
				}
				
			}.start();
		}
	}
	/**
	 * Appends one history row per call and returns its row id, or -1 on failure. The play URL is
	 * stored as given, without the slash doubling used for local music. Replaying a song adds
	 * another row.
	 */
	public static long insert_play_history(SingleSong song,Context context){
		SQLiteDatabase db = CloudBoxDatabaseUtil.getInstance(context).getWriteable();
		ContentValues cv = new ContentValues();
		cv.put("songId", song.getSongId());
		cv.put("songName", song.getSongName());
		cv.put("playUrl", song.getPlayUrl());
		cv.put("albumId", song.getAlbumId());
		cv.put("albumName", song.getAlbumName());
		cv.put("providerCode", song.getProviderCode());
		cv.put("hindex", song.getIndex());
		return db.insert("playhistory", null, cv);
	}
	/**
	 * Reads the row with the largest _id, which this class treats as the most recent play. Returns
	 * null when playhistory is empty, because max(_id) is then NULL and no row matches. songId is
	 * read with getInt, so a stored "0042" comes back as "42".
	 */
	public static SingleSong getLastSong(Context context){
		SingleSong song = null;
		String strSql = "select * from playhistory where _id=(select max(_id) from playhistory)";
		SQLiteDatabase db=CloudBoxDatabaseUtil.getInstance(context).getWriteable();
		Cursor c = db.rawQuery(strSql, null);
		if(c.moveToFirst()){
			song = new SingleSong();
			song.setSongId(String.valueOf(c.getInt(c.getColumnIndex("songId"))));
			song.setSongName(c.getString(c.getColumnIndex("songName")));
			song.setPlayUrl(c.getString(c.getColumnIndex("playUrl")));
			song.setAlbumId(c.getString(c.getColumnIndex("albumId")));
			song.setAlbumName(c.getString(c.getColumnIndex("albumName")));
			song.setProviderCode(c.getString(c.getColumnIndex("providerCode")));
			song.setIndex(c.getString(c.getColumnIndex("hindex")));

		}
		c.close();
		return song;
	}
	
	/**
	 * Lists history newest first by _id descending. Repeated plays of one song appear as separate
	 * entries, and an empty table gives an empty list.
	 */
	public static ArrayList<SingleSong> queryAllHistorySong(Context context) {
		ArrayList<SingleSong> songs = new ArrayList<>();
		SQLiteDatabase db = CloudBoxDatabaseUtil.getInstance(context).getWriteable();
		Cursor c = db.rawQuery("select * from playhistory order by _id desc",null);
		if (c != null && c.getCount() > 0) {
			while (c.moveToNext()) {
				SingleSong song = new SingleSong();
				song.setSongId(String.valueOf(c.getInt(c.getColumnIndex("songId"))));
				song.setSongName(c.getString(c.getColumnIndex("songName")));
				song.setPlayUrl(c.getString(c.getColumnIndex("playUrl")));
				song.setAlbumId(c.getString(c.getColumnIndex("albumId")));
				song.setAlbumName(c.getString(c.getColumnIndex("albumName")));
				song.setProviderCode(c.getString(c.getColumnIndex("providerCode")));
				song.setIndex(c.getString(c.getColumnIndex("hindex")));
				songs.add(song);
			}
		}
		if (c != null) {
			c.close();
		}
		return songs;
	}
	/**
	 * Deletes every history row with this songId, so all repeated plays of the song are removed
	 * together.
	 */
	public static void deleteSong(Context context,String songId){
		SQLiteDatabase db = CloudBoxDatabaseUtil.getInstance(context).getWriteable();
		String whereClause="songId=?";
		String[] whereArgs={songId};
		db.delete("playhistory", whereClause, whereArgs);
	}
	
}
