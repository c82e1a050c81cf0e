/*
 * Starts CldLocationActivity from the CldBaseActivity held in activity, which must be assigned
 * before the first click.
 */
package com.belbetra.activity;

import android.content.Intent;
import android.view.View;

	class OpenLocationClickListener implements View.OnClickListener {
		CldBaseActivity activity;
		@Override
		public void onClick(View v) {
			 
			Intent intent = new Intent(activity,CldLocationActivity.class);
			activity.startActivity(intent);
		}
	}
