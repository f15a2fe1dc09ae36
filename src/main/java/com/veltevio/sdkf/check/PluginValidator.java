package com.veltevio.sdkf.check;

import android.text.TextUtils;

import com.veltevio.sdkf.util.Prefs;

import java.io.File;

/**
 * A slot is valid when its stored version and path are both non-empty.
 */
public class PluginValidator {

	public static boolean isNewInfoValid() {
		return isInfoValid("PLUGIN_INFO_NEW_VERSION", "PLUGIN_INFO_NEW_PATH");
	}

	public static boolean isCurInfoValid() {
		return isInfoValid("PLUGIN_INFO_CUR_VERSION", "PLUGIN_INFO_CUR_PATH");
	}

	public static boolean isLastInfoValid() {
		return isInfoValid("PLUGIN_INFO_LAST_VERSION", "PLUGIN_INFO_LAST_PATH");
	}

	private static boolean isInfoValid(String versionKey, String pathKey) {
		return !TextUtils.isEmpty(Prefs.get(versionKey)) && !TextUtils.isEmpty(Prefs.get(pathKey));
	}

	public static boolean isFileValid(String path) {
		File file = new File(path);
		return file.isFile() && file.length() > 0;
	}
}
