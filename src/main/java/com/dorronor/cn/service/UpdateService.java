/*
 * Downloads a package from the "url" extra on a worker thread, then returns to the main thread
 * through a Handler made in onStartCommand to show the outcome, open the package installer and
 * stop the service. download() sets apkFile, which the install step reads afterwards, so the
 * install step must run after download() returns. The nested ApkProvider serves that file
 * read-only. It finds the file by the path of a content URI whose authority is the package name
 * plus ".apk" and whose path is the file's absolute path.
 */
package com.dorronor.cn.service;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import android.app.Service;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.ParcelFileDescriptor;
import android.widget.Toast;

/**
 * Downloads the new app package named by the extra "url" to storage, tells the user whether it
 * came down and hands a downloaded package to the phone's package installer.
 */
public class UpdateService extends Service {
	/**
	 * Set by download() on the worker thread before it returns, and read by the posted install
	 * step; for example, a url ending in "/app-2.apk" gives a file named app-2.apk.
	 */
	private File apkFile;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A restarted service can be handed a null intent; with no url there is nothing to fetch,
		// so the service stops at once.
		final String url = intent == null ? null : intent.getStringExtra("url");
		if (url == null) {
			stopSelf();
			return START_NOT_STICKY;
		}
		// Made on the main thread, so the Runnable posted from the worker runs there, where the
		// Toast and startActivity calls happen.
		final Handler handler = new Handler();
		new Thread() {
			public void run() {
				final boolean ok = download(url);
				handler.post(new Runnable() {
					public void run() {
						Toast.makeText(UpdateService.this, ok ? "新版本下载完成" : "新版本下载失败",
								Toast.LENGTH_LONG).show();
						if (ok) {// 安装
							Intent install = new Intent(Intent.ACTION_VIEW);
							// An absolute path begins with "/", so the package name plus ".apk"
							// becomes the authority and the file path becomes the URI path that
							// ApkProvider.openFile opens.
							install.setDataAndType(Uri.parse("content://" + getPackageName() + ".apk" + apkFile.getAbsolutePath()),
									"application/vnd.android.package-archive");
							// NEW_TASK is needed to start an activity from a Service context, and
							// the read grant lets the installer open the file through the
							// provider.
							install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
							startActivity(install);
						}
						// Runs after both outcomes, so the service never outlives one download.
						stopSelf();
					}
				});
			}
		}.start();
		return START_NOT_STICKY;
	}

	private boolean download(String url) {
		// Falls back to the app's internal files directory when external storage is not mounted.
		File dir = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
				? Environment.getExternalStorageDirectory() : getFilesDir();
		// The file name is everything after the last '/'; a url with no '/' gives lastIndexOf -1,
		// so the whole url becomes the name.
		apkFile = new File(dir, url.substring(url.lastIndexOf('/') + 1));
		try {
			InputStream in = new URL(url).openStream();
			OutputStream out = new FileOutputStream(apkFile);
			byte[] buf = new byte[8192];
			// Copies in 8 KB chunks until read returns 0 or -1.
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			out.close();
			in.close();
			return true;
		} catch (Exception e) {
			// Removes any partly written file, so a failed download leaves nothing behind.
			apkFile.delete();
			return false;
		}
	}

	/** Lets the package installer read the downloaded package, which it may not open by its path. */
	public static class ApkProvider extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
			// The mode argument is ignored; the file is always opened read-only.
			return ParcelFileDescriptor.open(new File(uri.getPath()), ParcelFileDescriptor.MODE_READ_ONLY);
		}

		@Override
		public String getType(Uri uri) {
			return "application/vnd.android.package-archive";
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			return 0;
		}
	}
}
