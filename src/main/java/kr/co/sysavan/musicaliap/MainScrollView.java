/*
 * A ScrollView that calls an optional listener each time the framework asks it to compute its
 * scroll, which happens while it scrolls or flings.
 */
package kr.co.sysavan.musicaliap;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * Scroll view that reports each scroll computation, e.g. to show the scroll-to-top button.
 */
public class MainScrollView extends ScrollView {

	public interface OnComputeScrollListener {
		void onComputeScroll(MainScrollView scrollView);
	}

	private OnComputeScrollListener listener = null;

	public MainScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnComputeScrollListener(OnComputeScrollListener listener) {
		this.listener = listener;
	}

	@Override
	public void computeScroll() {
		super.computeScroll();
		if (listener != null) {
			// Called after super, so getScrollY() already holds the new position.
			listener.onComputeScroll(this);
		}
	}
}
