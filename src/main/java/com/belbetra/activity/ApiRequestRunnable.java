/*
 * Makes three kinds of backend requests one after another on whichever thread calls run: a GET
 * with query parameters, a POST with a JSON body, then a POST with a raw byte payload that is sent
 * twice. All calls go through CldHttpClient's static methods. Only the result of the final call is
 * logged.
 */
package com.belbetra.activity;

import com.belbetra.log.CldLog;
import com.belbetra.net.CldHttpClient;

	class ApiRequestRunnable implements Runnable{
			@Override
			public void run() {
				// Logs the current thread id, which shows which thread the caller used to run
				// these requests.
				CldLog.e("thread id r: "+Thread.currentThread().getId());
				String verStr = "http://test.navi.example/kz/cm_pub/php/get_user_assets.php?apiver=1&appid=YOUR_APP_ID&apptype=32&bussinessid=5&kuid=YOUR_KUID&prover=CM7.0&rscharset=1&rsformat=1&session=YOUR_SESSION&umsaver=2&sign=YOUR_SIGN";
				// The returned body is not kept; this call only exercises the GET path.
				CldHttpClient.get(verStr);
				String apiUrl = "http://sttest.navi.example/ka/api/kaccount_reg_device.php";
				String postData = "{\"macblue\":\"00:00:00:00:00:00\",\"model\":\"MI 2\",\"apiver\":1,\"ostype\":1,\"imei\":\"YOUR_IMEI\",\"appid\":\"YOUR_APP_ID\",\"osver\":\"16\",\"appver\":\"CM7.0\",\"sign\":\"YOUR_SIGN\",\"simno\":\"unknown\",\"rscharset\":1,\"umsaver\":2,\"mapver\":\"Ols_Map_7.0\",\"rsformat\":1,\"devicecode\":\"YOUR_IMEI\",\"macwifi\":\"00:00:00:00:00:00\",\"devicename\":\"YOUR_IMEI\",\"naviver\":\"Ols_7.0\",\"apptype\":33}";
				CldHttpClient.post(apiUrl,postData);
				// The array is 68 bytes long but only indices 0 to 50 are set below, so indices 51
				// to 67 stay zero because new Java arrays are zero-filled.
				byte[] bytes = new byte[68];
				bytes[0] = 0;
				bytes[1] = 0;
				bytes[2] = 0;
				bytes[3] = 0;
				bytes[4] = -16;
				bytes[5] = -73;
				bytes[6] = 6;
				bytes[7] = 0;
				bytes[8] = -60;
				bytes[9] = -41;
				bytes[10] = 119;
				bytes[11] = 24;
				bytes[12] = -46;
				bytes[13] = 9;
				bytes[14] = -37;
				bytes[15] = 4;
				bytes[16] = 85;
				bytes[17] = 4;
				bytes[18] = 0;
				bytes[19] = 0;
				bytes[20] = 52;
				bytes[21] = -84;
				bytes[22] = 1;
				bytes[23] = 0;
				bytes[24] = 52;
				bytes[25] = -84;
				bytes[26] = 1;
				bytes[27] = 0;
				bytes[28] = 21;
				bytes[29] = 63;
				bytes[30] = -52;
				bytes[31] = 85;
				bytes[32] = -99;
				bytes[33] = 10;
				bytes[34] = -68;
				bytes[35] = 3;
				bytes[36] = 15;
				bytes[37] = 102;
				bytes[38] = 4;
				bytes[39] = 0;
				bytes[40] = 33;
				bytes[41] = 0;
				bytes[42] = 0;
				bytes[43] = 0;
				bytes[44] = 60;
				bytes[45] = 0;
				bytes[46] = 1;
				bytes[47] = 0;
				bytes[48] = 2;
				bytes[49] = 0;
				bytes[50] = 2;
				String apiUrl2 = "http://test.navi.example/kz/cm_pub/php/ktmc_reportevent.php";
				CldHttpClient.post(apiUrl2, bytes);
				// Sends the same bytes a second time through the overload that takes a boolean,
				// passing false, and logs what that call returns; the result of the first post is
				// discarded.
				CldLog.d(CldHttpClient.post(apiUrl2,
						bytes, false));
			}
		}
