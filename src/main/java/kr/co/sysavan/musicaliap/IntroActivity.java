/*
 * The entry screen checks at start whether the bundled content must be copied again, then loads
 * the catalog and hands over to MainView.
 */
package kr.co.sysavan.musicaliap;

import android.content.Intent;
import android.os.Bundle;

/**
 * Launcher: copies the bundled predownload set after an install or update, then loads the catalog
 * and opens the main screen.
 */
public class IntroActivity extends Utils.TransitionActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Runnable openMain = new Runnable() {
			@Override
			public void run() {
				// Loaded here, before MainView starts, so the main screen finds the catalog in
				// place.
				CatalogManager.getInstance().load();
				startActivity(new Intent(IntroActivity.this, MainView.class));
				// finish removes the intro screen from the back stack.
				finish();
			}
		};

		if (PredownloadPatcher.hasVersionChanged(this)) {
			PredownloadPatcher.runPredownload(this, openMain);
		} else {
			openMain.run();
		}
	}
}
