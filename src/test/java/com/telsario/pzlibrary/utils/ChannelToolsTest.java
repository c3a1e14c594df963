package com.telsario.pzlibrary.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ChannelToolsTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
	}

	/** 写一个安装包，并让应用的sourceDir指向它 */
	private void installApk(String... entries) throws Exception {
		// newFile fails if the name exists, so this may run only once per test.
		File apk = folder.newFile("app.apk");
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk));
		for (String entry : entries) {
			zip.putNextEntry(new ZipEntry(entry));
			// The entries are left empty; only their names matter.
			zip.closeEntry();
		}
		zip.close();
		// Points the application at this zip, so code reading sourceDir opens it.
		app.getApplicationInfo().sourceDir = apk.getAbsolutePath();
	}

	@Test
	public void channelComesFromMetaInfEntry() throws Exception {
		// The part of the entry name after "hs_" is the channel; it splits at the underscore into
		// "1001" and "WG1001".
		installApk("AndroidManifest.xml", "META-INF/MANIFEST.MF", "META-INF/hs_1001_WG1001", "classes.dex");
		assertEquals("1001_WG1001", ChannelTools.getChannel(app));
		assertArrayEquals(new String[]{"1001", "WG1001"}, ChannelTools.getChannelInfo(app));
		// 渠道号去掉首位，和另一个 setChannelValues 一样
		assertArrayEquals(new String[]{"001", "WG1001"}, ChannelTools.setChannelValues(app));
	}

	@Test
	public void noChannelEntryGivesDefault() throws Exception {
		installApk("AndroidManifest.xml", "META-INF/MANIFEST.MF", "classes.dex");
		// Without that entry the channel is "0000", and the info pairs it with "WG0000".
		assertEquals("0000", ChannelTools.getChannel(app));
		assertArrayEquals(new String[]{"0000", "WG0000"}, ChannelTools.getChannelInfo(app));
	}
}
