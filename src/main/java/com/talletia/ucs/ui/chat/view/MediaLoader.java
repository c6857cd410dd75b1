/*
 * Loads pictures for preview pages through its own ChatDataHelper, so its running keys are
 * separate from those of other helpers. Type 1 messages use the full file, others the thumbnail.
 */
package com.talletia.ucs.ui.chat.view;

import com.talletia.ucs.sdk.entity.ChatMessage;
import com.talletia.ucs.sdk.entity.FileInfo;

/**
 * <p>
 * Title:MediaLoader
 * </p>
 * <p>
 * Description:图片预览加载：图片取原图，视频取缩略图，本地没有时下载
 * </p>
 */
public final class MediaLoader {

    private final ChatDataHelper helper = new ChatDataHelper();

    /**
     * Returns the local picture of a picture message, or the thumbnail of a video message. When
     * it is not on the phone yet, "" is returned and the callback later gets the decoded picture
     * with the message id as tag.
     */
    public final String load(ChatMessage message, UserManager callback) {
        FileInfo info = message.getAttachment();
        if (info == null) {
            return "";
        }
        MediaLoadCallback loadCallback = new MediaLoadCallback(callback);
        String path = message.getMsgType() == 1
                ? helper.load(message, info.getFilePath(), ChatDataHelper.getFileUrl(message), ChatDataHelper.KIND_FILE, loadCallback)
                : helper.load(message, info.getThumbnailPath(), info.getThumbnail(), ChatDataHelper.KIND_THUMBNAIL, loadCallback);
        // Both nothing-to-load and downloading come back as ""; the callback fires later only in
        // the second case.
        return "loading".equals(path) ? "" : path;
    }
}
