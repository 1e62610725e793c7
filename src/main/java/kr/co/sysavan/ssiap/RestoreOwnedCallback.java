/*
 * Inherits onResult unchanged, so its outcome matches RestoreAllCallback exactly.
 */
package kr.co.sysavan.ssiap;

/** The restore of an account that is already signed in: the same as RestoreAllCallback. */
class RestoreOwnedCallback extends RestoreAllCallback {
	RestoreOwnedCallback(NStore store) {
		super(store);
	}
}
