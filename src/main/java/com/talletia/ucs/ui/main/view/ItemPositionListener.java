package com.talletia.ucs.ui.main.view;

import android.widget.AdapterView;

/**
 * 列表item当前位置监听器
 */
public interface ItemPositionListener {
	/**
	 * 位置回调
	 * 
	 * @param parent 列表
	 * @param position
	 */
	void onItemPosition(AdapterView parent, int position);
}
