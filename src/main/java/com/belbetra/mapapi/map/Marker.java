package com.belbetra.mapapi.map;

import android.os.Bundle;

import hmi.packages.HPDefine;

/** A custom mark on the map (CldCustomMarkManager shows it): an image at a point, in engine units. */
public class Marker {
	private HPDefine.HPWPoint position;
	private MarkerOptions.ImageDesc imageDesc, initImage;
	private int alignType, zIndex, xScreenOffset, yScreenOffset, imageNdzResouceId;
	private float rotate, alpha;
	private Bundle bundle;

	public void setPosition(HPDefine.HPWPoint position) {
		this.position = position;
	}

	public MarkerOptions.ImageDesc getImageDesc() {
		return imageDesc;
	}

	public void setImageDesc(MarkerOptions.ImageDesc imageDesc) {
		this.imageDesc = imageDesc;
	}

	/** The image the marker goes back to. */
	public void setInitImage(MarkerOptions.ImageDesc initImage) {
		this.initImage = initImage;
	}

	/** How the image sits on its point (1024: centred above it). */
	public void setAlignType(int alignType) {
		this.alignType = alignType;
	}

	public void setzIndex(int zIndex) {
		this.zIndex = zIndex;
	}

	public void setxScreenOffset(int offset) {
		xScreenOffset = offset;
	}

	public void setyScreenOffset(int offset) {
		yScreenOffset = offset;
	}

	public void setRotate(float rotate) {
		this.rotate = rotate;
	}

	public void setAlpha(float alpha) {
		this.alpha = alpha;
	}

	public void setBundle(Bundle bundle) {
		this.bundle = bundle;
	}

	/** The engine's picture drawn when the image is neither a resource nor a bitmap. */
	public void setImageNdzResouceId(int id) {
		imageNdzResouceId = id;
	}
}
