/*
 * Loads pictures into ImageViews. load first records which path each view last asked for, then
 * tries the shared memory cache, and on a miss hands the read to a pool of three threads. The
 * worker checks the instance's disk cache, then the network or a local file, and decodes with
 * power-of-two sampling. The result goes into the memory cache and is posted to the main thread,
 * where deliver shows it only if the view still wants that path. The static compressImageFile
 * writes a shrunk JPEG copy of a file and is separate from the loading path.
 */
package com.albetia.utils.tools;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

/**
 * Loads pictures into ImageViews. A picture is an http(s) URL or a local file path. It is read off
 * the main thread, kept in a memory cache shared by all instances (and, for URLs, in the
 * instance's cache directory), and handed back on the main thread. When one view is asked for
 * several pictures in turn (a recycled list row), only the last one is shown in it.
 */
public class ImageUtils {
	/** Longest side of a normal picture once decoded; bigger files are sampled down. */
	private static final int MAX_SIDE = 800;
	/** Longest side of a picture loaded for full-size viewing. */
	private static final int MAX_SIDE_BIG = 2048;

	/**
	 * Holds one loader per directory string. HashMap allows a null key, so the memory-only loader
	 * is kept too.
	 */
	private static final Map<String, ImageUtils> instances = new HashMap<String, ImageUtils>();
	/**
	 * The budget is an eighth of the maximum heap, in bytes, because sizeOf returns bytes. A 256
	 * MB heap gives 32 MB, and the least recently used pictures are dropped first.
	 */
	private static final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(
			(int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE)) {
		@Override
		protected int sizeOf(String key, Bitmap bitmap) {
			// Bytes per row times rows gives the pixel data's size. An 800×600 ARGB_8888 picture
			// is 3200 × 600 = 1,920,000 bytes.
			return bitmap.getRowBytes() * bitmap.getHeight();
		}
	};
	/**
	 * At most three pictures are read at once, and the others queue. Daemon threads do not keep
	 * the process alive.
	 */
	private static final ExecutorService executor = Executors.newFixedThreadPool(3, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "ImageUtils");
			thread.setDaemon(true);
			return thread;
		}
	});
	/**
	 * Results are posted to the main looper, the only thread allowed to touch views.
	 */
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());
	/** The picture each view was last asked to show. */
	private static final Map<ImageView, String> requests = new WeakHashMap<ImageView, String>();

	/** Directory where downloaded pictures are kept, or null for none. */
	private final String cacheDir;

	/**
	 * Told when a picture has been read.
	 */
	public interface OnLoadFinishListener {
		/**
		 * Runs on the main thread.
		 * 
		 * @param bitmap
		 *            the picture, or null when it could not be read
		 */
		void onLoadFinishListener(Bitmap bitmap);
	}

	private ImageUtils(String cacheDir) {
		this.cacheDir = cacheDir;
	}

	/**
	 * @param cacheDir
	 *            the directory where downloaded pictures are kept, ending with a separator; null
	 *            keeps them only in memory
	 * @return the loader for this directory
	 */
	public static synchronized ImageUtils getInstance(String cacheDir) {
		// Synchronized so that two callers with the same directory get the same instance.
		ImageUtils instance = instances.get(cacheDir);
		if (instance == null) {
			instance = new ImageUtils(cacheDir);
			instances.put(cacheDir, instance);
		}
		return instance;
	}

	/**
	 * Shows a picture in a view.
	 * 
	 * @param imageView
	 *            the view to show it in
	 * @param path
	 *            a URL or a local file path
	 * @param listener
	 *            told when the picture has been read, after it is shown; may be null
	 */
	public void loadImage(ImageView imageView, String path, OnLoadFinishListener listener) {
		load(false, imageView, path, listener, false);
	}

	/**
	 * Reads a picture for a view.
	 * 
	 * @param imageView
	 *            the view it is meant for
	 * @param path
	 *            a URL or a local file path
	 * @param listener
	 *            told when the picture has been read; may be null
	 * @param isOnlyCallback
	 *            true to leave the view alone and hand the picture only to the listener, which then
	 *            shows it itself
	 */
	public void loadImage(ImageView imageView, String path, OnLoadFinishListener listener, boolean isOnlyCallback) {
		load(false, imageView, path, listener, isOnlyCallback);
	}

	/**
	 * Shows a picture in a view.
	 * 
	 * @param isBig
	 *            true to read it at full size for zooming, false to sample big files down
	 * @param imageView
	 *            the view to show it in
	 * @param path
	 *            a URL or a local file path
	 * @param listener
	 *            told when the picture has been read, after it is shown; may be null
	 */
	public void loadImage(boolean isBig, ImageView imageView, String path, OnLoadFinishListener listener) {
		load(isBig, imageView, path, listener, false);
	}

	private void load(final boolean isBig, final ImageView imageView, final String path,
			final OnLoadFinishListener listener, final boolean isOnlyCallback) {
		// The request is recorded before the empty-path check and the cache lookup. A recycled row
		// rebound to an empty path therefore stops an older picture still loading from appearing
		// in it. Callback-only loads are not recorded, so they leave alone what the view waits
		// for.
		if (imageView != null && !isOnlyCallback) {
			synchronized (requests) {
				requests.put(imageView, path);
			}
		}
		// An empty path tells the listener null at once, and the view keeps whatever it showed
		// before.
		if (TextUtils.isEmpty(path)) {
			if (listener != null) {
				listener.onLoadFinishListener(null);
			}
			return;
		}
		// Full-size and sampled copies of one path get separate keys, so both can sit in the
		// cache, for example "a.jpg" and "a.jpg#big".
		final String key = isBig ? path + "#big" : path;
		Bitmap cached = memoryCache.get(key);
		// On a cache hit the picture is shown and the listener runs on the calling thread, before
		// load returns.
		if (cached != null) {
			deliver(imageView, path, cached, listener, isOnlyCallback);
			return;
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				// Reading, downloading and decoding all run on the pool thread.
				final Bitmap bitmap = readBitmap(path, isBig ? MAX_SIDE_BIG : MAX_SIDE);
				// A failed read is not cached, so the next request for the same path tries again.
				if (bitmap != null) {
					memoryCache.put(key, bitmap);
				}
				// Posted even when the bitmap is null, so the listener always hears back.
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						deliver(imageView, path, bitmap, listener, isOnlyCallback);
					}
				});
			}
		});
	}

	/** Shows the picture if the view still waits for it, then tells the listener. */
	private void deliver(ImageView imageView, String path, Bitmap bitmap, OnLoadFinishListener listener,
			boolean isOnlyCallback) {
		// A null bitmap leaves the view's current picture in place.
		if (imageView != null && bitmap != null && !isOnlyCallback) {
			String wanted;
			synchronized (requests) {
				wanted = requests.get(imageView);
			}
			// Only the view's latest request is shown. If a row asks for a and then b and a
			// finishes last, the view's wanted path is b, so a is not set. The listener below
			// still gets a's bitmap.
			if (path.equals(wanted)) {
				imageView.setImageBitmap(bitmap);
			}
		}
		if (listener != null) {
			listener.onLoadFinishListener(bitmap);
		}
	}

	/** Reads a picture from the cache directory, the network or a file; null when it cannot. */
	private Bitmap readBitmap(String path, int maxSide) {
		byte[] data;
		// The prefixes are matched exactly and in lower case. Any other text is treated as a local
		// path.
		if (path.startsWith("http://") || path.startsWith("https://")) {
			// The disk file is named by the MD5 of the URL. A null directory means no disk cache.
			File cacheFile = cacheDir == null ? null : new File(cacheDir, md5(path));
			if (cacheFile != null && cacheFile.exists()) {
				return decodeFile(cacheFile.getPath(), maxSide);
			}
			data = download(path);
			if (data == null) {
				return null;
			}
			if (cacheFile != null) {
				// The downloaded bytes are written as they came, before decoding, so the disk
				// holds the full file and each maxSide can sample from it later.
				writeFile(cacheFile, data);
			}
			return decodeBytes(data, maxSide);
		}
		String filePath = path.startsWith("file://") ? path.substring("file://".length()) : path;
		if (!new File(filePath).exists()) {
			return null;
		}
		return decodeFile(filePath, maxSide);
	}

	private static byte[] download(String url) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(20000);
			// Any status other than 200 gives null.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			in.close();
			return out.toByteArray();
		} catch (IOException e) {
			// Every I/O failure gives null, and the finally block always disconnects.
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	private static void writeFile(File file, byte[] data) {
		try {
			File dir = file.getParentFile();
			// The cache directory is created on the first write into it.
			if (dir != null && !dir.exists()) {
				dir.mkdirs();
			}
			OutputStream out = new FileOutputStream(file);
			out.write(data);
			out.close();
		} catch (IOException e) {
			// Not kept on disk; it is still in memory.
			file.delete();
		}
	}

	private static Bitmap decodeBytes(byte[] data, int maxSide) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the dimensions and allocates no pixels. The second pass
		// decodes with the chosen sample size.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		// If the bounds could not be read, the sizes are -1, the loop in sampleSize never runs,
		// and the second decode returns null.
		options.inSampleSize = sampleSize(options, maxSide);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeByteArray(data, 0, data.length, options);
	}

	private static Bitmap decodeFile(String path, int maxSide) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = sampleSize(options, maxSide);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	/** The power of two that brings the picture's longest side down to maxSide or less. */
	private static int sampleSize(BitmapFactory.Options options, int maxSide) {
		int side = Math.max(options.outWidth, options.outHeight);
		int sample = 1;
		// For a 3000-pixel side and a limit of 800: 3000 and then 1500 exceed 800, and 750 does
		// not, so the sample is 4. With the limit of 2048 the sample is 2, giving 1500. The
		// decoder works with powers of two, so only those are tried.
		while (side / sample > maxSide) {
			sample *= 2;
		}
		return sample;
	}

	private static String md5(String text) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			// The signum of 1 keeps the number positive, and %032x pads the leading zeros that
			// BigInteger drops, so names are always 32 hex digits.
			return String.format("%032x", new BigInteger(1, digest.digest(text.getBytes("UTF-8"))));
		} catch (NoSuchAlgorithmException e) {
			// Falls back to the decimal hashCode, which may be negative, so the file name may
			// start with a minus sign.
			return String.valueOf(text.hashCode());
		} catch (IOException e) {
			return String.valueOf(text.hashCode());
		}
	}

	/**
	 * Writes a smaller JPEG copy of a picture: sampled down to about the given size, then compressed
	 * until the file is no larger than maxSize (or the quality reaches its floor). It reads and
	 * writes files, so callers run it off the main thread.
	 * 
	 * @param srcPath
	 *            the picture's file
	 * @param destPath
	 *            the file to write
	 * @param maxSize
	 *            the largest file size wanted, in bytes
	 * @param width
	 *            the width wanted, in pixels
	 * @param height
	 *            the height wanted, in pixels
	 * @return true when the copy was written
	 */
	public static boolean compressImageFile(String srcPath, String destPath, int maxSize, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(srcPath, options);
		int sample = 1;
		// Doubles the sample while halving once more would still leave both sides at least width ×
		// height, so the result is never smaller than asked for. For 4000×3000 and 1000×750,
		// sample 4 gives exactly 1000×750, and 8 would give 500, so the loop stops at 4.
		while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
			sample *= 2;
		}
		options.inSampleSize = sample;
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
		if (bitmap == null) {
			return false;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Quality falls in steps of ten from 90 and stops at 10 even when the file is still too
		// big. A 250 KB result at 90 with a 100 KB limit is retried at 80, 70 and so on.
		int quality = 90;
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		while (out.size() > maxSize && quality > 10) {
			quality -= 10;
			out.reset();
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		}
		// The pixels can go, since the JPEG bytes are already in the buffer.
		bitmap.recycle();
		try {
			File dest = new File(destPath);
			File dir = dest.getParentFile();
			if (dir != null && !dir.exists()) {
				dir.mkdirs();
			}
			// The buffered JPEG is written in one go, and an I/O error returns false.
			OutputStream fileOut = new FileOutputStream(dest);
			out.writeTo(fileOut);
			fileOut.close();
			return true;
		} catch (IOException e) {
			return false;
		}
	}
}
