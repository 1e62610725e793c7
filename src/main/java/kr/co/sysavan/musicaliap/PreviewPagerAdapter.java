package kr.co.sysavan.musicaliap;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Feeds a ViewPager one ImageView per drawable, each stretched with FIT_XY, from its own copy of
 * the list passed in.
 */
public class PreviewPagerAdapter extends PagerAdapter {


	ArrayList<Drawable> pages = null;
	ViewPager pager = null;
	Context context = null;

	/**
	 * The listener is read when each page is built, so it must be set before pages are
	 * instantiated.
	 */
	View.OnClickListener clickListener = null;

	public PreviewPagerAdapter(Context context, ViewPager pager, ArrayList<Drawable> drawables) {

		this.context = context;
		this.pager = pager;
		this.pages = new ArrayList<Drawable>(drawables);		
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		pager.removeView((View) object);
	}

	@Override
	public int getCount() {
		return pages.size();
	}

	@Override
	public int getItemPosition (Object object) {
		// POSITION_NONE makes the pager destroy and rebuild every page on notifyDataSetChanged.
		return POSITION_NONE;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {

		ImageView view = new ImageView(context);			

		view.setImageDrawable(pages.get(position));			
		view.setScaleType(ImageView.ScaleType.FIT_XY);


		container.addView(view);
		view.setOnClickListener(clickListener);

		return view;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view.equals(object);
	}					
}
