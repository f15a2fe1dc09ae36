package com.veltevio.sdkf.plugin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.veltevio.sdkf.codec.FileEncoder;
import com.veltevio.sdkf.config.SdkPaths;
import com.veltevio.sdkf.core.PluginHost;
import com.veltevio.sdkf.util.Prefs;
import com.veltevio.sdkf.util.VersionUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PluginManagerTest {
	private PluginBootstrap sdk;

	@Before
	public void setUp() {
		sdk = new PluginBootstrap(RuntimeEnvironment.getApplication());
	}

	@Test
	public void downloadedUpdateIsPromoted() throws Exception {
		String last = store("0.9.0");
		PluginManager.saveLastInfo("0.9.0", last);
		PluginManager.saveCurInfo("1.0.0", store("1.0.0"));
		PluginManager.saveNewInfo("1.1.0", store("1.1.0"));

		sdk.start().join();

		assertSlot("CUR", "1.1.0", PluginManager.buildPluginPath("1.1.0"));
		assertSlot("LAST", "1.0.0", PluginManager.buildPluginPath("1.0.0"));
		assertSlot("NEW", "", "");
		assertFalse(new File(last).exists());
		assertLoaded(PluginManager.buildPluginPath("1.1.0"));
	}

	@Test
	public void validCurrentIsKeptAndNotNewerBundleDeletesNothing() throws Exception {
		// "1.0" equals the bundled "1.0.0": a missing part counts as 0.
		String cur = store("1.0");
		new File(cur).setLastModified(1000000L);
		PluginManager.saveCurInfo("1.0", cur);
		File oldBackup = write(PluginManager.buildBackupPath("0.9.0"), "backup");
		File cached = write(SdkPaths.cacheDir + "/cached", "cache");

		sdk.start().join();

		assertSlot("CUR", "1.0", cur);
		assertEquals(1000000L, new File(cur).lastModified());
		assertTrue(oldBackup.exists());
		assertTrue(cached.exists());
		assertLoaded(cur);
	}

	@Test
	public void newerBundledPluginDeletesBackupCacheAndCurrentFirst() throws Exception {
		String cur = store("0.9.0");
		PluginManager.saveCurInfo("0.9.0", cur);
		File backup = write(PluginManager.buildBackupPath("0.9.0"), "backup");
		File cached = write(SdkPaths.cacheDir + "/cached", "cache");

		sdk.start().join();

		assertFalse(new File(cur).exists());
		assertFalse(backup.exists());
		assertFalse(cached.exists());
		assertSlot("CUR", "1.0.0", PluginManager.buildPluginPath("1.0.0"));
	}

	@Test
	public void versionPartsCompareAsNumbers() {
		assertTrue(VersionUtil.compare("1.9", "1.10") < 0);
	}

	@Test
	public void missingCurrentIsRestoredFromTheBackupThatLoadingWrote() throws Exception {
		sdk.start().join();
		String cur = PluginManager.buildPluginPath("1.0.0");
		File backup = new File(PluginManager.buildBackupPath("1.0.0"));
		byte[] stored = Files.readAllBytes(new File(cur).toPath());
		assertArrayEquals(stored, Files.readAllBytes(backup.toPath()));
		PluginManager.saveLastInfo("0.9.0", store("0.9.0"));
		new File(cur).delete();

		sdk.start().join();

		assertSlot("CUR", "1.0.0", cur);
		assertSlot("LAST", "0.9.0", PluginManager.buildPluginPath("0.9.0"));
		assertArrayEquals(stored, Files.readAllBytes(new File(cur).toPath()));
		assertLoaded(cur);
	}

	@Test
	public void withoutBackupTheLastVersionIsRolledBackTo() throws Exception {
		PluginManager.saveCurInfo("1.2.0", PluginManager.buildPluginPath("1.2.0"));
		String last = store("1.1.0");
		PluginManager.saveLastInfo("1.1.0", last);

		sdk.start().join();

		assertSlot("CUR", "1.1.0", last);
		assertSlot("LAST", "", "");
		assertLoaded(last);
	}

	@Test
	public void bundledPluginThatFailsValidationShowsToastAndIsStillLoaded() throws Exception {
		String path = PluginManager.buildPluginPath("1.0.0");
		new File(path).mkdirs();
		PluginHost.getInstance().classLoader = null;

		sdk.start().join();
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("加载失败，SDK无法正常启动", ShadowToast.getTextOfLatestToast());
		assertSlot("CUR", "1.0.0", path);
		assertNotNull(PluginHost.getInstance().classLoader);
	}

	@Test
	public void versionIsReadFromTheInfoFile() throws Exception {
		assertEquals("2.3.4", PluginManager.readVersionFromFile(zip("2.3.4").getAbsolutePath()));
		assertEquals("0.0.0.0", PluginManager.readVersionFromFile(zip(null).getAbsolutePath()));
		assertEquals("1.0.0", PluginManager.readTempVersion());
		assertFalse(new File(SdkPaths.pluginDir, "plugin.apk.temp").exists());
	}

	@Test
	public void rewritePluginKeepsZipsAndEncodedFiles() throws Exception {
		File plain = zip("1.0.0");
		byte[] plainBytes = Files.readAllBytes(plain.toPath());
		PluginManager.rewritePlugin(plain.getAbsolutePath());
		assertArrayEquals(plainBytes, Files.readAllBytes(plain.toPath()));

		String encoded = store("1.0.0");
		byte[] encodedBytes = Files.readAllBytes(new File(encoded).toPath());
		PluginManager.rewritePlugin(encoded);
		assertArrayEquals(encodedBytes, Files.readAllBytes(new File(encoded).toPath()));
		assertFalse(new File(encoded + "_temp").exists());
	}

	private static void assertSlot(String slot, String version, String path) {
		assertEquals(version, Prefs.get("PLUGIN_INFO_" + slot + "_VERSION"));
		assertEquals(path, Prefs.get("PLUGIN_INFO_" + slot + "_PATH"));
	}

	private static void assertLoaded(String storedPath) {
		String decoded = new File(SdkPaths.cacheDir, new File(storedPath).getName()).getAbsolutePath();
		String loader = String.valueOf(PluginHost.getInstance().classLoader);
		assertTrue(loader, loader.contains(decoded));
	}

	/** A plugin zip holding the info file for version, or no info file for null. */
	private static File zip(String version) throws Exception {
		File zip = File.createTempFile("plugin", ".zip");
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			out.putNextEntry(new ZipEntry(version == null ? "classes.dex" : "plugin_info.json"));
			out.write(("{\"version\": \"" + version + "\"}").getBytes(StandardCharsets.UTF_8));
		}
		return zip;
	}

	/** Stores a plugin encoded at its versioned path, as the program stores it. */
	private static String store(String version) throws Exception {
		String path = PluginManager.buildPluginPath(version);
		FileEncoder.encode(zip(version), new File(path));
		return path;
	}

	private static File write(String path, String text) throws Exception {
		File file = new File(path);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return file;
	}
}
