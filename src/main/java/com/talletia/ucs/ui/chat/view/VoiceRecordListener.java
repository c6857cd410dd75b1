package com.talletia.ucs.ui.chat.view;

/**
 * <p>
 * Title:VoiceRecordListener
 * </p>
 * <p>
 * Description:录音按钮动作监听接口
 * </p>
 */
public interface VoiceRecordListener {

    /**
     * 按下录音按钮
     */
    void onPressDown();

    /**
     * 开始录音
     */
    void onRecordStart();

    /**
     * 录音结束，停止录音机
     */
    void onRecordEnd();

    /**
     * 录音完成，发送录音
     */
    void onRecordFinish();

    /**
     * 取消录音
     */
    void onRecordCancel();

    /**
     * 按下时间过短
     */
    void onReleaseTooShort();

    /**
     * 录音超时
     */
    void onRecordTimeout();
}
