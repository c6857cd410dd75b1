/*
 * Holds the child views of one chat row so ChatMessageAdapter.getView looks them up once at
 * inflation and reuses them through the row's tag. Each row holds every section at once (sent,
 * received, reminder and news), and getView toggles their visibility per message, so the fields
 * cover all sections together.
 */
package com.talletia.ucs.ui.chat.view;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * <p>
 * Title:ViewHolder
 * </p>
 */
final class ViewHolder {
    final ChatMessageAdapter adapter;
    LinearLayout sendItemLayout;
    LinearLayout receiveItemLayout;
    LinearLayout newsInfoLayout;

    RelativeLayout sendMessageLayout;
    RelativeLayout receiveMessageLayout;
    RelativeLayout groupSendTimeCut;

    TextView receiveName;
    TextView sendTime;
    TextView sendMessage;
    TextView receiveMessage;
    TextView sendAudioSize;
    TextView receiveAudioSize;
    TextView newsTitle;
    TextView newsTime;
    TextView newsSummary;

    ImageView sendAudioIcon;
    ImageView sendImage;
    ImageView sendState;
    ImageView receiveImage;
    ImageView receiveReadState;
    ImageView receiveAudioIcon;

    ImageView groupReceivePhoto;
    ImageView groupSendPhoto;
    ImageView newsCover;

    LinearLayout chatroomRemindLayout;
    TextView chatroomRemindMsg;
    RelativeLayout receiveVideoLayout;
    RelativeLayout sendVideoLayout;
    /**
     * Paired with sendState: getView shows at most one of the two, chosen by readStatus.
     */
    ProgressBar sendProgress;

    /**
     * Constructor for ViewHolder.
     * 
     * @param pAdapter
     *            ChatMessageAdapter
     */
    ViewHolder(ChatMessageAdapter pAdapter) {
        adapter = pAdapter;
    }
}
