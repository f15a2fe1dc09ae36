package com.veltevio.sdkf.plugin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.veltevio.sdkf.classloader.DelegatingClassLoader;
import com.veltevio.sdkf.config.SdkPaths;
import com.veltevio.sdkf.core.PluginHost;
import com.veltevio.sdkf.util.Prefs;
import com.veltevio.sdkf.util.ZipUtil;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PluginBootstrapTest {

	@Test
	public void firstStartMakesTheBundledPluginCurrentAndLoadsIt() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		new PluginBootstrap(context).start().join();

		String path = PluginManager.buildPluginPath("1.0.0");
		assertEquals("1.0.0", Prefs.get("PLUGIN_INFO_CUR_VERSION"));
		assertEquals(path, Prefs.get("PLUGIN_INFO_CUR_PATH"));
		assertFalse(ZipUtil.isValid(path));

		File decoded = new File(SdkPaths.cacheDir, new File(path).getName());
		DelegatingClassLoader loader = PluginHost.getInstance().classLoader;
		assertTrue(loader.toString(), loader.toString().contains(decoded.getAbsolutePath()));
		assertArrayEquals(Files.readAllBytes(Paths.get("stubs/assets/plugin.apk")),
				Files.readAllBytes(decoded.toPath()));

		new File(path).setLastModified(1000000L);
		new PluginBootstrap(context).start().join();
		assertEquals(path, Prefs.get("PLUGIN_INFO_CUR_PATH"));
		assertEquals(1000000L, new File(path).lastModified());
	}
}
