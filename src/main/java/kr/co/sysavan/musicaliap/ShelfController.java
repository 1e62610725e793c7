/*
 * Builds the bookshelf grid of album views inside MainView and drives album downloads as the
 * DownloadManager listener. Construction builds the shelf and starts background downloads. Tapping
 * a purchased album that is not yet downloaded starts its download; any other tap opens the item
 * dialog. Progress callbacks find the matching view through the id-to-view table filled by
 * buildShelf. Starting playback cancels the running download and sets a pending flag that
 * resumeDownloads later uses to restart downloading.
 */
package kr.co.sysavan.musicaliap;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;

import kr.co.sysavan.halib.SSImgProgressBar;
import kr.co.sysavan.sspatcher.NetworkMonitor;

public class ShelfController implements DownloadManager.DownloadListener {
	MainView mainView = null;
	Hashtable<Integer, AlbumItemView> itemViewById = new Hashtable<Integer, AlbumItemView>();
	/**
	 * Id of the album whose view currently shows progress; it is -1 until the first update
	 * arrives.
	 */
	int downloadingId = -1;
	/**
	 * Albums already re-downloaded once after an invalid result; a manual download removes the
	 * album's entry.
	 */
	HashSet<Integer> retryIds = new HashSet<Integer>();
	
	// 제일 처음 부르는 함수, mainView 선언하고 bookshelf 구성
	public ShelfController(MainView mainView) {
		this.mainView = mainView;
		buildShelf();
		mainView.updateNetworkState(false);
		// Downloads start right below, so any pending restart left by an earlier instance is
		// dropped.
		refreshPending = false;
		startDownloads();
	}
	
	/**
	 * Static, so the flag set by startPlayback is shared across controller instances until
	 * resumeDownloads consumes it.
	 */
	static boolean refreshPending = false;
	
	public void refresh() {
		buildShelf();
	}

	public void startPlayback(int albumId) {
		CatalogModel.Album album = DownloadManager.getInstance().getCurrentDownload();
		if (album != null) {
			DownloadManager.getInstance().cancelDownload(album);
			AlbumItemView previousView = itemViewById.get(album.id);
			if (previousView != null) {
				previousView.hideDownloadProgress();
			}
			// Marks that background downloading was interrupted so that resumeDownloads restarts
			// it.
			refreshPending = true;
		}
		
		// An empty checked set makes every downloaded album a candidate, with the tapped album
		// first.
		HashSet<Integer> checkedIds = new HashSet<Integer>();
		if (PlaylistManager.getInstance().buildPlaylist(albumId, checkedIds)) {
			Intent i = new Intent(mainView, MovieView.class);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			mainView.startActivity(i);
		}
	}
	
	// bookshelf를 구성한다.
	public void buildShelf() {
		ArrayList<CatalogModel.Album> shelfItems = new ArrayList<CatalogModel.Album>();
		ArrayList<CatalogModel.Album> unownedShelfItems = new ArrayList<CatalogModel.Album>();

		// Free or purchased albums go first and unowned ones after, and each group keeps the
		// catalog's shelf order.
		for (Integer logicalId : CatalogManager.getInstance().shelfAlbumIds) {
			// Catalog Id에 따른 CatalogModel값을 지정.
			CatalogModel.Album album = CatalogManager.getInstance().getAlbums().get(logicalId);
			CatalogModel.PackageStatus state = CatalogManager.getInstance().findItem(album.packageId);
			
			// 무료이거나 구매된 아이템은 앞쪽에 배치.
			if (state.free || state.purchased){
				shelfItems.add(album);
			}
			
			else {
				//구매되지 않은 아이템 - 마지막에 붙임.
				unownedShelfItems.add(album);
				
			}
		}
		

		// item 개수에 따른 selfbook 개수 및 사이즈 결정. (한 줄에 4개)
		RelativeLayout mainLayout = (RelativeLayout) mainView.findViewById(R.id.rl_panel_mid);
		mainLayout.removeAllViews();
		
		// Ceiling division at four items per row: 9 albums give (9 + 3) / 4 = 3 rows, and 8 give
		// 2.
		int shelfCount = (shelfItems.size() + unownedShelfItems.size() + 4 - 1) / 4;

		// bookshelf row의 크기 및 위치 결정. 
		for (int row = 0; row < shelfCount; row++) {
			int top = row * 284;
			RelativeLayout.LayoutParams shelfParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			shelfParams.topMargin = top;
			View bookshelfRow = View.inflate(mainView, R.layout.bookshelf_row, null);
			mainLayout.addView(bookshelfRow, shelfParams);
		}

		//마지막 shelf 아래에 shelf under를 그림.
		RelativeLayout.LayoutParams shelfUnderParams = new RelativeLayout.LayoutParams(1136, 50);
		// The shelf base sits just below the last 284-unit row; with 3 rows it lands at 852.
		shelfUnderParams.topMargin = shelfCount * 284;
		ImageView shelfUnder = new ImageView(mainView);
		shelfUnder.setScaleType(ImageView.ScaleType.FIT_XY);
		shelfUnder.setImageResource(R.drawable.bg_shelfunder_iphone);
		mainLayout.addView(shelfUnder, shelfUnderParams);

		
		// bookshelf에 있는 아이템들의 기본배치를 전체적으로 보고, item 좌표설정.
		int albumIndex = 0;
		ArrayList<CatalogModel.Album> allItems = new ArrayList<CatalogModel.Album>();
		allItems.addAll(shelfItems);
		allItems.addAll(unownedShelfItems);
		for (int row = 0; row < shelfCount; row++) {
			// Albums sit 25 units below their row's top, spaced 230 apart from a 130 left margin,
			// so column 3 starts at 820.
			int top = 25 + row * 284;
			for (int col = 0; col < 4; col++) {
				if (albumIndex < allItems.size()) {
					final AlbumItemView albumView = new AlbumItemView(mainView);
					CatalogModel.Album album = allItems.get(albumIndex);
					albumView.setAlbumItem(album);
					itemViewById.put(album.id, albumView);
					albumIndex++;

					RelativeLayout.LayoutParams albumParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
					albumParams.leftMargin = 130 + col * 230;
					albumParams.topMargin = top;
					mainLayout.addView(albumView, albumParams);

					albumView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							onAlbumClicked(albumView);
						}
					});
				}
			}
		}
		
		// 화면의 긴 변을 1136 기준으로 한 배율을 전체 레이아웃에 적용.
		DisplayMetrics dm = mainView.getResources().getDisplayMetrics();
		int longSide = Math.max(dm.widthPixels, dm.heightPixels);

		// Layout units assume a design 1136 wide; a long side of 1920 pixels gives a scale of
		// about 1.69.
		float scale = longSide / 1136f;
		
		LayoutScaler.scale(scale, mainLayout, false);
	}
	
	void onAlbumClicked(AlbumItemView albumView) {

		// The condition reduces to purchased and not downloaded. Every other case, whether owned
		// and downloaded or not purchased, opens the item dialog.
		if (albumView.itemState.purchased && (!albumView.itemState.purchased || !albumView.albumItem.downloaded)) {
			
			Boolean doDownload = true;
			NetworkMonitor.NetworkType netType = NetworkMonitor.getInstance().getNetworkType();
			switch (netType) {
			case Airplane:
			case None:
				doDownload = false;
				Utils.showToast(mainView.getString(R.string.network_not_connected));
				break;
			
			case ThreeG:
				// On mobile data, the first download asks for confirmation and sets
				// downloadAllowed to false. Agreeing turns further prompts off, allows downloads
				// again and starts this album; once prompts are off, mobile downloads go straight
				// through.
				if (AppConfig.confirmMobileDownload) {
					AppConfig.downloadAllowed = false;
					doDownload = false;

					DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							AppConfig.confirmMobileDownload = false;
							AppConfig.downloadAllowed = true;
							downloadAlbum(albumView.albumItem);

						}
					};

					AlertDialog.Builder alertDialog = new AlertDialog.Builder(mainView);
					alertDialog.setMessage(mainView.getString(R.string.threeg_download_alert))
							.setPositiveButton(mainView.getString(R.string.yes), listener)
							.setNegativeButton(mainView.getString(R.string.no), null);

					alertDialog.show();
				}
				break;
			default:
				break;
			}
			if (doDownload) {
				downloadAlbum(albumView.albumItem);
			}
		} else {
			mainView.showItemDialog(albumView.itemState, albumView.albumItem);
		}
	}

	void downloadAlbum(CatalogModel.Album album) {
		album.invalid = false;
		retryIds.remove(album.id);
		
		Boolean doDownload = false;
		
		CatalogModel.Album downloadingAlbum = DownloadManager.getInstance().getCurrentDownload();
		if (downloadingAlbum != null) {
			DownloadManager.getInstance().cancelDownload(downloadingAlbum);
			AlbumItemView previousView = itemViewById.get(downloadingAlbum.id);
			if (previousView != null) {
				previousView.hideDownloadProgress();
			}
			// Tapping the album that is already downloading only cancels it and shows the hold
			// message, so the tap acts as a pause. Tapping any other album replaces the running
			// download.
			if (downloadingAlbum.id != album.id) {
				doDownload = true;
			} else {
				Utils.showToast(R.string.download_data_hold);
			}
		} else {
			doDownload = true;
		}
		
		if (doDownload) {
			// The new download starts half a second later on this thread's looper, after the
			// cancel above.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if (DownloadManager.getInstance().startDownload(album)) {
						Utils.showToast(R.string.download_data);
					}
				}
			}, 500);
		}
	}

	@Override
	public void onDownloadUpdate(CatalogModel.Album album, DownloadManager.DownloadListener.DownloadState state, int percentage) {
		try {			
			if (album != null && itemViewById != null && itemViewById.containsKey(album.id)) {
				AlbumItemView albumView = itemViewById.get(album.id);
				if (albumView != null) {
					// When updates switch to another album, the previous album's progress is
					// hidden so only one view shows progress.
					if (downloadingId != album.id) {
						AlbumItemView currentDownloadingView = itemViewById.get(downloadingId);
						if (currentDownloadingView != null) {
							currentDownloadingView.hideDownloadProgress();
						}
						downloadingId = album.id;
					}
					
					RelativeLayout viewDl = (RelativeLayout) albumView.findViewById(R.id.rl_download);
					SSImgProgressBar progressBar = (SSImgProgressBar) viewDl.findViewById(R.id.pb_download);
					ProgressBar spinner = (ProgressBar) viewDl.findViewById(R.id.pb_spin);
					
					switch (state) {
					case Downloading:
						viewDl.setVisibility(View.VISIBLE);
						progressBar.setProgress(percentage);
						spinner.setVisibility(View.INVISIBLE);
						break;
					case DownloadOk:
						viewDl.setVisibility(View.GONE);
						AlbumItemView albumViewOk = itemViewById.get(album.id);
						if (albumViewOk != null) {
							albumViewOk.onDownloadComplete();
						}
						break;
					case DownloadFailed:
						CatalogModel.Album downloadingAlbum = DownloadManager.getInstance().getCurrentDownload();
						// Cancels whatever download is current, which need not be this album, and
						// hides this album's progress.
						DownloadManager.getInstance().cancelDownload(downloadingAlbum);
						AlbumItemView albumViewFailed = itemViewById.get(album.id);
						if (albumViewFailed != null) {
							albumViewFailed.hideDownloadProgress();
						}
						break;
					case DownloadButInvalid:
						viewDl.setVisibility(View.VISIBLE);
						progressBar.setProgress(0);
						spinner.setVisibility(View.GONE);
						// 한 번만 다시 받아보고, 그래도 안되면 invalid로 표시하고 다음 다운로드로 넘어감.
						boolean alreadyRetried = retryIds.contains(album.id);
						retryIds.add(album.id);
						// An invalid result retries once if the file has a nonzero size. A second
						// invalid result, or a zero size, marks the album invalid and moves on to
						// the next download.
						if (album.file.size > 0 && !alreadyRetried) {
							DownloadManager.getInstance().startDownload(album);
						} else {
							album.invalid = true;
							DownloadManager.getInstance().startNextDownload();
						}
						break;
					default:
						break;
					}
					
				}
			}
		} catch (NullPointerException e) {
		} catch (Exception e) {
		}
	}
	
	void startDownloads() {
		DownloadManager.getInstance().setListener(this);
		// downloadAllowed stays false after a mobile-data prompt until the user agrees; in that
		// case only the not-connected message is shown.
		if (AppConfig.downloadAllowed) {
			CatalogModel.Album downloadingAlbum = DownloadManager.getInstance().getCurrentDownload();
			if (downloadingAlbum != null) {
				DownloadManager.getInstance().cancelDownload(downloadingAlbum);
			}
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					DownloadManager.getInstance().setActive(true);
					// Background downloading starts only when nothing is in progress, and the
					// toast appears only when a next download actually began.
					if (DownloadManager.getInstance().getCurrentDownload() == null && DownloadManager.getInstance().startNextDownload()) {
						Utils.showToast(R.string.download_data);
					}
				}
			}, 500);
		} else {
			Utils.showToast(mainView.getString(R.string.network_not_connected));
		}
	}

	public void resumeDownloads() {
		// Restarts downloads only when playback interrupted one, then clears the flag.
		if (refreshPending) {
			startDownloads();
			refreshPending = false;
		}
	} 
}
