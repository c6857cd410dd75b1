/*
 * Callback handed to ChatDataHelper.loadFile for images in sent chat rows. When onTagImageLoaded
 * is called, it finds the ImageView tagged msgId followed by fileId, draws the file's bitmap
 * rounded by CommonUtil.toRoundedCorners with radius 10, and resizes the view with the rule
 * getView uses, so the bubble matches the real bitmap once the file is present. If no view carries
 * the tag, it does nothing.
 */
package com.talletia.ucs.ui.chat.view;

import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.talletia.ucs.media.CommonUtil;
import com.talletia.ucs.sdk.session.CameraFlashUtils;

/**
 * <p>
 * Title:ResizedImageTagCallback
 * </p>
 * <p>
 * Description:发送图片重设宽高
 * </p>
 */
final class ResizedImageTagCallback implements ChatViewCallback {
    private final ViewGroup group;
    final ChatMessageAdapter adapter;

    ResizedImageTagCallback(ChatMessageAdapter adapter, ViewGroup group) {
        this.adapter = adapter;
        this.group = group;
    }

    /**
     * @see ChatViewCallback#onTagImageLoaded(java.lang.String,
     *      java.lang.String, java.lang.String)
     */
    @Override
    public void onTagImageLoaded(String msgId, String fileId, String fileName) {
        ImageView imageView = (ImageView) group.findViewWithTag(new StringBuilder().append(msgId).append(fileId)
                .toString());
        if (imageView != null) {
            Bitmap in = CameraFlashUtils.loadBitmap(fileName);
            in = CommonUtil.toRoundedCorners(in, 10f);
            imageView.setImageBitmap(in);
            ViewGroup.LayoutParams params = imageView.getLayoutParams();
            // The longer side becomes picSideDefault plus the minimum; e.g. with a default of 300
            // and minimums of 60, a 300x600 bitmap gives width 60+300*300/600=210 and height 360,
            // and width never goes below 48.
            if (in.getWidth() > in.getHeight()) {
                params.width = ChatMessageAdapter.minPicWidth + ChatMessageAdapter.picWidthDefault;
                params.height = ChatMessageAdapter.minPicHeight + ChatMessageAdapter.picSideDefault * in.getHeight()
                        / in.getWidth();

            } else {
                params.width = ChatMessageAdapter.minPicWidth + (in.getWidth() * ChatMessageAdapter.picSideDefault / in.getHeight());
                params.height = ChatMessageAdapter.minPicHeight + ChatMessageAdapter.picSideDefault;
            }
            if (params.width < 48) {
                params.width = 48;
            }

            imageView.setLayoutParams(params);
        }
    }
}
