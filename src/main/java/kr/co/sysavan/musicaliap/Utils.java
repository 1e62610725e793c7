/*
 * Static helpers built on a single Application set through setAppContext, which must be called
 * before the preference, toast or image helpers are used. It also provides TransitionActivity, the
 * base activity that applies the configured locale, locks landscape and sets fade transitions.
 */
package kr.co.sysavan.musicaliap;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import java.util.Locale;

import kr.co.sysavan.halib.CachedDrawable;
import kr.co.sysavan.halib.ImageCache;

public class Utils {

	private static Application appContext = null;

	private static Handler mainHandler = new Handler(Looper.getMainLooper());

	public static void setAppContext(Application app) {
		appContext = app;		
	}

	public static Application getAppContext() {
		return appContext;
	}

	public static void putPrefString(String key, String value) {

		// Every preference helper uses the private "musicaliap_pref" file, and commit writes
		// synchronously.
		SharedPreferences prefs = appContext.getSharedPreferences("musicaliap_pref", Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(key,value);
		editor.commit();
	}	

	public static void putPrefBoolean(String key, Boolean value) {

		SharedPreferences prefs = appContext.getSharedPreferences("musicaliap_pref", Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(key,value);
		editor.commit();
	}	


	public static Boolean getPrefBoolean(String key, Boolean defValue){

		SharedPreferences prefs = appContext.getSharedPreferences("musicaliap_pref", Activity.MODE_PRIVATE);
		return prefs.getBoolean(key,defValue);
	}

	public static void showToast(final String message) {
		// Posting to the main looper lets either overload be called from any thread.
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(appContext, message, Toast.LENGTH_SHORT).show();
			}
		});
	}

	public static void showToast(final int messageRes) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(appContext, appContext.getString(messageRes), Toast.LENGTH_SHORT).show();
			}
		});
	}

	public static void applyLocale(Context context) {
		Resources resources = context.getResources();

		DisplayMetrics displayMetrics = resources.getDisplayMetrics();
		Configuration conf = resources.getConfiguration();

		// A null or empty localeCode leaves the locale alone. Otherwise only the language changes,
		// and the current country and variant are kept.
		if (AppConfig.localeCode != null && !AppConfig.localeCode.equals("")) {
			conf.locale = new Locale(AppConfig.localeCode, conf.locale.getCountry(), conf.locale.getVariant());
		}
		resources.updateConfiguration(conf, displayMetrics);
	}

	public static class TransitionActivity extends Activity {

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			// The locale is applied before super.onCreate, so resources loaded during creation use
			// it. It is applied again in onStart and onResume.
			Utils.applyLocale(this);

			super.onCreate(savedInstanceState);
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD){
				// Uses the sensor to pick either landscape orientation, on API 9 and above only.
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			}			
		}

		@Override
		protected void onPause() {
			// The fade pair is set before super.onPause, for the transition of the activity that
			// is leaving.
			overridePendingTransition(ResourceIds.AnimRes.activity_fade_in, ResourceIds.AnimRes.activity_fade_out);

			super.onPause();
		}

		@Override
		protected void onResume() {
			Utils.applyLocale(this);
			super.onResume();
		}

		@Override
		protected void onStart() {
			Utils.applyLocale(this);
			super.onStart();
		}


	}

	public static void loadImageInto(View container, int viewId, int drawableId, ImageView.ScaleType scaleType) {
		// The resource goes through the shared ImageCache as a CachedDrawable before it is set on
		// the view found by viewId.
		CachedDrawable drawable = CachedDrawable.fromResource(ImageCache.getInstance(), appContext.getResources(), drawableId, false, true);

		ImageView imageView = (ImageView) container.findViewById(viewId);
		imageView.setImageDrawable(drawable);
		imageView.setScaleType(scaleType);
	}

}
