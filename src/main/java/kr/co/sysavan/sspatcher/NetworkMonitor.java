/*
 * Lazy singleton that classifies the current connection using Patcher's context, so Patcher.init
 * must run first. The checks run in a fixed order, so airplane mode wins even when Wi-Fi stays
 * connected.
 */
package kr.co.sysavan.sspatcher;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

/**
 * The kind of network the device is on now.
 */
public class NetworkMonitor {
	public enum NetworkType { None, Airplane, ThreeG, Wifi }

	private static NetworkMonitor instance = null;

	public static synchronized NetworkMonitor getInstance() {
		if (instance == null) {
			instance = new NetworkMonitor();
		}
		return instance;
	}

	/** Airplane mode first, then no connected network, then Wi-Fi (or Ethernet), else mobile data. */
	@SuppressWarnings("deprecation")
	public NetworkType getNetworkType() {
		Context ctx = Patcher.getInstance().getContext();
		// A missing setting reads as 0, which means not in airplane mode.
		if (Settings.Global.getInt(ctx.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0) {
			return NetworkType.Airplane;
		}
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null ConnectivityManager is treated as no network rather than failing.
		NetworkInfo info = (cm == null) ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return NetworkType.None;
		}
		int type = info.getType();
		if (type == ConnectivityManager.TYPE_WIFI || type == ConnectivityManager.TYPE_ETHERNET) {
			return NetworkType.Wifi;
		}
		// Every other connected type, mobile data for example, counts as ThreeG.
		return NetworkType.ThreeG;
	}
}
