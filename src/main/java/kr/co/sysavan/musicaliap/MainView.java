/*
 * MainView is the app's main screen, which handles the shelf, the banners, purchases, store
 * reviews and the startup dialogs. onCreate scales the layout, wires the buttons and puts startup
 * steps into pendingDialogs in this order: storage warning, notice, purchase restore (skipped in
 * sample mode) and patcher attach. It then calls runNextDialog to start the first step. Each
 * queued alert calls runNextDialog from its buttons or its cancel listener, so the steps run one
 * after another. Purchases come back through onPurchaseStateChanged, which applies items through
 * CatalogManager and refreshes the shelf and banners. Review prompts depend on the play count and
 * flags stored in the "States" SharedPreferences.
 */
package kr.co.sysavan.musicaliap;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Set;

import kr.co.sysavan.halib.CachedDrawable;
import kr.co.sysavan.halib.ImageCache;
import kr.co.sysavan.halib.TintStateImageView;
import kr.co.sysavan.moreapps.MoreAppsView;
import kr.co.sysavan.musicaliap.CatalogModel.PackageStatus;
import kr.co.sysavan.musicaliap.CatalogModel.BannerData;
import kr.co.sysavan.musicaliap.CatalogModel.Album;
import kr.co.sysavan.ssiap.ErrorCode;
import kr.co.sysavan.ssiap.IapManager;
import kr.co.sysavan.ssiap.IapManager.PurchaseStateListener;
import kr.co.sysavan.sspatcher.EventLogger;
import kr.co.sysavan.sspatcher.Logger;
import kr.co.sysavan.sspatcher.NetworkMonitor;
import kr.co.sysavan.sspatcher.PatchManager;
import kr.co.sysavan.sspatcher.Patcher;

import org.json.JSONException;
import org.json.JSONObject;

public class MainView extends Utils.TransitionActivity implements
		PurchaseStateListener {
	/**
	 * At most one item dialog exists at a time. showItemDialog creates one only while this is
	 * null, so any code that closes it must also reset it, either directly or through
	 * clearItemDialog.
	 */
	ItemDialog itemDialog = null; // Item dialog
	/**
	 * Created only while null in showPurchaseDialog. It is reset by clearPurchaseDialog or after
	 * onPurchaseStateChanged closes it.
	 */
	PackagePopupDialog purchaseDialog = null; // package purchase dialog
	/**
	 * Its close handler sets this back to null, and onKeyDown treats a non-null value as "about is
	 * open", so back and menu close it instead of acting.
	 */
	AboutDialog aboutDialog = null; // about dialog
	/**
	 * Reset by its close handler, so the next tap on the more-apps button builds a new view. Taps
	 * while it is open do nothing.
	 */
	MoreAppsView moreAppsView = null;

	ShelfController shelfController = null;
	/**
	 * FIFO queue of startup steps. A step runs only when runNextDialog takes it, and any step that
	 * shows an alert must call runNextDialog when that alert is answered or cancelled, or the
	 * steps after it never run.
	 */
	ArrayList<Runnable> pendingDialogs = new ArrayList<Runnable>();

	/**
	 * Set by the first back press and cleared after 3 seconds or in onResume. A second press while
	 * it is set exits the app.
	 */
	boolean backPressed = false;
	/**
	 * In-memory copy of the "isDoneToReview" preference, reloaded from storage before each review
	 * check.
	 */
	boolean reviewDone = false; // 리뷰 완료 여부
	boolean restoring = false;
	/**
	 * In-memory copy of the "playCount" preference.
	 */
	int playCount = 0; // 작품 플레이 횟수
	/**
	 * Raised by setPlayCount on the 1st play and every 20th play. It is not persisted, so it is
	 * lost on restart, and the "later" button clears it.
	 */
	boolean reviewPrompt = false; // 리뷰 알럿

	MainScrollView scrollView;
	View scrollToTopButton;

	/**
	 * Shared by the queued alerts so that pressing their button moves on to the next queued step.
	 */
	private DialogInterface.OnClickListener advanceListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			runNextDialog();
		}
	};

	/**
	 * Dismissing a queued alert with back or an outside touch must also advance the queue,
	 * otherwise the remaining startup steps would stall.
	 */
	private DialogInterface.OnCancelListener advanceCancelListener = new DialogInterface.OnCancelListener() {
		@Override
		public void onCancel(DialogInterface dialog) {
			runNextDialog();
		}
	};

	/**
	 * Queues a restore step only when IapManager reports no completed restore. The step waits 1500
	 * ms on a Handler bound to the thread that runs it and then calls restorePurchases(true).
	 * Every outcome of that restore's callback calls runNextDialog, so the queue continues.
	 */
	private void checkPurchaseStatus() {
		boolean restoredItemsFound = IapManager.getInstance().isRestoreDone();
		if (false == restoredItemsFound) {
			enqueueDialog(new Runnable() {
				@Override
				public void run() {
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							restorePurchases(true);
						}
					}, 1500);
				}
			});
		}
	}

	/**
	 * Must run before any purchase or restore so that IapManager has this activity and can report
	 * back through onPurchaseStateChanged.
	 */
	private void registerPurchaseCallbacks() {
		IapManager.getInstance().setActivity(this);
		IapManager.getInstance().setListener(this);
	}

	@SuppressWarnings("deprecation")
	private void checkStorage() {
		if (!PatchManager.getInstance().isMounted()) {
			enqueueDialog(new Runnable() {
				@Override
				public void run() {
					new AlertDialog.Builder(MainView.this)
							.setMessage(
									getString(R.string.external_storage_not_installed))
							.setPositiveButton(R.string.confirm, advanceListener)
							.setOnCancelListener(advanceCancelListener).show();
				}
			});
		} else {
			double avail = PatchManager.getInstance().getAvailableBytes();
			// The limit is 1024 * 1024 * 32 = 33,554,432 bytes. For example, 20 MiB (20,971,520
			// bytes) free triggers the warning.
			if (avail < 1024 * 1024 * 32) {
				enqueueDialog(new Runnable() {
					@Override
					public void run() {
						new AlertDialog.Builder(MainView.this)
								.setMessage(
										getString(R.string.external_storage_exceed))
								.setPositiveButton(R.string.confirm, advanceListener)
								.setOnCancelListener(advanceCancelListener)
								.show();
					}
				});
			}
		}
	}

	private void initEmpty() {

	}

	/**
	 * Returns false only when there is no notice, and true otherwise, even if no dialog was
	 * queued. A dialog is queued only when version is at least 0, greater than
	 * AppConfig.noticeVersion, and the message is not empty.
	 */
	private Boolean showNotice() {
		Patcher.Notice notice = Patcher.getInstance().getNotice();
		if (notice == null) /* no notice */
			return false;

		// For example, version 5 with AppConfig.noticeVersion 4 and a non-empty message is queued.
		// Version 4, or any version of -1, is not.
		if (notice.version > -1
				&& (notice.version > AppConfig.noticeVersion && notice.message.length() > 0)) {
			final String message = notice.message;
			// Both confirming and cancelling a forced notice end the process, so no later queued
			// step runs.
			if (notice.forceUpdate) {
				enqueueDialog(new Runnable() {
					@Override
					public void run() {

						final DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Patcher.getInstance().onNoticeConfirmed();
								moveTaskToBack(true);
								MainView.this.finish();
								android.os.Process
										.killProcess(android.os.Process.myPid());
							}
						};

						// The dialog can be cancelled, but cancelling exits without calling
						// onNoticeConfirmed, unlike the confirm button.
						new AlertDialog.Builder(MainView.this)
								.setMessage(message)
								.setCancelable(true)
								.setOnCancelListener(
										new DialogInterface.OnCancelListener() {
											public void onCancel(
													DialogInterface dialog) {
												moveTaskToBack(true);
												MainView.this.finish();
												android.os.Process
														.killProcess(android.os.Process
																.myPid());
											}
										})
								.setPositiveButton(R.string.confirm, okListener)
								.show();
					}
				});
			} else {
				// Confirming, the cancel button or a cancel advances the queue. Confirming also
				// records the notice through onNoticeConfirmed.
				enqueueDialog(new Runnable() {
					@Override
					public void run() {
						final DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Patcher.getInstance().onNoticeConfirmed();
								runNextDialog();
							}
						};
						new AlertDialog.Builder(MainView.this)
								.setMessage(message)
								.setPositiveButton(R.string.confirm, okListener)
								.setNegativeButton(R.string.cancel, advanceListener)
								.setOnCancelListener(advanceCancelListener)
								.show();
					}
				});
			}
		}
		return true;
	}

	/**
	 * Called on every onResume, so the button's behaviour follows whether FongLauncher returns a
	 * launch intent at that moment. If it does, the button launches it. If not, the button shows
	 * an install prompt.
	 */
	private void setupFongButton() {
		final TintStateImageView btnFong = (TintStateImageView) findViewById(R.id.btn_fong);
		final Intent launchIntent = FongLauncher.getLaunchIntent(btnFong);
		if (launchIntent != null) {
			btnFong.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					SoundManager.getInstance().play(R.raw.mainbutton, false);
					startActivity(launchIntent);
				}

			});
		} else {
			btnFong.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					SoundManager.getInstance().play(R.raw.mainbutton, false);
					new AlertDialog.Builder(MainView.this)
							.setTitle(R.string.fong_install_dialog_title)
							.setMessage(
									R.string.fong_install_dialog_message_song)
							.setPositiveButton(
									R.string.fong_install_dialog_cancel,
									null)
							.setNegativeButton(R.string.fong_install_dialog_install, new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface arg0, int arg1) {
									final Intent i = FongLauncher.getInstallIntent(MainView.this);
									MainView.this.startActivity(i);
								}
							})
							.show();
				}

			});
		}
	}

	private void setupMoreAndRestoreButtons() {
		final View btnBodle = findViewById(R.id.btn_moreapps);
		final View btnRestore = findViewById(R.id.btn_restore);

		final Context self = this;

		// One listener serves both buttons and tells them apart by view identity. The btn_restore
		// view opens the about dialog through showAbout.
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v == btnBodle) {
					SoundManager.getInstance().play(R.raw.mainbutton, false);
					final String userIdSuffix = "_"
							+ EventLogger.getInstance().getUserId("unknown");
					// Device code passed to MoreAppsView.show: 2 for tablets, 1 otherwise.
					final int device;
					if (DeviceState.tablet)
						device = 2;
					else
						device = 1;

					if (moreAppsView == null) {
						moreAppsView = new MoreAppsView(self,
								(RelativeLayout) findViewById(R.id.rl_main));
						moreAppsView.setOnCloseHandler(new Handler() {
							public void handleMessage(Message msg) {
								super.handleMessage(msg);
								moreAppsView = null;
							}
						});
						
						// Maps store types to the codes 1, 3 and 4. The key looked up is
						// AppConfig.iapConfig, while the choice of URL just below uses
						// IapManager's current store type.
						Hashtable<IapManager.StoreType, Integer> typeTable = new Hashtable<IapManager.StoreType, Integer>();
						typeTable.put(IapManager.StoreType.SKTStore, 1);
						typeTable.put(IapManager.StoreType.GoogleStoreV3, 3);
						typeTable.put(IapManager.StoreType.NStore, 4);

						// For the NStore type only, "?store=nstore" is added to the more-apps URL.
						if (IapManager
								.getInstance().getStoreType() == IapManager.StoreType.NStore) {
							moreAppsView.show(
									typeTable.get(AppConfig.iapConfig),
									AppConfig.getMoreAppsUrl()
											+ "?store=nstore",
									device);
						} else {
							moreAppsView.show(
									typeTable.get(AppConfig.iapConfig),
									AppConfig.getMoreAppsUrl(), device);
						}
					}
				} else if (v == btnRestore) {
					showAbout();
				}
			}
		};
		btnBodle.setOnClickListener(listener);
		btnRestore.setOnClickListener(listener);
	}

	/**
	 * Logs an "abo_btn" event and plays the button sound before opening. A JSONException while
	 * building the log entry is swallowed, so logging never stops the dialog. A second call while
	 * the dialog is open only logs and plays the sound.
	 */
	private void showAbout() {
		try {
			// AboutView 클릭 로그
			JSONObject data = new JSONObject();
			data.put("event", "abo_btn");
			data.put("time", EventLogger.getTime());
			EventLogger.getInstance().log(data.toString());
		} catch (JSONException e) {
		}
		SoundManager.getInstance().play(R.raw.mainbutton, false);

		if (aboutDialog == null) {
			aboutDialog = new AboutDialog(this, (RelativeLayout) findViewById(R.id.rl_main), this);

			aboutDialog.setOnCloseHandler(new Handler() {
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					aboutDialog = null;
				}
			});
			aboutDialog.show();
		}
	}

	/**
	 * The patcher is initialised right away, but attaching it to rl_main is queued, so it happens
	 * only after every earlier queued alert has been answered. onPause detaches it again.
	 */
	private void initSspatcher() {
		Patcher.getInstance().init(this);

		enqueueDialog(new Runnable() {
			@Override
			public void run() {
				Patcher.getInstance().attachTo((RelativeLayout) findViewById(R.id.rl_main));
			}
		});
	}

	protected String formatMessage(String format, String name) {
		return formatMessage(format, name, "");
	}

	/**
	 * Replaces every occurrence of both placeholders. For example, "Buy {itemname} for
	 * {itemprice}" with "Song" and "$1" gives "Buy Song for $1". The two-argument overload passes
	 * "", so {itemprice} simply disappears.
	 */
	protected String formatMessage(String format, String name, String price) {
		String message = format;
		message = message.replace("{itemname}", name);
		message = message.replace("{itemprice}", price);
		return message;
	}

	protected String formatMessage(String format, PackageStatus item) {
		return formatMessage(format, item.name, item.priceText);
	}

	/**
	 * The button is shown once the content has scrolled more than half the view's height. For
	 * example, with a height of 1000, scrollY 501 shows it and 500 hides it. Only the fade-in is
	 * animated; hiding is immediate.
	 */
	void initScrollToTop() {
		scrollToTopButton = findViewById(R.id.iv_scroll_to_top);
		scrollToTopButton.setVisibility(View.INVISIBLE);

		scrollView.setOnComputeScrollListener(new MainScrollView.OnComputeScrollListener() {

			@Override
			public void onComputeScroll(MainScrollView scrollView) {
				boolean tobeVisible = scrollView.getScrollY() > scrollView
						.getHeight() / 2;
				boolean currentlyVisible = scrollToTopButton.getVisibility() == View.VISIBLE;

				// onComputeScroll fires on every scroll frame, so visibility and animation change
				// only when the wanted state differs from the current one.
				if (tobeVisible != currentlyVisible) {
					AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
					animation.setDuration(500);
					scrollToTopButton.setVisibility(tobeVisible ? View.VISIBLE
							: View.INVISIBLE);
					if (tobeVisible) {
						scrollToTopButton.startAnimation(animation);
					}
				}
			}
		});

		scrollToTopButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				scrollView.smoothScrollTo(0, 0);
			}
		});
	}

	/**
	 * Persists the count with a synchronous commit. The prompt flag is raised for counts 1, 20, 40
	 * and so on: 19 leaves it unchanged, 20 raises it, and 0 never does.
	 */
	public void setPlayCount(int count) {
		this.playCount = count;
		SharedPreferences prefs = getSharedPreferences("States",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("playCount", this.playCount);
		editor.commit();

		// 리뷰 쓰기 플래그 노출
		if (playCount > 0 && (playCount == 1 || playCount % 20 == 0))
			reviewPrompt = true;
	}

	/**
	 * When CatalogManager reports that the package includes another item, the user must confirm a
	 * warning first. Only the positive button goes on to buyPaidItem, and dismissing the warning
	 * cancels the purchase.
	 */
	public void confirmBuy(View view, final PackageStatus item) {
		if (CatalogManager.getInstance().includesOtherItem(item)) {
			DialogInterface.OnClickListener onOk = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					buyPaidItem(item);
				}
			};

			String message = getString(R.string.package_item_include_other_item_warning);
			String ok = getString(R.string.yes);

			new AlertDialog.Builder(this).setMessage(message)
					.setPositiveButton(ok, onOk).show();
		} else {
			buyPaidItem(item);
		}
	}

	/**
	 * Only appends to the queue. Nothing runs until runNextDialog is called.
	 */
	protected void enqueueDialog(Runnable task) {
		pendingDialogs.add(task);
	}

	/**
	 * Applies and saves the given items first. getPendingItems is read only after that save, and
	 * the items it returns are then applied and saved in turn.
	 */
	protected void processItems(Collection<PackageStatus> items) {
		for (PackageStatus item : items) {
			CatalogManager.getInstance().applyItem(item);
		}
		CatalogManager.getInstance().save();

		for (PackageStatus item : CatalogManager.getInstance().getPendingItems()) {
			CatalogManager.getInstance().applyItem(item);
		}
		CatalogManager.getInstance().save();
	}

	/**
	 * Only banner actions starting with "buy" are handled. itemId goes through Integer.parseInt,
	 * so a non-numeric id throws NumberFormatException. Unknown or already owned items are
	 * ignored; otherwise the item dialog opens without an album.
	 */
	void handleBannerBuy(final BannerData banner) {
		if (banner == null || banner.action == null
				|| !banner.action.startsWith("buy"))
			return;

		int itemId = Integer.parseInt(banner.itemId);
		PackageStatus item = CatalogManager.getInstance().findItem(itemId);
		if (item == null || CatalogManager.getInstance().isOwned(itemId)) {
			return;
		}

		showItemDialog(item, null);
	}

	/**
	 * Shows the catalog description of the banner's item. When it holds a "<s>" that comes before
	 * a "</s>", only the text after "</s>" is kept. Without a matching pair the description is
	 * shown unchanged.
	 */
	void setBannerText(final BannerData banner, TextView tv) {
		tv.setVisibility(View.VISIBLE);
		
		int itemId = Integer.parseInt(banner.itemId);
		String description = CatalogManager.getInstance().findItem(itemId).description;
		int startIndex = 0, endIndex = 0; 
		if (description.contains("<s>")) {
			startIndex = description.indexOf("<s>");
			endIndex = description.indexOf("</s>");
			int bannerStrike = 0;
			if ((startIndex != -1) && (endIndex != -1) && (startIndex < endIndex)) {
				// For example, "<s>$3</s> $1" has "<s>" at 0 and "</s>" at 5, so substring(9)
				// leaves " $1".
				bannerStrike = endIndex - startIndex - 3;
				startIndex += 3;
				String strike = description.substring(startIndex, endIndex);
				description = description.substring(endIndex+4);
				
				
			}
		}
		
		tv.setText(description);
	}

	/**
	 * Stops with a toast when the network type is Airplane or None. The purchase_confirm config
	 * defaults to "true", and any value other than "false" (in any case) turns IapManager's
	 * confirmation on before the purchase starts.
	 */
	protected void buyPaidItem(PackageStatus item) {
		/**********************************************
		 * In app billing 설정
		 ***********************************************/
		NetworkMonitor.NetworkType network = NetworkMonitor.getInstance().getNetworkType();
		if (network == NetworkMonitor.NetworkType.Airplane || network == NetworkMonitor.NetworkType.None) {
			Utils.showToast(R.string.network_not_connected);
			return;
		}

		try {
			String confirmConfig = CatalogManager.getInstance().getConfig().getOr("purchase_confirm", "true");
			IapManager.Config.purchaseConfirm = !confirmConfig.equalsIgnoreCase("false");
			IapManager.getInstance().purchase(item.productId, item.priceText);
		} catch (IllegalStateException e) {
			Logger.error("buyPaidItemInternal", "", e);
		}
	}

	/**
	 * Opens only when no item dialog is showing. Dismissing it stops the bgm track.
	 */
	public void showItemDialog(PackageStatus item, Album bookItem) {
		if (itemDialog == null) {
			itemDialog = new ItemDialog(this, item, bookItem, this);
			itemDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface arg0) {
					SoundManager.getInstance().stop(R.raw.bgm);
				}
			});
			itemDialog.show();
		}
	}

	public void setRestoring(boolean restoring) {
		this.restoring = restoring;
	}

	/**
	 * Stores the flag together with the item name. The name is kept only when done is true, so
	 * setReviewDone(false) also clears the stored name.
	 */
	protected void setReviewDone(boolean done, String name) {

		reviewDone = done;
		SharedPreferences prefs = getSharedPreferences("States",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("isDoneToReview", reviewDone);

		if (!reviewDone)
			name = null;

		editor.putString("itemName", name);
		editor.commit();
	}

	void clearItemDialog() {
		itemDialog = null;
	}

	/**
	 * OK logs "free_btn_ok", grants the item, refreshes the shelf, starts downloads and banners,
	 * and closes any open item dialog. Cancel only logs.
	 */
	public void confirmFreeItem(View view, final PackageStatus item) {
		DialogInterface.OnClickListener freeOk = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				try {
					JSONObject data = new JSONObject();
					data.put("event", "free_btn_ok");
					data.put("item_name", item.code);
					data.put("time", EventLogger.getTime());
					EventLogger.getInstance().log(data.toString());
				} catch (JSONException e) {
				}
				grantItem(item);
				shelfController.refresh();
				shelfController.startDownloads();
				refreshBanners();
				if (itemDialog != null) {
					itemDialog.close();
					itemDialog = null;
				}
			}
		};

		DialogInterface.OnClickListener freeCancel = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				try {
					JSONObject data = new JSONObject();
					data.put("event", "free_btn_cancel");
					data.put("item_name", item.code);
					data.put("time", EventLogger.getTime());
					EventLogger.getInstance().log(data.toString());
				} catch (JSONException e) {
				}
			}
		};

		String message = getString(R.string.store_buy_freeitem);
		String yes = getString(R.string.yes);
		String no = getString(R.string.no);

		new AlertDialog.Builder(this).setMessage(message)
				.setPositiveButton(yes, freeOk).setNegativeButton(no, freeCancel)
				.show();
	}

	/**
	 * Closes any open item dialog first, so only the package popup remains. Catalog item 3003 is
	 * passed to the popup along with the chosen item.
	 */
	public void showPurchaseDialog(PackageStatus item) {
		if (itemDialog != null) {
			itemDialog.close();
			itemDialog = null;
		}
		PackageStatus bodleBook = CatalogManager.getInstance().findItem(3003);

		if (purchaseDialog == null) {
			purchaseDialog = new PackagePopupDialog(this, item, bodleBook, this);
			purchaseDialog.show();
		}
	}

	protected void setReviewDone(boolean done) {
		setReviewDone(done, null);
	}

	void clearPurchaseDialog() {
		purchaseDialog = null;
	}

	/**
	 * On OK the item is granted and the review is marked done with the item's name before the
	 * store opens. When the user returns, onResume calls showReviewEventDialog, which reads that
	 * name.
	 */
	public void confirmReview(View view, final PackageStatus item) {
		final DialogInterface.OnClickListener reviewOk = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				try {
					JSONObject data = new JSONObject();
					data.put("event", "review_btn_ok");
					data.put("item_name", item.code);
					data.put("time", EventLogger.getTime());
					EventLogger.getInstance().log(data.toString());
				} catch (JSONException e) {
				}

				if (itemDialog != null) {
					itemDialog.close();
					itemDialog = null;
				}

				grantItem(item);
				setReviewDone(true, item.name);
				openStoreReview();
			}
		};

		DialogInterface.OnClickListener reviewCancel = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				try {
					JSONObject data = new JSONObject();
					data.put("event", "review_btn_cancel");
					data.put("item_name", item.code);
					data.put("time", EventLogger.getTime());
					EventLogger.getInstance().log(data.toString());
				} catch (JSONException e) {
				}
			}
		};

		String title = getString(R.string.alert_title_event);
		String message = formatMessage(
				getString(R.string.alert_msg_review_event), item);
		String button = getString(R.string.review);
		String cancel = getString(R.string.later);

		new AlertDialog.Builder(this).setTitle(title).setMessage(message)
				.setPositiveButton(button, reviewOk)
				.setNegativeButton(cancel, reviewCancel).show();
	}

	/**
	 * Wraps a single item so it goes through the same apply-and-save path as purchased items,
	 * including the pending-items pass.
	 */
	protected void grantItem(PackageStatus item) {
		ArrayList<PackageStatus> itemsToGrant = new ArrayList<PackageStatus>();
		itemsToGrant.add(item);
		processItems(itemsToGrant);
	}

	/**
	 * Airplane and None clear both flags, but only when networkReady was true. ThreeG allows
	 * cellular use exactly when cellularAllowedByDefault is false. Wifi always allows it.
	 * networkReady is never set to true here.
	 */
	public void updateNetworkState(boolean useCellular) {
		NetworkMonitor.NetworkType networkType = NetworkMonitor.getInstance().getNetworkType();

		switch (networkType) {
		case Airplane:
		case None:
			if (DeviceState.networkReady) {
				DeviceState.networkReady = false;
				DeviceState.cellularAllowed = false;
			}
			break;
		case ThreeG:
			DeviceState.cellularAllowed = DeviceState.cellularAllowedByDefault ? false
					: true;
			break;
		case Wifi:
			DeviceState.cellularAllowed = true;
			break;
		}
	}

	/**
	 * With showUi true, the result is handled without a message: the restore is finished and the
	 * queue advances. With showUi false, a result message is shown through IapManager, and the
	 * queue advances once that message completes.
	 */
	public void restorePurchases(final boolean showUi) {
		
		if (showUi) {
			IapManager.Messages.progressMessage = getString(R.string.info_ready_to_start);
		} else {
			IapManager.Messages.progressMessage = getString(R.string.ssiap_check_bought_history);
		}

		IapManager.getInstance().restore(new IapManager.RestoreCallback() {

			@Override
			public boolean onResult(ErrorCode result) {
				
				boolean doNotDisplayPopupNow = false;

				// Posted with runOnUiThread in the showUi paths so that finishRestore and the next
				// queued dialog run on the UI thread.
				final Runnable onRestoreCompleted = new Runnable() {

					@Override
					public void run() {
						IapManager.getInstance().finishRestore();
						runNextDialog();
					}
				};

				if (result == ErrorCode.SUCCESS || result == ErrorCode.SUCCESS_BUT_NO_PURCHASED_ITEM) {
					Set<String> productIds = IapManager.getInstance().getRestoredProductIds();
					if (showUi) {
						runOnUiThread(onRestoreCompleted);
					} else {
						String message = "";
						if (productIds == null || productIds.size() <= 0) {
							message = getString(R.string.restore_all_success_but_nohistory);
						} else {
							// The message starts as the no-history text and switches to
							// restore_all_success as soon as a restored product maps to a catalog
							// item that has at least one album not yet owned.
							message = getString(R.string.restore_all_success_but_nohistory);
							for (String product : productIds) {
								PackageStatus restoredItem = null;
								for (PackageStatus a : CatalogManager.getInstance().getAllItems()) {
									if (a.productId.equals(product)) {
										restoredItem = a;
										break;
									}
								}
								
								if (restoredItem != null) {
									for (int bookItemId : restoredItem.bookIds) {
										Album album = CatalogManager.getInstance().getAlbums().get(bookItemId);
										if (!CatalogManager.getInstance().isOwned(album.id)) {
											message = getString(R.string.restore_all_success);
											break;
										}
									}
								}
								
							}
						}
						IapManager.getInstance().showMessage(message, onRestoreCompleted);
					}
				} else {
					if (showUi) {
						runOnUiThread(onRestoreCompleted);
					} else {
						runNextDialog();
						// onResult returns true only for a failed restore with showUi false. In
						// that case the queue is advanced immediately instead of through a
						// message.
						doNotDisplayPopupNow = true;
					}
				}

				return doNotDisplayPopupNow;
			}
		});
	}

	public boolean isRestoring() {
		return restoring;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// While more than one finger is down, an event is consumed without dispatch whenever its
		// action index differs from pointer 0's id. For example, a second finger going down
		// (action index 1, first pointer id 0) is dropped. Single-touch events always pass.
		if (ev.getPointerCount() > 1
				&& ev.getPointerId(0) != ev.getActionIndex()) {
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}

	protected boolean isReviewDone() {
		SharedPreferences prefs = getSharedPreferences("States",
				Context.MODE_PRIVATE);
		boolean isReviewDone = prefs.getBoolean("isDoneToReview", false);
		return isReviewDone;
	}

	/**
	 * The SKT store URI drops the first two characters of AppConfig.appStoreId and prefixes "00". For
	 * example, "AB1234" gives ".../001234/0/REVIEW". An appStoreId shorter than two characters
	 * throws. NStore uses the package name, and every other store uses appStoreId as the market id.
	 */
	protected void openStoreReview() {
		IapManager.StoreType storeType = IapManager.getInstance().getStoreType();
		String uri = "";
		switch (storeType) {
		case SKTStore:
			uri = String.format("tstore://PRODUCT_VIEW/00%s/0/REVIEW", AppConfig.appStoreId.substring(2));
			break;
		case NStore:
			uri = String.format("appstore://store?packageName=%s", getApplicationContext().getPackageName());
			break;
		default:
			// Any store type other than SKTStore and NStore falls through to the market URI built
			// from appStoreId.
			uri = String.format("market://details?id=" + AppConfig.appStoreId);
		}

		startActivity(new Intent(Intent.ACTION_VIEW, Uri
				.parse(uri)));
	}

	/**
	 * Returns 0 when no count has been stored yet.
	 */
	public int getPlayCount() {
		SharedPreferences prefs = getSharedPreferences("States",
				Context.MODE_PRIVATE);
		return prefs.getInt("playCount", 0);
	}

	/**
	 * Reloads both values from storage and then prompts only when no review is recorded and
	 * setPlayCount raised the flag during this session. "Later" clears the flag, so the prompt
	 * waits for the next qualifying play count.
	 */
	void showReviewPromptIfNeeded() {

		reviewDone = isReviewDone();
		playCount = getPlayCount();

		if (reviewDone == false && reviewPrompt) {

			DialogInterface.OnClickListener reviewOk = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					try {
						JSONObject data = new JSONObject();
						data.put("event", "review_btn_ok");
						data.put("time", EventLogger.getTime());
						EventLogger.getInstance().log(data.toString());
					} catch (JSONException e) {
					}

					setReviewDone(true);
					openStoreReview();
				}
			};

			DialogInterface.OnClickListener reviewCancel = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					try {
						JSONObject data = new JSONObject();
						data.put("event", "review_btn_cancel");
						data.put("time", EventLogger.getTime());
						EventLogger.getInstance().log(data.toString());
					} catch (JSONException e) {
					}

					reviewPrompt = false;
				}
			};

			String message = getString(R.string.alert_msg_review);
			String button = getString(R.string.review);
			String cancel = getString(R.string.later);

			new AlertDialog.Builder(this).setMessage(message)
					.setPositiveButton(button, reviewOk)
					.setNegativeButton(cancel, reviewCancel).show();

		}
	}

	/**
	 * Runs only when the review_event config equals 1 and a review is recorded. The shelf and
	 * banners are refreshed so the granted item shows, and OK resets the review flag. Dismissing
	 * the alert without OK leaves the flag set, so the alert appears again on the next resume.
	 */
	void showReviewEventDialog() {

		reviewDone = isReviewDone();
		int isReviewEvent = CatalogManager.getInstance().getConfig()
				.getIntOr("review_event", 0);

		if (isReviewEvent == 1 && reviewDone) {
			SharedPreferences prefs = getSharedPreferences("States",
					Context.MODE_PRIVATE);
			String itemName = prefs.getString("itemName", "");

			shelfController.refresh();
			shelfController.startDownloads();
			refreshBanners();

			DialogInterface.OnClickListener reviewRestoreOk = new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					setReviewDone(false);
				}
			};

			String message = getString(R.string.alert_msg_after_review_event);
			message = formatMessage(message, itemName);
			String yes = getString(R.string.confirm);

			new AlertDialog.Builder(this).setMessage(message)
					.setPositiveButton(yes, reviewRestoreOk).show();
		}

	}

	/**
	 * The head is removed before it runs, so a step that calls runNextDialog from its own body
	 * gets the following step. A null entry is consumed without effect, and an empty queue does
	 * nothing.
	 */
	protected void runNextDialog() {
		if (!pendingDialogs.isEmpty()) {
			Runnable runnable = pendingDialogs.get(0);
			pendingDialogs.remove(0);

			if (runnable != null)
				runnable.run();
		}
	}

	/**
	 * Matches purchased ids against CatalogManager.keyOf case-insensitively. Only items not yet
	 * marked purchased are processed. Open item and package dialogs are then closed.
	 */
	@Override
	public void onPurchaseStateChanged() {
		Set<String> productIds = IapManager.getInstance().getPurchasedProductIds();
		ArrayList<PackageStatus> items = CatalogManager.getInstance().getAllItems();

		ArrayList<PackageStatus> added = new ArrayList<PackageStatus>();
		for (String productId : productIds) {
			for (PackageStatus item : items) {
				if (productId.equalsIgnoreCase(CatalogManager.keyOf(item))) {
					if (!item.purchased)
						added.add(item);
				}
			}
		}

		processItems(added);

		// The shelf and banners are refreshed, and both dialogs are closed, even when no new item
		// was added.
		shelfController.refresh();
		shelfController.startDownloads();
		refreshBanners();

		if (itemDialog != null) {
			itemDialog.close();
			itemDialog = null;
		}

		if (purchaseDialog != null) {
			purchaseDialog.close();
			purchaseDialog = null;
		}
	}

	/**
	 * Both banner slots are cleared first, so a side without banner data ends up empty. Each
	 * present banner loads its cover from the local patch path. Its buy button is visible when the
	 * price is above 0, and the price text is set only for "buy" actions with a price above 0.
	 */
	void refreshBanners() {
		BannerData left = CatalogManager.getInstance().getBanner(true);
		BannerData right = CatalogManager.getInstance().getBanner(false);

		TintStateImageView ivBannerLeft = (TintStateImageView) findViewById(R.id.iv_banner_left);
		View ivBannerLeftBuy = findViewById(R.id.iv_banner_left_directbuy_btn);
		TextView tvBannerLeft = (TextView) findViewById(R.id.tv_banner_left_price);

		TintStateImageView ivBannerRight = (TintStateImageView) findViewById(R.id.iv_banner_right);
		View ivBannerRightBuy = findViewById(R.id.iv_banner_right_directbuy_btn);
		TextView tvBannerRight = (TextView) findViewById(R.id.tv_banner_right_price);

		ivBannerLeftBuy.setVisibility(View.INVISIBLE);
		ivBannerRightBuy.setVisibility(View.INVISIBLE);
		tvBannerLeft.setVisibility(View.INVISIBLE);
		tvBannerRight.setVisibility(View.INVISIBLE);
		ivBannerLeft.setImageDrawable(null);
		ivBannerRight.setImageDrawable(null);

		if (left != null) {
			CachedDrawable drawable = CachedDrawable.fromFile(ImageCache.getInstance(),
					PatchManager.getInstance().getLocalPath(left.item.cover.key), true, true, 1, true);
			
			Logger.debug("kkk", "LocalFilePath = " + PatchManager.getInstance().getLocalPath(left.item.cover.key));
			ivBannerLeft.setImageDrawable(drawable);
			ivBannerLeftBuy.setVisibility(left.price > 0 ? View.VISIBLE
					: View.INVISIBLE);
			
			if(left.action.startsWith("buy") && left.price > 0) {
				setBannerText(left, tvBannerLeft);
			}

			// The buy button gets a click listener only for "buy" actions, while tapping the image
			// always goes through handleBannerBuy, which checks the action again.
			if (left.action.startsWith("buy")) {
				ivBannerLeftBuy.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						confirmBuy(v, CatalogManager.getInstance().findItem(Integer.parseInt(left.itemId)));
					}

				});
			}
			ivBannerLeft.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					handleBannerBuy(left);
				}

			});
		}

		if (right != null) {
			CachedDrawable drawable = CachedDrawable.fromFile(ImageCache.getInstance(),
					PatchManager.getInstance().getLocalPath(right.item.cover.key), true, true, 1, true);
			ivBannerRight.setImageDrawable(drawable);
			ivBannerRightBuy.setVisibility(right.price > 0 ? View.VISIBLE
					: View.INVISIBLE);
			
			if(right.action.startsWith("buy") && right.price > 0) {
				setBannerText(right, tvBannerRight);
			}

			if (right.action.startsWith("buy")) {
				ivBannerRightBuy.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						confirmBuy(v, CatalogManager.getInstance().findItem(Integer.parseInt(right.itemId)));
					}

				});
			}
			ivBannerRight.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					handleBannerBuy(right);
				}

			});
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		super.onConfigurationChanged(newConfig);
		Log.i("kkk", "configChange ");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.main_view);

		final View self = findViewById(R.id.rl_main);
		scrollView = (MainScrollView) findViewById(R.id.sv_main);

		// The scale is the longer screen side divided by 1136. For example, a 2272 x 1280 display
		// gives 2.0.
		final float scale = Math.max(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels)  / 1136.0f;
		LayoutScaler.scale(scale, self, true);

		shelfController = new ShelfController(this);

		// Any exception during setup is logged and the process is ended rather than leaving a
		// half-built screen.
		try {
			SoundManager.getInstance().play(R.raw.bgm, true);
			SoundManager.getInstance().stop(R.raw.bgm);

			updateNetworkState(true);
			initEmpty();

			setupMoreAndRestoreButtons();
			checkStorage();

			// Registered before refreshing banners and queuing the restore, so purchase results
			// have a listener to reach.
			registerPurchaseCallbacks();
			refreshBanners();
			initScrollToTop();

			showNotice();

			if (!AppConfig.sampleMode) {
				checkPurchaseStatus();
			}

			initSspatcher();
			// Starts the first queued step. Every later step is started by the previous step's
			// dialog callbacks.
			runNextDialog();
		} catch (Exception e) {
			Logger.error("Bodlebook", "", e);
			moveTaskToBack(true);
			finish();
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;

		// Back closes the about dialog when it is open. Otherwise the first press shows a toast
		// and arms a one-shot 3-second timer, and a second press before the timer finishes exits
		// the process.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (aboutDialog != null) {
				aboutDialog.close();

			} else { // 정보 창이 보이고 있을 때는 다른 버튼을 눌러도 작동 하지 말아야 함.
				if (backPressed == false) {
					backPressed = true;

					String string = getResources().getString(
							R.string.exit_program);
					Utils.showToast(string);
					new CountDownTimer(3000, 3000) {
						@Override
						public void onTick(long millisUntilFinished) {
						}

						@Override
						public void onFinish() {
							backPressed = false;
						}
					}.start();

				} else {
					// 백버튼이 두번 눌린 상태
					// 앱 종료
					moveTaskToBack(true);
					finish();
					android.os.Process.killProcess(android.os.Process.myPid());
				}

			}

		} else if (keyCode == KeyEvent.KEYCODE_MENU) {
			// Menu toggles the about dialog. Both back and menu return true, so they are not
			// passed on to the default handling.
			if (aboutDialog != null) {
				aboutDialog.close();
			} else {
				showAbout();
			}

		} else {
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}

	@Override
	protected void onPause() {
		super.onPause();

		SoundManager.getInstance().pause();

		Patcher.getInstance().detachFrom((RelativeLayout) findViewById(R.id.rl_main));
	}

	/**
	 * The back-press state is reset because the exit timer may have been interrupted while paused.
	 * The review-event dialog is checked before the play-count prompt, and a recorded review stops
	 * the prompt from showing.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		shelfController.resumeDownloads();
		setupFongButton();
		backPressed = false;

		SoundManager.getInstance().resume();

		showReviewEventDialog();
		showReviewPromptIfNeeded();
	}
}
