/*
 * Holds process-wide shared state and fixed codes for the app. Mutable public static fields track
 * the current sound box, song, live program, column, page and play mode, and hold cached list
 * groups for two content sections. Final fields supply preference keys, provider and column type
 * codes, timing values and status texts. None of the mutable fields is synchronized, and all are
 * plain statics, so every reader and writer in the process shares one copy.
 */
package com.dorronor.cn.constant;

import com.solvitor.cloudbox.model.SoundBoxInfo;
import com.dorronor.cn.localplay.LocalMusicMode;
import com.dorronor.cn.mode.MusicItem;
import com.dorronor.cn.mode.SingleSong;
import com.dorronor.cn.mode.ZhiBo;
import com.dorronor.cn.mode.ZhiBoType;
import com.dorronor.cn.mycloudbox.UserMode;
import com.dorronor.cn.service.PlayerConstant;

import java.util.ArrayList;
import java.util.List;

public class Constants {
	public static String isMenuShowing="2";

	 /**
	  * Nested list: the outer index picks a group and the inner list holds that group's MusicItem
	  * entries; it starts empty.
	  */
	 public static ArrayList<ArrayList<MusicItem>> cacheMusic = new ArrayList<ArrayList<MusicItem>>();
	    public static ArrayList<String> titleList = new ArrayList<String>();
	    public static ArrayList<String> cacheColumn = new ArrayList<String>();
	    
	    /**
	     * Same layout as cacheMusic, but each inner list holds ZhiBoType entries.
	     */
	    public static ArrayList<ArrayList<ZhiBoType>> cacheZB = new ArrayList<ArrayList<ZhiBoType>>();
	    public static ArrayList<String> titleListZB = new ArrayList<String>();
	    public static ArrayList<String> cacheTypeIdZB = new ArrayList<String>();
    public static final int SEND_TIME = 1000;
    public static final int SEND_TIME_COUNT = 20;
    public static final int VOLUME_PER = 5;
	public static final int SD_SIZE = 30;
    /**
     * Type codes are Strings, so callers must compare them with equals rather than ==.
     */
    public static final String SEARCH_ITEM_TYPE_MUSIC="4";
	public static final String SEARCH_ITEM_TYPE_ZHANJI="3";
	/**
	 * 定时时是否关联检查关联状态
	 */
	public static final boolean RELEVANCE_DEV = false;

	public static final String INSTALL_PATH = "/dorronor";

	public static String beforeDeviceId="";
	/**
	 * curSoundBox and curSong start as empty instances, so they are non-null until something
	 * assigns null.
	 */
	public static SoundBoxInfo curSoundBox =new SoundBoxInfo();
	public static SingleSong curSong =new SingleSong();
	/**
	 * Unlike curSong, curZhiBo starts null, so readers must check it before use.
	 */
	public static ZhiBo curZhiBo=null;
	public static List<SingleSong> curSongList = new ArrayList<SingleSong>();

	public static String curColumnId="";//当前栏目ID
	public static String curColumnName="";//当前栏目名称
	/**当前电台*/
	public static String curProCode="";
	public static String curProName="";
	/**当前歌曲地址*/
	public static String curSongUrl="";
	public static String curPlayLogo="";
	public static String curSongName="";
	public static String oldPlayUrl="";
	public static int curPageIndex = 0;
	public static final String KEY_TELNET = "telnet";
	public static final String KEY_PWD = "pwd";
	/*****微信分享相关*****/
	public static final String APPID ="WECHAT_APP_ID_PLACEHOLDER";
	/*****虾米相关*****/
	public static final String XIA_MI = "http://www.xiami.com/web/spark";
	public static String TingTTLogoUrl = "";
	/**
	 * The play mode starts as single mode and can be reassigned at runtime.
	 */
	public static  int curPlayMode =PlayerConstant.PLAY_SINGLE_MODE;
	/**
	 * Status texts meaning "loading..." and "playback failed".
	 */
	public static final String PLAY_HINT_STR = "加载中...";
	public static final String PLAY_FAIL_STR = "播放失败";
	/**
	 * Shared list of LocalMusicMode entries that starts empty.
	 */
	public static List<LocalMusicMode> delList =new ArrayList<LocalMusicMode>();
	
	//可共用
	public static final String SHARE_PREFERENCE_KEY_DEVID = "devid";
	public static final String SHARE_PREFERENCE_KEY_DEVPWD = "devpwd";
	public static final String SHARE_PREFERENCE_KEY_PUSH = "push";
	public static final String SHARE_PREFERENCE_KEY_OFFLINE = "offline";
	//可共用结束
	public static final String SHARE_PREFERENCE_KEY_LOCAL_MUSIC = "firstlocal";
	public static final String SHARE_PREFERENCE_KEY_WIFI_SET = "wifiset";
	public static final String SHARE_PREFERENCE_KEY_SETPWD = "setpwd";
	public static final String SHARE_PREFERENCE_KEY_SEARCH_KEY = "searchkey";
	
//	 账号信息
	public static final String SHARE_PREFERENCE_LOGIN_PWD = "loginpassword";
	public static final String SHARE_PREFERENCE_LOGIN_PHONE = "loginphone";
	public static final String SHARE_PREFERENCE_REMEMBER_PWD_KEY = " keeppassword";
    public static final String SHARE_PREFERENCE_IS_AUTO_LOGIN = "isautologin";
    public static final String SHARE_PREFERENCE_TIPS = "istips";
    public static final String SHARE_PREFERENCE_SETTING_TIPS = "issettingtips";
    public static final String SHARE_PREFERENCE_NEW_MSG = "isnewmsg";
    /*本地歌曲数量*/
    public static final String SHARE_PREFERENCE_LOCAL_KEY = "localnumkey";
    
    /*支持时间轴的固件最低版本*/
    public static final int TIMELINE_SUPPORTED_VERSION = 553779201;

	/**
	 * isLogin starts false and userMode starts null, so code that reads userMode must handle the
	 * logged-out case.
	 */
	public static boolean isLogin = false;
	public static String LOCAL_PLAY_FLAG = "localplay";
	
	public static UserMode userMode = null;
	
	/**
	 * Provider type codes are distinct strings, including the negative "-2".
	 */
	public static final String PROVIDER_TYPE_ZHI="3";
	public static final String PROVIDER_TYPE_OTHER="1";
	public static final String PROVIDER_TYPE_SELF="2";
	public static final String PROVIDER_TYPE_LOCAL="4";
	public static final String PROVIDER_TYPE_TAB="-2";
	
	public static  final String COLUMNTYPE_LIST="1";//list
	public static  final String COLUMNTYPE_GRID="2"; //grid
	public static  final String COLUMNTYPE_XINAGNQING="3"; //相亲专属
	
	/**
	 * Both flags hold "0", so a value that equals one also equals the other.
	 */
	public static final String IS_RECOMMEND="0";
	public static final String IS_NINE_SPACE_FLAG="0";
	
	//页面参数
	public static int localMusicCount = 0;
	public static int favoriteMusicCount = 0;
	/**
	 * Unlike PLATFORMTYPE, the non-final strings ACTIVITY_CLOSE, APP_NAME and APP_TYPE can be
	 * reassigned at runtime.
	 */
	public static String ACTIVITY_CLOSE = "activity_close";
	
	public static String APP_NAME = "ytb";
	public static String APP_TYPE = "1";
	public static final String PLATFORMTYPE = "1";
}
