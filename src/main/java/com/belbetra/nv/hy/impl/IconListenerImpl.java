package com.belbetra.nv.hy.impl;

import com.belbetra.nv.hy.listener.ItfSets;

/**
 * A restriction kind's icon in the engine's pictures of limits: numbered by kind (0: none).
 */
public class IconListenerImpl implements ItfSets.IGetIconListener {
	@Override
	public int getIcon(int hyType, int mask, String text, int flag) {
		return hyType;
	}
}
