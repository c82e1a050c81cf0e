package com.belbetra.nv.setting;

import com.belbetra.setting.CldSetting;

/** Settings of favourites and cloud destinations. */
public class CldFavorSetting {
	/** How long (seconds) a destination synced from the cloud is offered: a day unless set. */
	public static int getCloudDestDuration() {
		return CldSetting.getInt("cloud_dest_duration", 24 * 3600);
	}
}
