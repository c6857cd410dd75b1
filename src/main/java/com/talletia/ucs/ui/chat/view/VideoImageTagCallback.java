/*
 * Callback handed to ChatDataHelper.loadFile for images in received chat rows. When
 * onTagImageLoaded is called, it finds the ImageView tagged msgId followed by fileId, draws the
 * file's bitmap rounded by CommonUtil.toRoundedCorners with radius 10, and resizes the view with
 * the same rule getView applies to received images. If no view currently carries the tag, nothing
 * changes.
 */
package com.talletia.ucs.ui.chat.view;

import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.talletia.ucs.media.CommonUtil;
import com.talletia.ucs.sdk.session.CameraFlashUtils;

/**
 * <p>
 * Title:VideoImageTagCallback
 * </p>
 * <p>
 * Description:接收图片重设宽高
 * </p>
 */
final class VideoImageTagCallback implements ChatViewCallback {
    private final ViewGroup group;
    final ChatMessageAdapter adapter;

    VideoImageTagCallback(ChatMessageAdapter adapter, ViewGroup group) {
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
            Bitmap out = CameraFlashUtils.loadBitmap(fileName);
            out = CommonUtil.toRoundedCorners(out, 10f);
            imageView.setImageBitmap(out);
            ViewGroup.LayoutParams params = imageView.getLayoutParams();
            // Landscape bitmaps take the full default width; e.g. with a default of 300 and
            // minimums of 60, an 800x400 bitmap gives width 360 and height 60+300*400/800=210, in
            // integer math, and width never goes below 48.
            if (out.getWidth() > out.getHeight()) {
                params.width = ChatMessageAdapter.minPicWidth + ChatMessageAdapter.picWidthDefault;
                params.height = ChatMessageAdapter.minPicHeight + ChatMessageAdapter.picSideDefault * out.getHeight()
                        / out.getWidth();

            } else {
                params.width = ChatMessageAdapter.minPicWidth + (out.getWidth() * ChatMessageAdapter.picSideDefault / out.getHeight());
                params.height = ChatMessageAdapter.minPicHeight + ChatMessageAdapter.picSideDefault;
            }
            if (params.width < 48) {
                params.width = 48;
            }

            imageView.setLayoutParams(params);
        }
    }
}
