package com.talletia.ucs.ui.chat.view;

import android.view.View;

/**
 * <p>
 * Title:ItemActionListener
 * </p>
 * <p>
 * Description:列表元素动作监听接口
 * </p>
 */
public interface ItemActionListener {

    /**
     * 单击事件
     * 
     * @param msgId
     *            消息ID
     * @param view
     *            当前View
     */
    void onItemClick(String msgId, View view);

    /**
     * 长按事件
     * 
     * @param msgId
     *            消息ID
     * @return 是否拦截此事件
     */
    boolean onItemLongClick(String msgId);

}
