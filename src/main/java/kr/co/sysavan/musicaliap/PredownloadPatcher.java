/*
 * Copies the media files bundled under predownload in the app's assets into the patch manager's
 * local storage. runPredownload copies them on the patcher executor, then records the installed
 * version code in shared preferences, and finally runs the follow-up on the UI thread.
 * hasVersionChanged compares that recorded code with the installed one.
 */
package kr.co.sysavan.musicaliap;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.res.AssetManager;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import kr.co.sysavan.sspatcher.DeviceInfo;
import kr.co.sysavan.sspatcher.PatchManager;
import kr.co.sysavan.sspatcher.PatcherAsyncTask;
import kr.co.sysavan.sspatcher.PatcherExecutor;
import kr.co.sysavan.sspatcher.Logger;

// 앱에 포함된 predownload 에셋을 패치 저장소로 복사한다.
public class PredownloadPatcher {

	public static void runPredownload(final Activity activity, final Runnable followup) {
		new PatcherAsyncTask<Long, Long, Long>() {
			@Override
			protected final Long doInBackground(Long... params) {
				try {
					AssetManager assets = activity.getAssets();
					DeviceInfo.getInstance();
					// Tablets take their device-specific files from the galtab folder; all other
					// devices use gals.
					String path = "predownload/" + (DeviceInfo.isTablet(activity) ? "galtab" : "gals");
					String[] commonNames = null;
					try {
						 commonNames = assets.list("predownload/common");
					} catch (Exception e) {
						Logger.error("PredownloadPatcher", "", e);
					}
					String[] deviceNames = null;
					try {
						 deviceNames = assets.list(path);
					} catch (Exception e) {
						Logger.error("PredownloadPatcher", "", e);
					}
					// Common files are copied before device files and both get the same gals_
					// prefix, so a device file with the same name as a common one overwrites it.
					if (null != commonNames) {
						for (String srcname: commonNames) {
							String src = "predownload/common/" + srcname;
							String dest = "gals_" + srcname;
							// One failed copy throws to the outer catch, which stops the remaining
							// copies and leaves the recorded version code unchanged on this run.
							if (!copyAsset(activity, assets, src, dest)) {
								throw new Exception("copy failed " + srcname);
							}
						}
					}
					if (null != deviceNames) {
						for (String srcname: deviceNames) {
							String src = path + "/" + srcname;
							String dest = "gals_" + srcname;
							if (!copyAsset(activity, assets, src, dest)) {
								throw new Exception("copy failed " + srcname);
							}
						}
					}
					SharedPreferences prefs = activity.getSharedPreferences("predownloadpatcher", Activity.MODE_PRIVATE);
					try {
						PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
						SharedPreferences.Editor e = prefs.edit();
						e.putInt("lastUsedAppVersionCode", packageInfo.versionCode);
						e.commit();
					} catch (Exception e) {
						Logger.error("PredownloadPatcher", "", e);
					}
				} catch (Exception e) {
					Logger.error("PredownloadPatcher", "", e);
				}
				return null;
			}
			
			@Override
			protected void onPostExecute(Long result) {
				// The follow-up runs even when copying failed, because errors are only logged.
				if (null != followup) {
					activity.runOnUiThread(followup);					
				}
				super.onPostExecute(result);
			}
		}.executeOnExecutor(PatcherExecutor.getDefault(), 0L);
	}
	
	public static boolean hasVersionChanged(Context ctx) {
		SharedPreferences prefs = ctx.getSharedPreferences("predownloadpatcher", Activity.MODE_PRIVATE);
		// With no recorded code, the default of -1 makes any real version code count as newer, so
		// the first run reports a change.
		int lastUsed = prefs.getInt("lastUsedAppVersionCode", -1);
		int now = 0;
		try {
			PackageInfo packageInfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
			now = packageInfo.versionCode;
		} catch (Exception e) {
			Logger.error("PredownloadPatcher", "", e);
		}
		Logger.info("PredownloadPatcher", "Version compare " + lastUsed + " " + now);
		return now > lastUsed;
	}
	
	/**
	 * Streams the asset to the local path in 1 KB chunks. It returns true only when the whole copy
	 * and flush succeed and false on any exception, and it closes both streams in every case.
	 */
	private static boolean copyAsset(Context ctx, AssetManager assets, String src, String dest) {
		boolean result = false;
		InputStream is = null;
		OutputStream os = null;
		Logger.debug("PredownloadPatcher", "copy " + src + " -> " + dest);
		String destpath = PatchManager.getInstance().getLocalPath(dest);
		PatchManager.getInstance().preparePath(destpath);
		try {
			is = assets.open(src);
			os = new FileOutputStream(destpath);
			byte[] buf = new byte[1024];
			int read = 0;
			while (-1 != (read = is.read(buf))) {
				os.write(buf, 0, read);
			}
			os.flush();
			result = true;
		} catch (Exception e) {
		} finally {
			if (null != is) try {is.close();} catch (Exception e) {Logger.error("PredownloadPatcher", "", e);}
			if (null != os) try {os.close();} catch (Exception e) {Logger.error("PredownloadPatcher", "", e);}
		}
		return result;
	}
	
}
