package com.veltevio.sdkf.util;

public class VersionUtil {

	/**
	 * Compares dotted versions part by part as numbers; a missing part counts as 0. Returns a
	 * negative number, 0 or a positive number as a is older than, equal to or newer than b.
	 */
	public static int compare(String a, String b) {
		String[] partsA = a.split("\\.");
		String[] partsB = b.split("\\.");
		for (int i = 0; i < Math.max(partsA.length, partsB.length); i++) {
			long partA = i < partsA.length ? Long.parseLong(partsA[i]) : 0;
			long partB = i < partsB.length ? Long.parseLong(partsB[i]) : 0;
			if (partA != partB) {
				return partA < partB ? -1 : 1;
			}
		}
		return 0;
	}
}
