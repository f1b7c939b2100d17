/*
 * Scales bitmaps and loads round pictures with Universal Image Loader; setRoundImageView sets up
 * the shared loader with defaults if nothing has done so yet.
 */
package com.dorronor.cn.util;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;

/**
 * Picture helpers: scaling a bitmap, and showing a url's picture cut to a circle.
 */
public class ImageUtil {

	/** bitmap scaled to w by h pixels. */
	public static Bitmap zoomBitmap(Bitmap bitmap, int w, int h) {
		// Filtering (true) smooths the result; the aspect ratio is not kept, so scaling 200×100 to
		// 50×50 squashes the picture.
		return Bitmap.createScaledBitmap(bitmap, w, h, true);
	}

	/**
	 * Shows url's picture round in iv, with defaultResId while it loads, for an empty url and on
	 * failure.
	 */
	public static void setRoundImageView(String url, ImageView iv, int defaultResId) {
		ImageLoader uil = ImageLoader.getInstance();
		if (!uil.isInited()) {
			// Only the first setup counts; later calls see isInited true and skip this.
			uil.init(ImageLoaderConfiguration.createDefault(iv.getContext().getApplicationContext()));
		}
		// One default picture covers loading, an empty url and a failed load alike.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(defaultResId).showImageForEmptyUri(defaultResId)
				.showImageOnFail(defaultResId).cacheInMemory(true).cacheOnDisk(true)
				.displayer(new CircleBitmapDisplayer()).build();
		uil.displayImage(url, iv, options);
	}
}
