/*
 * Saves the group notification switch: the new state becomes isNotify 1 or 0 on groupInfo, then
 * id, name and that flag go to dataManager.updateGroupSetting. Toggles arriving while groupInfo is
 * null are dropped.
 */
package com.talletia.ucs.ui.info;

import com.talletia.ucs.ui.common.view.SwitchStateListener;

final class ChatGroupSettingListener implements SwitchStateListener {
	final ChatDetailGroupActivity activity;

	ChatGroupSettingListener(ChatDetailGroupActivity parent) {
		activity = parent;
	}

	@Override
	public final void onToggle(boolean on) {
		if (activity.groupInfo == null) {
			return;
		}
		activity.groupInfo.setIsNotify(on ? 1 : 0);
		activity.dataManager.updateGroupSetting(activity.groupInfo.getGroupId(),
				activity.groupInfo.getGroupName(), activity.groupInfo.getIsNotify());
	}
}
