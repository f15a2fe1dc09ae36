package com.veltevio.sdkf.codec;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The stored-plugin file format: every byte XORed with KEY, so a stored plugin no longer opens as a
 * zip. The transform is its own inverse; FileDecoder applies it again.
 */
public class FileEncoder {
	public static final int KEY = 0x5A;

	public static void encode(File from, File to) {
		try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
			byte[] buffer = new byte[8192];
			int read;
			while ((read = in.read(buffer)) != -1) {
				for (int i = 0; i < read; i++) {
					buffer[i] ^= KEY;
				}
				out.write(buffer, 0, read);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
