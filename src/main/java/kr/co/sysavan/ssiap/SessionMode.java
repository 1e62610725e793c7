/*
 * Lists what a store session can be authorized for, with NONE meaning neither.
 */
package kr.co.sysavan.ssiap;

/** What the Naver store session was authorized for. */
public enum SessionMode {
	NONE, PURCHASE, RESTORE
}
