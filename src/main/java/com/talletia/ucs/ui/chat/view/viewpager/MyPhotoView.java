/*
 * Extends PhotoView with constructors that pass straight to the base class, plus one method that
 * swaps the displayed bitmap and then calls update on the inherited attacher, so callers can
 * replace the image in a single call.
 */
package com.talletia.ucs.ui.chat.view.viewpager;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

public class MyPhotoView extends PhotoView
{
    
    public MyPhotoView(Context context, AttributeSet attr, int defStyle)
    {
        super(context, attr, defStyle);
    }
    
    public MyPhotoView(Context context, AttributeSet attr)
    {
        super(context, attr);
        
    }
    
    public MyPhotoView(Context context)
    {
        super(context);
    }
    
    /**
     * 
     *  Set the Bitmap and update the attacher
     * @param bitmap The bitmap to be drawn
     */
    public final void setBitmapAndRefresh(Bitmap bitmap)
    {
        super.setImageBitmap(bitmap);
        
        // attacher is inherited from the base class and can be null; in that case only the bitmap
        // changes.
        if (attacher != null)
        {
            attacher.update();
        }
    }
    
}
