/*
 * Singleton with no state; reset clears the list's expanded group in the shared AppContext.
 */
package com.evletra.refresh;

import com.evletra.core.AppContext;

/**
 * 设备列表刷新：清除列表的展开状态
 */
public final class ListRefresher {

	private static final ListRefresher instance = new ListRefresher();

	public static ListRefresher getInstance() {
		return instance;
	}

	public static void reset() {
		AppContext.getInstance().groupExpanding = false;
		AppContext.getInstance().expandedGroup = -1;
	}
}
