/*
 * Holds the listener type that checkUpdate calls once content is ready to use.
 */
package kr.co.sysavan.musicaliap;

/**
 * Callback of ResourceDownloader.checkUpdate.
 */
public class UpdateChecker {
	public interface UpdateListener {
		void onUpdate();
	}
}
