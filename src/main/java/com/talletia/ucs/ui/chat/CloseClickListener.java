/*
 * Closes the ImageAlbumActivity when the view it listens to is clicked.
 */
package com.talletia.ucs.ui.chat;

import android.view.View;

final class CloseClickListener
        implements android.view.View.OnClickListener
{
    final ImageAlbumActivity activity;

    CloseClickListener(final ImageAlbumActivity activity)
    {
        this.activity = activity;
    }

    public final void onClick(View view)
    {
        activity.finish();
    }
}
