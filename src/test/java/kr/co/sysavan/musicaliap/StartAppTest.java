/*
 * Starts the app in landscape with native graphics and checks that the shelf holds one
 * AlbumItemView per catalog album id. It then draws the window's decor view into a bitmap and
 * writes it as main_screen.png to the directory named by the screenshot.dir system property, or
 * target when that is unset.
 */
package kr.co.sysavan.musicaliap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: launcher, predownload, catalog, main screen with the sample albums on the shelf. Also
 * writes target/main_screen.png, the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "land")
public class StartAppTest {

	@Test
	public void startOpensShelfAndWritesScreenshot() throws Exception {
		MainView main = AppStart.start();

		ViewGroup shelf = (ViewGroup) main.findViewById(R.id.rl_panel_mid);
		int albums = 0;
		for (int i = 0; i < shelf.getChildCount(); i++) {
			if (shelf.getChildAt(i) instanceof AlbumItemView) {
				albums++;
			}
		}
		// The count has to match the catalog and be above zero, so an empty catalog fails the
		// test.
		assertEquals(CatalogManager.getInstance().getAlbumIds().size(), albums);
		assertTrue(albums > 0);

		View decor = main.getWindow().getDecorView();
		// NATIVE graphics mode lets the decor view draw real pixels into the bitmap, which has the
		// same size as the laid-out window.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new android.graphics.Canvas(bitmap));
		File out = new File(System.getProperty("screenshot.dir", "target"), "main_screen.png");
		// Creates the output directory when it is missing; the final check makes sure the PNG file
		// is not empty.
		out.getParentFile().mkdirs();
		FileOutputStream os = new FileOutputStream(out);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
		os.close();
		assertTrue(out.length() > 0);
	}
}
