/*
 * Binds a list of ChatMessage objects to chat rows. getView inflates one row layout that holds
 * sent, received, reminder and news sections, caches its children in a ViewHolder, and shows one
 * section per message chosen by sendType and msgType. Missing attachments or news payloads are
 * loaded from the database on first bind. Files come through ChatDataHelper.loadFile with a
 * callback that later finds the row's view by the tag msgId+fileId and updates it. Clicks and long
 * clicks on tagged views are passed with their tag to the ItemActionListener set by
 * setActionListener.
 */
package com.talletia.ucs.ui.chat.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seeyou.mobile.R;
import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.media.CommonUtil;
import com.talletia.ucs.media.NameFormatter;
import com.talletia.ucs.log.UcsLog;
import com.talletia.ucs.sdk.database.UcsDatabaseManager;
import com.talletia.ucs.sdk.entity.ChatMessage;
import com.talletia.ucs.sdk.entity.GroupMember;
import com.talletia.ucs.sdk.entity.UserInfo;
import com.talletia.ucs.sdk.service.SessionManager;
import com.talletia.ucs.sdk.session.CameraFlashUtils;
import com.talletia.ucs.sdk.session.FriendInviteManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * <p>
 * Title:对话记录条目适配器
 * </p>
 */
public final class ChatMessageAdapter extends BaseAdapter implements View.OnClickListener, View.OnLongClickListener {

    /**
     * 聊天界面消息内容的固定宽度
     */
    private int contentWidth = 0;

    /**
     * 聊天界面消息内容的固定高度
     */
    private int contentHeight = 0;

    /**
     * 默认的发送图片宽度
     */
    static final int picWidthDefault = UCSApplication.getInstance().getResources()
            .getDimensionPixelSize(R.dimen.pic_width_default);

    /**
     * 默认的发送图片边长
     */
    static final int picSideDefault = picWidthDefault;

    /**
     * 发送图片最小宽度
     */
    static final int minPicWidth = UCSApplication.getInstance().getResources()
            .getDimensionPixelSize(R.dimen.pic_min_width);

    /**
     * 发送图片最小高度
     */
    static final int minPicHeight = UCSApplication.getInstance().getResources()
            .getDimensionPixelSize(R.dimen.pic_min_height);

    /**
     * 音频播放器
     */
    private CameraFlashUtils audioPlayer;

    /**
     * 数据源
     */
    private List messages;

    /**
     * 当前对话群组
     */
    private String groupId;

    /**
     * 群成员临时数据
     */
    private List groupMembers;

    /**
     * 界面数据辅助管理
     */
    private ChatDataHelper dataHelper;

    /**
     * 列表元素动作监听
     */
    private ItemActionListener actionListener;

    /**
     * inflater
     */
    private LayoutInflater inflater;

    /**
     * 上下文
     */
    private Context context;

    /**
     * SDK会话数据管理
     */
    private SessionManager sdkService = UCSApplication.getInstance().getDataStore();

    /**
     * SDK数据库管理
     */
    private UcsDatabaseManager sdkManager = UCSApplication.getInstance().getSdkManager();

    /**
     * 构造
     * 
     * @param context
     *            上下文
     * @param messages
     *            会话记录数据源
     * @param groupId
     *            会话Id
     * @param audioPlayer
     *            音频播放器
     */
    public ChatMessageAdapter(Context context, List messages, String groupId, CameraFlashUtils audioPlayer) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.messages = messages;
        this.dataHelper = new ChatDataHelper();
        this.groupId = groupId;
        // groupMembers is filled only when groupId is non-empty and already in the group registry;
        // otherwise it stays null, and getView reads it only inside its own registry check for the
        // same groupId.
        if (!TextUtils.isEmpty(groupId)) {
            if (sdkService.getGroupRegistry().contains(groupId)) {
                this.groupMembers = sdkManager.listGroupMembers(groupId);
            }
        }
        this.audioPlayer = audioPlayer;
        // News covers use a fixed box: screen width less 70 dp, with two thirds of that as height;
        // e.g. if screenWidth is 1080 and dipToPx returns 210, the cover is 870 by 580.
        contentWidth = UCSApplication.screenWidth - CommonUtil.dipToPx(context, 70.0F);
        contentHeight = (contentWidth * 2) / 3;
    }

    /**
     * 时间格式化
     * 
     * @param timeStamp
     *            长整数型正数时间戳
     * @return 格式化后的时间字符串
     */
    private String formatDate(String timeStamp) {
        // Any failure, such as a non-numeric timestamp or a formatted string too short for the
        // slicing below, is caught and logged, and an empty string is returned.
        try {
            // The string is parsed as epoch milliseconds, and the display pattern comes from the
            // data_format resource, so every substring below depends on the shape of that pattern.
            long timeInLong = Long.valueOf(timeStamp);
            String dateFormat = context.getString(R.string.data_format);
            SimpleDateFormat formatter = new SimpleDateFormat(dateFormat, Locale.getDefault());
            String dateStr = formatter.format(new Date(timeInLong));
            // Everything before the first space is taken as the date part; the branches compare
            // only these date parts, so the calendar day, not the elapsed time, decides which form
            // is returned.
            String msgDate = dateStr.split(" ")[0];
            long nowTimeMills = System.currentTimeMillis();

            UcsLog.debug("date", "msgTime-" + dateStr);
            // 当前日期
            String nowDate = formatter.format(new Date(nowTimeMills)).split(" ")[0];
            UcsLog.debug("date", "nowDate-" + nowDate);
            // 前一天
            String yestdayDate = formatter.format(new Date(nowTimeMills - 24 * 60 * 60 * 1000)).split(" ")[0];
            UcsLog.debug("date", "yestDate-" + yestdayDate);
            // Despite its name, nowYear holds the first four characters of the message's formatted
            // string, which is compared below with the first four characters of today's date.
            String nowYear = dateStr.substring(0, 4);
            // For a pattern shaped like yyyy-MM-dd HH:mm:ss, the branches give HH:mm for today,
            // the yesterday label followed by HH:mm, MM-dd HH:mm within the same year, and
            // yyyy-MM-dd HH:mm otherwise; the last two branches drop the final three characters.
            if (nowDate.equals(msgDate)) {
                return dateStr.split(" ")[1].substring(0, 5);
            } else if (yestdayDate.equals(msgDate)) {
                return context.getString(R.string.yesterday) + dateStr.split(" ")[1].substring(0, 5);
            } else if (nowYear.equals(nowDate.substring(0, 4))) {
                return dateStr.substring(5, dateStr.length() - 3);
            } else {
                return dateStr.substring(0, dateStr.length() - 3);
            }
        } catch (Exception e) {
            UcsLog.error("formatDate", e.getMessage());
            return "";
        }
    }

    /**
     * 设置元素动作监听事件
     * 
     * @param listener
     *            动作事件监听器
     */
    public void setActionListener(ItemActionListener listener) {
        // Set this before rows can be touched, because onClick and onLongClick call actionListener
        // without a null check.
        this.actionListener = listener;
    }

    /**
     * @see android.widget.Adapter#getCount()
     */
    public int getCount() {
        // A null data source counts as empty rather than failing.
        return (messages == null) ? 0 : messages.size();
    }

    /**
     * @see android.widget.Adapter#getItem(int)
     */
    public Object getItem(int position) {
        return (messages == null || position > getCount()) ? null : messages.get(position);
    }

    /**
     * @see android.widget.Adapter#getItemId(int)
     */
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the row position rather than the
        // message.
        return position;
    }

    /**
     * @see android.widget.Adapter#getView(int, android.view.View,
     *      android.view.ViewGroup)
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled. A new row inflates the single layout holding every section, looks up
        // its children once into a ViewHolder kept as the row's tag, and registers this adapter as
        // listener. A recycled row reuses that holder, so each bind below must reset every
        // visibility and text it depends on.
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder(this);
            convertView = inflater.inflate(R.layout.view_chat_message_listitem, null);
            holder.sendItemLayout = (LinearLayout) convertView.findViewById(R.id.dialogueSendItemLinearLayout);
            holder.sendMessageLayout = (RelativeLayout) convertView
                    .findViewById(R.id.dialogueSendMessageRelativeLayout);
            holder.sendTime = (TextView) convertView.findViewById(R.id.dialogueSendItemTime);
            holder.sendMessage = (TextView) convertView.findViewById(R.id.dialogueSendItemMessage);
            holder.sendImage = (ImageView) convertView.findViewById(R.id.dialogueSendItemImage);
            holder.sendAudioIcon = (ImageView) convertView.findViewById(R.id.dialogueSendItemAudio);
            holder.sendAudioSize = (TextView) convertView.findViewById(R.id.dialogueSendItemAudioSize);
            holder.sendState = (ImageView) convertView.findViewById(R.id.dialogueSendItemState);
            holder.sendProgress = (ProgressBar) convertView.findViewById(R.id.sendingProgress);
            holder.groupSendTimeCut = (RelativeLayout) convertView.findViewById(R.id.dialogue_group_send_time_cut);
            holder.groupSendPhoto = (ImageView) convertView.findViewById(R.id.chat_group_send_photo);
            holder.sendVideoLayout = (RelativeLayout) convertView.findViewById(R.id.dialogueSendItemVideoLayout);

            holder.receiveItemLayout = (LinearLayout) convertView.findViewById(R.id.dialogueReceiveItemLinearLayout);
            holder.receiveMessageLayout = (RelativeLayout) convertView
                    .findViewById(R.id.dialogueReceiveMessageRelativeLayout);
            holder.receiveMessage = (TextView) convertView.findViewById(R.id.dialogueReceiveItemMessage);
            holder.receiveImage = (ImageView) convertView.findViewById(R.id.dialogueReceiveItemImage);
            holder.receiveAudioIcon = (ImageView) convertView.findViewById(R.id.dialogueReceiveItemAudio);
            holder.receiveAudioSize = (TextView) convertView.findViewById(R.id.dialogueReceiveItemAudioSize);
            holder.receiveName = (TextView) convertView.findViewById(R.id.dialogueRecvName);
            holder.groupReceivePhoto = (ImageView) convertView.findViewById(R.id.chat_group_receive_photo);
            holder.receiveVideoLayout = (RelativeLayout) convertView.findViewById(R.id.dialogueReceiveItemVideoLayout);
            holder.receiveReadState = (ImageView) convertView.findViewById(R.id.voiceReciveReadState);

            holder.chatroomRemindLayout = (LinearLayout) convertView.findViewById(R.id.dialogue_item_chatroom_remind);
            holder.chatroomRemindMsg = (TextView) convertView.findViewById(R.id.chatroom_remind_msg);
            holder.newsInfoLayout = (LinearLayout) convertView.findViewById(R.id.dialogueNewsInfoLayout);
            holder.newsTitle = (TextView) convertView.findViewById(R.id.newsTitle);
            holder.newsTime = (TextView) convertView.findViewById(R.id.newsTime);
            holder.newsCover = (ImageView) convertView.findViewById(R.id.newsCover);
            holder.newsSummary = (TextView) convertView.findViewById(R.id.newsSummary);

            // 添加点击事件
            holder.sendState.setOnClickListener(this);
            holder.sendMessageLayout.setOnClickListener(this);
            holder.receiveMessageLayout.setOnClickListener(this);
            holder.newsInfoLayout.setOnClickListener(this);
            holder.groupSendPhoto.setOnClickListener(this);
            holder.groupReceivePhoto.setOnClickListener(this);

            holder.sendMessageLayout.setOnLongClickListener(this);
            holder.receiveMessageLayout.setOnLongClickListener(this);
            holder.sendMessage.setOnLongClickListener(this);
            holder.receiveMessage.setOnLongClickListener(this);
            holder.newsInfoLayout.setOnLongClickListener(this);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ChatMessage message = (ChatMessage) getItem(position);
        if (message != null) {
            // 附件转换
            if (message.getFileId() != null && message.getMsgType() != 6
                    && message.getAttachment() == null) {
                // Attachment metadata is fetched once and stored on the message, so later binds of
                // the same message skip the query; type 6 rows keep a payload instead, loaded just
                // below.
                message.setAttachment(sdkManager.getFileInfo(message.getFileId()));
            }
            // 获取新闻详情
            if (message.getFileId() != null && message.getMsgType() == 6
                    && message.getPayload() == null) {
                // News rows read title, issue time and summary from this payload in the news
                // branch below.
                message.setPayload(sdkManager.getNewsInfo(message.getFileId()));
            }
            // Clickable views are tagged with the message id so the click handlers can report
            // which message was hit; the receive avatar carries the sender id instead, so a click
            // on it reports the sender id as msgId.
            holder.sendState.setTag(message.getMsgId());
            holder.sendMessageLayout.setTag(message.getMsgId());
            holder.receiveMessageLayout.setTag(message.getMsgId());
            holder.sendMessage.setTag(message.getMsgId());
            holder.receiveMessage.setTag(message.getMsgId());
            holder.newsInfoLayout.setTag(message.getMsgId());
            holder.groupReceivePhoto.setTag(message.getSenderId());

            // For non-news messages, sendType chooses the section: 0 shows only the reminder line
            // with the content text, 1 the sent bubble, and 2 the received bubble; any other value
            // leaves the visibilities as the recycled row had them.
            if (message.getMsgType() != 6) {
                switch (message.getSendType()) {
                case 0:
                    holder.sendItemLayout.setVisibility(View.GONE);
                    holder.receiveItemLayout.setVisibility(View.GONE);
                    holder.chatroomRemindLayout.setVisibility(View.VISIBLE);
                    holder.newsInfoLayout.setVisibility(View.GONE);
                    holder.chatroomRemindMsg.setText(message.getContent());
                    break;
                case 1:
                    holder.sendItemLayout.setVisibility(View.VISIBLE);
                    holder.receiveItemLayout.setVisibility(View.GONE);
                    holder.chatroomRemindLayout.setVisibility(View.GONE);
                    holder.newsInfoLayout.setVisibility(View.GONE);
                    // 显示头像
                    holder.groupSendPhoto.setImageBitmap(SessionManager.currentUser.getAvatarBitmap());
                    // 消息发送错误
                    if (message.getReadStatus() == -1) {
                        // readStatus -1 shows the failure icon, 0 shows the progress spinner, and
                        // any other value hides both.
                        holder.sendState.setVisibility(View.VISIBLE);
                        holder.sendProgress.setVisibility(View.GONE);
                    }
                    // 消息准备发送
                    else if (message.getReadStatus() == 0) {
                        holder.sendState.setVisibility(View.GONE);
                        holder.sendProgress.setVisibility(View.VISIBLE);
                    }
                    // 发送成功
                    else {
                        holder.sendState.setVisibility(View.GONE);
                        holder.sendProgress.setVisibility(View.GONE);
                    }
                    break;
                case 2:
                    holder.sendItemLayout.setVisibility(View.GONE);
                    holder.receiveItemLayout.setVisibility(View.VISIBLE);
                    holder.chatroomRemindLayout.setVisibility(View.GONE);
                    holder.newsInfoLayout.setVisibility(View.GONE);
                default:
                    break;
                }
            } else {
                // Type 6 shows only the news card, whatever its sendType.
                holder.sendItemLayout.setVisibility(View.GONE);
                holder.receiveItemLayout.setVisibility(View.GONE);
                holder.chatroomRemindLayout.setVisibility(View.GONE);
                holder.newsInfoLayout.setVisibility(View.VISIBLE);
            }
            // 时间是否显示, 不显示系统消息
            if (!message.isHidden() || message.getSendType() == 0) {
                // The time header appears only when isHidden() returns true and the message is not
                // a reminder (sendType 0); the time text and its separator are toggled together.
                holder.sendTime.setVisibility(View.GONE);
                holder.groupSendTimeCut.setVisibility(View.GONE);
            } else {
                holder.sendTime.setText(formatDate(String.valueOf(message.getSendTime())));
                holder.sendTime.setVisibility(View.VISIBLE);
                holder.groupSendTimeCut.setVisibility(View.VISIBLE);
            }
            // 新闻消息
            if (message.getMsgType() == 6) {
                holder.newsTitle.setText(message.getPayload().getTitle());
                holder.newsTime.setText(formatDate(String.valueOf(message.getPayload().getIssueTime())));
                // The cover is tagged msgId followed by fileId, the key ImageTagLoadCallback
                // searches for; loadFile's immediate result is drawn now, and the callback
                // replaces the bitmap when it is called.
                holder.newsCover.setTag(new StringBuilder(String.valueOf(message.getMsgId())).append(
                        message.getFileId()).toString());
                String imageUrl = dataHelper.loadFile(message, new ImageTagLoadCallback(this, parent));
                // 加载小图标
                holder.newsCover.setImageBitmap(CameraFlashUtils.loadBitmap(imageUrl));
                holder.newsSummary.setText(message.getPayload().getSummary());
                // 设置消息图片的宽高
                LinearLayout.LayoutParams params_pic = (LinearLayout.LayoutParams) holder.newsCover.getLayoutParams();
                // The cover is forced into the fixed box computed in the constructor, whatever the
                // bitmap's own size.
                params_pic.width = contentWidth;
                params_pic.height = contentHeight;
                holder.newsCover.setLayoutParams(params_pic);
            } 
            else {
                // For sent rows, each content view's visibility is set from msgType on every bind
                // so a recycled row never keeps another type's view: 0 shows text, 1 and 3 the
                // image, 2, 4 and 5 the icon with its label, and 3 adds the video overlay.
                if (message.getSendType() == 1) {
                    // 设置发送类型
                    holder.sendMessage.setVisibility((message.getMsgType() == 0) ? View.VISIBLE
                            : View.GONE);
                    holder.sendImage.setVisibility((message.getMsgType() == 1 || message
                            .getMsgType() == 3) ? View.VISIBLE : View.GONE);
                    holder.sendAudioIcon.setVisibility((message.getMsgType() == 2
                            || message.getMsgType() == 4 || message.getMsgType() == 5) ? View.VISIBLE
                            : View.GONE);
                    holder.sendAudioSize.setVisibility((message.getMsgType() == 2
                            || message.getMsgType() == 4 || message.getMsgType() == 5) ? View.VISIBLE
                            : View.GONE);
                    holder.sendVideoLayout.setVisibility((message.getMsgType() == 3) ? View.VISIBLE
                            : View.GONE);
                    // 发送图片
                    if (message.getMsgType() == 1 || message.getMsgType() == 3) {
                        // Sent images are tagged msgId+fileId so ResizedImageTagCallback can find
                        // this view and redo the rounding and sizing when the file arrives.
                        holder.sendImage.setTag(new StringBuilder(String.valueOf(message.getMsgId()))
                                .append(message.getFileId()).toString());
                        String fileName = dataHelper.loadFile(message, new ResizedImageTagCallback(this, parent));
                        Bitmap in = CameraFlashUtils.loadBitmap(fileName);
                        in = CommonUtil.toRoundedCorners(in, 10f);
                        holder.sendImage.setImageBitmap(in);
                        // The longer side gets picSideDefault on top of the minimums, in integer
                        // math with the multiplication first. E.g. with a default of 300, minimums
                        // of 60 and a 400x200 bitmap, width is 60+300=360 and height
                        // 60+300*200/400=210; a 200x400 bitmap gives 210 by 360. Width never drops
                        // below 48 px.
                        ViewGroup.LayoutParams params = holder.sendImage.getLayoutParams();
                        if (in.getWidth() > in.getHeight()) {
                            params.width = minPicWidth + picWidthDefault;
                            params.height = minPicHeight + picSideDefault * in.getHeight() / in.getWidth();

                        } else {
                            params.width = minPicWidth + (in.getWidth() * picSideDefault / in.getHeight());
                            params.height = minPicHeight + picSideDefault;
                        }
                        if (params.width < 48) {
                            params.width = 48;
                        }

                        holder.sendImage.setLayoutParams(params);
                        // Only a msgType 3 row has the video layout visible, so only it gets a
                        // duration; for plain images the text is cleared on the recycled row, and
                        // the ternary keeps getAttachment() from being read.
                        TextView tv_duration = (TextView) holder.sendVideoLayout.findViewById(R.id.tv_video_duration);
                        tv_duration.setText((holder.sendVideoLayout.getVisibility() == View.VISIBLE) ? CameraFlashUtils
                                .formatDuration("\"", "'", message.getAttachment().getDuration()) : "");
                    }
                    // 语音消息
                    else if (message.getMsgType() == 2) {
                        // The duration label is tagged msgId+fileId so AudioViewShowCallback can
                        // reveal it once the voice file is available.
                        holder.sendAudioSize.setTag(new StringBuilder(String.valueOf(message.getMsgId())).append(
                                message.getFileId()).toString());
                        String playAudioFile = dataHelper.loadFile(message, new AudioViewShowCallback(this, parent));
                        // The play animation is reassigned on every bind. It runs only when this
                        // message's attachment path equals audioPlayer.getPlayingPath(), and in
                        // that case the drawable is handed to audioPlayer through
                        // setPlayingAnimation.
                        holder.sendAudioIcon.setImageResource(R.anim.audio_play_animation);
                        AnimationDrawable drawable = (AnimationDrawable) holder.sendAudioIcon.getDrawable();
                        if (!TextUtils.isEmpty(message.getAttachment().getFilePath())
                                && message.getAttachment().getFilePath().equals(audioPlayer.getPlayingPath())) {
                            drawable.start();
                            audioPlayer.setPlayingAnimation(drawable);
                        } else {
                            // An animation still running from a recycled row is reset with
                            // setVisible(true, true), which restarts it at the first frame, and is
                            // then stopped.
                            if (drawable.isRunning()) {
                                drawable.setVisible(true, true);
                                drawable.stop();
                            }
                        }
                        holder.sendAudioSize.setText(CameraFlashUtils.formatDuration("\"", "'", message.getAttachment().getDuration()));
                        // The label was made VISIBLE earlier in this bind; it turns INVISIBLE,
                        // keeping its space, while loadFile returns empty or "loading".
                        if (TextUtils.isEmpty(playAudioFile) || playAudioFile.equals("loading")) {
                            holder.sendAudioSize.setVisibility(View.INVISIBLE);
                        }
                    }
                    // 发送语聊
                    else if (message.getMsgType() == 4) {
                        // Call records reuse the audio icon and label: sent calls use gray icons,
                        // received ones blue, and the text comes from
                        // FriendInviteManager.describeCall.
                        holder.sendAudioIcon.setImageResource(R.drawable.icon_chat_voicecall_gray);
                        holder.sendAudioSize.setText(FriendInviteManager.describeCall(message));
                    }
                    // 视频通话
                    else if (message.getMsgType() == 5) {
                        holder.sendAudioIcon.setImageResource(R.drawable.icon_chat_videocall_gray);
                        holder.sendAudioSize.setText(FriendInviteManager.describeCall(message));
                    }
                    // 消息
                    else {
                        // 文字消息
                        holder.sendMessage.setAutoLinkMask(Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES
                                | Linkify.PHONE_NUMBERS);
                        // The auto-link mask set above detects web, email and phone links,
                        // NameFormatter turns the content into spans, and ClickSpanMovementMethod
                        // lets those spans respond to touches.
                        SpannableString msp = NameFormatter.toSpannable(context, message.getContent());
                        holder.sendMessage.setText(msp);
                        holder.sendMessage.setMovementMethod(ClickSpanMovementMethod.getInstance());
                    }
                } else if (message.getSendType() == 2) {
                    // Received rows mirror the sent ones: each content view's visibility is reset
                    // from msgType, and the image and duration views are tagged msgId+fileId for
                    // VideoImageTagCallback and VideoViewShowCallback. The sender name is hidden
                    // only when the message's groupId is "-1".
                    holder.receiveName.setVisibility(("-1".equals(message.getGroupId())) ? View.GONE : View.VISIBLE);
                    holder.receiveMessage.setVisibility((message.getMsgType() == 0) ? View.VISIBLE
                            : View.GONE);
                    holder.receiveImage.setVisibility((message.getMsgType() == 1 || message
                            .getMsgType() == 3) ? View.VISIBLE : View.GONE);
                    if (message.getMsgType() == 1 || message.getMsgType() == 3) {
                        holder.receiveImage.setTag(new StringBuilder(String.valueOf(message.getMsgId())).append(
                                message.getFileId()).toString());
                    }

                    holder.receiveAudioIcon.setVisibility((message.getMsgType() == 2
                            || message.getMsgType() == 4 || message.getMsgType() == 5) ? View.VISIBLE
                            : View.GONE);
                    holder.receiveAudioSize.setVisibility((message.getMsgType() == 2
                            || message.getMsgType() == 4 || message.getMsgType() == 5) ? View.VISIBLE
                            : View.GONE);
                    if (message.getMsgType() == 2) {
                        holder.receiveAudioSize.setTag(new StringBuilder(String.valueOf(message.getMsgId())).append(
                                message.getFileId()).toString());
                    }

                    holder.receiveVideoLayout.setVisibility((message.getMsgType() == 3) ? View.VISIBLE
                            : View.GONE);

                    // The unread marker shows for voice (2) and video (3) messages whose
                    // attachment playState is 0; for other types the short-circuit keeps
                    // getAttachment() from being read.
                    holder.receiveReadState
                            .setVisibility(((message.getMsgType() == 3 || message.getMsgType() == 2) && message
                                    .getAttachment().getPlayState() == 0) ? View.VISIBLE : View.GONE);

                    // 临时会话
                    if (sdkService.getGroupRegistry().contains(groupId)) {
                        // 默认名称为发送者的UserId
                        holder.receiveName.setText(message.getSenderId());
                        // The name defaults to the sender id. The avatar comes from the contact
                        // store, then from sdkManager.getUserInfo with "-1", then from a blank
                        // UserInfo, so every path draws some avatar.
                        UserInfo userInfo = sdkService.getContactStore().findUser(message.getSenderId());
                        // 如果找不到用户信息，从推荐列表中查找
                        if (userInfo == null) {
                            userInfo = sdkManager.getUserInfo(message.getSenderId(), "-1");
                            if (userInfo == null) {
                                userInfo = new UserInfo();
                            }
                        }
                        holder.groupReceivePhoto.setImageBitmap(userInfo.getAvatarBitmap());

                        // 查找确切的昵称
                        GroupMember member = new GroupMember();
                        // A probe carrying only the group and user ids is matched in the cached
                        // list by indexOf, which relies on GroupMember.equals. On a miss, the
                        // member is read from the database and appended, so the next row from this
                        // sender is found in the cache; if neither source has it, the name stays
                        // the sender id.
                        member.setGroupId(groupId);
                        member.setUserId(message.getSenderId());
                        int index = groupMembers.indexOf(member);
                        if (index != -1) {
                            holder.receiveName.setText(((GroupMember) groupMembers.get(index)).getUserCard());
                        } else {

                            GroupMember newMember = sdkManager.getGroupMember(groupId, message.getSenderId());
                            if (newMember != null) {
                                holder.receiveName.setText(newMember.getUserCard());
                                groupMembers.add(newMember);
                            }
                        }

                    }
                    // 正常会话
                    else {
                        // For ordinary chats, the contact's best name and avatar are used; an
                        // unknown sender shows its id and the avatar of a blank UserInfo.
                        UserInfo userInfo = sdkService.getContactStore().findUser(message.getSenderId());
                        if (userInfo != null) {

                            String name = userInfo.getBestName();
                            holder.receiveName.setText(name);
                            holder.groupReceivePhoto.setImageBitmap(userInfo.getAvatarBitmap());

                        } else {
                            holder.receiveName.setText(message.getSenderId());
                            holder.groupReceivePhoto.setImageBitmap(new UserInfo().getAvatarBitmap());

                        }

                    }

                    // 接收到图片
                    if (message.getMsgType() == 1 || message.getMsgType() == 3) {
                        // Received images use the same sizing rule as sent ones, and
                        // VideoImageTagCallback applies it again when it is called; the sent
                        // branch has a worked example.
                        String fileName = dataHelper.loadFile(message, new VideoImageTagCallback(this, parent));
                        Bitmap out = CameraFlashUtils.loadBitmap(fileName);
                        out = CommonUtil.toRoundedCorners(out, 10f);
                        holder.receiveImage.setImageBitmap(out);
                        ViewGroup.LayoutParams params = holder.receiveImage.getLayoutParams();
                        if (out.getWidth() > out.getHeight()) {
                            params.width = minPicWidth + picWidthDefault;
                            params.height = minPicHeight + picSideDefault * out.getHeight() / out.getWidth();

                        } else {
                            params.width = minPicWidth + (out.getWidth() * picSideDefault / out.getHeight());
                            params.height = minPicHeight + picSideDefault;
                        }
                        if (params.width < 48) {
                            params.width = 48;
                        }

                        holder.receiveImage.setLayoutParams(params);
                        // As in sent rows, a duration is shown only for msgType 3 and cleared
                        // otherwise.
                        TextView tv_duration = (TextView) holder.receiveVideoLayout
                                .findViewById(R.id.tv_receive_video_duration);
                        tv_duration.setText((holder.receiveVideoLayout.getVisibility() == View.VISIBLE) ? CameraFlashUtils
                                .formatDuration("\"", "'", message.getAttachment().getDuration()) : "");

                    }
                    // 接收到语音消息
                    else if (message.getMsgType() == 2) {
                        // Received voice follows the sent branch, but VideoViewShowCallback
                        // reveals the label tagged msgId+fileId once the file is ready.
                        String playAudioFile = dataHelper.loadFile(message, new VideoViewShowCallback(this, parent));
                        holder.receiveAudioIcon.setImageResource(R.anim.audio_play_animation);
                        AnimationDrawable drawable = (AnimationDrawable) holder.receiveAudioIcon.getDrawable();
                        if (!TextUtils.isEmpty(message.getAttachment().getFilePath())
                                && message.getAttachment().getFilePath().equals(audioPlayer.getPlayingPath())) {
                            drawable.start();
                            audioPlayer.setPlayingAnimation(drawable);
                        } else {
                            if (drawable.isRunning()) {
                                drawable.setVisible(true, true);
                                drawable.stop();
                            }
                        }
                        holder.receiveAudioSize.setText(CameraFlashUtils.formatDuration("\"", "'", message.getAttachment().getDuration()));
                        if (TextUtils.isEmpty(playAudioFile) || playAudioFile.equals("loading")) {
                            holder.receiveAudioSize.setVisibility(View.INVISIBLE);
                        }
                    }
                    // 接收到语聊
                    else if (message.getMsgType() == 4) {
                        // Received call records use the blue icons.
                        holder.receiveAudioIcon.setImageResource(R.drawable.icon_chat_voicecall_blue);
                        holder.receiveAudioSize.setText(FriendInviteManager.describeCall(message));
                    }
                    // 接收到视频通话
                    else if (message.getMsgType() == 5) {
                        holder.receiveAudioIcon.setImageResource(R.drawable.icon_chat_videocall_blue);
                        holder.receiveAudioSize.setText(FriendInviteManager.describeCall(message));
                    }
                    // 接收到文本消息
                    else {
                        holder.receiveMessage.setAutoLinkMask(Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES
                                | Linkify.PHONE_NUMBERS);
                        SpannableString rsp = NameFormatter.toSpannable(context, message.getContent());
                        holder.receiveMessage.setText(rsp);
                        holder.receiveMessage.setMovementMethod(ClickSpanMovementMethod.getInstance());
                    }
                }
            }
        }

        return convertView;
    }

    /**
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    public void onClick(View v) {
        // The tag is the one set during the last bind: the message id for bubbles, the state icon
        // and the news card, or the sender id for the receive avatar.
        String msgId = (String) v.getTag();
        actionListener.onItemClick(msgId, v);
    }

    /**
     * @see android.view.View.OnLongClickListener#onLongClick(android.view.View)
     */
    public boolean onLongClick(View v) {
        // The listener's result decides whether the long click is consumed; a true result keeps
        // the view's own long-press handling from running.
        String msgId = (String) v.getTag();
        return actionListener.onItemLongClick(msgId);
    }
}
