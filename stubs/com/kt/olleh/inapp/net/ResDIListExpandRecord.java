// Stand-in for one record of KT olleh market's purchase list.
package com.kt.olleh.inapp.net;

public class ResDIListExpandRecord {
	private final String name;
	private final String productId;

	public ResDIListExpandRecord(String name, String productId) {
		this.name = name;
		this.productId = productId;
	}

	/** Product name. */
	public String b() {
		return name;
	}

	/** Product id. */
	public String c() {
		return productId;
	}
}
