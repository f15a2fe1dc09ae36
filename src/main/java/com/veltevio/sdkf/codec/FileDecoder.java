package com.veltevio.sdkf.codec;

import java.io.File;

public class FileDecoder {

	public static void decode(String from, String to) {
		// FileEncoder's transform undoes itself.
		FileEncoder.encode(new File(from), new File(to));
	}
}
