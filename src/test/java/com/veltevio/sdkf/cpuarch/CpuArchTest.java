package com.veltevio.sdkf.cpuarch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CpuArchTest {

	@Test
	public void buildAbisDecideWhereLibcCannotBeParsed() {
		// Robolectric has no /system/lib/libc.so, and its SUPPORTED_ABIS is [armeabi-v7a].
		assertEquals("arm", CpuArch.getAbi());
		assertFalse(CpuArch.isX86);
	}
}
