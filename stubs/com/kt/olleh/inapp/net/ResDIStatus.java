// Stand-in for KT olleh market's item status response.
package com.kt.olleh.inapp.net;

public class ResDIStatus extends Response {
	private final int uses;
	private final int downloads;

	public ResDIStatus(int uses, int downloads) {
		this.uses = uses;
		this.downloads = downloads;
	}

	/** Remaining uses. */
	public int b() {
		return uses;
	}

	/** Remaining downloads. */
	public int c() {
		return downloads;
	}
}
