package com.belbetra.nv.favorites;

/** Told when a cloud sync brought new destinations, or when the session lapsed (status 500 or 501). */
public interface OnDestinationSyncListener {
	void OnDestinationSync();

	void OnSessionInvalid(int status);
}
