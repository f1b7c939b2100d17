package com.dorronor.cn;

import android.app.Application;
import android.content.Intent;

import com.dorronor.cn.service.FrameService;
import com.dorronor.cn.service.XPlayerService;
import com.dorronor.cn.util.SharePreferenceDataUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The application: starts device discovery and the phone player, and readies the image loader,
 * which nothing else starts before the screens use them.
 */
public class CntCenteApp extends Application {
	private static CntCenteApp instance;
	private static final String[] ACTIVITIES = { "MainActivity", "DeviceListActivity",
			"SettingActivity", "TingTouTiaoActivity", "PlayMainActivity",
			"ClassifyContentActivity", "SingleActivity", "ZhuanJiActivity", "MusicListActivity" };

	public static CntCenteApp getApplication() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// 每次启动检查一次新版本（MainActivity 查询时清除）
		SharePreferenceDataUtil.setSharedBooleanData(this, "versionFlag", true);
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		startService(new Intent(this, FrameService.class));
		startService(new Intent(this, XPlayerService.class));
	}

	/** A distinct id per screen name, counted from 1. */
	public int getActivityId(String name) {
		for (int i = 0; i < ACTIVITIES.length; i++) {
			if (ACTIVITIES[i].equals(name)) {
				return i + 1;
			}
		}
		return 0;
	}
}
