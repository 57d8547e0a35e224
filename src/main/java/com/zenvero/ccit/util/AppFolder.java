/*
 * Gives the app's external-storage folder path, ending in a separator so file names can be
 * appended directly.
 */
package com.zenvero.ccit.util;

import android.os.Environment;

import java.io.File;

public class AppFolder
{
    /**
     * SDCard存储目录
     */
    public static String ROOT_DIR = Environment.getExternalStorageDirectory()
            + File.separator + "yueban"
            + File.separator;
}
