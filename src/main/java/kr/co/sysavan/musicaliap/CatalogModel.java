/*
 * Mutable records with public fields and no logic; CatalogManager fills them from JSON, and its
 * update keeps purchased and owned in step with its id sets.
 */
package kr.co.sysavan.musicaliap;

/**
 * Plain records of the catalog that CatalogManager reads: albums, packages, banners and ads.
 */
public class CatalogModel {

	public static class FileInfo {
		public String key;
		/**
		 * Compared with the bytes found after a download, and used as the denominator of the
		 * download percentage.
		 */
		public long size;
	}

	public static class BookInfo {
		public String key;
		public String title;
		/** Total bytes of the album's content files, for the download progress. */
		public long total;
	}

	public static class Album {
		public int id;
		public int packageId;
		public String title;
		public FileInfo cover;
		public BookInfo book;
		public FileInfo file;
		/**
		 * Set by DownloadManager after a download checks out, and persisted by
		 * CatalogManager.save.
		 */
		public boolean downloaded;
		/**
		 * When true, DownloadManager.startNextDownload skips the album.
		 */
		public boolean invalid;
		/** Owned and fully downloaded, so nothing is left to download. */
		public boolean purchased;
	}

	public static class PackageStatus {
		public int id;
		public String productId;
		public String name;
		public String priceText;
		public String description;
		public String code;
		public int price;
		public boolean free;
		public boolean purchased;
		/** free || purchased */
		public boolean owned;
		/**
		 * The album ids this package grants.
		 */
		public int[] bookIds;
	}

	public static class BannerData {
		public String itemId;
		public String action;
		public int price;
		/** Holds the banner image as its cover. */
		public Album item;
	}

	public static class ImageInfo {
		public String fileName;
	}

	public static class AdInfo {
		public ImageInfo image;
	}

	public static class BookDetail {
		public String title;
		public String text;
	}
}
