/*
 * Loads a bitmap from a URL into an ImageView through three tiers: an in-memory LRU cache keyed by
 * URL, a file in a cache folder named by the URL's hash code, and finally a network download. The
 * caller's thread does only the memory lookup. Disk reads and downloads run on TaskExecutor's
 * shared pool, and DownloadTask reports back through BitmapCallback to the owning ImageLoadTask.
 * Every bitmap found ends in showBitmap, which caches it and sets it on the view from the main
 * thread. One shared instance holds the cache, so hits carry across screens.
 */
package com.mivovio.hexapuzzle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class ImageLoader {
	private Context context;
	private LruCache<String, Bitmap> cache;

	private static ImageLoader instance;

	private ImageLoader(Context context) {
		// Keeping the application context means the shared instance never holds on to the activity
		// that first asked for it.
		this.context = context.getApplicationContext();
		// LruCache without a sizeOf override counts entries, so this keeps at most 20 bitmaps
		// whatever their pixel size.
		this.cache = new LruCache<String, Bitmap>(20);
	}

	public static ImageLoader getInstance(Context context) {
		if (instance == null) {
			synchronized (ImageLoader.class) {
				if (instance == null) {
					instance = new ImageLoader(context);
				}
			}
		}
		return instance;
	}

	public void load(ImageView imageView, String url) {
		ImageLoadTask task = new ImageLoadTask(imageView, url);
		// run is called directly, not submitted, so a memory hit sets the image synchronously on
		// the caller's thread.
		task.run();
	}

	class ImageLoadTask implements BitmapCallback, Runnable {

		/**
		 * Weak so a pending load does not keep a closed screen's view alive; if the view is gone
		 * when the bitmap arrives, showBitmap does nothing.
		 */
		private final WeakReference<ImageView> imageViewRef;

		private final String url;

		public ImageLoadTask(ImageView imageView, String url) {
			imageViewRef = new WeakReference<ImageView>(imageView);
			this.url = url;
		}

		@Override
		public void run() {

			Bitmap bitmap = cache.get(url);

			if (bitmap == null) {

				// Try the disk file first, otherwise download
				TaskExecutor.INSTANCE.execute(new Runnable() {
					@Override
					public void run() {
						// The file name is only url.hashCode(), so two URLs with equal hash codes
						// resolve to the same file.
						File file = new File(CacheDirectory.getCacheDir(context)
								+ File.separator + url.hashCode());
						Bitmap bitmap = null;
						if (file.exists()) {
							bitmap = BitmapFactory
									.decodeFile(file.getAbsolutePath());
						}

						if (bitmap == null) {
							try {
								DownloadTask task = new DownloadTask(url,
										ImageLoadTask.this);
								task.start();
							} catch (MalformedURLException e) {
								// A URL that cannot be parsed ends the load here without any
								// callback, so the view keeps whatever it showed before.
								e.printStackTrace();
							}
						} else {
							showBitmap(bitmap);
						}
					}
				});

			} else {
				showBitmap(bitmap);
			}
		}

		private void showBitmap(Bitmap bitmap) {
			final ImageView imageView = imageViewRef.get();
			// A null bitmap from a failed decode or download is neither cached nor shown.
			if (bitmap != null && imageView != null) {
				cache.put(url, bitmap);
				// Disk and download results arrive on pool threads, so the view is only touched on
				// the main looper; a call already on it sets the image at once.
				if (Looper.myLooper() == Looper.getMainLooper()) {
					imageView.setImageBitmap(bitmap);
				} else {
					Handler handler = new Handler(Looper.getMainLooper());
					handler.post(new Runnable() {
						@Override
						public void run() {
							imageView.setImageBitmap(bitmap);
						}
					});
				}
			}
		}

		@Override
		public void onLoaded(Bitmap bitmap) {
			String msg = bitmap != null ? " success" : " fail";
			Log.d("abc","Image download url=" + url + msg);
			showBitmap(bitmap);
		}
	}

	interface BitmapCallback {
		void onLoaded(Bitmap bitmap);
	}

	static class DownloadTask implements Runnable {

		private final URL url;

		private final BitmapCallback callback;

		/**
		 * Parsing here makes a malformed address fail before any pool thread is used.
		 */
		public DownloadTask(String url, BitmapCallback callback)
				throws MalformedURLException {
			this.url = new URL(url);
			this.callback = callback;
		}

		public void start() {
			TaskExecutor.INSTANCE.execute(this);
		}

		@Override
		public void run() {

			Bitmap bitmap = null;
			try {
				URLConnection connection = url.openConnection();
				try (InputStream inputStream = connection.getInputStream()) {
					bitmap = BitmapFactory.decodeStream(inputStream);
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// In finally, so the callback runs even on failure, receiving null when opening,
				// reading or decoding the stream failed.
				callback.onLoaded(bitmap);
			}
		}
	}

	/**
	 * Resolves once per process the folder ImageLoadTask reads cached files from: the app's OBB
	 * directory when the platform gives one, otherwise the external storage root, with
	 * "ImageCacher" appended.
	 */
	static class CacheDirectory {

		private static final String externalStorageDir = Environment
				.getExternalStorageDirectory().getPath();
		private static String cacheDirPath;
		private static String obbDirPath = null;

		public static String getCacheDir(Context context) {
			if (TextUtils.isEmpty(cacheDirPath)) {
				initCacheDir(context);
			}
			return cacheDirPath;
		}

		private static void initCacheDir(Context context) {
			if (TextUtils.isEmpty(cacheDirPath)) {
				if (Build.VERSION.SDK_INT >= 11) {
					String path = getObbDirPath(context);
					path = TextUtils.isEmpty(path) ? externalStorageDir : path;
					cacheDirPath = path + File.separator + "ImageCacher";
				} else {
					cacheDirPath = externalStorageDir + File.separator
							+ "ImageCacher";
				}
			}
		}

		private static String getObbDirPath(Context context) {
			if (TextUtils.isEmpty(obbDirPath)) {
				if (Build.VERSION.SDK_INT >= 11) {
					File file = null;
					try {
						file = context.getApplicationContext().getObbDir();
					} catch (Throwable throwable) {
						throwable.printStackTrace();
					}
					// A failed or null lookup leaves obbDirPath null so a later call would try
					// again, but initCacheDir stops calling this once cacheDirPath is set.
					obbDirPath = file != null ? file.getAbsolutePath() : null;
				}
			}
			return obbDirPath;
		}
	}
}
