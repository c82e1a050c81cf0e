package com.belbetra.net.volley.toolbox;

import com.android.volley.RequestQueue;

/**
 * Volley's image loader under the SDK's name; its cache is the SDK's ImageCache.
 */
public class ImageLoader extends com.android.volley.toolbox.ImageLoader {
	public interface ImageCache extends com.android.volley.toolbox.ImageLoader.ImageCache {
	}

	public ImageLoader(RequestQueue queue, ImageCache cache) {
		super(queue, cache);
	}
}
