package com.veltevio.sdkf.plugin;

import android.text.TextUtils;
import android.util.Log;

import com.veltevio.sdkf.config.SdkPaths;
import com.veltevio.sdkf.core.PluginHost;
import com.veltevio.sdkf.util.FileUtil;
import com.veltevio.sdkf.util.LogUtil;
import com.veltevio.sdkf.util.Prefs;
import com.veltevio.sdkf.util.VersionUtil;

import java.io.File;

public class UpdateThread extends Thread {
	@SuppressWarnings("unused")
    public final PluginBootstrap loader;

	public UpdateThread(PluginBootstrap loader) {
		this.loader = loader;
	}

	@Override
	public void run() {
		String version = PluginManager.readTempVersion();
		Log.i("GPApi", Prefs.get("PLUGIN_INFO_CUR_VERSION") + ", " + version);
		// When the plugin bundled in assets is newer than the stored current version, three things
		// are deleted: the backup, the cache and the current plugin file. This makes the older
		// copy gone before resolveActivePlugin runs.
		if (VersionUtil.compare(Prefs.get("PLUGIN_INFO_CUR_VERSION", "0.0.0"), version) < 0) {
			LogUtil.log("GPApi", "覆盖升级！");
			FileUtil.delete(SdkPaths.backupDir);
			FileUtil.delete(SdkPaths.cacheDir);
			if (!TextUtils.isEmpty(Prefs.get("PLUGIN_INFO_CUR_PATH", ""))) {
				FileUtil.delete(Prefs.get("PLUGIN_INFO_CUR_PATH", ""));
			}
		}
		PluginHost.getInstance().load(new File(new PluginManager().resolveActivePlugin()));
	}
}
