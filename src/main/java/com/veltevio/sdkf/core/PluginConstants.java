package com.veltevio.sdkf.core;

public class PluginConstants {
	public static final String assetName = "plugin.apk";
	public static final String filePrefix = "plugin";
	public static final String fileSuffix = ".apk";
	public static final String infoFileName = "plugin_info.json";
}
