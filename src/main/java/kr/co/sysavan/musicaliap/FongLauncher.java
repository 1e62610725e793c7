/*
 * Builds the intents that open Fong or, when it is missing, its store page; callers start them.
 */
package kr.co.sysavan.musicaliap;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens the Fong app, or its market page when it is not installed.
 */
public class FongLauncher {
	public static final String FONG_PACKAGE = "kr.co.sysavan.fong";

	/** Null when Fong is not installed. */
	public static Intent getLaunchIntent(View view) {
		// Asks the package manager of the view's context for the launcher entry of FONG_PACKAGE.
		return view.getContext().getPackageManager().getLaunchIntentForPackage(FONG_PACKAGE);
	}

	public static Intent getInstallIntent(Context context) {
		return new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + FONG_PACKAGE));
	}
}
