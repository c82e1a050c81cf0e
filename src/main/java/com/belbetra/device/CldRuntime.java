package com.belbetra.device;

import android.net.TrafficStats;
import android.os.Process;

/**
 * What the system counts for this process.
 */
public class CldRuntime {
	/** Bytes this app received over the network, plus those it sent when bWithSend. */
	public static long getTotalFlowBytes(boolean bWithSend) {
		int uid = Process.myUid();
		long rx = Math.max(0, TrafficStats.getUidRxBytes(uid));
		return bWithSend ? rx + Math.max(0, TrafficStats.getUidTxBytes(uid)) : rx;
	}
}
