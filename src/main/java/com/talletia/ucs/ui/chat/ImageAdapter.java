/*
 * Pager adapter that turns the preview activity's sorted messages list into pages, with a blank
 * page before the first message and after the last. instantiateItem maps page n to messages.get(n
 * - 1) and fills in a missing attachment from the activity's messageStore. It then builds a
 * picture page for type 1 or a video page otherwise, using the local path MediaLoader returns.
 * Each page's key object is its view, which isViewFromObject and destroyItem rely on.
 */
package com.talletia.ucs.ui.chat;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.seeyou.mobile.R;
import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.sdk.util.BitmapUtil;
import com.talletia.ucs.sdk.entity.ChatMessage;
import com.talletia.ucs.ui.chat.view.MediaLoader;
import com.talletia.ucs.ui.chat.view.viewpager.MyPhotoView;

public class ImageAdapter extends PagerAdapter {

    private MediaLoader mediaLoader;
    private Context context;
    final ChatImagePreviewActivity activity;

    public ImageAdapter(ChatImagePreviewActivity chatimagepreviewactivity, Context context) {
        super();
        activity = chatimagepreviewactivity;
        this.context = context;
        mediaLoader = new MediaLoader();
    }

    @Override
    public int getCount() {
        // Two extra pages: with 3 messages the count is 5, pages 0 and 4 are blank and pages 1 to
        // 3 show the messages.
        return activity.messages.size() + 2;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View result;
        // the first and the last page are empty placeholders
        if (position == 0 || position > activity.messages.size()) {
            result = new View(context);
            ((View) result).setBackgroundColor(0x00000000);
            return result;
        }
        ChatMessage chatMessage = (ChatMessage) activity.messages.get(position - 1);
        // The attachment is looked up by file id only when absent and is stored on the shared
        // message object, so playVideo and saveImageToPhone later read that same attachment.
        if (chatMessage.getAttachment() == null) {
            chatMessage.setAttachment(activity.messageStore.getMediaInfo(chatMessage.getFileId()));
        }
        // type 1: picture, otherwise video
        if (chatMessage.getMsgType() == 1) {
            View pictureLayout =
                    LayoutInflater.from(context).inflate(R.layout.view_image_preview, container,
                            false);
            pictureLayout.setTag(chatMessage.getMsgId());
            // When load returns an empty path, the progress indicator stays visible, because it is
            // hidden only in the non-empty branch below.
            String filePath = mediaLoader.load(chatMessage, new ImageLoadCallback(this, container));
            MyPhotoView imagePreview = (MyPhotoView) pictureLayout.findViewById(R.id.image_preview);

            imagePreview.setOnPhotoTapListener(activity.pageListener);

            // 长按事件他监听
            imagePreview.setOnLongClickListener(activity.longClickListener);
            if (!TextUtils.isEmpty(filePath)) {
                Bitmap bitmap = BitmapUtil.decodeFile(filePath);
                if (bitmap != null) {
                    // A bitmap larger than the screen's longer side, for example 2500 pixels tall
                    // on a 1080 by 1920 screen, is drawn with a software layer.
                    int maxWidthOrHeight = Math.max(UCSApplication.screenWidth, UCSApplication.screenHeight);
                    if (bitmap.getWidth() > maxWidthOrHeight
                            || bitmap.getHeight() > maxWidthOrHeight) {
                        imagePreview.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                    }
                    imagePreview.setBitmapAndRefresh(bitmap);
                } else {// 图片加载失败
                    // When decoding fails, the image view is hidden and the download-failed layout
                    // is shown in its place.
                    imagePreview.setVisibility(View.GONE);
                    pictureLayout.findViewById(R.id.downloadFailedLayout).setVisibility(
                            View.VISIBLE);
                }
                pictureLayout.findViewById(R.id.image_progress).setVisibility(View.GONE);
            }
            result = pictureLayout;
        } else {
            View videoView =
                    LayoutInflater.from(context).inflate(R.layout.view_video_preview, container,
                            false);
            videoView.setTag(chatMessage.getMsgId());
            String filePath = mediaLoader.load(chatMessage, new VideoThumbLoadCallback(this, container));
            ImageView imagePreview = (ImageView) videoView.findViewById(R.id.video_preview);
            // Video pages use a plain ImageView for the thumbnail, and taps go to
            // VideoClickListener rather than the photo tap listener.
            imagePreview.setOnClickListener(new VideoClickListener(this));
            // 长按事件他监听
            imagePreview.setOnLongClickListener(activity.longClickListener);
            if (!TextUtils.isEmpty(filePath)) {
                Bitmap bitmap = BitmapUtil.decodeFile(filePath);
                if (bitmap != null) {
                    imagePreview.setImageBitmap(bitmap);
                } else {
                    // 视频预览图加载失败
                    imagePreview.setVisibility(View.GONE);
                    videoView.findViewById(R.id.downloadFailedLayout).setVisibility(View.VISIBLE);
                }
                videoView.findViewById(R.id.image_progress).setVisibility(View.GONE);
            }
            result = videoView;
        }
        // Each page fills the container in both directions.
        container.addView(result, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        return result;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // instantiateItem returns the page view itself as the key, so an identity check is enough.
        return arg0 == arg1;
    }

}
