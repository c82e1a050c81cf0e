package com.belbetra.navisdk.util.view;

import android.app.Dialog;
import android.content.Context;

/** The SDK's dialogs: a plain dialog without a title. */
public class CldBaseDialog extends Dialog {
	public CldBaseDialog(Context context) {
		super(context);
	}
}
