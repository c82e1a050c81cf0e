package com.belbetra.nv.guide.guider;

import android.os.Bundle;

/** Hears how a guidance started by CldGuide.startGuide goes. */
public interface CldGuiderLaunchListener {
	void onSuccess(CldGuider guider);

	void onFail(int errCode);

	void onCancle(Bundle bundle);

	void onInterupt(Bundle bundle);

	/** The guidance reached its destination. */
	void onFinish();
}
