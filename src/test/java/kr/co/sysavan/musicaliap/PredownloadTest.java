/*
 * Checks that PredownloadPatcher copies the bundled assets into patch storage, with local mapping
 * a file name to PatchManager's local path. hasVersionChanged(ctx) returning false after a start
 * means the predownload version was recorded, so the next start copies nothing; true means it was
 * not recorded.
 */
package kr.co.sysavan.musicaliap;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import kr.co.sysavan.sspatcher.PatchManager;

/** The bundled predownload set is copied into patch storage on the first start only. */
@RunWith(RobolectricTestRunner.class)
public class PredownloadTest {
	final Context ctx = RuntimeEnvironment.getApplication();

	File local(String name) {
		return new File(PatchManager.getInstance().getLocalPath(name));
	}

	@Test
	public void firstStartCopiesAssetsSecondStartCopiesNothing() throws Exception {
		AppStart.start();
		InputStream is = ctx.getAssets().open("predownload/common/catalog.json");
		// Reads the whole asset and compares it byte for byte with its copy, which is stored under
		// the name gals_catalog.json.
		byte[] asset = new byte[is.available()];
		is.read(asset);
		is.close();
		assertArrayEquals(asset, Files.readAllBytes(local("gals_catalog.json").toPath()));
		assertFalse(PredownloadPatcher.hasVersionChanged(ctx));

		// Overwrites a copied file; a second start leaving it unchanged shows that nothing was
		// copied again.
		Files.write(local("gals_ad_pkg_item_popup.png").toPath(), "kept".getBytes());
		AppStart.start();
		assertArrayEquals("kept".getBytes(), Files.readAllBytes(local("gals_ad_pkg_item_popup.png").toPath()));
	}

	@Test
	public void failedCopyLeavesVersionUnrecordedAndStillOpensMain() throws Exception {
		// A directory placed at this file's path makes the copy fail, yet the main screen still
		// opens and the version stays unrecorded.
		assertTrue(local("gals_cover08.png").mkdirs());
		assertNotNull(AppStart.start());
		assertTrue(PredownloadPatcher.hasVersionChanged(ctx));
	}
}
