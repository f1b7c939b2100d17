/*
 * Checks, before an update download, that the target storage has at least 20 × 1024 × 1024 =
 * 20,971,520 bytes free. The L suffix makes that product a long.
 */
package com.dorronor.cn.util;

import android.os.Environment;

import java.io.File;

/**
 * 升级下载
 */
public class VersionUtil {

    /** Free space the downloaded app package needs (bytes). */
    private static final long NEED_SPACE = 20L * 1024 * 1024;

    /**
     * True when the storage the update is downloaded to (the SD card when mounted, else the
     * phone's data storage) has at least NEED_SPACE free.
     */
    public static boolean isCanDown() {
        File dir;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = Environment.getExternalStorageDirectory();
        } else {
            dir = Environment.getDataDirectory();
        }
        // getUsableSpace counts only the space this app may write to, which can be less than the
        // total free space.
        return dir.getUsableSpace() >= NEED_SPACE;
    }
}
