/*
 * Turns a router status reply into staged results. The three checks are walked in order and the
 * chain stops at the first failure. If all pass, the reply's bandwidth rules are stored and
 * applied, and the outcome is written to history.
 */
package com.evletra.diagnosenetwork;

import android.view.View;
import android.widget.RelativeLayout;

import com.evletra.ViewIds;
import com.evletra.bandwidth.RouterRuleManager;
import com.evletra.config.AppConfig;
import com.evletra.core.NetworkCallback;
import com.evletra.core.ResponseCallback;
import com.evletra.data.DiagnoseDataManager;

import org.json.JSONObject;

/**
 * 路由器检测：显示路由器返回的检测结果。
 * 返回内容：wanLink（WAN口网线）、dial（宽带拨号）、internet（外网连接），以及带宽规则ruleType、groups、bindings。
 * 三项都正常时应用本机所在IP段的带宽规则。
 */
final class RouterResultCallback implements NetworkCallback {

	/**
	 * Parallel to ERRORS and to the three step layouts by index.
	 */
	private static final String[] CHECKS = { "wanLink", "dial", "internet" };
	private static final String[] ERRORS = { "路由器WAN口网线未连接", "宽带拨号失败，请检查宽带账号和密码",
			"路由器无法连接外网，请联系宽带运营商" };

	private final StepFourRouterTestFragment fragment;

	RouterResultCallback(StepFourRouterTestFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleResponse(int stateCode, Object obj) {
		show(fragment, stateCode, obj, false);
	}

	/**
	 * @param tryOldModule 请求失败时改用老模版(1003)再检测一次
	 */
	static void show(StepFourRouterTestFragment fragment, int stateCode, Object obj, boolean tryOldModule) {
		if (fragment.getActivity() == null || fragment.getView() == null) {
			return;
		}
		// Cleared before judging the reply, so retry works again after any outcome for an attached
		// fragment.
		fragment.testRunning = false;
		if (stateCode != ResponseCallback.SUCCESS || !(obj instanceof JSONObject)) {
			if (tryOldModule) {
				StepFourRouterTestFragment.loadOldModule(fragment);
				return;
			}
			fragment.loadingLayout.setVisibility(View.GONE);
			fragment.tipText.setText(fragment.routerErrorMessage + "无法从路由器获取检测结果");
			fragment.showRouterError();
			DiagnoseDataManager.getInstance().addHistory("路由器检测失败");
			return;
		}
		JSONObject status = (JSONObject) obj;
		RelativeLayout[] steps = { fragment.firstStepLayout, fragment.secondStepLayout, fragment.thirdStepLayout };
		fragment.loadingLayout.setVisibility(View.GONE);
		fragment.titleText.setText(AppConfig.getRouterBrand() + " " + AppConfig.getRouterModel());
		fragment.fourthStepLayout.setVisibility(View.GONE);
		for (int i = 0; i < CHECKS.length; i++) {
			steps[i].setVisibility(View.VISIBLE);
			// A missing key counts as passed. Example: wanLink true and dial false shows steps 1
			// and 2, hides step 3 and reports ERRORS[1].
			if (!status.optBoolean(CHECKS[i], true)) {
				for (int j = i + 1; j < steps.length; j++) {
					steps[j].setVisibility(View.GONE);
				}
				if (i == 0) {
					StepFourRouterTestFragment.setFirstTestFailed(fragment);
				}
				fragment.lastMessage = ERRORS[i];
				fragment.statusText.setText(ERRORS[i]);
				fragment.tipText.setText(fragment.routerErrorMessage + ERRORS[i]);
				fragment.showRouterError();
				DiagnoseDataManager.getInstance().addHistory(ERRORS[i]);
				return;
			}
		}
		fragment.fourthStepLayout.setVisibility(View.VISIBLE);
		StepFourRouterTestFragment.setSecondPhaseStarted(fragment);
		// Rules are stored before applyRouterRules reads them.
		RouterRuleManager.getInstance().update(status);
		fragment.applyRouterRules();
		fragment.lastMessage = "路由器网线、拨号和外网连接正常";
		fragment.statusText.setText(fragment.lastMessage);
		fragment.tipText.setText("已检查本机的带宽设置，请稍后重新诊断");
		fragment.getView().findViewById(ViewIds.content_layout).setVisibility(View.VISIBLE);
		((DiagnoseNetworkActivity) fragment.getActivity()).setQualityState(1);
		((DiagnoseNetworkActivity) fragment.getActivity()).setStatusText("检测完毕", true);
		DiagnoseDataManager.getInstance().addHistory(fragment.lastMessage);
	}
}
