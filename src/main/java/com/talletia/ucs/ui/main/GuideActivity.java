/*
 * Main screen after login, holding the recent-conversation list, a header with the current user's
 * profile and background, a sliding side menu, a bottom pop-up action menu, quick-contact icons
 * and the update check. onCreate may restore the last user from the database and start
 * LoginService. It then builds the views and sets the adapter before the first async list load;
 * onResume refreshes the header, title and list each time the screen returns. Many static helpers
 * take the activity as a parameter and work directly on its package-visible fields, so listener
 * classes and the handler can drive the UI through them. Connection state is read from the shared
 * SessionManager.codecType.
 */
package com.talletia.ucs.ui.main;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SlidingPaneLayout;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.seeyou.mobile.R;
import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.receiver.NetWorkReceiver;
import com.talletia.ucs.sdk.database.UcsDatabaseManager;
import com.talletia.ucs.sdk.entity.ChatEntity;
import com.talletia.ucs.sdk.entity.LoginInfo;
import com.talletia.ucs.sdk.entity.UserInfo;
import com.talletia.ucs.sdk.entity.UserOwnerRelation;
import com.talletia.ucs.sdk.ims.ConnectionHelper;
import com.talletia.ucs.sdk.service.SessionManager;
import com.talletia.ucs.sdk.session.FriendInviteManager;
import com.talletia.ucs.sdk.session.neighbor.NeighborInfo;
import com.talletia.ucs.sdk.session.neighbor.NeighborListener;
import com.talletia.ucs.sdk.session.neighbor.NeighborScanner;
import com.talletia.ucs.sdk.update.UpdateManager;
import com.talletia.ucs.service.LoginService;
import com.talletia.ucs.ui.call.CallSelectActivity;
import com.talletia.ucs.ui.chat.CollectionActivity;
import com.talletia.ucs.ui.chat.DialogueActivity;
import com.talletia.ucs.ui.chat.PublicDialogueActivity;
import com.talletia.ucs.ui.chat.ShareCameraActivity;
import com.talletia.ucs.ui.common.UcsActivity;
import com.talletia.ucs.ui.common.view.CommonDialog;
import com.talletia.ucs.ui.common.view.PopOperationDialog;
import com.talletia.ucs.ui.info.ImUserInfoActivity;
import com.talletia.ucs.ui.info.PersonalInfoActivity;
import com.talletia.ucs.ui.login.LoginActivity;
import com.talletia.ucs.ui.main.view.GuideListAdapter;
import com.talletia.ucs.ui.main.view.PullListView;
import com.talletia.ucs.ui.settings.AboutActivity;
import com.talletia.ucs.ui.settings.CaptureActivity;
import com.talletia.ucs.ui.settings.SettingsActivity;
import com.talletia.ucs.media.CommonUtil;
import com.talletia.ucs.media.PortraitLoader;
import com.talletia.ucs.log.UcsLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class GuideActivity extends UcsActivity implements 
        View.OnClickListener, AdapterView.OnItemClickListener, NeighborListener {

    /** 打印TAG */
    static final String TAG6 = GuideActivity.class.getSimpleName();

    /**
     * Session facade from UCSApplication.getDataStore(); its session store decides whether a user
     * id is a contact, which selects the dialogue or profile screen and the grayed quick icons.
     */
    SessionManager sdk;
    
    /** 聊天主界面适配器 */
    GuideListAdapter listAdapter;
    
    /** 数据库 */
    UcsDatabaseManager database;
    
    /** 会话列表数据 */
    ArrayList recentItems = new ArrayList();
    
    /** 邻居 */
    ArrayList neighbors = new ArrayList();
    
    /**
     * Created in onCreate with this activity's handler and unregistered in onDestroy; onResume
     * calls reloginByHand on it.
     */
    FriendInviteManager taskRunner;

    /**
     * GuideMessageHandler set in onCreate; sendRefreshMessage posts what=17 to it.
     */
    Handler handler;
    
    /**
     * Resolved once when the class is initialized, through the application singleton, so
     * UCSApplication must exist before this class is first touched; each menu item's travel is a
     * multiple of this pixel distance.
     */
    static final int menuDistance = UCSApplication.getInstance().getResources()
            .getDimensionPixelSize(R.dimen.guide_menu_distance);

    /**
     * Profile header inflated in initViews and added as list position 0, which is why onItemClick
     * subtracts one from the position.
     */
    View headerView;

    private ImageView backgroundImage;
    
    /** 会话列表排序 */
    Comparator comparator;
    
    /** 左侧头像 */
    private ImageView headAvatar;

    /** 左侧名称 */
    private TextView headName;

    /** 左侧签名 */
    private TextView headSign;
    /** 状态图标*/
    private ImageView headState;
    
    /**
     * Swapped between white and gray selectors by updateTitleAlpha as the title bar fades in.
     */
    ImageView titleRightIcon;

    /**
     * Custom list with a pull listener; its header height is set to guide_head_height in
     * initViews.
     */
    PullListView listView;
    
    /** 标题 */
    TextView titleText;
    
    /**
     * Empty-state text; a click on it (guide_list_empty) opens AddFriendActivity.
     */
    TextView emptyText;

    /** 标题条 */
    LinearLayout titleBar;

    /**
     * Title container looked up in initViews; no method shown here reads it.
     */
    RelativeLayout titleLayout;
    
    /** 标题条左边按钮 */
    ImageView titleLeftIcon;

    /** 进度条 */
    private ProgressBar progressBar;
    
    /**
     * Bottom menu toggle: its selected state means the pop-up items are open, and it is disabled
     * while they animate.
     */
    ImageView bottomMenu;
    
    /**
     * The four pop-up items below are moved by relative translations, so open and close offsets
     * must cancel out.
     */
    View callMenuItem;

    View collectionMenuItem;
    
    private View videoMenuItem;

    View shareMenuItem;
    
    /**
     * Side menu; the back button, collapseAll and the title's left icon all check isOpen before
     * closing it.
     */
    private SlidingPaneLayout slidingPane;
    
    /** 版本升级图标 */
    ImageView updateIcon;

    /**
     * Six slots filled in initViews: indexes 0 to 4 show quick contacts, index 5 is the add
     * button.
     */
    ImageView[] fastIcons;

    /**
     * Drag fields written by touch handling for the bottom menu.
     */
    boolean menuDragged;

    float menuTouchY;

    /** 列表首项是否已离开顶部 */
    boolean isLoading;

    /** 列表滚动对应的标题条透明度 */
    float menuOffset;

    /**
     * Static, so the scanner is shared by class rather than by instance; onDestroy stops it and
     * sets it to null.
     */
    public static NeighborScanner neighborDetector;
    
    /**
     * 执行动画
     * 
     * @param view
     * @param offset
     * @param alpha
     */
    final void animateMenuItem(View view, int offset, float alpha) {
        // Made visible first so a hidden item can animate in; alpha handles the fade.
        view.setVisibility(View.VISIBLE);
        android.view.ViewPropertyAnimator animation = view.animate();
        animation.setDuration(200L);
        // Cancels any animation still running on the view before queuing the new one;
        // translationYBy is relative, so an item hit during an earlier move keeps whatever offset
        // it had reached.
        animation.cancel();
        animation.translationYBy(offset);
        animation.alpha(alpha);
        // Tension 1.0 lets the item go slightly past its target and settle back.
        animation.setInterpolator(new OvershootInterpolator(1.0f));
        // A new AnimationStateListener is attached on each call.
        animation.setListener(new AnimationStateListener(this));
        animation.start();
    }

    /**
     * Static entry point used by the delayed scroll runnables to open an item at full opacity.
     */
    static void showMenuItem(GuideActivity activity, View view, int offset) {
        activity.animateMenuItem(view, offset, 1.0f);
    }

    /**
     * 根据底部菜单位置切换菜单文字显示在左侧或右侧
     */
    static void setMenuTextSide(GuideActivity activity, boolean right) {
        // Left and right labels are set to opposite visibilities, so only one side is shown for
        // each item.
        activity.findViewById(R.id.menu_call_text_left).setVisibility(right ? View.GONE : View.VISIBLE);
        activity.findViewById(R.id.menu_collection_text_left).setVisibility(right ? View.GONE : View.VISIBLE);
        activity.findViewById(R.id.menu_video_text_left).setVisibility(right ? View.GONE : View.VISIBLE);
        activity.findViewById(R.id.menu_share_text_left).setVisibility(right ? View.GONE : View.VISIBLE);
        activity.findViewById(R.id.menu_call_text_right).setVisibility(right ? View.VISIBLE : View.GONE);
        activity.findViewById(R.id.menu_collection_text_right).setVisibility(right ? View.VISIBLE : View.GONE);
        activity.findViewById(R.id.menu_share_text_right).setVisibility(right ? View.VISIBLE : View.GONE);
        activity.findViewById(R.id.menu_video_text_right).setVisibility(!right ? View.GONE : View.VISIBLE);
        // The 22-dip edge margin as converted by CommonUtil.dipToPx.
        int margin = CommonUtil.dipToPx(activity, 22.0f);
        View view = activity.findViewById(R.id.bottom_menu_layout);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        // Right side gets a plain left margin; left side is placed from the screen width. Example:
        // with a 66 px margin, a 150 px wide layout and a 1080 px screen, leftMargin is 1080 − 66
        // − 150 = 864.
        layoutParams.leftMargin = !right ? UCSApplication.screenWidth - margin - view.getWidth() : margin;
        view.setLayoutParams(layoutParams);
    }

    /**
     * 弹出取消快捷联系人的对话框
     */
    static boolean showCancelFastDialog(GuideActivity activity, String uri) {
        // An empty uri shows nothing, yet the method still returns true.
        if (!TextUtils.isEmpty(uri)) {
            PopOperationDialog dialog = new PopOperationDialog(activity);
            dialog.setContentView(R.layout.view_popup_delete_dialog);
            ((TextView) dialog.findViewById(R.id.delete)).setText(R.string.faster_group_cancle);
            // FastContactCancelClickListener gets the uri and dialog so it can remove the contact
            // and dismiss; the cancel button only dismisses.
            dialog.findViewById(R.id.delete).setOnClickListener(new FastContactCancelClickListener(activity, uri, dialog));
            dialog.findViewById(R.id.cancel).setOnClickListener(new DismissClickListener(activity, dialog));
            dialog.show();
        }
        return true;
    }

    /**
     * 根据列表滚动程度调整标题条透明度和图标
     */
    static void updateTitleAlpha(GuideActivity activity, float alpha) {
        // Three ranges: 0.2 to 1.0 fades the bar, below 0.2 hides it fully, anything else (above
        // 1.0) makes it fully opaque. Example: 0.7 gives bar alpha 0.7, gray icons and primary
        // text color; 0.3 gives bar alpha 0.3 with white icons and text.
        if (alpha >= 0.2 && alpha <= 1.0f) {
            activity.titleBar.setAlpha(alpha);
            if (alpha > 0.5) {
                activity.titleLeftIcon.setImageResource(R.drawable.btn_guide_title_menu_gray_selector);
                activity.titleRightIcon.setImageResource(R.drawable.btn_guide_contact_gray_selector);
                activity.titleText.setTextColor(activity.getResources().getColor(R.color.text_primary));
            } else {
                activity.titleLeftIcon.setImageResource(R.drawable.btn_guide_title_menu_selector);
                activity.titleRightIcon.setImageResource(R.drawable.btn_guide_contact_selector);
                activity.titleText.setTextColor(activity.getResources().getColor(R.color.white));
            }
            // The title text fades with the bar only when codecType is not -1, 2, 0 or 3 and the
            // network is up, the same states where updateTitle shows the app name; in every other
            // state the text stays opaque.
            if (SessionManager.codecType != -1 && SessionManager.codecType != 2
                    && NetWorkReceiver.isNetworkAvailable()) {
                if (SessionManager.codecType != 0 && SessionManager.codecType != 3) {
                    activity.titleText.setAlpha(alpha);
                } else {
                    activity.titleText.setAlpha(1.0f);
                }
            } else {
                activity.titleText.setAlpha(1.0f);
            }
        } else if (alpha < 0.2) {
            activity.titleLeftIcon.setImageResource(R.drawable.btn_guide_title_menu_selector);
            activity.titleRightIcon.setImageResource(R.drawable.btn_guide_contact_selector);
            activity.titleText.setTextColor(activity.getResources().getColor(R.color.white));
            activity.titleBar.setAlpha(0.0f);
            if (SessionManager.codecType != -1 && SessionManager.codecType != 2
                    && NetWorkReceiver.isNetworkAvailable()) {
                if (SessionManager.codecType != 0 && SessionManager.codecType != 3) {
                    activity.titleText.setAlpha(0.0f);
                } else {
                    activity.titleText.setAlpha(1.0f);
                }
            } else {
                activity.titleText.setAlpha(1.0f);
            }
        } else {
            activity.titleBar.setAlpha(1.0f);
            activity.titleText.setAlpha(1.0f);
            activity.titleLeftIcon.setImageResource(R.drawable.btn_guide_title_menu_gray_selector);
            activity.titleRightIcon.setImageResource(R.drawable.btn_guide_contact_gray_selector);
        }
    }

    /**
     * 刷新快捷联系人头像
     */
    static void refreshFastIcons(GuideActivity activity) {
        // Quick contacts are read from the database for the current user each time.
        List list = activity.database.listFasterContacts(SessionManager.currentUser.getUserId());
        // All six slots are hidden first, so slots beyond the current list size stay hidden.
        for (int i = 0; i < activity.fastIcons.length; i++) {
            activity.fastIcons[i].setVisibility(View.GONE);
        }
        // The add slot appears only while fewer than five quick contacts are stored. Example:
        // three contacts show slots 0 to 2 and the add slot; five contacts show slots 0 to 4
        // without it.
        if (list.size() < 5) {
            activity.fastIcons[5].setVisibility(View.VISIBLE);
        }
        int index = 0;
        for (UserOwnerRelation contact : (List<UserOwnerRelation>) list) {
            // Looks in the contact store first and falls back to the map of all known users.
            UserInfo info = activity.sdk.getSessionStore().getUser(contact.getUserId());
            if (info == null) {
                info = (UserInfo) activity.sdk.getSessionStore().getAllUsers().get(contact.getUserId());
            }
            activity.fastIcons[index].setVisibility(View.VISIBLE);
            // The user id goes into the view tag, which doBtnAction and the long-click handler
            // read back.
            activity.fastIcons[index].setTag(contact.getUserId());
            Bitmap bitmap;
            // A local portrait is loaded only when the photo index is non-empty, does not end in
            // ".undl" and is not a substring of the digit string; every other case falls back to
            // the built-in photo0 image.
            if (!TextUtils.isEmpty(info.getPhotoIndex()) && !info.getPhotoIndex().endsWith(".undl")) {
                if (!"012345678".contains(info.getPhotoIndex())) {
                    bitmap = PortraitLoader.loadLocalBitmap(info.getUserId(), info.getPhotoIndex());
                } else {
                    bitmap = null;
                }
            } else {
                info.getAvatarBitmap();
                bitmap = null;
            }
            if (bitmap == null) {
                bitmap = BitmapFactory.decodeStream(UCSApplication.getInstance().getResources()
                        .openRawResource(R.drawable.photo0));
            }
            // Rounded with a 10 px corner radius.
            Bitmap iconBitmap = CommonUtil.toRoundedCorners(bitmap, 10.0f);
            // Users not in the contact store are drawn in grayscale.
            if (!activity.sdk.getSessionStore().containsUser(contact.getUserId())) {
                iconBitmap = CommonUtil.toGrayBitmap(iconBitmap);
            }
            activity.fastIcons[index].setImageBitmap(iconBitmap);
            index++;
        }
    }

    /**
     * 延迟发送刷新消息，重复的请求只保留最后一次
     */
    static void sendRefreshMessage(GuideActivity activity) {
        // Coalesces refresh requests: each call removes any pending what=17 message and posts a
        // new one 100 ms later, so calls at 0, 40 and 80 ms give a single refresh at about 180 ms.
        Message message = Message.obtain();
        message.what = 17;
        activity.handler.removeMessages(17);
        activity.handler.sendMessageDelayed(message, 100L);
    }

    /**
     * 保存下载信息并开始下载新版本
     */
    static void startDownload(GuideActivity activity) {
        // The URL and size are saved to settings before the download thread starts.
        // LoginHandler.onVersionCompared keeps the download URL as checksum and the size as file
        // path of the update status.
        String url = UpdateManager.instance.status.getChecksum();
        // Both values are saved before the thread starts.
        UCSApplication.getInstance().putConfig("DOWNLOAD_URL", url);
        // The size string is parsed before anything else runs; a non-numeric value throws
        // NumberFormatException and no download starts.
        long size = Long.valueOf(UpdateManager.instance.status.getFilePath());
        UCSApplication.getInstance().putConfig("REMOTE_SIZE", UpdateManager.instance.status.getFilePath());
        Toast.makeText(activity, "开始下载新版本...", Toast.LENGTH_SHORT).show();
        // The download runs on a plain background thread with the URL and parsed size.
        new Thread(new UpdateDownloadRunnable(activity, url, size)).start();
    }

    /**
     * 处理点击事件
     */
    public void doBtnAction(View v) {
        Intent intent;
        switch (v.getId()) {
        // Title right icon opens the friend tabs.
        case R.id.comm_title_right_layout:
            // 跳转到好友界面
            intent = new Intent(this, FriendTabBaseActivity.class);
            startActivity(intent);
            break;
        // Title left icon toggles the side menu.
        case R.id.comm_title_left:
            if (slidingPane.isOpen()) {
                slidingPane.closePane();
            } else {
                slidingPane.openPane();
            }
            break;
        case R.id.guide_list_empty:
            // 跳转到添加好友界面
            startActivity(new Intent(this, AddFriendActivity.class));
            break;
        case R.id.guide_bottom_menu:
            // Returns early when the menu is disabled or already open.
            if (canToggleBottomMenu()) {
                return;
            }
            if (!bottomMenu.isSelected()) {
                // The toggle is disabled during the opening animation; video moves at once by four
                // menu distances, the other three start 30, 60 and 90 ms later for a staggered
                // effect.
                bottomMenu.setSelected(true);
                bottomMenu.setEnabled(false);
                animateMenuItem(videoMenuItem, -menuDistance * 4, 1.0f);
                callMenuItem.postDelayed(new CallMenuScrollRunnable(this), 30L);
                shareMenuItem.postDelayed(new ShareMenuScrollRunnable(this), 60L);
                collectionMenuItem.postDelayed(new CollectionMenuScrollRunnable(this), 90L);
            } else {
                collapseBottomMenu();
            }
            break;
        case R.id.guide_bottom_menu_call:
            // Voice and video calls share CallSelectActivity, told apart by the "type" extra 0 or
            // 1; both record a behaviour tag first.
            CommonUtil.recordUserBehaviour("MAINAC");
            intent = new Intent(this, CallSelectActivity.class);
            intent.putExtra("type", 0);
            startActivity(intent);
            break;
        case R.id.guide_bottom_menu_video:
            CommonUtil.recordUserBehaviour("MAINVC");
            intent = new Intent(this, CallSelectActivity.class);
            intent.putExtra("type", 1);
            startActivity(intent);
            break;
        case R.id.guide_bottom_menu_share:
            intent = new Intent(this, ShareCameraActivity.class);
            startActivity(intent);
            break;
        case R.id.guide_bottom_menu_collection:
            intent = new Intent(this, CollectionActivity.class);
            startActivity(intent);
            break;
        case R.id.guide_head_user_img:
        case R.id.guide_user_info:
            intent = new Intent(this, PersonalInfoActivity.class);
            startActivity(intent);
            break;
        case R.id.guide_update:
        case R.id.guide_update_icon:
       	    // 用户点击了检测更新按钮
            if (updateIcon.isClickable()) {
	            // Shared static flag; while it is set, further taps only show a toast.
	            if (UpdateManager.downloading) {
	            	CommonUtil.showToast("正在更新中，请稍候...");
                } else {
                	UcsLog.debug(TAG6, "startUpdate");
                	//置灰更新按钮
                	updateIcon.setClickable(false);
            		updateIcon.startAnimation(AnimationUtils.loadAnimation(this, R.anim.btn_more_update_rotate));
                	//设置下载标识
                	UpdateManager.downloading = true;
                    ConnectionHelper.logon(SessionManager.logonInfo);
                }
            }
            break;
        case R.id.guide_header_background:
            intent = new Intent(this, ChangeBackgroundActivity.class);
            startActivity(intent);
            break;
        case R.id.icon_fast_first:
        case R.id.icon_fast_second:
        case R.id.icon_fast_third:
        case R.id.icon_fast_four:
        case R.id.icon_fast_five:
            // Tag set by refreshFastIcons; empty tags such as the add slot's are ignored.
            String uri = (String) v.getTag();
            if (!TextUtils.isEmpty(uri)) {
                intent = new Intent();
                // Contacts open a dialogue, other users open their profile page.
                if (sdk.getSessionStore().containsUser(uri)) {
                    intent.setClass(this, DialogueActivity.class);
                    intent.putExtra("DialogueURI", uri);
                    startActivity(intent);
                } else {
                    intent.setClass(this, ImUserInfoActivity.class);
                    intent.putExtra("imUserUri", uri);
                    startActivity(intent);
                }
            }
            break;
        case R.id.icon_fast_add:
            intent = new Intent(this, AddToFasterActivity.class);
            startActivity(intent);
            break;
        case R.id.guide_twocode:
            intent = new Intent(this, CaptureActivity.class);
            startActivity(intent);
            break;
        case R.id.guide_about:
            intent = new Intent(this, AboutActivity.class);
            startActivity(intent);
            break;
        case R.id.guide_settings:
            intent = new Intent(this, SettingsActivity.class);
            startActivity(intent);
            break;
        default:
            break;
        }
    }

    final void loadHeadAvatar() {
        // Takes the bitmap from the current user's own getAvatarBitmap.
        Bitmap bitmap = SessionManager.currentUser.getAvatarBitmap();
        headAvatar.setImageBitmap(bitmap);
    }

    final void refreshHeadInfo() {
        headName.setText(SessionManager.currentUser.getUserName());
        // A null signature leaves the previous text in place.
        if (SessionManager.currentUser.getSignature() != null) {
            headSign.setText(SessionManager.currentUser.getSignature());
        }
        String status = SessionManager.currentUser.getPresence();
        // Status icon shows only when presence is exactly "Hide".
        if ("Hide".equals(status)) {
            headState.setVisibility(View.VISIBLE);
        } else {
            headState.setVisibility(View.GONE);
        }
    }

    final void loadBackground() {
        // A non-empty "background_res" preference names a built-in drawable; otherwise a per-user
        // image file is used.
        SharedPreferences sp = CommonUtil.getUserPreferences();
        String res = sp.getString("background_res", "");
        if (TextUtils.isEmpty(res)) {
            String currentUserId = SessionManager.currentUser.getUserId();
            // Example: user id "u1" gives "u1_bg.jpg", which is renamed to "u1_bg.sy" if present,
            // so only the .sy name is read afterwards.
            String fullSyName = currentUserId + "_bg" + ".sy";
            String fullJpgName = currentUserId + "_bg" + ".jpg";
            File file = new File(SessionManager.ucsDirPath, fullJpgName);
            if (file.exists()) {
                file.renameTo(new File(SessionManager.ucsDirPath, fullSyName));
            }
            File imageFile = new File(SessionManager.ucsDirPath, fullSyName);
            if (imageFile.exists()) {
                String filename = imageFile.getAbsolutePath();
                Bitmap bitmap = BitmapFactory.decodeFile(filename);
                backgroundImage.setImageBitmap(bitmap);
            } else {
                // With no file, only the bg_cabin resource name is recorded; the image view itself
                // is not set here.
                FriendInviteManager.setBackgroundRes(getResources().getResourceName(
                        R.drawable.bg_cabin));
            }
        } else {
            // Resolves the drawable by name at runtime; a name not found yields 0.
            int resid = getResources()
                    .getIdentifier(res, "drawable", getPackageName());
            backgroundImage.setImageResource(resid);
        }
    }

    /**
     * Must run after setContentView, since every lookup here uses the activity layout.
     */
    private void initViews() {
        titleRightIcon = (ImageView) findViewById(R.id.comm_title_right);
        titleLeftIcon = (ImageView) findViewById(R.id.comm_title_left);
        titleBar = (LinearLayout) findViewById(R.id.guide_title_bg);
        titleText = (TextView) findViewById(R.id.comm_title_text);
        // 添加空视图
        emptyText = (TextView) findViewById(R.id.guide_list_empty);
        emptyText.setText(Html.fromHtml(getResources().getString(R.string.friend_text_add)));
        // 进度条
        progressBar = (ProgressBar) findViewById(R.id.guide_progress);
        // 底部弹出菜单
        bottomMenu = (ImageView) findViewById(R.id.guide_bottom_menu);
        // Touch on the toggle goes through DragTouchListener.
        DragTouchListener listener = new DragTouchListener(this);
        bottomMenu.setOnTouchListener(listener);
        bottomMenu.setEnabled(true);
        callMenuItem = findViewById(R.id.guide_bottom_menu_call);
        collectionMenuItem = findViewById(R.id.guide_bottom_menu_collection);
        videoMenuItem = findViewById(R.id.guide_bottom_menu_video);
        shareMenuItem = findViewById(R.id.guide_bottom_menu_share);

        slidingPane = (SlidingPaneLayout) findViewById(R.id.guide_slid_menu_panel);
        slidingPane.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        slidingPane.setShadowDrawable(getResources().getDrawable(
                R.drawable.bg_slide_menu_shadow));
        
        updateIcon = (ImageView) findViewById(R.id.guide_update_icon);
        
        titleLayout = (RelativeLayout) findViewById(R.id.guide_title);
        // 添加HeaderView
        View headView = LayoutInflater.from(this).inflate(R.layout.view_guide_head,
                null);
        headAvatar = (ImageView) headView.findViewById(R.id.guide_head_user_img);
        headName = (TextView) headView.findViewById(R.id.guide_head_user_name);
        headSign = (TextView) headView.findViewById(R.id.guide_head_user_sign);
        headState = (ImageView) headView.findViewById(R.id.guide_head_state);
        backgroundImage = (ImageView) headView.findViewById(R.id.guide_header_background);
        backgroundImage.setOnClickListener(this);
        headAvatar.setOnClickListener(this);
        // Called only after backgroundImage is assigned, because loadBackground writes to it.
        loadBackground();
        AbsListView.LayoutParams mLayoutparams = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.guide_head_height));
        headView.setLayoutParams(mLayoutparams);
        headerView = headView;
        // 获取列表
        listView = (PullListView) findViewById(R.id.guide_list);
        // Added before onCreate sets the adapter.
        listView.addHeaderView(headerView);
        int height = getResources().getDimensionPixelSize(R.dimen.guide_head_height);
        listView.setHeaderHeight(height);
        listView.setOnScrollListener(new ListScrollListener(this));
        listView.setOnItemLongClickListener(new ItemLongClickListener(this));
        listView.setPullListener(new GuideScrollCallback(this));
        // 侧边栏滑动监听
        slidingPane.setPanelSlideListener(new PanelSlideListener(this));
        // 快捷联系人
        fastIcons = new ImageView[] {
                (ImageView) findViewById(R.id.icon_fast_first),
                (ImageView) findViewById(R.id.icon_fast_second),
                (ImageView) findViewById(R.id.icon_fast_third),
                (ImageView) findViewById(R.id.icon_fast_four),
                (ImageView) findViewById(R.id.icon_fast_five),
                (ImageView) findViewById(R.id.icon_fast_add)
        };
        // Stops one short of the end so the add slot at index 5 gets no long-click handler.
        for (int i = 0; i < fastIcons.length - 1; i++) {
            ImageView icon = fastIcons[i];
            icon.setOnLongClickListener(new TagLongClickListener(this));
        }
    }

    /**
     * 刷新标题条
     */
    final void updateTitle() {
        // Three outcomes: no connection (codecType -1 or 2, no network, or debug mode) shows
        // "noconnect"; codecType 0 or 3 shows "connecting" with the spinner; any other value shows
        // the app name.
        if (SessionManager.codecType != -1 && SessionManager.codecType != 2
                && NetWorkReceiver.isNetworkAvailable() && !SessionManager.debugMode) {
            if (SessionManager.codecType != 0 && SessionManager.codecType != 3) {
                titleText.setText(R.string.app_name);
                progressBar.setVisibility(View.GONE);
            } else {
                titleText.setText(R.string.connecting);
                progressBar.setVisibility(View.VISIBLE);
            }
        } else {
            titleText.setText(R.string.noconnect);
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * 异步加载会话列表
     */
    final void checkUpdate() {
        // Runs GuideFriendListLoader asynchronously with flag 0; onCreate and onResume both call
        // it.
        new GuideFriendListLoader(this, (byte) 0).execute();
    }

    /**
     * 会话列表或好友关系变化后，刷新快捷联系人头像（非好友显示为灰色）
     */
    final void checkUnread() {
        refreshFastIcons(this);
    }

    /**
     * 提示用户有新版本，确定后开始下载
     */
    final void showUpdateTip() {
        CommonDialog dialog = new CommonDialog(this);
        dialog.setTitle(R.string.tips);
        // Message text comes from the update status file name.
        dialog.setMessage(UpdateManager.instance.status.getFileName());
        dialog.setPositiveButton(R.string.ok, new UpdateConfirmClickListener(this));
        dialog.setNegativeButton(R.string.cancel, new UpdateCancelClickListener());
        dialog.show();
    }

    /**
     * When false, canToggleBottomMenu reports true, blocking the open path.
     */
    boolean bottomMenuEnabled = true;
    
    /**
     * 底部菜单栏是否已被禁用或已展开
     * 
     * @return
     */
    public final boolean canToggleBottomMenu() {
        // True when the menu is disabled or already open, and doBtnAction then skips opening.
        return !bottomMenuEnabled || bottomMenu.isSelected();
    }
    
    /**
     * 判断底部菜单栏是否被点开
     * 
     * @return
     */
    public final boolean isBottomMenuSelected() {
        return bottomMenu.isSelected();
    }

    /**
     * 收起底部菜单栏
     */
    public final void collapseBottomMenu() {
        // No-op when the menu is closed; otherwise moves each item down by four, three, two and
        // one menu distances and fades it out, disabling the toggle while they run.
        if (bottomMenu.isSelected()) {
            bottomMenu.setSelected(false);
            bottomMenu.setEnabled(false);
            videoMenuItem.clearAnimation();
            animateMenuItem(videoMenuItem, menuDistance * 4, 0.0f);
            callMenuItem.clearAnimation();
            animateMenuItem(callMenuItem, menuDistance * 3, 0.0f);
            shareMenuItem.clearAnimation();
            animateMenuItem(shareMenuItem, menuDistance * 2, 0.0f);
            collectionMenuItem.clearAnimation();
            animateMenuItem(collectionMenuItem, menuDistance, 0.0f);
        }
    }

    /**
     * 收起所有子面板
     */
    public final void collapseAll() {
        if (slidingPane.isOpen()) {
            slidingPane.closePane();
        }
        if (bottomMenu.isSelected()) {
            collapseBottomMenu();
        }
    }

    /**
     * 当用户按下了“返回”按钮
     * 
     */
    @Override
    public void onBackPressed() {
        // Closes the side menu first, then the bottom menu; only when both are closed is the task
        // sent to the back, keeping the activity alive.
        if (slidingPane.isOpen()) {
            slidingPane.closePane();
        } else if (bottomMenu.isSelected()) {
            collapseBottomMenu();
        } else {
            moveTaskToBack(true);
        }
    }

    /**
     * 当用户被踢出时调用
     */
    public final void onKickedOut() {
        // Pending relogin and unsubscribe are cancelled before codecType is set to 6 and the
        // session is logged out.
        ConnectionHelper.cancelKickOutRelogin();
        ConnectionHelper.cancelUnsub();
        UcsLog.debug(TAG6, "kickout cancle!");
        SessionManager.codecType = 6;
        SessionManager.logout();

        // 返回登录界面
        Intent intent = new Intent();
        intent.setClass(this, LoginActivity.class);
        // NEW_TASK with CLEAR_TASK clears the back stack, so back from the login screen cannot
        // return here.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onClick(View v) {
        doBtnAction(v);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These three must exist before any branch below, since onDestroy calls
        // taskRunner.unregister even when onCreate ends early.
        sdk = UCSApplication.getInstance().getDataStore();
        database = UCSApplication.getInstance().getSdkManager();
        handler = new GuideMessageHandler(this);
        taskRunner = new FriendInviteManager(GuideActivity.class.getName(), handler);
        // 检查当前的用户
        LoginInfo user = CommonUtil.getLastLoginUser();
        // Restore path: codecType -1 or 2 with a saved last-login user.
        if ((SessionManager.codecType == -1
                || SessionManager.codecType == 2)
                && null != user) {

            List<UserInfo> users = UCSApplication.getInstance().getSdkManager()
                    .listUserInfos("0");
            // The first user returned for "0" becomes the current user; an empty result leaves
            // currentUser unchanged.
            if (null != users && users.size() > 0) {
                SessionManager.currentUser = users.get(0);

                FriendInviteManager.syncSession(SessionManager.currentUser
                        .getUserId());

                if (NetWorkReceiver.isNetworkAvailable()) {
                   
                    // Starts LoginService with the saved account and password when online; offline
                    // only shows a toast.
                    Intent data = new Intent(this, LoginService.class);
                    data.putExtra("account",
                            user.getAccount());
                    data.putExtra("pwd",
                            user.getPassword());
                    startService(data);
                } else {
                    Toast.makeText(this, R.string.network_error,
                            Toast.LENGTH_SHORT).show();
                }
            }
        }
        // Without a current user the activity finishes before setting any layout.
        if (SessionManager.currentUser == null) {
            finish();
        } else {
            neighborDetector = new NeighborScanner(this, SessionManager.currentUser.getUserId(),
                    SessionManager.currentUser.getUserName());
            // The scanner is always created but scans only when codecType is 1.
            if (SessionManager.codecType == 1) {
            	neighborDetector.startScan(this);
            }
            
            setContentView(R.layout.activity_guide);
            
            initViews();

            // Messages still marked as sending for this user are set to failed before the list
            // loads.
            database.markSendingMsgsFailed(SessionManager.currentUser.getUserId());

            // The adapter wraps recentItems, the list the loader started by checkUpdate fills.
            listAdapter = new GuideListAdapter(this, recentItems);
            listView.setAdapter(listAdapter);
            listView.setOnItemClickListener(this);
            comparator = new ContactTimeComparator(this);
            
            checkUpdate();
            
            // 特定登录次数时提醒完善个人资料
            SharedPreferences preferences = CommonUtil.getUserPreferences();
            int times = preferences.getInt("login_times_statistics", 0);
            // Prompt shows only on login counts 2, 5 and 13, and only if the photo index is in the
            // digit string or the name is empty.
            if (times == 2 || times == 5 || times == 13) {
                if ("0123456789".contains(SessionManager.currentUser.getPhotoIndex()) || TextUtils.isEmpty(SessionManager.currentUser.getUserName())) {
                    CommonDialog builder = new CommonDialog(this);
                    builder.setTitle(R.string.reg_dialog_title_warming);
                    builder.setMessage(R.string.personal_info_notify);
                    builder.setCanceledOnTouchOutside(false);
                    builder.setPositiveButton(R.string.neighbor_tip_ok,
                            new OpenProfileClickListener(this));
                    builder.setNegativeButton(R.string.neighbor_tip_cancel, null);
                    builder.show();
                }
            }
        }
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    protected void onDestroy() {
        // Stops and clears the static scanner so a later instance starts fresh.
        if (neighborDetector != null) {
            neighborDetector.stop();
            neighborDetector = null;
        }
        taskRunner.unregister();
        super.onDestroy();
    }

    /**
     * 点击会话列表项
     * @param parent
     * @param view
     * @param position
     * @param id
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // Position 0 is the header, so valid items run from 1 to the adapter count. Example:
        // position 3 maps to adapter item 2.
        if (position > 0 && position < listAdapter.getCount() + 1) {
            CommonUtil.recordUserBehaviour("IMAGEIM");
            ChatEntity entity = (ChatEntity) listAdapter.getItem(position - 1);
            Intent intent;
            // Ids "-1" to "-6" are fixed entries routed to their own screens; any other id is a
            // conversation.
            if (entity.getId().equals("-1")) {
                intent = new Intent(this, ContactActivity.class);
            } else if (entity.getId().equals("-2")) {
                intent = new Intent(this, AddFriendActivity.class);
            } else if (entity.getId().equals("-3")) {
                intent = new Intent(this, AddFriendActivity.class);
                intent.putExtra("ActionFlag", entity.getId());
            } else if (entity.getId().equals("-4")) {
                intent = new Intent(this, SearchFriendActivity.class);
            } else if (entity.getId().equals("-5")) {
                intent = new Intent(this, FriendNoticeActivity.class);
            } else if (entity.getId().equals("-6")) {
                intent = new Intent(this, HomeNoticeActivity.class);
            } else {
                UserInfo user = sdk.getSessionStore().getUser(entity.getId());
                // User type 1 opens the public dialogue screen; unknown or other users open the
                // normal dialogue.
                if (user != null && user.getUserType() == 1) {
                    intent = new Intent(this, PublicDialogueActivity.class);
                } else {
                    intent = new Intent(this, DialogueActivity.class);
                }
                intent.putExtra("DialogueURI", entity.getId());
            }
            startActivity(intent);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onResume() {
        super.onResume();
        
        // Header, avatar and title are refreshed on every resume.
        refreshHeadInfo();
        loadHeadAvatar();
        updateTitle();
        
        sdk.getNotificationHelper().clearNotifications();
        checkUpdate();
        // After clearing notifications and reloading the list, asks the invite manager to log in
        // again by hand.
        taskRunner.reloginByHand();
    }
    
    /**
     * Cleared on the first prompt, so each activity instance shows the neighbor dialog at most
     * once.
     */
    private boolean neighborTipPending = true;
    /**
     * 当发现邻居时调用
     * 
     * @param neighbor
     */
    @Override
    public final void onNeighborFound(NeighborInfo neighbor) {
        // Wraps the neighbor's login and address in a UserInfo for the neighbor list.
        UserInfo user = new UserInfo();
        user.setUserId(neighbor.login);
        user.setUserName(neighbor.address);
        // Existing contacts are skipped, and duplicates are filtered by UserInfo.equals through
        // contains.
        if (!sdk.getSessionStore().containsUser(neighbor.login)) {
            if (!neighbors.contains(user)) {
                neighbors.add(user);
            }
        }
        // The dialog appears once at least one non-contact neighbor is stored.
        if (neighborTipPending && neighbors.size() > 0) {
            neighborTipPending = false;
            CommonDialog builder = new CommonDialog(this);
            builder.setTitle(R.string.reg_dialog_title_warming);
            builder.setMessage(R.string.neighbor_detect);
            builder.setCanceledOnTouchOutside(false);
            builder.setPositiveButton(R.string.neighbor_tip_ok,
                    new ShowNeighborsClickListener(this));
            builder.setNegativeButton(R.string.neighbor_tip_cancel,
                    new OpenSearchResultClickListener(this));
            builder.show();
        }
    }

}
