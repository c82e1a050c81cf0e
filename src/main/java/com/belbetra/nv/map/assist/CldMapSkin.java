package com.belbetra.nv.map.assist;

/** The map's symbol sets (skins) CldMapApi.switchMapSymbol draws with. */
public class CldMapSkin {
	public static final int SKIN_NORMAL = 0;
	/** During guidance. */
	public static final int SKIN_IN_NAVI = 1;
}
