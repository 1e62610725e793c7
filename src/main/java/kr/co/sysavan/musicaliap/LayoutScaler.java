/*
 * Multiplies the layout sizes, margins, paddings and text sizes of a view tree by one factor,
 * walking the tree depth first. The changes compound, so each inflated tree should be scaled only
 * once.
 */
package kr.co.sysavan.musicaliap;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Scales a layout drawn in base pixels (1136 on the long side) to the screen: sizes, margins,
 * paddings and text sizes of the view tree.
 */
public class LayoutScaler {

	public static void scale(float scale, View root, boolean includeRoot) {
		// With includeRoot false, only the descendants change.
		if (includeRoot) {
			scaleView(scale, root);
		}
		if (root instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				scale(scale, group.getChildAt(i), true);
			}
		}
	}

	private static void scaleView(float scale, View view) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		if (params != null) {
			// Only fixed sizes scale; MATCH_PARENT and WRAP_CONTENT are negative and stay as they
			// are.
			if (params.width > 0) {
				// The cast drops the fraction, e.g. 15 px at 1.5 becomes 22.
				params.width = (int) (params.width * scale);
			}
			if (params.height > 0) {
				params.height = (int) (params.height * scale);
			}
			if (params instanceof ViewGroup.MarginLayoutParams) {
				ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) params;
				margins.setMargins((int) (margins.leftMargin * scale), (int) (margins.topMargin * scale),
						(int) (margins.rightMargin * scale), (int) (margins.bottomMargin * scale));
			}
			view.setLayoutParams(params);
		}
		view.setPadding((int) (view.getPaddingLeft() * scale), (int) (view.getPaddingTop() * scale),
				(int) (view.getPaddingRight() * scale), (int) (view.getPaddingBottom() * scale));
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			// getTextSize is in pixels, so the new size is set in pixels too.
			text.setTextSize(TypedValue.COMPLEX_UNIT_PX, text.getTextSize() * scale);
		}
	}
}
