package com.dorronor.cn.loadimg;

import java.io.File;
import java.util.List;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.View;

import com.dorronor.cn.play.PlayMainActivity;
import com.dorronor.cn.play.PlayView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

/**
 * Loads the cover of the play screen: the picture goes into the PlayView whose tag is still its
 * url, becomes PlayMainActivity.bgBitmap, and message 801 tells the play screen's handler to
 * redraw its background from it. The download and caches are Universal Image Loader's.
 */
public class ImageLoader2 {
	/** The play screen's handler message that redraws the background from bgBitmap. */
	private static final int MSG_BACKGROUND = 801;
	private static ImageLoader2 instance;
	private final ImageLoader uil;
	private Handler handler;
	private final DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true).build();

	private ImageLoader2(Context context) {
		uil = ImageLoader.getInstance();
		if (!uil.isInited()) {
			uil.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
		}
	}

	/** The handler is that of the latest play screen. */
	public static synchronized ImageLoader2 getInstance(Context context, Handler handler) {
		if (instance == null) {
			instance = new ImageLoader2(context);
		}
		instance.handler = handler;
		return instance;
	}

	public void addTask(Context context, final String url, final PlayView playView) {
		uil.loadImage(url, options, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				if (loadedImage == null || !url.equals(playView.getTag())) {
					return;
				}
				playView.setImageBitmap(loadedImage);
				PlayMainActivity.bgBitmap = loadedImage;
				if (handler != null) {
					handler.sendEmptyMessage(MSG_BACKGROUND);
				}
			}
		});
	}

	/** The cached picture of url, or null. */
	public Bitmap getBitmap(String url) {
		List<Bitmap> cached = MemoryCacheUtils.findCachedBitmapsForImageUri(url, uil.getMemoryCache());
		if (!cached.isEmpty()) {
			return cached.get(0);
		}
		File file = DiskCacheUtils.findInCache(url, uil.getDiskCache());
		return file == null ? null : BitmapFactory.decodeFile(file.getPath());
	}
}
