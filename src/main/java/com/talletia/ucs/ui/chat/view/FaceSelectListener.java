package com.talletia.ucs.ui.chat.view;

import android.text.SpannableString;

/**
 * <p>
 * Title:FaceSelectListener
 * </p>
 * <p>
 * Description:表情选择监听接口
 * </p>
 */
public interface FaceSelectListener {

    /**
     * 选中表情
     * 
     * @param spannableString
     *            表情文本
     */
    void onFaceSelected(SpannableString spannableString);
}
