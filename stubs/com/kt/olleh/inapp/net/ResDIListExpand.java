// Stand-in for KT olleh market's purchase list response.
package com.kt.olleh.inapp.net;

import java.util.Vector;

public class ResDIListExpand extends Response {
	private final Vector<ResDIListExpandRecord> records;

	public ResDIListExpand(Vector<ResDIListExpandRecord> records) {
		this.records = records;
	}

	public Vector<ResDIListExpandRecord> b() {
		return records;
	}
}
