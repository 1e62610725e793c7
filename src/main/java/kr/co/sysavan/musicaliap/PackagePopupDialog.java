/*
 * Shows a full-screen translucent popup that offers a single item or its package for purchase,
 * with an optional ad image on top. Each buy button hands its own entry to the owning MainView's
 * confirmBuy. The close button and the back key both dismiss the dialog, and when the dialog
 * stops, MainView is notified through clearPurchaseDialog.
 */
package kr.co.sysavan.musicaliap;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import kr.co.sysavan.halib.CachedDrawable;
import kr.co.sysavan.halib.ImageCache;
import kr.co.sysavan.halib.TintStateImageView;
import kr.co.sysavan.sspatcher.PatchManager;

public class PackagePopupDialog extends Dialog {

	Context context = null;
	MainView mainView = null;
	View closeButton = null;
	View buyPackageButton = null;
	View buyItemButton = null;
	CatalogModel.PackageStatus packageEntry = null;
	CatalogModel.PackageStatus itemEntry = null;
	
	public PackagePopupDialog(Context context, CatalogModel.PackageStatus itemEntry, CatalogModel.PackageStatus packageEntry, MainView mainView) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		this.context = context;
		this.itemEntry = itemEntry;
		this.packageEntry = packageEntry;
		this.mainView = mainView;
	}
	
	void close() {
		dismiss();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.package_item_popup_dialog);

		findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				close();
			}
		});
		
		// Clears the theme's window background so only the layout's own drawing shows around the
		// popup content.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		closeButton = findViewById(R.id.btn_close);
		buyPackageButton = findViewById(R.id.btn_buy_package);
		buyItemButton = findViewById(R.id.btn_buy_item);
		
		// The ad is optional: when no ad exists under this key, the image view keeps whatever the
		// layout gives it.
		final CatalogModel.AdInfo adInfo = CatalogManager.getInstance().getAd("ad_pkg_item_popup");
		if (adInfo != null) {
			CachedDrawable drawable = CachedDrawable.fromFile(ImageCache.getInstance(),
					PatchManager.getInstance().getLocalPath(adInfo.image.fileName), true, true, 1, true);
			((TintStateImageView)findViewById(R.id.iv_popup)).setImageDrawable(drawable);
		}

		buyPackageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mainView.confirmBuy(v, packageEntry);
			}
		});

		buyItemButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mainView.confirmBuy(v, itemEntry);
			}
		});

		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				close();
			}
		});

		// <RelativeLayout rl_root> 전관에 대한 Layoutparams 변경.
		// 960 640 size의 Frame.
		View rlRoot = findViewById(R.id.rl_root);
		// Takes the smaller of the two ratios so the whole 960x640 design frame fits on screen; on
		// a 1920x1080 display the ratios are 2.0 and 1.6875, so 1.6875 is used.
		final float scale = Math.min(context.getResources().getDisplayMetrics().widthPixels / 960f, context.getResources().getDisplayMetrics().heightPixels / 640f);
		LayoutScaler.scale(scale, rlRoot, true);
		
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// Back dismisses the popup and consumes the event; every other key gets the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			close();
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		mainView.clearPurchaseDialog();
	}
}
