/*
 * Owns the app's SQLite database "cloudbox.db" through a lazily built singleton that wraps an
 * inner SQLiteOpenHelper. The helper creates five tables (provider, boxs, localmusic, message,
 * playhistory) from SQL strings held in static fields. On a version upgrade it drops all five
 * tables and recreates them, losing their rows. On a downgrade it rebuilds each table by renaming
 * it, recreating it and copying the rows back. Callers get the instance from getInstance and then
 * use getReadable or getWriteable, which cache their database handles.
 */
package com.dorronor.cn.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * @description manages the cloudbox database
 */
public class CloudBoxDatabaseUtil {

	private final static String TAG = "CloudBoxDatabaseUtil";
	private static String PROVIDER_TABLE_NAME = "provider"; 	// 自播内容提供商
	private static String BOXS_TABLE_NAME = "boxs"; 			//device-box 表名
	private static String LOCALMUSIC_TABLE_NAME = "localmusic"; //本地歌曲table
	private static String MESSAGE_TABLE_NAME = "message"; //消息table
	private static String PLAY_HISTORY_TABLE_NAME = "playhistory"; //播放历史纪录
	private DBhelper mOpenHelper;
	/**
	 * ReadableDatabase stays null until the first getReadable call, while WritableDatabase is
	 * opened in the constructor.
	 */
	private SQLiteDatabase ReadableDatabase;
	private SQLiteDatabase WritableDatabase;
	private static CloudBoxDatabaseUtil mInstance;

	/** 删除表 */
	public static String DELETEDB_PROVIDE = "drop table if exists " + PROVIDER_TABLE_NAME + "";
	private static String DELETE_BOXS = "drop table if exists " + BOXS_TABLE_NAME + "";
	private static String DELETE_LOCAL_MUSIC = "drop table if exists "+ LOCALMUSIC_TABLE_NAME +"";
	private static String DELETE_MESSAGE = "drop table if exists " + MESSAGE_TABLE_NAME + "";
	private static String DELETE_PLAY_HISTORY = "drop table if exists " + PLAY_HISTORY_TABLE_NAME + "";

	/** 创建 provider 表 */
	private static String sql_provider = "CREATE TABLE provider(_id  INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ "pid VARCHAR(50), name VARCHAR(30), type INTEGER DEFAULT 0, "
			+ "code INTEGER DEFAULT 0, logoUrl VARCHAR(1000), columnId VARCHAR(50), "
			+ "isRecommend VARCHAR(30), columnType VARCHAR(50), isFixed Varchar(30), remark VARCHAR(1000), "
			+ "androidLogoMinUrl VARCHAR(1000), androidLogoUrl VARCHAR(1000), androidLogoMaxUrl VARCHAR(1000), "
			+ "logoH INTEGER DEFAULT 0, androidLogoH INTEGER DEFAULT 0, androidLogoMinH INTEGER DEFAULT 0, androidLogoMaxH INTEGER DEFAULT 0, "
			+ "serialNum INTEGER DEFAULT 0, devmac VARCHAR(100))";
	/** 创建 box 表 */
	private static String sql_boxs = "create table boxs(_id integer primary key autoincrement," + "devid varchar(50),devname varchar(50))";
	
	/** 创建 localmusic 表 */
	private static String sql_local_music = "create table localmusic(_id integer primary key autoincrement, "
			+ "songId VARCHAR(1000), mindex VARCHAR(50), songName VARCHAR(1000), playUrl VARCHAR(1000), "
			+ "duration VARCHAR(500), artist VARCHAR(1000), picUrl VARCHAR(1000), isDelete VARCHAR(10));";
	/** 创建 message 表 */
	private static String sql_message = "CREATE TABLE message(_id  INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ "mid INTEGER DEFAULT 0, title VARCHAR(30), type VARCHAR(10), content TEXT, status VARCHAR(10), "
			+ "createTime VARCHAR(50), updateTime VARCHAR(50))";
	/** 创建 history 表 */
	private static String sql_play_history = "CREATE TABLE playhistory(_id integer primary key autoincrement, "
			+ "songId VARCHAR(1000), songName VARCHAR(1000), playUrl VARCHAR(1000), albumId VARCHAR(1000), "
			+ "albumName VARCHAR(1000), hindex VARCHAR(1000), providerCode VARCHAR(1000));";

	/** 打开主数据库 */
	private CloudBoxDatabaseUtil(Context ctx) {
		if (mOpenHelper == null) {
			Log.i("devtagb_20141021", "101===CloudBoxDatabaseUtil...");
			mOpenHelper = new DBhelper(ctx);
			// Opening the writable database here makes SQLiteOpenHelper run onCreate, onUpgrade or
			// onDowngrade at once, so schema changes happen when the singleton is first built.
			WritableDatabase = mOpenHelper.getWritableDatabase();
		}
	}

	/**
	 * The helper is built only on the first call, so the Context passed on later calls is ignored.
	 */
	public static CloudBoxDatabaseUtil getInstance(Context ctx) {
		if (mInstance == null) {
			mInstance = new CloudBoxDatabaseUtil(ctx);
		}
		return mInstance;
	}

	/**
	 * The handle is opened on first use and then reused; the method is synchronized so concurrent
	 * first calls share one handle.
	 */
	public synchronized SQLiteDatabase getReadable() {
		if (ReadableDatabase == null) {
			ReadableDatabase = mOpenHelper.getReadableDatabase();
		}
		return ReadableDatabase;
	}

	/**
	 * The constructor already sets WritableDatabase, so this method reopens it only if it is null.
	 */
	public synchronized SQLiteDatabase getWriteable() {
		if (WritableDatabase == null) {
			WritableDatabase = mOpenHelper.getWritableDatabase();
		}
		return WritableDatabase;
	}

	/**
	 * 检查表中属性是否存在
	 * @param db
	 * @param tableName
	 * @param columnName
	 * @return boolean
	 * **/
	private boolean checkColumnExist(SQLiteDatabase db, String tableName, String columnName) {
		boolean result = false;
		Cursor cursor = null;
		try {
			// LIMIT 0 returns no rows but still describes every column, so getColumnIndex gives -1
			// only when the column is missing; a query error, such as a missing table, is logged
			// and yields false.
			String sqlSel = "SELECT * FROM " + tableName + " LIMIT 0";
			cursor = db.rawQuery(sqlSel, null);
			if ((cursor != null) && (cursor.getColumnIndex(columnName) != -1)) {
				result = true;
			}
		} catch (Exception e) {
			Log.e(TAG, "checkColumnExists1..." + e.getMessage());
		} finally {
			if (cursor != null) {
				if (!cursor.isClosed()) {
					cursor.close();
				}
			}
		}
		return result;
	}

	class DBhelper extends SQLiteOpenHelper {
		private static final String DATABASE_NAME = "cloudbox.db";
		/**
		 * If this number is raised above a device's stored version, onUpgrade runs and wipes all
		 * five tables; if it is lowered below the stored version, onDowngrade runs.
		 */
		private static final int DATABASE_VERSION = 220;

		public DBhelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(sql_provider);
			db.execSQL(sql_boxs);
			db.execSQL(sql_local_music);
			db.execSQL(sql_message);
			db.execSQL(sql_play_history);
		}

		/**
		 * 高版本更新数据库
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVerson, int newVerson) {
			// Every table is dropped whatever oldVerson is, so all stored rows are lost on any
			// upgrade before onCreate rebuilds the current schema.
			db.execSQL(DELETEDB_PROVIDE); // provider
			db.execSQL(DELETE_BOXS); // box
			db.execSQL(DELETE_LOCAL_MUSIC); // localmusic
			db.execSQL(DELETE_MESSAGE); // message
			db.execSQL(DELETE_PLAY_HISTORY); // history
			onCreate(db);
		}

		/**
		 * 低版本更新数据库
		 */
		@Override
		public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Each column list is read before its table is renamed, so the copy uses the old
			// table's columns.
			upgradeTables(db, PROVIDER_TABLE_NAME, getColumnNames(db, PROVIDER_TABLE_NAME), sql_provider);
			upgradeTables(db, BOXS_TABLE_NAME, getColumnNames(db, BOXS_TABLE_NAME), sql_boxs);
			upgradeTables(db, LOCALMUSIC_TABLE_NAME, getColumnNames(db, LOCALMUSIC_TABLE_NAME), sql_local_music);
			upgradeTables(db, MESSAGE_TABLE_NAME, getColumnNames(db, MESSAGE_TABLE_NAME), sql_message);
			upgradeTables(db, PLAY_HISTORY_TABLE_NAME, getColumnNames(db, PLAY_HISTORY_TABLE_NAME), sql_play_history);
		}

		/**
		 * @description：防止原有数据丢失，更新完table结构后再把记录copy过来
		 */
		public void upgradeTables(SQLiteDatabase db, String tableName, String columns, String createSql) {
			try {
				// If any step throws, for example because an old column no longer exists in the
				// new schema, the exception is printed and endTransaction rolls back the rename
				// and create, so that table keeps its old structure and rows.
				db.beginTransaction();
				String tempTableName = tableName + "_temp"; // 暂时table
				// 将原表重命名为临时表
				String sql = "ALTER TABLE " + tableName + " RENAME TO " + tempTableName;
				db.execSQL(sql);

				// 重建数据库
				db.execSQL(createSql);

				// 从临时表中读出数据插入新表
				sql = "INSERT INTO " + tableName + " (" + columns + ") " + " SELECT " + columns + " FROM " + tempTableName;
				db.execSQL(sql);

				// 删除临时表
				sql = "DROP TABLE IF EXISTS " + tempTableName;
				db.execSQL(sql);

				// This must be the last step in the try, because endTransaction commits only when
				// it has been called.
				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				db.endTransaction();
			}
		}


		/**
		 * 读取表的列名，以逗号分隔
		 * @param db
		 * @param tableName
		 */
		protected String getColumnNames(SQLiteDatabase db, String tableName) {
			Cursor c = null;
			String columnStr = null;
			String[] columnNames = null;
			try {
				c = db.rawQuery("PRAGMA table_info(" + tableName + ")", null);
				if (c != null) {
					int columnIndex = -1;
					columnIndex = c.getColumnIndex("name");
					if (-1 == columnIndex) { // 没有name列，则直接返回null
						// Returns null here, and the finally block still closes the cursor.
						return columnStr;
					}
					columnNames = new String[c.getCount()];
					int index = 0;
					for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
						columnNames[index] = c.getString(columnIndex);
						index++;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (c != null) {
					c.close();
				}
			}

			// A failed query, or a table that does not exist, leaves columnNames empty or null, so
			// the result is "". Otherwise it is comma-joined, for example "_id,devid,devname".
			columnStr = "";
			if (columnNames != null && columnNames.length > 0) {
				for (int i = 0; i < columnNames.length; i++) {
					if (i == columnNames.length - 1) {
						columnStr += columnNames[i];
					} else {
						columnStr += columnNames[i] + ",";
					}
				}
			}
			return columnStr;
		}

		/**
		 * 判断某张表是否存在
		 * 
		 * @param tabName
		 *            表名
		 * @return
		 */
		public boolean checkTableExist(String tabName) {
			boolean result = false;
			if (tabName == null) {
				return false;
			}
			try {
				SQLiteDatabase db = this.getReadableDatabase();
				String sql = "select count(*) as c from sqlite_master where type ='table' and name = ? ";
				// The trimmed name is bound as a parameter and counted against sqlite_master rows
				// of type table; any exception leaves the result false.
				Cursor cursor = db.rawQuery(sql, new String[] { tabName.trim() });
				if (cursor.moveToNext()) {
					int count = cursor.getInt(0);
					if (count > 0) {
						result = true;
					}
				}
			} catch (Exception e) {
			}
			return result;
		}
	}
}
