/*
 * Shows a url's picture in an ImageView through Universal Image Loader, cached in memory and on
 * disk; the round variant adds a circle displayer. Both go through display, which sets up the
 * shared loader with default settings on first use.
 */
package com.dorronor.cn.util;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;

/**
 * Shows a url's picture in an ImageView, plain or cut to a circle, through Universal Image Loader.
 */
public class IVUtils {

	public static void setImageView(ImageView iv, String url) {
		// The view's own context is used in case the loader still needs setting up.
		display(iv, url, iv.getContext(), new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true).build());
	}

	public static void setRoundImageView(ImageView iv, String url, Context context) {
		display(iv, url, context, new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true)
				.displayer(new CircleBitmapDisplayer()).build());
	}

	private static void display(ImageView iv, String url, Context context, DisplayImageOptions options) {
		ImageLoader uil = ImageLoader.getInstance();
		if (!uil.isInited()) {
			// The application context is used, so the loader doesn't keep an activity alive.
			uil.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
		}
		uil.displayImage(url, iv, options);
	}
}
