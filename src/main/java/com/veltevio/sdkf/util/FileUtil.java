package com.veltevio.sdkf.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;

public class FileUtil {

	public static void copy(String from, String to) {
		try {
			copy(new FileInputStream(from), to);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** Writes the stream to the path, creating its folders, and closes the stream. */
	public static void copy(InputStream from, String to) throws IOException {
		File target = new File(to);
		target.getAbsoluteFile().getParentFile().mkdirs();
		try (InputStream in = from; OutputStream out = new FileOutputStream(target)) {
			byte[] buffer = new byte[8192];
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
		}
	}

	/** Deletes a file, or a folder with all it holds. */
	public static void delete(String path) {
		if (path.isEmpty()) {
			return;
		}
		deleteFile(new File(path));
	}

	private static void deleteFile(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteFile(child);
			}
		}
		file.delete();
	}

	public static StringBuilder read(String path, String charset) {
		StringBuilder text = new StringBuilder();
		try (Reader reader = new InputStreamReader(new FileInputStream(path), charset)) {
			char[] buffer = new char[4096];
			int read;
			while ((read = reader.read(buffer)) != -1) {
				text.append(buffer, 0, read);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return text;
	}
}
