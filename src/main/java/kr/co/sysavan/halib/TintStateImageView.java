/*
 * An ImageView whose colour filter is chosen by a single call, setTintColor.
 */
package kr.co.sysavan.halib;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView whose image is overlaid with a colour: the tint colour when it is set, else the
 * normal colour; 0 for both shows the image as it is.
 */
public class TintStateImageView extends ImageView {

	public TintStateImageView(Context context) {
		super(context);
	}

	public TintStateImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TintStateImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setTintColor(int normalColor, int tintColor) {
		// A tint of 0 falls back to the normal colour, e.g. (0xFF0000FF, 0) picks the normal blue.
		int color = (tintColor != 0) ? tintColor : normalColor;
		if (color == 0) {
			clearColorFilter();
		} else {
			// SRC_ATOP paints the colour only over the image's visible pixels and leaves its
			// transparent areas clear.
			setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
		}
	}
}
