/*
 * Holds one shared playlist of album ids and a cursor into it, used to play downloaded albums one
 * after another. buildPlaylist must run first: it picks candidates, keeps the downloaded ones,
 * shuffles them, puts the start album in front and resets the cursor to 0. getCurrent reads the
 * album at the cursor, and next moves forward.
 */
package kr.co.sysavan.musicaliap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;

public class PlaylistManager {
	
	private static PlaylistManager instance = null;

	private ArrayList<Integer> playlist = null;
	private int cursor = -1;
	private PlayMode mode = PlayMode.General;
	
	public static enum PlayMode {
		General,
		PlayAll
	}

	public static PlaylistManager getInstance() {
		if (PlaylistManager.instance == null) {
			PlaylistManager.instance = new PlaylistManager();
		}
		return PlaylistManager.instance;
	}
	
	public PlaylistManager() {
		playlist = new ArrayList<Integer>();
		cursor = -1;
	}
	
	public Boolean buildPlaylist(int startId, HashSet<Integer> checkedGroupIds) {
		Boolean isSuccess = true;
		// A start id of -1 means play everything, which also switches the mode to PlayAll.
		Boolean isPlayAll = startId == -1;
		
		playlist.clear();
		cursor = 0;

		ArrayList<Integer> albumIds = CatalogManager.getInstance().getAlbumIds();
		HashSet<Integer> filteredSet = new HashSet<Integer>();
		
		// With nothing checked, every album is a candidate. Otherwise the checked set is used when
		// it contains the start album or in play-all, and its complement is used when it does not.
		if (checkedGroupIds.isEmpty()) {
			filteredSet.addAll(albumIds);
		} else {
			if (checkedGroupIds.contains(startId) || isPlayAll) {
				filteredSet.addAll(checkedGroupIds);
			} else {
				for (int t : albumIds) {
					if (!checkedGroupIds.contains(t)) {
						filteredSet.add(t);
					}
				}
			}
		}

		// startId를 첫번째에 놓고 나머지는 순서를 셔플
		cursor = 0;
		int startItem = -1;
		for (int t : albumIds) {
			if (filteredSet.contains(t)) {
				CatalogModel.Album album = CatalogManager.getInstance().getAlbums().get(t);
				if (album != null) {
					if (album.downloaded) {
						if (t == startId) {
							startItem = t;
						} else {
							playlist.add(t);
						}
					}
				}
			}
		}
		
		// Example: albums 1, 2 and 3 are all downloaded, the start is 2 and nothing is checked; 1
		// and 3 are shuffled, then 2 goes to index 0. A start album that is not downloaded is left
		// out.
		Collections.shuffle(playlist);
		if (startItem != -1) {
			playlist.add(0, startItem);
		}
		
		if (isPlayAll) {
			mode = PlayMode.PlayAll;
		} else {
			mode = PlayMode.General;
		}
		
		if (playlist.size() <= 0) {
			isSuccess = false;
		}
		
		return isSuccess;
	}
	
	public PlayMode getMode() {
		return mode;
	}
	
	public CatalogModel.Album getCurrent() {
		int albumId = playlist.get(cursor);
		CatalogModel.Album album = CatalogManager.getInstance().getAlbums().get(albumId);
		if (album == null) {
			return null;
		} else {
			return album;
		}
	}
	
	public  CatalogModel.Album next() {
		CatalogModel.Album album = null;
		// At the last entry the cursor stays where it is and null is returned.
		if ((cursor + 1) < playlist.size()) {
			cursor++;
			album = getCurrent();
		}
		return album;
	}


}
