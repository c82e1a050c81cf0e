package com.belbetra.nv.hy.impl;

import com.belbetra.nv.hy.listener.ItfSets;

/**
 * The engine's restriction kinds are the module's: 1 a time ban, 2 a weight limit, 3 a height limit.
 */
public class TranLimitTypeImpl implements ItfSets.ITranLimitType {
	private static final String[] TEXTS = {"限行", "限时禁行", "限重", "限高"};

	@Override
	public int getHpType(int hyType, int flag) {
		return hyType;
	}

	@Override
	public int getHyType(int hpType, int flag) {
		return hpType;
	}

	@Override
	public String getTypeText(int hyType, int flag) {
		return TEXTS[hyType > 0 && hyType < TEXTS.length ? hyType : 0];
	}
}
