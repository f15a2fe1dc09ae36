package com.veltevio.sdkf.plugin;

import com.veltevio.sdkf.check.PluginValidator;
import com.veltevio.sdkf.codec.FileDecoder;
import com.veltevio.sdkf.codec.FileEncoder;
import com.veltevio.sdkf.config.SdkPaths;
import com.veltevio.sdkf.core.PluginConstants;
import com.veltevio.sdkf.util.AssetUtil;
import com.veltevio.sdkf.util.FileUtil;
import com.veltevio.sdkf.util.LogUtil;
import com.veltevio.sdkf.util.Prefs;
import com.veltevio.sdkf.util.ToastUtil;
import com.veltevio.sdkf.util.ZipUtil;

import java.io.File;

import org.json.JSONObject;

@SuppressWarnings("unused")
public class PluginManager {

	/**
	 * Copies the backup for the stored current version over the current path. Returns that path
	 * only if it then validates. Otherwise both files are deleted and null is returned, as on any
	 * exception.
	 */
	private String restoreFromSdCard() {
		try {
			FileUtil.copy(
					buildBackupPath(Prefs.get("PLUGIN_INFO_CUR_VERSION", "")),
					Prefs.get("PLUGIN_INFO_CUR_PATH", ""));
			if (PluginValidator.isCurInfoValid()
					&& PluginValidator.isFileValid(Prefs.get("PLUGIN_INFO_CUR_PATH", ""))) {
				return Prefs.get("PLUGIN_INFO_CUR_PATH", "");
			}
            FileUtil.delete(Prefs.get("PLUGIN_INFO_CUR_PATH", ""));
			FileUtil.delete(buildBackupPath(Prefs.get("PLUGIN_INFO_CUR_VERSION", "")));
		} catch (Exception e) {
			// restoring failed; the caller falls back to another version
		}
		return null;
	}

	/**
	 * Promotes the last version to current and clears the last slot, so the same rollback cannot
	 * be applied twice.
	 */
	private String restoreLastVersion() {
		if (PluginValidator.isLastInfoValid()
				&& PluginValidator.isFileValid(Prefs.get("PLUGIN_INFO_LAST_PATH", ""))) {
        	saveCurInfo(Prefs.get("PLUGIN_INFO_LAST_VERSION", ""),
                    Prefs.get("PLUGIN_INFO_LAST_PATH", ""));
            saveLastInfo("", "");

            return Prefs.get("PLUGIN_INFO_CUR_PATH", "");
        } else {
        	return null;
        }
	}

    /**
     * Final fallback: extracts the bundled plugin, stores it encoded under its versioned path and
     * makes it current. Its path is returned even when validation fails; only a toast reports
     * that.
     */
    private String restoreFromAssets() {
		AssetUtil.extract(
                SdkPaths.pluginDir + File.separator + PluginConstants.assetName,
                PluginConstants.assetName);

		File plugin = new File(SdkPaths.pluginDir + File.separator + PluginConstants.assetName);
		String pluginVersion = readVersionFromFile(plugin.getAbsolutePath());
		String pluginPath = buildPluginPath(pluginVersion);
		FileEncoder.encode(plugin, new File(pluginPath));

        saveCurInfo(
                        pluginVersion,
                        pluginPath);
        saveLastInfo("", "");

        if (!PluginValidator.isCurInfoValid()
        		|| !PluginValidator.isFileValid(Prefs.get("PLUGIN_INFO_CUR_PATH", ""))) {
			ToastUtil.show("加载失败，SDK无法正常启动");
		}
		return Prefs.get("PLUGIN_INFO_CUR_PATH", "");
	}

    /**
     * Picks the plugin to load: a downloaded update, the current one, an SD card backup,
     * the last version or the one bundled in assets.
     */
    public String resolveActivePlugin() {
		LogUtil.log("GPSDK_PLUGIN_Update", "检测是否更新了APK" + PluginValidator.isNewInfoValid() + ", " + PluginValidator.isFileValid(Prefs.get("PLUGIN_INFO_NEW_PATH")));
		// Without a valid download the order is current, SD card backup, last version, then
		// bundled asset. Each step runs only if the one before gave nothing.
		if (!PluginValidator.isNewInfoValid() || !PluginValidator.isFileValid(Prefs.get("PLUGIN_INFO_NEW_PATH"))) {
            LogUtil.log("GPSDK_PLUGIN_Update", "没有更新的APK, 检测当前版本是否合法，当前版本：" + Prefs.get("PLUGIN_INFO_CUR_VERSION", "") + ", " + Prefs.get("PLUGIN_INFO_CUR_PATH", ""));
	        if (PluginValidator.isCurInfoValid() && PluginValidator.isFileValid(Prefs.get("PLUGIN_INFO_CUR_PATH", ""))) {
				return Prefs.get("PLUGIN_INFO_CUR_PATH", "");
			} else {
				FileUtil.delete(Prefs.get("PLUGIN_INFO_CUR_PATH", ""));
				LogUtil.log("GPSDK_PLUGIN_Update", "当前版本不合法，尝试从SD卡恢复版本");
				String installPath = restoreFromSdCard();
				if (installPath == null) {
                    LogUtil.log("GPSDK_PLUGIN_Update", "从SD卡备份恢复失败，回滚到上个版本");
					installPath = restoreLastVersion();
					if (installPath == null) {
                        LogUtil.log("GPSDK_PLUGIN_Update", "上一版本不合法，回滚到assets里面的版本");
						installPath = restoreFromAssets();
					}
				}
				return installPath;
			}
		} else {
			LogUtil.log("GPSDK_PLUGIN_Update", "更新的版本已经下载完成，使用最新的版本，并且将当前版本置放到上次版本，删除上次版本");
			LogUtil.log("GPSDK_PLUGIN_Update", "新包版本：" + Prefs.get("PLUGIN_INFO_NEW_VERSION", ""));
			LogUtil.log("GPSDK_PLUGIN_Update", "删除上次文件");
			// Order matters here. The last file is deleted before its prefs are overwritten, and
			// current is copied to last before new replaces it.
			FileUtil.delete(Prefs.get("PLUGIN_INFO_LAST_PATH", ""));

			LogUtil.log("GPSDK_PLUGIN_Update", "保存当前到上次");
            // Current info becomes the rollback target only when it is valid.
            if (PluginValidator.isCurInfoValid()) {
                saveLastInfo(Prefs.get("PLUGIN_INFO_CUR_VERSION", ""),
                        Prefs.get("PLUGIN_INFO_CUR_PATH", ""));
			} else {
				LogUtil.log("GPSDK_PLUGIN_Update", "当前信息不合法，代表不是更新，而是回滚造成的");
			}
			LogUtil.log("GPSDK_PLUGIN_Update", "保存最新的到当前");
            saveCurInfo(
                    Prefs.get("PLUGIN_INFO_NEW_VERSION"),
                    Prefs.get("PLUGIN_INFO_NEW_PATH"));

			LogUtil.log("GPSDK_PLUGIN_Update", "清空最新");
            // Clearing the new slot means a download is promoted only once.
            saveNewInfo("", "");

			return Prefs.get("PLUGIN_INFO_CUR_PATH", "");
		}
	}

	/**
	 * For example, "1.2.3" gives backupDir/<filePrefix>_1_2_3, with no file suffix, unlike
	 * buildPluginPath.
	 */
	public static String buildBackupPath(String version) {
		String formatVersion = version.replace(".", "_");
		return SdkPaths.backupDir
				+ File.separator + PluginConstants.filePrefix
				+ "_" + formatVersion;
	}

	public static String readVersionFromFile(String zipPath) {
		String unzip_path = SdkPaths.unzipDir;
		String pluginVersion = "0.0.0.0";
		File srcZipFile = new File(zipPath);
		if (ZipUtil.unzip(srcZipFile, unzip_path + File.separator, PluginConstants.infoFileName, false).success) {
			String content = FileUtil.read(unzip_path + File.separator + PluginConstants.infoFileName, "utf-8").toString();
			JSONObject json;
			try {
				json = new JSONObject(content);
				pluginVersion = json.getString("version");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return pluginVersion;
	}

    /**
     * For example, "1.2.3" gives pluginDir/<filePrefix>_1_2_3<fileSuffix>.
     */
    public static String buildPluginPath(String version) {
		String formatVersion = version.replace(".", "_");
		return SdkPaths.pluginDir
				+ File.separator + PluginConstants.filePrefix
				+ "_" + formatVersion + PluginConstants.fileSuffix;
	}

	public static void saveCurInfo(String version, String path) {
		Prefs.put("PLUGIN_INFO_CUR_VERSION", version);
		Prefs.put("PLUGIN_INFO_CUR_PATH", path);
	}

	public static void saveLastInfo(String version, String path) {
		Prefs.put("PLUGIN_INFO_LAST_VERSION", version);
		Prefs.put("PLUGIN_INFO_LAST_PATH", path);
	}

	public static void saveNewInfo(String version, String path) {
		Prefs.put("PLUGIN_INFO_NEW_VERSION", version);
		Prefs.put("PLUGIN_INFO_NEW_PATH", path);
	}

	/**
	 * A file that already opens as a zip is left as is. Any other file is decoded to a "_temp"
	 * sibling and encoded back over the original, then the temp file is removed.
	 */
	public static void rewritePlugin(String cachePlugin) {
		if (ZipUtil.isValid(cachePlugin)) {
			return;
        }
		FileDecoder.decode(cachePlugin, cachePlugin + "_temp");
		File sourceFile = new File(cachePlugin + "_temp");
		File targetFile = new File(cachePlugin);
		FileEncoder.encode(sourceFile, targetFile);
		FileUtil.delete(cachePlugin + "_temp");
	}

    /**
     * Reads the bundled plugin's version by extracting it to a ".temp" file, deleted afterwards
     * whether or not reading succeeded. It shares the unzip directory with readVersionFromFile, so
     * the two must not run at the same time.
     */
    public static String readTempVersion() {
        String zipPath = SdkPaths.pluginDir
				+ File.separator + PluginConstants.assetName + ".temp";
		String unzip_path = SdkPaths.unzipDir;
		AssetUtil.extract(
                zipPath,
                PluginConstants.assetName);
		File srcZipFile = new File(zipPath);
        String pluginVersion = "0.0.0.0";
		if (ZipUtil.unzip(srcZipFile, unzip_path + File.separator, PluginConstants.infoFileName, false).success) {
			String content = FileUtil.read(unzip_path + File.separator + PluginConstants.infoFileName, "utf-8").toString();
			JSONObject json;
			try {
				json = new JSONObject(content);
				pluginVersion = json.getString("version");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		FileUtil.delete(zipPath);
		return pluginVersion;
    }
}
