/*
 * Hands all zoom, drag and tap behaviour to one PhotoViewAttacher built in the constructor, and
 * calls its update whenever the drawable or the view size changes. The attacher then refits the
 * picture.
 */
package com.talletia.ucs.ui.chat.view.viewpager;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView whose picture can be zoomed with two fingers, moved, and tapped. The touch handling
 * lives in the attacher, which works on the view's image matrix.
 */
public class PhotoView extends ImageView {

    PhotoViewAttacher attacher;

    /**
     * Both shorter constructors chain into the three-argument one, so every instance gets an
     * attacher.
     */
    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attr) {
        this(context, attr, 0);
    }

    public PhotoView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        // The attacher switches the view to matrix scaling and installs itself as the touch
        // listener.
        attacher = new PhotoViewAttacher(this);
    }

    public final void setOnPhotoTapListener(PhotoTapListener listener) {
        attacher.setOnPhotoTapListener(listener);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // ImageView's constructor may set a drawable before the attacher exists.
        if (attacher != null) {
            attacher.update();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The fit depends on the view's size, so a resize refits the picture and drops the current
        // zoom.
        attacher.update();
    }
}
