package com.zalrolia.icnflight.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Loads images such as airline logos off the UI thread and sets them on the UI thread. With the
 * cache on, each address is downloaded once per process.
 */
public class ImageLoader {
	private static final Map<String, Bitmap> cache = Collections.synchronizedMap(new HashMap<String, Bitmap>());
	private static final ExecutorService executor = Executors.newFixedThreadPool(2);

	/**
	 * The address each view waits for, so a recycled row never shows the logo of its previous
	 * flight.
	 */
	private final Map<ImageView, String> pending = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final boolean useCache;

	public ImageLoader(Context context, boolean useCache) {
		this.useCache = useCache;
	}

	public void displayImage(final String url, final ImageView imageView) {
		pending.put(imageView, url);
		Bitmap cached = useCache ? cache.get(url) : null;
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		imageView.setImageDrawable(null);
		executor.execute(new Runnable() {
			public void run() {
				final Bitmap bitmap = download(url);
				if (bitmap == null)
					return;
				if (useCache)
					cache.put(url, bitmap);
				handler.post(new Runnable() {
					public void run() {
						if (url.equals(pending.get(imageView)))
							imageView.setImageBitmap(bitmap);
					}
				});
			}
		});
	}

	private Bitmap download(String url) {
		try {
			HttpResponse response = new DefaultHttpClient().execute(new HttpGet(url));
			if (response.getStatusLine().getStatusCode() != 200)
				return null;
			InputStream in = response.getEntity().getContent();
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			return bitmap;
		} catch (Exception e) {
			return null;
		}
	}
}
