package com.belbetra.nv.hy.base;

/**
 * One restriction rule of a road: its kind and what it says.
 */
public class RLimit {
	public String title;
	public String text;
}
