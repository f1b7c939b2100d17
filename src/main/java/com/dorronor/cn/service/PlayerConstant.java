/*
 * Shared player constants: playback status codes, play modes, command codes, and the strings used
 * as broadcast actions and extra keys, most built by prefixing OPERATOR. FrameService sends its
 * device broadcast under BROAD_SEND_DEVICE.
 */
package com.dorronor.cn.service;

public class PlayerConstant {

	public static final String OPERATOR = "dorronor";
	public final static int PLAY_STATUS_OFF = 0;		// 停止状态
	public final static int PLAY_STATUS_ON = 1;			// 播放状态
	public final static int PLAY_STATUS_PAUSE = 2;		// 暂停状态
	
	public final static int PLAY_SINGLE_MODE = 50;		// 单曲播放
	public final static int PLAY_LIST_MODE = 51;		// 列表播放
	
	public static final String BROAD_INTENT_KEY_MAP = OPERATOR + "_broadcast_key";
	
	public static final String BROAD_KEY_PLAY_STATES = OPERATOR + "_play_states";
	
	/**
	 * Concatenated without a separator, so the value is "dorronorplay_bottom_view"; unlike its
	 * neighbours, this and STATUS_GONE are not final.
	 */
	public static String BROAD_PLAY_BOTTOM_VIEW_STATUS = OPERATOR + "play_bottom_view";
	
	public static String STATUS_GONE = "gone";
	
	/**
	 * A fixed action not prefixed by OPERATOR; FrameService broadcasts the selected device under
	 * it.
	 */
	public static final String BROAD_SEND_DEVICE = "android.offlinemsg.infos";
	
	//这样做是为了专辑列表中点击播放的时候是不是手机播放，如果是手机播放就不需要去订阅了 
 	public static final String BROAD_ORIGINATOR_PLAYLIST = OPERATOR + "_broadcast.originator.playlist";
	
 	//用来控制播放页的进度条的变化
 	public static final String BROAD_PROGRESS_KEY_POSITION = OPERATOR + "_position";
 	//是否循环
 	public static final String BROAD_PROGRESS_IS_LOOP = OPERATOR + "_is_loop";
 	public static final String BROAD_PROGRESS_IS_CURLUBO = OPERATOR + "_is_lubo";
 	
 	public static final String BROAD_ORIGINATOR_PLAYPAGE = OPERATOR + "_broadcast.originator.playpage";
	
	
	/**
	 * Command codes, distinct from the status values 0 to 2 above.
	 */
	public final static int PLAY = 20; // 播放。
	public final static int STOP = 21; // 停止

	public final static int PAUSE = 27; 	// 暂停
	public final static int PLAY_SEEKTO = 70; // 拖拽进度
	
	public final static int SET_ISLOOP = 90; // 设置是否循环
}
