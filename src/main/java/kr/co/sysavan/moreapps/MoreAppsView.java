/*
 * Lays a full-screen web page over a parent layout. show inflates the view, builds the URL and
 * adds the view to the parent. close is reached from the close button or a caller; it removes the
 * view and messages the optional handler. The view field holds only the latest shown view, so each
 * show should be paired with one close.
 */
package kr.co.sysavan.moreapps;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import kr.co.sysavan.musicaliap.R;

/**
 * Web page of recommended apps laid over the main screen.
 */
public class MoreAppsView {

	Context context = null;
	RelativeLayout parent = null;
	View view = null;
	Handler closeHandler = null;

	public MoreAppsView(Context context, RelativeLayout parent) {
		this.context = context;
		this.parent = parent;
	}

	/** The handler gets an empty message when the view closes. */
	public void setOnCloseHandler(Handler handler) {
		closeHandler = handler;
	}

	/**
	 * Loads url with the device (2 tablet, 1 phone) and, when known, the store code as query
	 * parameters.
	 */
	public void show(Integer storeCode, String url, int device) {
		view = View.inflate(context, R.layout.more_apps, null);
		// Clickable, so touches end here and do not fall through to the views under the overlay.
		view.setClickable(true);
		// The builder encodes each value; e.g. device 1 and store code 7 end the URL with
		// ?device=1&store_code=7.
		Uri.Builder uri = Uri.parse(url).buildUpon().appendQueryParameter("device", String.valueOf(device));
		if (storeCode != null) {
			uri.appendQueryParameter("store_code", String.valueOf(storeCode));
		}
		((WebView) view.findViewById(R.id.wv_moreapps)).loadUrl(uri.build().toString());
		view.findViewById(R.id.btn_moreapps_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				close();
			}
		});
		parent.addView(view, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT));
	}

	public void close() {
		parent.removeView(view);
		if (closeHandler != null) {
			// The message's what is 0; the handler learns only that the view is gone.
			closeHandler.sendEmptyMessage(0);
		}
	}
}
