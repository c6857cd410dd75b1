/*
 * Hides a view once its animation ends by setting the view to GONE and clearing its animation.
 * Start and repeat events are ignored.
 */
package com.talletia.ucs.ui.chat;

import android.view.View;
import android.view.animation.Animation;

final class CheckAnimationListener
        implements Animation.AnimationListener
{
    private final View view;
    final FolderImageItemClickListener adapter;

    CheckAnimationListener(final FolderImageItemClickListener adapter, final View image)
    {
        this.adapter = adapter;


        this.view = image;
    }

    public final void onAnimationEnd(Animation animation) {
        this.view.setVisibility(View.GONE);
        this.view.clearAnimation();
    }

    public final void onAnimationRepeat(Animation animation) {
    }

    public final void onAnimationStart(Animation animation) {
    }
}
