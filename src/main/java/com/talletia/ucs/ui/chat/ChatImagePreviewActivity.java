/*
 * Full-screen pager for the picture and video messages of one chat, opened at a chosen message.
 * onCreate loads types 1 and 3 for the user or group, keeps those with read status 0 and sorts
 * them with PreviewMessageComparator into messages. It then hands that list to ImageAdapter, which
 * adds an empty page at each end. msgId marks the current message: onResume turns it into a pager
 * index, playVideo finds its file, and the grid button passes it to ChatImageGridViewActivity.
 * Long presses open a popup with share, collection and save-to-phone entries, and saveImageToPhone
 * copies an image into public storage.
 */
package com.talletia.ucs.ui.chat;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.seeyou.mobile.R;
import com.talletia.ucs.FilePaths;
import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.media.CommonUtil;
import com.talletia.ucs.sdk.service.SessionManager;
import com.talletia.ucs.sdk.data.GroupManager;
import com.talletia.ucs.sdk.entity.ChatMessage;
import com.talletia.ucs.ui.chat.view.viewpager.MyViewPager;
import com.talletia.ucs.ui.chat.view.viewpager.PhotoTapListener;
import com.talletia.ucs.ui.common.UcsActivity;
import com.talletia.ucs.ui.common.view.PopOperationDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class ChatImagePreviewActivity extends UcsActivity {
    private static final String TAG = ChatImagePreviewActivity.class.getSimpleName();
    GroupManager messageStore;
    MyViewPager viewPager;
    TextView durationText;
    TextView pageIndicator;
    View playButton;
    private Comparator comparator;
    private String userId;
    /**
     * Read by ImageAdapter through its activity reference; pager page n shows messages.get(n - 1).
     */
    List messages = new ArrayList();
    String msgId;
    int position = 0;
    boolean autoPlay;
    PopOperationDialog popupMenu;
    private SessionManager appConfig;
    /**
     * pageListener and longClickListener are single instances that ImageAdapter attaches to every
     * page it builds.
     */
    PhotoTapListener pageListener = new PreviewPhotoTapListener(this);
    // 长按之后弹窗处理
    View.OnLongClickListener longClickListener = new PreviewLongClickListener(this);

    /**
     * Copies the message's image into the public pictures folder and tells the media scanner.
     */
    static void saveImageToPhone(ChatImagePreviewActivity activity, ChatMessage message) {
        // If the attachment file is missing or unreadable, only the failure toast is shown and
        // nothing is written.
        File file = new File(message.getAttachment().getFilePath());
        if (file.exists() && file.canRead()) {
            // The target name is the message id plus .jpg in the app's image folder on shared
            // storage, so saving the same message twice maps to the same file.
            File target = new File(SessionManager.storagePath + "/seeyou/" + FilePaths.imageDir
                    + message.getMsgId() + ".jpg");
            if (!target.getParentFile().exists()) {
                target.getParentFile().mkdirs();
            }
            // The copy runs only when the target is absent and sits in a different folder from the
            // source; otherwise the success tip with the folder path is shown without copying.
            if (!target.exists() && !target.getParentFile().equals(file.getParentFile())) {
                try {
                    FileInputStream in = new FileInputStream(file);
                    FileOutputStream out = new FileOutputStream(target);
                    // Copies in 5120-byte chunks until read returns -1 at end of file.
                    byte[] buffer = new byte[5120];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                    out.flush();
                    out.close();
                    in.close();
                    Uri uri = Uri.fromFile(target);
                    // The media scanner broadcast makes the new file visible to gallery apps.
                    activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                    CommonUtil.showToast(String.format(activity.getString(R.string.save_image_phone_tips),
                            target.getParentFile().getPath()));
                } catch (Exception e) {
                    // Any exception during the copy ends in the same failure toast as a missing
                    // source file.
                    CommonUtil.showToast(activity.getString(R.string.save_image_phone)
                            + activity.getString(R.string.failed));
                }
            } else {
                CommonUtil.showToast(String.format(activity.getString(R.string.save_image_phone_tips),
                        target.getParentFile().getPath()));
            }
        } else {
            CommonUtil.showToast(activity.getString(R.string.save_image_phone)
                    + activity.getString(R.string.failed));
        }
    }

    /**
     * 打开视频文件
     * 
     * @param tips true 待检查的文件不合法时弹框提示；false 不提示；
     */
    final void playVideo(boolean tips) {
        ChatMessage msg = new ChatMessage();
        msg.setMsgId(msgId);
        msg.setUserId(SessionManager.currentUser.getUserId());
        // This local shadows the position field; -1 means msgId is not in the loaded list, and
        // nothing happens.
        int position = messages.indexOf(msg);
        if (position >= 0) {
            ChatMessage chatMessage = (ChatMessage) messages.get(position);
            String filePath = chatMessage.getAttachment().getFilePath();
            // A path containing http is ignored silently, even when tips is true.
            if (!TextUtils.isEmpty(filePath) && (!filePath.contains("http"))) {
                File file = new File(filePath);
                // 文件存在并且文件下载完整才能查看视频
                if (file.exists() && (Math.abs(file.length() - chatMessage.getAttachment().getFileSize()) <= 512)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("oneshot", 0);
                    intent.putExtra("configchange", 0);
                    Uri uri = Uri.fromFile(file);

                    intent.setDataAndType(uri, "video/*");
                    startActivity(intent);
                } else if (tips) {
                    CommonUtil.showToast(getString(R.string.video_not_exists));
                }
            }
        }
    }

    /**
     * Package-level static helpers let other classes clear autoPlay, or try playback without a
     * toast for a missing or incomplete file.
     */
    static void clearAutoPlay(ChatImagePreviewActivity activity) {
        activity.autoPlay = false;
    }

    static void playVideoSilently(ChatImagePreviewActivity activity) {
        activity.playVideo(false);
    }

    public void doBtnAction(View v) {
        switch (v.getId()) {
            case R.id.chat_image_more:
                // FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing grid activity forward instead
                // of creating another, and that instance then gets the new msgId in onNewIntent.
                Intent intent = new Intent(this, ChatImageGridViewActivity.class);
                intent.putExtra("userId", userId);
                intent.putExtra("msgId", msgId);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                break;
            case R.id.play_Button:
                // play vedio
                playVideo(true);
                break;
            // Tapping the item layout closes the preview.
            case R.id.chat_image_item_layout:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // If the superclass onCreate throws NullPointerException, creation stops early; messages
        // stays empty, so onResume's lookup returns -1 and never touches the null viewPager.
        try {
            super.onCreate(savedInstanceState);
        } catch (NullPointerException e) {
            return;
        }

        // 去掉Activity上面的状态栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The no-title feature and the full-screen flag are both set before setContentView, which
        // Android requires for requestWindowFeature.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_image_preview);
        appConfig = UCSApplication.getInstance().getDataStore();
        messageStore = UCSApplication.getInstance().getGroupManager();

        comparator = new PreviewMessageComparator(this);

        // if this is not group message,only fetch single user`s message
        userId = getIntent().getStringExtra("userId");
        msgId = getIntent().getStringExtra("msgId");
        // autoPlay defaults to false when the extra is absent, and onNewIntent resets it the same
        // way.
        autoPlay = getIntent().getBooleanExtra("autoPlay", false);

        // message type 1: picture, 3: video
        List msgs = null;
        // Same loading as the grid screen: type 3 results are appended to the list returned for
        // type 1, which must therefore accept addAll.
        if (appConfig.getGroupRegistry().isGroup(userId)) {
            // If this is group message
            msgs = messageStore.getGroupMessages(SessionManager.currentUser.getUserId(), userId, 1);
            msgs.addAll(messageStore.getGroupMessages(SessionManager.currentUser.getUserId(), userId, 3));
        } else {
            msgs = messageStore.getSingleMessages(SessionManager.currentUser.getUserId(), userId, 1);
            msgs.addAll(messageStore.getSingleMessages(SessionManager.currentUser.getUserId(), userId, 3));
        }
        for (Iterator iterator = msgs.iterator(); iterator.hasNext();) {
            ChatMessage chatMessage = (ChatMessage) iterator.next();
            if (chatMessage.getReadStatus() == 0) {
                messages.add(chatMessage);
            }
        }
        // The sorted order is the page order that ImageAdapter and onResume both depend on.
        Collections.sort(messages, comparator);

        findViewById(R.id.headview).setVisibility(View.GONE);
        findViewById(R.id.chat_image_more).setVisibility(View.VISIBLE);
        durationText = (TextView) findViewById(R.id.video_duration_text);
        pageIndicator = (TextView) findViewById(R.id.page_indicator);
        playButton = findViewById(R.id.play_Button);
        viewPager = (MyViewPager) findViewById(R.id.my_pager);
        // 50 pixels separate neighbouring pages while swiping.
        viewPager.setPageMargin(50);
        // The adapter reads messages, so it is attached only after the list has been filled and
        // sorted.
        viewPager.setAdapter(new ImageAdapter(this, this));
        viewPager.setOnPageChangeListener(new PreviewPageChangeListener(this));

        // 长按之后弹窗处理,初始化布局
        popupMenu = new PopOperationDialog(this);
        popupMenu.setContentView(R.layout.view_popup_sharegroup_settings);
        // 长按之后弹窗处理
        View.OnClickListener clickListener = new PopupClickListener(this);
        TextView fw = (TextView) popupMenu.findViewById(R.id.popup_panel1);
        fw.setText(R.string.share_data);
        fw.setOnClickListener(clickListener);
        // 收藏
        TextView sc = (TextView) popupMenu.findViewById(R.id.popup_panel2);
        sc.setText(R.string.collection);
        sc.setOnClickListener(clickListener);
        // 保存手机
        TextView bccjht = (TextView) popupMenu.findViewById(R.id.popup_panel4);
        bccjht.setText(R.string.save_image_phone);
        bccjht.setOnClickListener(clickListener);
        // 取消
        popupMenu.findViewById(R.id.popup_cancle).setOnClickListener(clickListener);
        // 隐藏剩下的item及分割线
        popupMenu.findViewById(R.id.popup_panel3).setVisibility(View.GONE);
        popupMenu.findViewById(R.id.popup_devider3).setVisibility(View.GONE);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The message list is not reloaded here; onResume moves the pager to the new msgId only if
        // that message was loaded in onCreate.
        msgId = intent.getStringExtra("msgId");
        autoPlay = intent.getBooleanExtra("autoPlay", false);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The probe holds only msgId and the current user id, so finding the entry depends on
        // ChatMessage's equals.
        ChatMessage msg = new ChatMessage();
        msg.setMsgId(msgId);
        msg.setUserId(SessionManager.currentUser.getUserId());
        int position = messages.indexOf(msg);
        if (position >= 0) {
            // Pager index is list index plus one because page 0 is an empty placeholder: the
            // message at list index 2 shows on page 3.
            viewPager.setCurrentItem(position + 1);
        }
    }
}
