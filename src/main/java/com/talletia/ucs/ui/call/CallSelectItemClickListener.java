/*
 * Makes a tap on a friend row act like a press of that row's audio or video button, chosen by the
 * activity's callType.
 */
package com.talletia.ucs.ui.call;

import android.view.View;
import android.widget.AdapterView;

import com.seeyou.mobile.R;

final class CallSelectItemClickListener implements AdapterView.OnItemClickListener
{
    final CallSelectActivity activity;
    
    CallSelectItemClickListener(CallSelectActivity activity2)
    {
        activity = activity2;
    }
    
    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // callType 0 forwards the tap to the audio button and 1 to the video button. A disabled
        // button is not clicked, and any other callType ignores the tap.
        switch (activity.callType)
        {
            case 0: // 音频呼叫
                View holder1 = view.findViewById(R.id.friend_btn_audio);
                if (holder1.isEnabled())
                {
                    holder1.performClick();
                }
                break;
            case 1: // 视频呼叫
                View holder2 = view.findViewById(R.id.friend_btn_video);
                if (holder2.isEnabled())
                {
                    holder2.performClick();
                }
                break;
            default:
                break;
        }
    }
}
