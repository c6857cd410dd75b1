/*
 * Background thread that polls the router for real-time rates. It sends one request every 3
 * seconds while RateInTimeShowService reports it is running. Each reply's per-entry down and up
 * values are summed and logged.
 */
package com.evletra.intelligentmatch.service;

import com.evletra.common.LogUtil;
import com.evletra.config.AppConfig;
import com.evletra.core.LoginService2;
import com.evletra.core.NetworkCallback;
import com.evletra.core.ResponseCallback;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * 实时速率：服务运行期间每3秒向路由器请求一次实时速率（功能5的命令）并记录总速率
 */
final class RateInTimeWorker extends Thread {

	private final HashMap<String, String> params = new HashMap<String, String>();

	RateInTimeWorker(String routeType, String devType, String downloadRate, String uploadRate) {
		params.put("RouteType", routeType);
		params.put("DevType", devType);
		params.put("DownloadRate", downloadRate);
		params.put("UploadRate", uploadRate);
	}

	@Override
	public void run() {
		int command;
		try {
			// The command number comes from configuration. If it is not an integer, the thread
			// logs and ends without polling.
			command = Integer.parseInt(AppConfig.getCommand(5));
		} catch (NumberFormatException e) {
			LogUtil.log("RateInTimeWorker: no rate command");
			return;
		}
		// Requests are not awaited, so a slow router can have several outstanding requests.
		while (RateInTimeShowService.isServiceRunning()) {
			LoginService2.getInstance().request(null, command, params, new NetworkCallback() {
				@Override
				public void handleResponse(int stateCode, Object obj) {
					JSONArray rates = stateCode == ResponseCallback.SUCCESS && obj instanceof JSONObject
							? ((JSONObject) obj).optJSONArray("rates") : null;
					long down = 0;
					long up = 0;
					// A failed or non-JSON reply leaves rates null and logs zeros. For example,
					// entries of down 10 and 20 log down 30.
					for (int i = 0; rates != null && i < rates.length(); i++) {
						down += rates.optJSONObject(i).optLong("down");
						up += rates.optJSONObject(i).optLong("up");
					}
					LogUtil.log("rate in time: down " + down + "KB/s, up " + up + "KB/s");
				}
			});
			// An interrupt during the pause ends the thread.
			try {
				Thread.sleep(3000);
			} catch (InterruptedException e) {
				return;
			}
		}
	}
}
