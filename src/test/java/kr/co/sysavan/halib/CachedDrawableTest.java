/*
 * Starts the launcher activity and waits for it to open the next one. In between, it deletes one
 * cover file from patch storage. It then opens the main screen and checks the shelf cover images.
 */
package kr.co.sysavan.halib;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.File;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import kr.co.sysavan.musicaliap.AlbumItemView;
import kr.co.sysavan.musicaliap.AppStart;
import kr.co.sysavan.musicaliap.R;
import kr.co.sysavan.sspatcher.PatchManager;

/** Shelf covers come from patch storage; a missing cover leaves its view empty. */
@RunWith(RobolectricTestRunner.class)
public class CachedDrawableTest {

	@Test
	public void coversLoadFromPatchStorageAndMissingOneStaysEmpty() {
		Activity intro = AppStart.launch(RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName())).get();
		android.content.Intent next = AppStart.nextStarted(intro, 10000);
		// The delete comes after the intro has run and before the main screen loads its covers;
		// assertTrue fails if the file was not there.
		assertTrue(new File(PatchManager.getInstance().getLocalPath("gals_cover02.png")).delete());
		Activity main = AppStart.launch(next).get();
		// Runs two seconds of posted main-looper work so that covers can be set.
		AppStart.idle(2000);

		ViewGroup shelf = (ViewGroup) main.findViewById(R.id.rl_panel_mid);
		ArrayList<ImageView> covers = new ArrayList<ImageView>();
		for (int i = 0; i < shelf.getChildCount(); i++) {
			// Only AlbumItemView children are collected, so other shelf views do not shift the
			// indexes.
			if (shelf.getChildAt(i) instanceof AlbumItemView) {
				covers.add((ImageView) shelf.getChildAt(i).findViewById(R.id.iv_albumitem));
			}
		}
		assertTrue(covers.get(0).getDrawable() instanceof CachedDrawable);
		// Expects the second album item to be the one whose gals_cover02.png was deleted.
		assertNull(covers.get(1).getDrawable());
	}
}
