package com.veltevio.sdkf.core;

import com.veltevio.sdkf.classloader.DelegatingClassLoader;
import com.veltevio.sdkf.codec.FileDecoder;
import com.veltevio.sdkf.config.SdkPaths;
import com.veltevio.sdkf.plugin.PluginManager;
import com.veltevio.sdkf.util.FileUtil;
import com.veltevio.sdkf.util.Prefs;

import java.io.File;

/**
 * Loads the stored plugin: decodes it into the cache folder and opens it with its own class
 * loader, then backs the stored file up for restoreFromSdCard.
 */
public class PluginHost {
	public static final PluginHost instance = new PluginHost();

	public DelegatingClassLoader classLoader;

	public static PluginHost getInstance() {
		return instance;
	}

	public void load(File plugin) {
		File decoded = new File(SdkPaths.cacheDir, plugin.getName());
		decoded.getParentFile().mkdirs();
		FileDecoder.decode(plugin.getAbsolutePath(), decoded.getAbsolutePath());
		classLoader = new DelegatingClassLoader(decoded.getAbsolutePath(), SdkPaths.cacheDir, null,
				PluginHost.class.getClassLoader());
		FileUtil.copy(plugin.getAbsolutePath(),
				PluginManager.buildBackupPath(Prefs.get("PLUGIN_INFO_CUR_VERSION", "")));
	}
}
