package com.veltevio.sdkf.config;

import android.content.Context;

import java.io.File;

/**
 * The SDK's own folders: three in the app's private storage, the backup on external storage.
 */
public class SdkPaths {
	public static String pluginDir;
	public static String unzipDir;
	public static String cacheDir;
	public static String backupDir;

	public static void init(Context context) {
		pluginDir = context.getDir("sdkf_plugin", Context.MODE_PRIVATE).getAbsolutePath();
		unzipDir = context.getDir("sdkf_unzip", Context.MODE_PRIVATE).getAbsolutePath();
		cacheDir = new File(context.getCacheDir(), "sdkf_plugin").getAbsolutePath();
		backupDir = context.getExternalFilesDir("sdkf_backup").getAbsolutePath();
	}
}
