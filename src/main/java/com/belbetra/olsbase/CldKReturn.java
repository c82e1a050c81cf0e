package com.belbetra.olsbase;

/**
 * A built online-service request: its full URL.
 */
public class CldKReturn {
	public String url;
}
