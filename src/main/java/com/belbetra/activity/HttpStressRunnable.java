/*
 * Repeats two GET requests 100 times with a 2 ms pause between rounds. Afterwards it logs the
 * total elapsed time and two traffic totals.
 */
package com.belbetra.activity;

import com.belbetra.device.CldRuntime;
import com.belbetra.log.CldLog;
import com.belbetra.net.CldHttpClient;

	class HttpStressRunnable implements Runnable{

		@Override
		public void run() {
			long s = System.currentTimeMillis();
			long f1=0,f2=0;
			for (int i = 0; i < 100; i++) {
				String nvUrl = "http://navitest2.navi.example/cgi/rns_getroute.ums?version=5&ds=410816952+81362876&de=411157600+81351300&dir=355&p=1&fd=32&ad=2&frd=60000&d=1-2-3-4-5-7-8-9-10-11-12&duid=YOUR_DUID&userid=YOUR_USER_ID&scode=YOUR_SCODE&ak=YOUR_AK&tlnt=8&tht=10&twh=10&twt=40&tvt=33554432";
				CldHttpClient.getBytes(nvUrl);
				String verStr = "http://download.navi.example/sdk/v1/commdata.ndz.md5";
				CldHttpClient.get(verStr);
				CldLog.e("count: "+i);
				try {
					Thread.sleep(2);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// Both totals are overwritten on every pass, so the log after the loop shows the
				// values read on the final pass.
				f1 = CldRuntime.getTotalFlowBytes(true);
				f2 = CldHttpClient.getTotalFlowBytes();
			}
			CldLog.e("elapse ms: "+(System.currentTimeMillis()-s));
			CldLog.e("bs: "+f1+", hs: "+f2);
		}
	}
