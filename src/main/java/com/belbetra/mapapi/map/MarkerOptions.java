package com.belbetra.mapapi.map;

import android.os.Bundle;

/** How a Marker is to look: its image, screen offsets, layer, rotation, alpha and extra data. */
public class MarkerOptions {
	/** A marker's image: a resource id, a Bitmap, a Drawable or a View. */
	public static class ImageDesc {
		private Object imageData;

		public Object getImageData() {
			return imageData;
		}

		public void setImageData(Object imageData) {
			this.imageData = imageData;
		}
	}

	private final ImageDesc imageDesc = new ImageDesc();
	private int xOffset, yOffset, zIndex;
	private float rotate, alpha = 1f;
	private Bundle extraInfo;

	/** The image is drawn this many pixels above its point. */
	public MarkerOptions yOffset(int offset) {
		yOffset = offset;
		return this;
	}

	public ImageDesc getImageDesc() {
		return imageDesc;
	}

	public int getXOffset() {
		return xOffset;
	}

	public int getYOffset() {
		return yOffset;
	}

	public int getZIndex() {
		return zIndex;
	}

	public float getRotate() {
		return rotate;
	}

	public float getAlpha() {
		return alpha;
	}

	public Bundle getExtraInfo() {
		return extraInfo;
	}
}
