/*
 * Shows one album as a tile with its cover, its title shrunk to fit, and a download bar or
 * preview, free-download and gift markers. setAlbumItem stores the album and looks up its package
 * status in CatalogManager, then calls render. render picks the markers, the download bar and a
 * gray tint from two things: the package's owned flag and whether CatalogManager reports the album
 * itself as owned. updateProgress fills the bar from PatchManager's downloaded size.
 * onDownloadComplete simply calls render again.
 */
package kr.co.sysavan.musicaliap;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import kr.co.sysavan.halib.CachedDrawable;
import kr.co.sysavan.halib.ImageCache;
import kr.co.sysavan.halib.SSImgProgressBar;
import kr.co.sysavan.halib.TintStateImageView;
import kr.co.sysavan.sspatcher.PatchManager;

public class AlbumItemView extends RelativeLayout {

	protected MainView mainView;
	
	/**
	 * Stays null until setAlbumItem is called, and render does nothing while it is null.
	 */
	protected CatalogModel.Album albumItem = null;
	protected CatalogModel.PackageStatus itemState = null;

	protected TintStateImageView albumImage = null;

	protected View giftDecoView = null;
	protected View previewButton = null;
	protected View freeDownloadButton = null;

	protected TextView titleView = null;

	SSImgProgressBar progressBar = null;
	RelativeLayout downloadLayout = null;
	ProgressBar spinner = null;

	public AlbumItemView(MainView ctx) {
		super(ctx);
		this.mainView = ctx;

		initViews();
	}

	private void initViews() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with attachToRoot true makes the layout's views children of this view, so the
		// findViewById lookups below resolve against it.
		inflater.inflate(ResourceIds.LayoutRes.album_item_tale, this, true);

		albumImage = (TintStateImageView) findViewById(ResourceIds.IdRes.iv_albumitem);
		giftDecoView = findViewById(ResourceIds.IdRes.iv_gift_deco);
		freeDownloadButton = findViewById(ResourceIds.IdRes.iv_btn_freedownload);
		previewButton = findViewById(ResourceIds.IdRes.iv_btn_preview);
		progressBar = (SSImgProgressBar) findViewById(ResourceIds.IdRes.pb_download);
		downloadLayout = (RelativeLayout) findViewById(ResourceIds.IdRes.rl_download);
		spinner = (ProgressBar) findViewById(ResourceIds.IdRes.pb_spin);
		titleView = (TextView) findViewById(ResourceIds.IdRes.tv_book_title);
		
		if (!AppConfig.showBottomBar) {
			// INVISIBLE rather than GONE keeps the bottom bar's space in the tile layout.
			findViewById(ResourceIds.IdRes.rl_albumitem_bottom).setVisibility(View.INVISIBLE);
		}
	}

	public void render() {
		if (albumItem != null) {
			giftDecoView.setVisibility(View.INVISIBLE);
			freeDownloadButton.setVisibility(View.INVISIBLE);
			previewButton.setVisibility(View.INVISIBLE);

			String imgFile = PatchManager.getInstance().getLocalPath(
					albumItem.cover.key);
			CachedDrawable albumItemImage = CachedDrawable.fromFile(
					ImageCache.getInstance(), imgFile, true, true, 1, true);
			albumImage.setImageDrawable(albumItemImage);
			
			// Shrink the title until it fits the view width
			Paint paint = titleView.getPaint();
			Rect bounds = new Rect();
			paint.getTextBounds(albumItem.title, 0, albumItem.title.length(), bounds);
			// A MATCH_PARENT or WRAP_CONTENT width is negative, so the maxWidth > 0 guard skips
			// shrinking unless a fixed pixel width is set.
			int maxWidth = titleView.getLayoutParams().width;
			
			while (maxWidth > 0 && bounds.width() > maxWidth) {
				// Each pass takes 0.5 px off the current size, so a title measuring 210 px in a
				// 200 px view shrinks step by step until it fits. Shrinking starts from whatever
				// size the view already has, so it carries over to later renders.
				titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleView.getTextSize() - 0.5f);
				titleView.getPaint().getTextBounds(albumItem.title, 0, albumItem.title.length(), bounds);
			}
			
			titleView.setText(albumItem.title);

			boolean allowDownload = true;
			boolean grayOut = false;
			// Package owned and album owned: gift marker, download allowed. Package owned, album
			// not: gift marker plus free-download button, no download. Package not owned, album
			// owned: the main view is told it is restoring, download allowed. Neither owned:
			// preview button and a grayed cover.
			if (itemState.owned) {
				giftDecoView.setVisibility(View.VISIBLE);
				if (CatalogManager.getInstance().isOwned(albumItem.id)) {

				} else {
					freeDownloadButton.setVisibility(View.VISIBLE);
					allowDownload = false;
				}
			} else {

				if (CatalogManager.getInstance().isOwned(albumItem.id)) {
					grayOut = false;
					mainView.setRestoring(true);
				} else {
					previewButton.setVisibility(View.VISIBLE);
					allowDownload = false;
					grayOut = true;
				}

			}
			// The download bar shows only for an unpurchased album whose case still allows a
			// download, and its fill is refreshed at that point.
			if (albumItem.purchased || !allowDownload) {
				
				downloadLayout.setVisibility(View.GONE);
				
			} else {
				downloadLayout.setVisibility(View.VISIBLE);
				updateProgress();

			}

			if (grayOut) {

				// A grayed cover gets a white tint at alpha 160 of 255, and every other cover gets
				// tint colour 0.
				albumImage.setTintColor(0,
						Color.argb(160, 255, 255, 255));

			} else {
				albumImage.setTintColor(0, 0);

			}

		}
	}

	public void updateProgress() {

		int max = progressBar.getMax();
		float total = albumItem.book.total;

		// Dividing by the float total gives the downloaded fraction: with max 100 and 30 of 120
		// downloaded, progress is 25.
		int progress = (int) (max * (PatchManager
				.getInstance().getDownloadedSize(AppConfig.currentBookId, albumItem.book.key) / total));

		progressBar.setProgress(progress);
	}

	void hideSpinner() {
		spinner.setVisibility(View.GONE);
	}

	void hideDownloadProgress() {
		downloadLayout.setVisibility(View.GONE);
	}

	/**
	 * Renders again from the album's saved state, which hides the download bar.
	 */
	void onDownloadComplete() {
		render();
	}

	public void setAlbumItem(CatalogModel.Album album) {
		this.albumItem = album;
		// The package status looked up here feeds the owned checks in render.
		this.itemState = CatalogManager.getInstance().findItem(
				album.packageId);

		render();
	}

}
