package com.dorronor.cn.service;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.widget.Toast;

/**
 * Downloads the new app package named by the extra "url" to storage and tells the user whether it
 * came down.
 */
public class UpdateService extends Service {
	public static File apkFile;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		final String url = intent == null ? null : intent.getStringExtra("url");
		if (url == null) {
			stopSelf();
			return START_NOT_STICKY;
		}
		final Handler handler = new Handler();
		new Thread() {
			public void run() {
				final boolean ok = download(url);
				handler.post(new Runnable() {
					public void run() {
						Toast.makeText(UpdateService.this, ok ? "新版本下载完成" : "新版本下载失败",
								Toast.LENGTH_LONG).show();
						stopSelf();
					}
				});
			}
		}.start();
		return START_NOT_STICKY;
	}

	private boolean download(String url) {
		File dir = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
				? Environment.getExternalStorageDirectory() : getFilesDir();
		apkFile = new File(dir, url.substring(url.lastIndexOf('/') + 1));
		try {
			InputStream in = new URL(url).openStream();
			OutputStream out = new FileOutputStream(apkFile);
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			out.close();
			in.close();
			return true;
		} catch (Exception e) {
			apkFile.delete();
			return false;
		}
	}
}
