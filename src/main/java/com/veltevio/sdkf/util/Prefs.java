package com.veltevio.sdkf.util;

import android.content.Context;
import android.content.SharedPreferences;

public class Prefs {
	public static Context context;

	private static SharedPreferences prefs() {
		return context.getSharedPreferences("sdkf_plugin", Context.MODE_PRIVATE);
	}

	public static String get(String key) {
		return get(key, "");
	}

	public static String get(String key, String defValue) {
		return prefs().getString(key, defValue);
	}

	public static void put(String key, String value) {
		prefs().edit().putString(key, value).apply();
	}
}
