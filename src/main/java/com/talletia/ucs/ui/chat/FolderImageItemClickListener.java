/*
 * Tracks the images picked in a folder. Checking adds the path to selectedPaths, shows its check
 * mark and puts the count on the send button. Unchecking removes the path and animates the mark
 * away.
 */
package com.talletia.ucs.ui.chat;

import android.view.View;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.seeyou.mobile.R;
import com.talletia.ucs.log.UcsLog;
import com.talletia.ucs.ui.chat.view.ImageSelectListener;

final class FolderImageItemClickListener implements ImageSelectListener
{
    final FolderImageActivity activity;

    FolderImageItemClickListener(final FolderImageActivity activity)
    {
        this.activity = activity;
    }

    public final void onImageSelected(ToggleButton button, String path, boolean checked)
    {
        UcsLog.debug(FolderImageActivity.TAG, "onItemClick");

         if (checked)
           {
             // At most 10 images can be picked. An eleventh check is undone and a toast is shown.
             if (activity.selectedPaths.size() == 10)
               {
                button.setChecked(false);
                Toast.makeText(activity, R.string.msg_max_image_select, Toast.LENGTH_SHORT).show();
                return;
               }

            // A path already in the list is not added twice.
            if (!activity.selectedPaths.contains(path))
              {
                this.activity.selectedPaths.add(path);

                ((View)button.getParent()).findViewById(R.id.toggle_button_checked).setVisibility(View.VISIBLE);
              }
            // With 3 images picked, the button reads the send label followed by " (3)".
            if (activity.selectedPaths.size() != 0)
                activity.sendButton.setText(this.activity.getString(R.string.send_button) + " (" + this.activity.selectedPaths.size() + ")");
           }
           else
           {
            FolderImageActivity.removeSelectedPath(activity, path);

            View img = ((View)button.getParent()).findViewById(R.id.toggle_button_checked);
            img.setAnimation(activity.checkAnimation);
            // The shared animation gets a new listener bound to this mark each time, so its end
            // hides the mark that was just unchecked.
            activity.checkAnimation.setAnimationListener(new CheckAnimationListener(this, img));
            img.startAnimation(activity.checkAnimation);
           }
    }
}
