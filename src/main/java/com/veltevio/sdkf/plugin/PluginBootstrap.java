package com.veltevio.sdkf.plugin;

import android.content.Context;

import com.veltevio.sdkf.config.SdkPaths;
import com.veltevio.sdkf.util.AssetUtil;
import com.veltevio.sdkf.util.Prefs;
import com.veltevio.sdkf.util.ToastUtil;

/**
 * The start of the SDK: a host app calls new PluginBootstrap(context).start().
 */
public class PluginBootstrap {

	public PluginBootstrap(Context context) {
		Context app = context.getApplicationContext();
		SdkPaths.init(app);
		Prefs.context = app;
		AssetUtil.context = app;
		ToastUtil.context = app;
	}

	public UpdateThread start() {
		UpdateThread thread = new UpdateThread(this);
		thread.start();
		return thread;
	}
}
