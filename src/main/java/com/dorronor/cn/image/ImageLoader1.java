package com.dorronor.cn.image;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Second image loader handle. Its only caller takes it in its constructor and shows pictures
 * through Universal Image Loader itself, so getting it makes sure that loader is set up.
 */
public class ImageLoader1 {
	private static ImageLoader1 instance;

	private ImageLoader1(Context context) {
		com.nostra13.universalimageloader.core.ImageLoader uil =
				com.nostra13.universalimageloader.core.ImageLoader.getInstance();
		if (!uil.isInited()) {
			uil.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
		}
	}

	public static synchronized ImageLoader1 getInstance(Context context) {
		if (instance == null) {
			instance = new ImageLoader1(context);
		}
		return instance;
	}
}
