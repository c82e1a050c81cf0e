package com.belbetra.nv.frame;

/**
 * Receives the engine's messages through CldEngine: onMessageReceive is called, on the main thread,
 * for each message whose id isNeedHandle accepts.
 */
public interface ICldEngineMsgListener {
	boolean isNeedHandle(int msgId);

	void onMessageReceive(int msgId, int param1, int param2);
}
