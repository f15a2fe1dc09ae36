package com.veltevio.sdkf.util;

import java.io.File;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipUtil {

	public static class Result {
		public boolean success;
	}

	/**
	 * Extracts the one entry into destDir, replacing an earlier copy. The zip itself is deleted
	 * afterwards only when deleteZip is set.
	 */
	public static Result unzip(File zip, String destDir, String entryName, boolean deleteZip) {
		Result result = new Result();
		try (ZipFile zipFile = new ZipFile(zip)) {
			ZipEntry entry = zipFile.getEntry(entryName);
			if (entry != null) {
				FileUtil.copy(zipFile.getInputStream(entry), destDir + entryName);
				result.success = true;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (deleteZip) {
			zip.delete();
		}
		return result;
	}

	public static boolean isValid(String path) {
		try (ZipFile zipFile = new ZipFile(path)) {
			return true;
		} catch (IOException e) {
			return false;
		}
	}
}
