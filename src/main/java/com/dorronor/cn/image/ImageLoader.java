package com.dorronor.cn.image;

import java.io.File;
import java.util.List;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

/**
 * The app's image loader: pictures are fetched off the UI thread, kept in the memory and disk
 * caches and shown in their ImageView. The work is handed on to Universal Image Loader.
 */
public class ImageLoader {
	private static ImageLoader instance;
	private final com.nostra13.universalimageloader.core.ImageLoader uil;
	private final DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true).build();

	private ImageLoader(Context context) {
		uil = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
		if (!uil.isInited()) {
			uil.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
		}
	}

	public static synchronized ImageLoader getInstance(Context context) {
		if (instance == null) {
			instance = new ImageLoader(context);
		}
		return instance;
	}

	/** Loads url in the background and shows it in iv once it is there. */
	public void addTask(String url, ImageView iv) {
		uil.displayImage(url, iv, options);
	}

	/**
	 * The picture of url from the memory or disk cache. Off the UI thread a picture that is in
	 * neither is downloaded first; on the UI thread it is null then.
	 */
	public Bitmap getBitmap(String url) {
		List<Bitmap> cached = MemoryCacheUtils.findCachedBitmapsForImageUri(url, uil.getMemoryCache());
		if (!cached.isEmpty()) {
			return cached.get(0);
		}
		File file = DiskCacheUtils.findInCache(url, uil.getDiskCache());
		if (file != null) {
			return BitmapFactory.decodeFile(file.getPath());
		}
		if (Looper.myLooper() != Looper.getMainLooper()) {
			return uil.loadImageSync(url, options);
		}
		return null;
	}
}
