package com.veltevio.sdkf.util;

import android.content.Context;

import java.io.IOException;

public class AssetUtil {
	public static Context context;

	/** Copies the app's asset to destPath. */
	public static void extract(String destPath, String assetName) {
		try {
			FileUtil.copy(context.getAssets().open(assetName), destPath);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
