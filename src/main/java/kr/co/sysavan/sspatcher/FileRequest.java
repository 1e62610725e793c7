/*
 * prepare stores the path, and executeOnExecutor then reads the whole file into data on a
 * background thread. onPostExecute passes the code to the listener, which can then call getData;
 * data stays null after a 404.
 */
package kr.co.sysavan.sspatcher;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * Reads a file of patch storage off the main thread: 200 with its bytes, or 404 when it is
 * missing or unreadable. The listener is called on the main looper.
 */
public class FileRequest extends PatcherAsyncTask<Long, Long, Long> {
	public interface Listener {
		void onResult(int resultCode, Boolean isNewResource, Boolean triggeredByTimeout);
	}

	private String path = null;
	private Listener listener = null;
	private byte[] data = null;

	public void prepare(String path, int connectTimeoutMs, int readTimeoutMs) {
		this.path = path;
	}

	public void setListener(Listener l) {
		listener = l;
	}

	public byte[] getData() {
		return data;
	}

	@Override
	protected Long doInBackground(Long... params) {
		InputStream is = null;
		try {
			File f = new File(path);
			// A missing file has length 0, but opening it throws, so it still ends as 404.
			byte[] buf = new byte[(int) f.length()];
			is = new FileInputStream(f);
			int off = 0;
			int read = 0;
			// read may return fewer bytes than asked for, so off advances until the buffer is full
			// or the stream ends.
			while (off < buf.length && -1 != (read = is.read(buf, off, buf.length - off))) {
				off += read;
			}
			data = buf;
			return 200L;
		} catch (Exception e) {
			Logger.error("FileRequest", path, e);
			return 404L;
		} finally {
			if (is != null) try {is.close();} catch (Exception e) {Logger.error("FileRequest", "", e);}
		}
	}

	@Override
	protected void onPostExecute(Long result) {
		if (listener != null) {
			// isNewResource is true only for 200; triggeredByTimeout is always false here.
			listener.onResult(result.intValue(), result == 200L, false);
		}
	}
}
