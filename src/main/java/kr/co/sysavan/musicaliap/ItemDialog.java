/*
 * A full-screen translucent dialog built in onCreate from one package and, optionally, one of its
 * albums. It shows a pager of the package's covers and buy, play, translation and close buttons.
 * Their visibility follows ownership and download state in CatalogManager. Actions go to MainView,
 * and onStop tells MainView the dialog is gone.
 */
package kr.co.sysavan.musicaliap;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

import kr.co.sysavan.halib.CachedDrawable;
import kr.co.sysavan.halib.ImageCache;
import kr.co.sysavan.sspatcher.PatchManager;

/**
 * The dialog of a package and, from the shelf, one of its albums: cover preview, buy, play and
 * translation.
 */
public class ItemDialog extends Dialog {

	MainView mainView = null;
	CatalogModel.PackageStatus item = null;
	CatalogModel.Album album = null;

	public ItemDialog(Context context, CatalogModel.PackageStatus item, CatalogModel.Album album, MainView mainView) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		this.item = item;
		this.album = album;
		this.mainView = mainView;
	}

	void close() {
		dismiss();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.talepreview_dialog);
		final CatalogManager catalog = CatalogManager.getInstance();

		((TextView) findViewById(R.id.tv_item_name)).setText(album != null ? album.title : item.name);
		((TextView) findViewById(R.id.tv_item_price)).setText(item.priceText);

		// One page per album of the package, opened at this dialog's album.
		ArrayList<Drawable> covers = new ArrayList<Drawable>();
		int current = 0;
		// current is a position in covers, not in bookIds, because ids with no album are skipped;
		// e.g. bookIds {5, 8, 9} with 8 missing and album 9 open gives page 1.
		for (int i = 0; i < item.bookIds.length; i++) {
			CatalogModel.Album a = catalog.getAlbums().get(item.bookIds[i]);
			if (a != null) {
				if (a == album) {
					current = covers.size();
				}
				// fromFile returns null when the cover file is absent, and that null is still
				// added as a page.
				covers.add(CachedDrawable.fromFile(ImageCache.getInstance(),
						PatchManager.getInstance().getLocalPath(a.cover.key), true, true, 1, true));
			}
		}
		ViewPager pager = (ViewPager) findViewById(R.id.vp_preview);
		pager.setAdapter(new PreviewPagerAdapter(getContext(), pager, covers));
		pager.setCurrentItem(current);

		View buy = findViewById(R.id.btn_buy);
		// Hidden once the package id is in the purchased or owned set.
		buy.setVisibility(catalog.isOwned(item.id) ? View.GONE : View.VISIBLE);
		buy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (item.free) {
					// A free item goes through a review step when the review_event setting is 1
					// and MainView reports no review yet; otherwise it goes straight to the free
					// confirmation.
					if (catalog.getConfig().getIntOr("review_event", 0) == 1 && !mainView.isReviewDone()) {
						mainView.confirmReview(v, item);
					} else {
						mainView.confirmFreeItem(v, item);
					}
				} else {
					// While the all-album package is on sale and not owned, it is offered beside this item.
					CatalogModel.PackageStatus all = catalog.findItem(3003);
					// The offer is skipped for package 3003 itself, so buying that package goes to
					// confirmBuy.
					if (all != null && !catalog.isOwned(all.id) && item.id != all.id) {
						mainView.showPurchaseDialog(item);
					} else {
						mainView.confirmBuy(v, item);
					}
				}
			}
		});

		View play = findViewById(R.id.btn_play);
		// Play needs an album that is both owned and downloaded.
		play.setVisibility(album != null && catalog.isOwned(album.id) && album.downloaded ? View.VISIBLE : View.GONE);
		play.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mainView.shelfController.startPlayback(album.id);
				// Each tap on play adds one to MainView's play count.
				mainView.setPlayCount(mainView.getPlayCount() + 1);
			}
		});

		View translation = findViewById(R.id.btn_translation);
		// Shown only for a single album, whose id is passed as the album_id extra.
		translation.setVisibility(album != null ? View.VISIBLE : View.GONE);
		translation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(mainView, TranslationActivity.class);
				i.putExtra("album_id", album.id);
				mainView.startActivity(i);
			}
		});

		findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				close();
			}
		});

		// Fits a 960 by 640 area to the screen and keeps its proportions, e.g. 1920x1080 gives
		// min(2.0, 1.6875) = 1.6875.
		final float scale = Math.min(getContext().getResources().getDisplayMetrics().widthPixels / 960f,
				getContext().getResources().getDisplayMetrics().heightPixels / 640f);
		// The tree is scaled once per onCreate; a second pass over the same views would multiply
		// the sizes again.
		LayoutScaler.scale(scale, findViewById(R.id.rl_root), true);

		SoundManager.getInstance().play(R.raw.bgm, true);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Runs whenever the dialog stops, dismiss included, so MainView can drop its reference.
		mainView.clearItemDialog();
	}
}
