/*
 * A progress bar that always starts from the platform horizontal style.
 */
package kr.co.sysavan.halib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * A horizontal progress bar, 0 to 100 unless the layout sets another max.
 */
public class SSImgProgressBar extends ProgressBar {

	public SSImgProgressBar(Context context) {
		this(context, null);
	}

	public SSImgProgressBar(Context context, AttributeSet attrs) {
		// The style is passed as the default style attribute, so attributes set in the layout
		// still override it.
		super(context, attrs, android.R.attr.progressBarStyleHorizontal);
	}
}
