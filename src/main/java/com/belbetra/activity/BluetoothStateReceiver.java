/*
 * Logs Bluetooth link and adapter broadcasts. Every received action is logged first. Each of the
 * three actions that CldBaseActivity registers then gets one more line of its own.
 */
package com.belbetra.activity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.belbetra.log.CldLog;

	class BluetoothStateReceiver extends BroadcastReceiver {  
		@Override  
		public void onReceive(Context context, Intent intent) {  
			String action = intent.getAction();  
			
			CldLog.e("action:"+action);
	        // These are separate if statements, but one action can match at most one of them, so
	        // at most one extra line follows the generic one.
	        if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)) {  
	        	CldLog.e("action: ACTION_ACL_CONNECTED");
	        }  
	        if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {  
	        	CldLog.e("action: ACTION_ACL_DISCONNECTED");
	        }  
	        if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {  
	        	CldLog.e("action: ACTION_STATE_CHANGED");
	        }   
	    }  
	}
