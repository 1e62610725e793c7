/*
 * Holds the catalog for the whole app in one shared instance. load parses the catalog JSON into
 * albums, packages, banners, ads, a notice and config. It also merges the purchased, owned and
 * downloaded id sets that preferences keep as comma-separated strings. Purchases arrive through
 * applyItem, downloads set Album.downloaded, and save writes the three sets back. After each of
 * these, update recomputes the flags of every package and album, so those flags always follow the
 * id sets.
 */
package kr.co.sysavan.musicaliap;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import kr.co.sysavan.sspatcher.Logger;
import kr.co.sysavan.sspatcher.PatchManager;
import kr.co.sysavan.sspatcher.Patcher;

/**
 * The catalog read from gals_catalog.json in patch storage (copied there from
 * assets/predownload/common/catalog.json). Purchased packages, owned albums and downloaded albums
 * persist in the "catalog" preferences.
 */
public class CatalogManager {
	private static final String TAG = "CatalogManager";
	private static CatalogManager instance = null;

	/** Album ids in catalog order. */
	public ArrayList<Integer> shelfAlbumIds = new ArrayList<Integer>();
	/** Indexed by album id. */
	public ArrayList<CatalogModel.BookDetail> bookDetails = new ArrayList<CatalogModel.BookDetail>();

	/**
	 * Keeps catalog order, so getAlbumIds lists ids in the same order as shelfAlbumIds; a repeated
	 * id keeps its first position here but is listed twice in shelfAlbumIds.
	 */
	private LinkedHashMap<Integer, CatalogModel.Album> albums = new LinkedHashMap<Integer, CatalogModel.Album>();
	private ArrayList<CatalogModel.PackageStatus> items = new ArrayList<CatalogModel.PackageStatus>();
	private HashMap<String, CatalogModel.BannerData> banners = new HashMap<String, CatalogModel.BannerData>();
	private HashMap<String, CatalogModel.AdInfo> ads = new HashMap<String, CatalogModel.AdInfo>();
	private ConfigMap config = new ConfigMap();

	/**
	 * isOwned looks the same id up in both purchasedIds and ownedAlbumIds, so package ids and
	 * album ids share one lookup.
	 */
	private HashSet<Integer> purchasedIds = new HashSet<Integer>();
	private HashSet<Integer> ownedAlbumIds = new HashSet<Integer>();
	private HashSet<Integer> downloadedIds = new HashSet<Integer>();

	public static CatalogManager getInstance() {
		if (instance == null) {
			instance = new CatalogManager();
		}
		return instance;
	}

	/**
	 * Replaces the whole catalog. A missing or broken file leaves it empty, and a notice in it is
	 * handed to the patcher.
	 */
	public void load() {
		// Clearing first makes a second load replace the catalog rather than append to it; the
		// public lists stay the same objects, so callers holding them see the new contents.
		shelfAlbumIds.clear();
		bookDetails.clear();
		albums.clear();
		items.clear();
		banners.clear();
		ads.clear();

		SharedPreferences prefs = prefs();
		// The sets are read before parsing, so album.downloaded below can be taken from
		// downloadedIds.
		purchasedIds = readIds(prefs.getString("purchased", ""));
		ownedAlbumIds = readIds(prefs.getString("owned_albums", ""));
		downloadedIds = readIds(prefs.getString("downloaded", ""));

		try {
			// Every required field is read with a get call, so a missing key throws; parsing stops
			// there, the error is logged, and the sections already read stay.
			JSONObject root = new JSONObject(readFile(PatchManager.getInstance().getLocalPath("gals_catalog.json")));

			JSONArray list = root.getJSONArray("albums");
			for (int i = 0; i < list.length(); i++) {
				JSONObject o = list.getJSONObject(i);
				CatalogModel.Album album = new CatalogModel.Album();
				album.id = o.getInt("id");
				album.packageId = o.getInt("package");
				album.title = o.getString("title");
				album.cover = new CatalogModel.FileInfo();
				album.cover.key = o.getString("cover");
				JSONObject book = o.getJSONObject("book");
				album.book = new CatalogModel.BookInfo();
				album.book.key = book.getString("key");
				album.book.title = book.getString("title");
				album.book.total = book.getLong("total");
				JSONObject file = o.getJSONObject("file");
				album.file = new CatalogModel.FileInfo();
				album.file.key = file.getString("key");
				album.file.size = file.getLong("size");
				album.downloaded = downloadedIds.contains(album.id);
				albums.put(album.id, album);
				shelfAlbumIds.add(album.id);

				JSONObject translation = o.getJSONObject("translation");
				CatalogModel.BookDetail detail = new CatalogModel.BookDetail();
				detail.title = translation.getString("title");
				detail.text = translation.getString("text");
				// Pads with nulls so the detail sits at index album.id; e.g. a first album with id
				// 3 gives [null, null, null, detail], and ids with no album stay null.
				while (bookDetails.size() <= album.id) {
					bookDetails.add(null);
				}
				bookDetails.set(album.id, detail);
			}

			list = root.getJSONArray("packages");
			for (int i = 0; i < list.length(); i++) {
				JSONObject o = list.getJSONObject(i);
				CatalogModel.PackageStatus item = new CatalogModel.PackageStatus();
				item.id = o.getInt("id");
				item.productId = o.getString("product_id");
				item.name = o.getString("name");
				item.price = o.getInt("price");
				item.priceText = o.getString("price_text");
				item.description = o.getString("description");
				item.code = o.getString("code");
				item.free = o.getBoolean("free");
				// The album ids of the package; applyItem marks each of them owned.
				JSONArray ids = o.getJSONArray("albums");
				item.bookIds = new int[ids.length()];
				for (int j = 0; j < ids.length(); j++) {
					item.bookIds[j] = ids.getInt(j);
				}
				items.add(item);
			}

			JSONObject banners = root.getJSONObject("banners");
			for (String side : new String[] { "left", "right" }) {
				// Either side may be absent; getBanner then returns null for that side.
				JSONObject o = banners.optJSONObject(side);
				if (o != null) {
					CatalogModel.BannerData banner = new CatalogModel.BannerData();
					banner.itemId = o.getString("item_id");
					banner.action = o.getString("action");
					banner.price = o.getInt("price");
					// The banner image key is kept as the cover key of an Album whose other fields
					// are left unset.
					banner.item = new CatalogModel.Album();
					banner.item.cover = new CatalogModel.FileInfo();
					banner.item.cover.key = o.getString("image");
					this.banners.put(side, banner);
				}
			}

			JSONObject ads = root.getJSONObject("ads");
			// names() is null for an empty object, which the loop guard handles.
			JSONArray names = ads.names();
			for (int i = 0; names != null && i < names.length(); i++) {
				CatalogModel.AdInfo ad = new CatalogModel.AdInfo();
				ad.image = new CatalogModel.ImageInfo();
				ad.image.fileName = ads.getJSONObject(names.getString(i)).getString("image");
				this.ads.put(names.getString(i), ad);
			}

			JSONObject o = root.getJSONObject("notice");
			Patcher.Notice notice = new Patcher.Notice();
			notice.version = o.getInt("version");
			notice.message = o.getString("message");
			notice.forceUpdate = o.getBoolean("force");
			Patcher.getInstance().setNotice(notice);

			config.load(root.getJSONArray("config"));
		} catch (Exception e) {
			Logger.error(TAG, "catalog not loaded", e);
		}
		// Runs even after a parse failure, so the flags of whatever loaded match the stored ids.
		update();
	}

	public ArrayList<Integer> getAlbumIds() {
		// Returns a copy, so changing the list leaves the map alone; getAlbums and getAllItems
		// return the live collections instead.
		return new ArrayList<Integer>(albums.keySet());
	}

	public HashMap<Integer, CatalogModel.Album> getAlbums() {
		return albums;
	}

	public ArrayList<CatalogModel.PackageStatus> getAllItems() {
		return items;
	}

	public CatalogModel.PackageStatus findItem(int id) {
		// Linear search; returns null when no package has the id.
		for (CatalogModel.PackageStatus item : items) {
			if (item.id == id) {
				return item;
			}
		}
		return null;
	}

	/**
	 * True for a purchased or granted package id, or an owned album id.
	 */
	public boolean isOwned(int id) {
		return purchasedIds.contains(id) || ownedAlbumIds.contains(id);
	}

	/**
	 * Marks the package purchased and its albums owned. save() persists it.
	 */
	public void applyItem(CatalogModel.PackageStatus item) {
		// Changes memory only; without save() the purchase is lost at the next load, which rereads
		// preferences.
		purchasedIds.add(item.id);
		for (int id : item.bookIds) {
			ownedAlbumIds.add(id);
		}
		update();
	}

	public void save() {
		// Rebuilt from the album flags, so on save the id of an album that is no longer in the
		// catalog is dropped.
		downloadedIds.clear();
		for (CatalogModel.Album album : albums.values()) {
			if (album.downloaded) {
				downloadedIds.add(album.id);
			}
		}
		update();
		// commit writes synchronously, so the sets are on disk when save returns.
		prefs().edit().putString("purchased", writeIds(purchasedIds))
				.putString("owned_albums", writeIds(ownedAlbumIds))
				.putString("downloaded", writeIds(downloadedIds)).commit();
	}

	/**
	 * Purchased packages holding an album not yet owned, e.g. one added to the package after it
	 * was bought.
	 */
	public Collection<CatalogModel.PackageStatus> getPendingItems() {
		ArrayList<CatalogModel.PackageStatus> pending = new ArrayList<CatalogModel.PackageStatus>();
		for (CatalogModel.PackageStatus item : items) {
			// includesOtherItem(item, false) is true when any album of the package is missing from
			// ownedAlbumIds.
			if (purchasedIds.contains(item.id) && includesOtherItem(item, false)) {
				pending.add(item);
			}
		}
		return pending;
	}

	/**
	 * True when the package holds an album that is already owned.
	 */
	public boolean includesOtherItem(CatalogModel.PackageStatus item) {
		return includesOtherItem(item, true);
	}

	private boolean includesOtherItem(CatalogModel.PackageStatus item, boolean owned) {
		for (int id : item.bookIds) {
			// Returns at the first album whose owned state equals the owned argument; a package
			// with no albums gives false either way.
			if (ownedAlbumIds.contains(id) == owned) {
				return true;
			}
		}
		return false;
	}

	/** The store product id of a package. */
	public static String keyOf(CatalogModel.PackageStatus item) {
		return item.productId;
	}

	public ConfigMap getConfig() {
		return config;
	}

	public CatalogModel.BannerData getBanner(boolean left) {
		return banners.get(left ? "left" : "right");
	}

	public CatalogModel.AdInfo getAd(String key) {
		return ads.get(key);
	}

	private void update() {
		for (CatalogModel.PackageStatus item : items) {
			item.purchased = purchasedIds.contains(item.id);
			// Free packages count as owned without a purchase.
			item.owned = item.free || item.purchased;
		}
		for (CatalogModel.Album album : albums.values()) {
			// An album counts as purchased only once it is both owned and downloaded, so an owned
			// album still to be downloaded stays false.
			album.purchased = ownedAlbumIds.contains(album.id) && album.downloaded;
		}
	}

	private static SharedPreferences prefs() {
		return Utils.getAppContext().getSharedPreferences("catalog", Context.MODE_PRIVATE);
	}

	private static HashSet<Integer> readIds(String text) {
		HashSet<Integer> ids = new HashSet<Integer>();
		// split can leave empty pieces, which are skipped, so "" gives an empty set and "1,,2"
		// gives {1, 2}.
		for (String id : text.split(",")) {
			if (id.length() > 0) {
				ids.add(Integer.parseInt(id));
			}
		}
		return ids;
	}

	private static String writeIds(HashSet<Integer> ids) {
		StringBuilder text = new StringBuilder();
		// Joined with commas in hash order, e.g. {4, 7} gives "4,7" or "7,4"; readIds accepts
		// either.
		for (Integer id : ids) {
			text.append(text.length() > 0 ? "," : "").append(id);
		}
		return text.toString();
	}

	private static String readFile(String path) throws Exception {
		InputStream in = new FileInputStream(path);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// Reads 4096-byte chunks until read returns -1, then decodes the whole buffer as
			// UTF-8.
			byte[] buf = new byte[4096];
			int read;
			while ((read = in.read(buf)) != -1) {
				out.write(buf, 0, read);
			}
			return out.toString("UTF-8");
		} finally {
			// Closed even when reading fails.
			in.close();
		}
	}
}
