package com.talletia.ucs.ui.main.view;

/**
 * 列表item当前邻近只回调
 */
public interface PositionCallback {

	/**
	 * 位置回调
	 * 
	 * @param position
	 */
	void onPositionChanged(int position);
}
