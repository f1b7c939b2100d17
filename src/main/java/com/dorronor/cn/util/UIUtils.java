/*
 * Gets resources and shows short toasts through the application object, for code that has no
 * Context of its own.
 */
package com.dorronor.cn.util;

import android.content.res.Resources;
import android.widget.Toast;

import com.dorronor.cn.CntCenteApp;

/**
 * Resources and toasts for code that holds no Context: both go through the application.
 */
public class UIUtils {

	public static Resources getResources() {
		return CntCenteApp.getApplication().getResources();
	}

	public static void showToast(String msg) {
		Toast.makeText(CntCenteApp.getApplication(), msg, Toast.LENGTH_SHORT).show();
	}
}
