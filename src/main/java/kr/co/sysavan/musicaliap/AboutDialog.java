/*
 * Lays the about layout over a parent RelativeLayout, inflating a new view on each show and
 * removing it in close. Its back button closes it, and its restore button calls into MainView. The
 * optional handler is told of each close.
 */
package kr.co.sysavan.musicaliap;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * The about view laid over the main screen, with a restore-purchases button.
 */
public class AboutDialog {

	Context context = null;
	RelativeLayout parent = null;
	MainView mainView = null;
	View view = null;
	Handler closeHandler = null;

	public AboutDialog(Context context, RelativeLayout parent, MainView mainView) {
		this.context = context;
		this.parent = parent;
		this.mainView = mainView;
	}

	/** The handler gets an empty message when the view closes. */
	public void setOnCloseHandler(Handler handler) {
		closeHandler = handler;
	}

	public void show() {
		view = View.inflate(context, R.layout.about, null);
		// Taps on the view must not reach the shelf below it.
		view.setClickable(true);
		view.findViewById(R.id.btn_about_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				close();
			}
		});
		view.findViewById(R.id.btn_about_restore).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The overlay stays open while MainView handles the restore.
				mainView.restorePurchases(false);
			}
		});
		// Full-size params, so the overlay covers the whole parent.
		parent.addView(view, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT));
	}

	public void close() {
		// The view is removed before the handler is messaged, so the handler runs after the
		// overlay is gone.
		parent.removeView(view);
		if (closeHandler != null) {
			closeHandler.sendEmptyMessage(0);
		}
	}
}
