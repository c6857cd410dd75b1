package com.talletia.ucs.ui.chat.view;

/**
 * <p>
 * Title:ChatViewCallback
 * </p>
 * <p>
 * Description:聊天附件加载完成回调接口
 * </p>
 */
public interface ChatViewCallback {

    /**
     * 附件文件加载完成
     * 
     * @param msgId
     *            消息ID
     * @param fileId
     *            文件ID
     * @param fileName
     *            本地文件路径
     */
    void onTagImageLoaded(String msgId, String fileId, String fileName);
}
