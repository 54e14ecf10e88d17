package ds.framework.v4.io;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.LruCache;

import ds.framework.v4.common.Bitmaps;
import ds.framework.v4.common.Encode;
import ds.framework.v4.common.Files;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.URL;

/**
 * Loads images by url and size. The downloaded file is kept on disk per url, and the decoded
 * bitmap in memory per url and size.
 */
public class ImageLoader extends LaizyLoader {

	/**
	 * An image url with the size it is wanted at: "WIDTHXHEIGHT" (e.g. "200X200") or a named size
	 * such as "big". Named sizes and no size load the image at most screen sized.
	 */
	public static class ImageInfo {
		final String size;
		final String url;

		public ImageInfo(String url) {
			this(null, url);
		}

		public ImageInfo(String size, String url) {
			this.size = size;
			this.url = url;
		}

		@Override
		public boolean equals(Object o) {
			return o instanceof ImageInfo && toString().equals(o.toString());
		}

		@Override
		public int hashCode() {
			return toString().hashCode();
		}

		@Override
		public String toString() {
			return size + "|" + url;
		}
	}

	/** An eighth of the heap at most, measured in bytes */
	private static final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap bitmap) {
			return bitmap.getByteCount();
		}
	};

	private static File cacheDir;

	private static DisplayMetrics metrics;

	public ImageLoader(Context context) {
		cacheDir = new File(context.getCacheDir(), "images");
		cacheDir.mkdirs();
		metrics = context.getResources().getDisplayMetrics();
	}

	/**
	 * The bitmap in memory for this url and size, or null.
	 */
	public static Bitmap getCachedBitmap(ImageInfo info) {
		return cache.get(info.toString());
	}

	/**
	 * The downloaded file of the image, or null if it has not been downloaded.
	 */
	public static Uri getImageUri(ImageInfo info) {
		File file = getFile(info.url);
		return file.exists() ? Uri.fromFile(file) : null;
	}

	/**
	 * Drops every image kept in memory and on disk.
	 */
	public void clear() {
		cache.evictAll();
		File[] files = cacheDir.listFiles();
		if (files != null) {
			for (File file : files)
				file.delete();
		}
	}

	private static File getFile(String url) {
		return new File(cacheDir, Encode.md5(url));
	}

	/**
	 * Reports to the callback on the UI thread, with the bitmap as responder.
	 */
	public void load(ImageInfo info, Callback callback) {
		super.load(info, callback);
	}

	@Override
	protected Object loadInBackground(Object path) throws Exception {
		ImageInfo info = (ImageInfo) path;
		Bitmap bitmap = cache.get(info.toString());
		if (bitmap != null)
			return bitmap;

		File file = getFile(info.url);
		byte[] bytes;
		if (file.exists()) {
			FileInputStream in = new FileInputStream(file);
			try {
				bytes = Files.readAll(in);
			} finally {
				in.close();
			}
		} else {
			bytes = Bitmaps.downloadBytes(new URL(info.url));
			// Written under a temporary name so a half written file is never read as the image.
			File tmp = new File(cacheDir, file.getName() + "." + Thread.currentThread().getId());
			FileOutputStream out = new FileOutputStream(tmp);
			try {
				out.write(bytes);
			} finally {
				out.close();
			}
			tmp.renameTo(file);
		}

		int maxWidth = metrics.widthPixels;
		int maxHeight = metrics.heightPixels;
		int x = info.size == null ? -1 : info.size.indexOf('X');
		if (x > 0) {
			int width = Integer.parseInt(info.size.substring(0, x));
			int height = Integer.parseInt(info.size.substring(x + 1));
			// A size that is not known yet (0 or less) keeps the screen bound.
			if (width > 0)
				maxWidth = width;
			if (height > 0)
				maxHeight = height;
		}

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
		// The largest power of two that keeps the image at least as big as wanted.
		int sampleSize = 1;
		while (options.outWidth / (sampleSize * 2) >= maxWidth && options.outHeight / (sampleSize * 2) >= maxHeight)
			sampleSize *= 2;
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
		if (bitmap == null) {
			// Not an image: dropped, so the next load downloads it again.
			file.delete();
		} else {
			cache.put(info.toString(), bitmap);
		}
		return bitmap;
	}
}
