package com.talletia.ucs.ui.chat.view;

import android.widget.ToggleButton;

/**
 * <p>
 * Title:ImageSelectListener
 * </p>
 * <p>
 * Description:图片选择监听接口
 * </p>
 */
public interface ImageSelectListener {

    /**
     * 图片选中状态改变
     * 
     * @param button
     *            被点击的选择按钮
     * @param path
     *            图片路径
     * @param checked
     *            点击后的选中状态
     */
    void onImageSelected(ToggleButton button, String path, boolean checked);
}
