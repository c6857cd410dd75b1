/*
 * Runs one chat screen for either a single contact or a group, chosen by the DialogueURI extra and
 * checked against the session store and the group registry. The message list held by
 * dataManager.getFriendList() backs the adapter. loadMessages pages older database rows onto the
 * front of that list, markTimeVisibility decides which rows show a timestamp, and refreshList
 * redraws. Outgoing text, files and resends go through messageSender, which is built with the
 * activity's handler. The static helpers take the activity as a parameter, and
 * SessionManager.accessToken holds the open conversation's URI from onCreate until onDestroy.
 */
package com.talletia.ucs.ui.chat;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.seeyou.mobile.R;
import com.talletia.ucs.FilePaths;
import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.media.CommonUtil;
import com.talletia.ucs.log.UcsLog;
import com.talletia.ucs.sdk.database.UcsDatabaseManager;
import com.talletia.ucs.sdk.entity.ChatMessage;
import com.talletia.ucs.sdk.entity.FileInfo;
import com.talletia.ucs.sdk.entity.GroupInfo;
import com.talletia.ucs.sdk.entity.UserInfo;
import com.talletia.ucs.sdk.ims.ImsRequests;
import com.talletia.ucs.sdk.service.SessionManager;
import com.talletia.ucs.sdk.session.CameraFlashUtils;
import com.talletia.ucs.sdk.session.FriendInviteManager;
import com.talletia.ucs.ui.call.CallSelectActivity;
import com.talletia.ucs.ui.call.CallingWaitingActivity;
import com.talletia.ucs.ui.call.PublisherCallingWaitingActivity;
import com.talletia.ucs.ui.chat.view.ChatMessageAdapter;
import com.talletia.ucs.ui.chat.view.FacePanel;
import com.talletia.ucs.ui.chat.view.FaceSelectListener;
import com.talletia.ucs.ui.chat.view.MyButton;
import com.talletia.ucs.ui.common.UcsActivity;
import com.talletia.ucs.ui.common.view.CommonDialog;
import com.talletia.ucs.ui.info.ChatDetailFriendActivity;
import com.talletia.ucs.ui.info.ChatDetailGroupActivity;
import com.talletia.ucs.ui.info.ImUserInfoActivity;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Buttons registered with setOnClickListener in onCreate land in onClick. doBtnAction handles the
 * call icons, the attachment tool icons and the emoji category tabs.
 */
public class DialogueActivity extends UcsActivity implements View.OnClickListener
{

	/**
	 * TAG
	 */
	private String tag = DialogueActivity.class.getSimpleName();

	/**
	 * 关闭
	 */
	private View closeButton;

	/**
	 * 用户头像
	 */
	private ImageView userPhotoView;

	/**
	 * 群组头像
	 */
	private View groupPhotoView;

	/**
	 * 用户昵称
	 */
	private TextView nameText;

	/**
	 * 在线状态
	 */
	private TextView onlineStatusText;

	/**
	 * 弹出布局
	 */
	private View popLayout;

	/**
	 * 发送按钮
	 */
	Button sendButton;

	/**
	 * 编辑框
	 */
	EditText editText;

	/**
	 * 添加按钮
	 */
	private ImageView addButton;

	/**
	 * 表情按钮
	 */
	private View faceButton;

	/**
	 * 聊天消息列表
	 */
	ListView listView;

	/**
	 * 会话的数据存储单元
	 */
	SessionManager dataManager;

	/**
	 * 数据库帮助类
	 */
	UcsDatabaseManager dbHelper;

	/**
	 * 消息适配器
	 */
	ChatMessageAdapter adapter = null;

	/**
	 * 录音按钮
	 */
	MyButton audioButton;

	/**
	 * 录音动画
	 */
	ImageView recordingAnimView;

	/**
	 * 发送消息 Helper
	 */
	CameraFlashUtils messageSender;

	/**
	 * 加载消息窗口
	 */
	View loadingView;

	/**
	 * 拍照临时文件名
	 */
	private String tempPhotoName = "temp.jpg";

	/**
	 * 录像临时文件名
	 */
	private String tempVideoName = "temp.mp4";

	/**
	 * 当前最老的消息时间戳
	 */
	private long oldestMessageTime = Long.MAX_VALUE;

	/**
	 * 拉取群历史消息时使用的messageId
	 */
	String oldestMessageId = String.valueOf(0);

	/**
	 * 记录当前是否有在加载历史消息
	 */
	boolean loadingMore = false;

	/**
	 * 会话的参与者
	 */
	String dialogueUri;

	/**
	 * Handler
	 */
	Handler handler;

	/**
	 * 添加工具栏目
	 */
	private View addToolView;

	/**
	 * 表情面板
	 */
	FacePanel facePanel;

	/**
	 * 表情选择回调
	 */
	FaceSelectListener faceSelectListener = new DialogueEmotionCallback(this);

	/**
	 * 输入状态板
	 */
	InputMethodManager inputMethodManager;

	/**
	 * SimpleDateFormat
	 */
	private SimpleDateFormat dateFormat;

	/**
	 * 消息比较器
	 */
	Comparator messageComparator;

	int unreadCount;

	/**
	 * TextWatcher
	 */
	TextWatcher textWatcher = new InputTextWatcher(this);

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// 不显示标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// This must come after requestWindowFeature, because Android rejects a window feature
		// request made after the content view is set.
		setContentView(R.layout.activity_dialogue);

		inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

		dataManager = UCSApplication.getInstance().getDataStore();
		// The same handler is passed to messageSender below and is used by resendMessage and the
		// posted runnables, so all of them queue work on this activity's thread.
		handler = new DialogueHandler(this);
		messageSender = new CameraFlashUtils(DialogueActivity.class
		        .getName(), handler);
		dbHelper = UCSApplication.getInstance().getSdkManager();
		// The pattern runs down to milliseconds, so two captures in the same second still get
		// distinct IMG_/VID_ file names in onActivityResult.
		dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.CHINA);
		messageComparator = new DialogueTimeComparator(this);

		Intent intent = getIntent();
		dialogueUri = intent.getStringExtra("DialogueURI");
		// accessToken is static and shared, so other code reading it sees whichever conversation
		// is open. onNewIntent rewrites it and onDestroy resets it to null.
		SessionManager.accessToken = dialogueUri;
		// The URI must name a known contact or a known group. Otherwise the activity finishes
		// before any view is bound.
		if (!dataManager.getSessionStore().containsUser(dialogueUri) && !dataManager.getGroupRegistry().contains(dialogueUri))
		{
			finish();
		}
		else
		{
			if (dataManager.getGroupRegistry().contains(dialogueUri))
			{
				ImsRequests.getPublicGroupInfo(dialogueUri, true);
				// With fewer than 20 local group messages, history is requested from the server
				// starting at messageId "0". 20 is also the page size that loadMessages treats as
				// "more may exist".
				if (dbHelper.countGroupMsgs(SessionManager.currentUser.getUserId(),
				        dialogueUri) < 20)
				{
					ImsRequests.getPublicGroupHistoryMsg(
					        dialogueUri, String.valueOf(0));
				}
				// The subscription is undone with unSubscribe in onDestroy, and in onNewIntent
				// when the conversation changes.
				ImsRequests.subscribeOneList(dialogueUri);
			}

			closeButton = findViewById(R.id.dialogueClose);
			userPhotoView = (ImageView) findViewById(R.id.userPhoto);
			groupPhotoView = findViewById(R.id.groupPhoto);
			nameText = (TextView) findViewById(R.id.dialogueNameText);
			onlineStatusText = (TextView) findViewById(R.id.dialogueOnlineStatus);

			closeButton.setOnClickListener(this);
			userPhotoView.setOnClickListener(this);
			groupPhotoView.setOnClickListener(this);

			popLayout = findViewById(R.id.dialogue_pop_layout);

			editText = (EditText) findViewById(R.id.dialogueEditText);
			sendButton = (Button) findViewById(R.id.dialogueSendText);
			addButton = (ImageView) findViewById(R.id.dialogueAddButton);
			faceButton = findViewById(R.id.dialogueFaceButton);

			sendButton.setOnClickListener(this);
			addButton.setOnClickListener(this);
			faceButton.setOnClickListener(this);

			audioButton = (MyButton) findViewById(R.id.chat_btn_audio_msg);
			audioButton.setTimeView((TextView) findViewById(R.id.msg_audio_time_label));
			listView = (ListView) findViewById(R.id.dialogueListView);
			loadingView = getLayoutInflater().inflate(
			        R.layout.view_listview_loading, null);
			// The loading header is added before setAdapter, which older ListView versions
			// require. It stays invisible until loadMessages shows it. Whether it is still
			// attached (getHeaderViewsCount) is how onResume and loadMessages tell that older
			// history may remain.
			listView.addHeaderView(loadingView);
			loadingView.setVisibility(View.INVISIBLE);
			// TRANSCRIPT_MODE_ALWAYS_SCROLL keeps the list pinned to the newest row whenever the
			// data changes.
			listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);

			// addToolView is still null here because it is bound a few lines later. The null
			// checks in hidePopupPanels therefore make this call close only popLayout.
			hidePopupPanels();

			recordingAnimView = (ImageView) findViewById(R.id.recording_animation_view);

			addToolView = findViewById(R.id.add_tool);
			// The shared list is created if absent, so the adapter never starts with a null list.
			// This list is the one loadMessages, refreshList and the send path all modify.
			if (dataManager.getFriendList().getMessages() == null)
			{
				dataManager.getFriendList()
				        .setMessages(new ArrayList());
			}

			adapter = new ChatMessageAdapter(this,
			        dataManager.getFriendList().getMessages(), dialogueUri, messageSender);
			listView.setAdapter(adapter);

			// Each listener receives this activity and reaches back into its package-level fields
			// and static helpers.
			listView.setOnTouchListener(new DialogueKeyboardTouchListener(this));
			listView.setOnScrollListener(new DialogueScrollListener(this));
			editText.setOnTouchListener(new DialogueInputTouchListener(this));
			editText.addTextChangedListener(textWatcher);
			adapter.setActionListener(new DialogueItemListener(this));
			audioButton.setListener(new VoiceRecordController(this));

			// Fills the title area (name, status, avatar or group icons, call icon state) for the
			// URI just validated.
			refreshHeader();
		}
	}

	/**
	 * The shared message list is cleared here, so the next conversation opened does not start with
	 * this one's rows. messageSender is released last, after the subscription and accessToken are
	 * dropped.
	 */
	@Override
	protected void onDestroy()
	{
		ImsRequests.unSubscribe(dialogueUri);
		dataManager.getFriendList().clear();
		SessionManager.accessToken = null;
		messageSender.release();
		super.onDestroy();
	}

	/**
	 * Handles a new conversation URI arriving while this activity already exists. The paging state
	 * and the shared list are reset, so the following onResume sees an empty list and reloads from
	 * the database.
	 */
	@Override
	protected void onNewIntent(Intent intent)
	{
		String uri = intent.getStringExtra("DialogueURI");
		if (!uri.equals(dialogueUri))
		{
			ImsRequests.unSubscribe(dialogueUri);
			dialogueUri = uri;
			SessionManager.accessToken = dialogueUri;
			// ListView counts header views, so equal counts mean loadMessages removed the loading
			// header. The adapter is detached first so the header can be added back before it is
			// reattached.
			if (listView.getCount() == adapter.getCount())
			{
				listView.setAdapter(null);
				listView.addHeaderView(loadingView);
				listView.setAdapter(adapter);
			}
			// Resets both paging cursors to their initial values: Long.MAX_VALUE for local time
			// paging and "0" for group server paging.
			oldestMessageTime = Long.MAX_VALUE;
			oldestMessageId = String.valueOf(0);
			dataManager.getFriendList().clear();
			// stackFromBottom is cleared so onResume can decide it again from the new
			// conversation's first page size.
			listView.setStackFromBottom(false);
			listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
		}

		// Runs for both a changed and an unchanged URI. An unchanged URI only re-requests group
		// info and history and redraws the header.
		if (!dataManager.getSessionStore().containsUser(dialogueUri) && !dataManager.getGroupRegistry().contains(dialogueUri))
		{
			finish();
		}
		else
		{
			if (dataManager.getGroupRegistry().contains(dialogueUri))
			{
				ImsRequests.getPublicGroupInfo(dialogueUri, true);
				if (dbHelper.countGroupMsgs(SessionManager.currentUser.getUserId(),
				        dialogueUri) < 20)
				{
					ImsRequests.getPublicGroupHistoryMsg(
					        dialogueUri, String.valueOf(0));
				}
				ImsRequests.subscribeOneList(dialogueUri);
			}

			refreshHeader();
		}
	}

	/**
	 * Clears notification and call entries for this conversation and marks its messages read. It
	 * then loads the first page only when the shared list is null or empty.
	 */
	@Override
	protected void onResume()
	{
		super.onResume();
		if (dataManager.getNotificationHelper().getNotifications().containsKey(
		        dialogueUri))
		{
			dataManager.getNotificationHelper().removeNotification(dialogueUri);
			dataManager.getNotificationHelper().refreshNotification();
		}

		// Call records stored for this URI are cleared each time the screen comes to the front.
		dataManager.getCallStore().clear(dialogueUri);

		if (dataManager.getSessionStore().containsUser(dialogueUri))
		{
			UserInfo user = dataManager.getSessionStore()
			        .getUser(dialogueUri);
			// The contact may still be listed while its UserInfo is null. In that case the screen
			// closes and nothing further runs.
			if (user == null)
			{
				finish();
				return;
			}
			else
			{
				// 清空未读消息数
				dbHelper.markFriendMsgsRead(user.getOwnerId(),
				        user.getUserId());
			}
		}
		else
		{
			// Any URI that is not a contact is treated as a group here. A missing group entry
			// closes the screen.
			GroupInfo group = dataManager.getGroupRegistry().get(dialogueUri);
			if (group == null)
			{
				finish();
				return;
			}
			else
			{
				// 清空未读消息数
				group.setUnloadOfflineMsg(0);
				// The group's offline-message counter is zeroed in memory and written back to the
				// database before the group's messages are marked read.
				dbHelper.updateGroupInfo(group.getGroupId(),
				        group.getOwnerId(), group.toContentValues());
				dbHelper.markGroupMsgsRead(group.getOwnerId(),
				        group.getGroupId());
			}
		}

		if (dataManager.getFriendList().getMessages() == null
		        || dataManager.getFriendList().getMessages().size() == 0)
		{
			// If the header is gone, earlier loads already exhausted history, so only a redraw is
			// done.
			if (listView.getHeaderViewsCount() > 0)
			{
				int loadCount = loadMessages(null);
				// Short first pages fill from the top, longer ones from the bottom. For example, 3
				// loaded rows stay at the top of the screen, while 8 rows anchor to the bottom.
				if (loadCount > 5)
				{
					listView.setStackFromBottom(true);
				}
				adapter.notifyDataSetChanged();
				// Posted rather than run directly, so the scroll happens after onResume returns
				// and the data-set change has been queued.
				handler.post(new ListScrollRunnable(this, loadCount));
			}
			else
			{
				adapter.notifyDataSetChanged();
			}
		}
		else
		{
			adapter.notifyDataSetChanged();
		}

	}

	/**
	 * 提上来一个函数用于加载历史消息
	 */
	final int loadMessages(List emptyList)
	{
		if (listView.getHeaderViewsCount() > 0
				&& loadingView.getVisibility() == View.INVISIBLE)
		{
			// The header is shown only while it is still attached to the list.
			loadingView.setVisibility(View.VISIBLE);
		}
		List dbList = null;
		if (emptyList != null)
		{
			dbList = emptyList;
		}
		else if (dataManager.getSessionStore().containsUser(dialogueUri))
		{
			dbList = dbHelper.listFriendMsgsBefore(
			        SessionManager.currentUser.getUserId(),
			        dialogueUri, oldestMessageTime);
		}
		else
		{
			dbList = dbHelper.listGroupMsgsBefore(
			        SessionManager.currentUser.getUserId(),
			        dialogueUri, oldestMessageTime);
		}
		// Fewer than 20 rows means history is exhausted, so the header is removed for good. Later
		// calls then skip showing it, and onResume skips reloading.
		if (dbList.size() < 20)
		{
			listView.removeHeaderView(loadingView);
		}
		if (dbList.size() != 0)
		{
			// The cursor below takes olderList.get(0)'s send time. It moves backwards only if
			// messageComparator puts the oldest message first.
			Collections.sort(dbList, messageComparator);
			List olderList = new ArrayList();
			boolean first = false;
			for (ChatMessage message : (List<ChatMessage>) dbList)
			{
				// The first sorted row whose read status is not -1 becomes the anchor that
				// loadMoreMessages sends with a group history request.
				if (!first && message.getReadStatus() != -1)
				{
					// 记录排序后第一条读状态不为-1的消息ID
					oldestMessageId = message.getMsgId();
					first = true;
				}
				// A row is dropped only when it is at or after the current cursor and already in
				// the list. On the first load the cursor is Long.MAX_VALUE, so every real send
				// time is below it and all rows are kept. With a cursor of 1000, an already listed
				// row sent at 1000 is skipped.
				if (!(oldestMessageTime - message.getSendTime() <= 0
				        && dataManager.getFriendList()
				                .getMessages().contains(message)))
				{
					olderList.add(message);
				}
			}

			if (olderList.size() > 0)
			{
				oldestMessageTime = ((ChatMessage) olderList.get(0))
				        .getSendTime();
			}
			if (dataManager.getFriendList()
			        .getMessages() == null)
			{
				dataManager.getFriendList()
				        .setMessages(olderList);
			}
			else
			{
				// Older rows go at index 0, so the list stays in the order the comparator
				// produced, with new pages placed in front.
				dataManager.getFriendList()
				        .getMessages().addAll(0, olderList);
			}
			// Prepending changes which row precedes which, so timestamp flags are recomputed for
			// the whole list, not just the new page.
			markTimeVisibility(dataManager.getFriendList()
			        .getMessages());
			
			loadingMore = false;

			return olderList.size();
		}
		else
		{
			// With no rows, the (empty) result becomes the list only if none existed, which keeps
			// later getMessages() calls non-null.
			if (dataManager.getFriendList().getMessages() == null)
			{
				dataManager.getFriendList().setMessages(dbList);
			}
			loadingMore = false;
			return 0;
		}
	}

	/**
	 * 刷新列表
	 */
	final void refreshList()
	{
		markTimeVisibility(dataManager.getFriendList()
		        .getMessages());
		adapter.notifyDataSetChanged();
	}

	/**
	 * 重发指定的消息
	 */
	static void resendMessage(DialogueActivity activity, String messageId)
	{
		ChatMessage message = activity.dbHelper.getChatMsg(messageId,
		        SessionManager.currentUser.getUserId());
		message.setSendTime(CommonUtil.getServerTime());
		message.setMsgId(CommonUtil.generateUuid());
		message.setReadStatus(0);
		if (message.getMsgType() != 0)
		{
			FileInfo fileInfo = activity.dataManager.getFriendList()
			        .getMessage(messageId).getAttachment();
			message.setAttachment(fileInfo);
			activity.dbHelper.addFileShareCount(fileInfo.getFileId(), 1);
		}
		activity.dbHelper.insertChatMsg(message.toContentValues());
		Message handlerMessage = Message.obtain();
		handlerMessage.what = 31;
		handlerMessage.obj = activity.dialogueUri;
		Bundle bundle = new Bundle();
		bundle.putString("messageId", message.getMsgId());
		handlerMessage.setData(bundle);
		activity.handler.sendMessage(handlerMessage);
		activity.messageSender.resend(message);
	}

	/**
	 * 重发确认框
	 */
	static void showResendDialog(DialogueActivity activity, String messageId)
	{
		// Only the positive button carries a listener. Cancel just dismisses the dialog.
		CommonDialog dialog = new CommonDialog(activity);
		dialog.setMessage(R.string.resend_msg_confirm);
		dialog.setTitle(R.string.resent);
		dialog.setPositiveButton(R.string.ok, new ResendConfirmListener(activity, messageId));
		dialog.setNegativeButton(R.string.cancel, null);
		dialog.show();
	}

	/**
	 * 长按消息的操作菜单
	 */
	static void showMessageMenu(DialogueActivity activity, String messageId)
	{
		String deleteText = activity.getString(R.string.delete);
		String resendText = activity.getString(R.string.resent);
		String copyText = activity.getString(R.string.copy);
		ChatMessage message = activity.dataManager.getFriendList().getMessage(messageId);
		if (message.getSendType() == 1)
		{
			String[] items = message.getMsgType() == 0 ? new String[] {deleteText, resendText, copyText}
			        : message.getMsgType() != 4 && message.getMsgType() != 5
			                ? new String[] {deleteText, resendText}
			                : new String[] {deleteText};
			new AlertDialog.Builder(activity).setItems(items,
			        new MessageMenuListener(activity, message, messageId)).show();
		}
		else
		{
			String[] items = message.getMsgType() == 0 ? new String[] {deleteText, copyText}
			        : new String[] {deleteText};
			new AlertDialog.Builder(activity).setItems(items,
			        new DialogueMenuClickListener(activity, message)).show();
		}
	}

	/**
	 * 发送消息菜单的第二项“重发”：重发指定的消息
	 */
	static void deleteContent(DialogueActivity activity, String messageId)
	{
		resendMessage(activity, messageId);
	}

	/**
	 * The flag set here is cleared at the end of every loadMessages call, whether or not rows were
	 * found.
	 */
	static void markLoadingMore(DialogueActivity activity)
	{
		activity.loadingMore = true;
	}

	/**
	 * 加载更多历史消息，群会话且网络可用时向服务器请求
	 */
	static int loadMoreMessages(DialogueActivity activity)
	{
		int loadCount = 0;
		if (activity.dataManager.getGroupRegistry().contains(activity.dialogueUri)
		        && CommonUtil.checkNetworkAvailable(false))
		{
			ImsRequests.getPublicGroupHistoryMsg(activity.dialogueUri, activity.oldestMessageId);
		}
		else
		{
			loadCount = activity.loadMessages(null);
		}
		return loadCount;
	}

	/**
	 * Rows with send type 0 are skipped and keep their current flag. Among the rest, the first
	 * shows its time, and each later one shows it only if at least 300,000 ms (5 minutes) have
	 * passed since the last row that showed a time. For example, rows at minutes 0, 3 and 6 give
	 * shown, hidden, shown, because minute 6 is measured from minute 0, not from minute 3.
	 */
	private static void markTimeVisibility(List list)
	{
		long lastTime = 0;
		for (int i = 0, count = list.size(); i < count; i++)
		{
			ChatMessage chatMessage = (ChatMessage) list.get(i);
			if (chatMessage.getSendType() == 0)
			{
				continue;
			}
			else
			{
				if (i == 0 || lastTime == 0)
				{
					chatMessage.setShowTime(true);
					lastTime = chatMessage.getSendTime();
					continue;
				}
				if (Math.abs(chatMessage.getSendTime()
				        - lastTime) >= 60 * 1000 * 5)
				{
					chatMessage.setShowTime(true);
					lastTime = chatMessage.getSendTime();
				}
				else
				{
					chatMessage.setShowTime(false);
				}
			}
		}
	}

	/**
	 * 刷新头像
	 */
	final void refreshHeader()
	{
		if (dataManager.getSessionStore().containsUser(dialogueUri))
		{
			groupPhotoView.setVisibility(View.GONE);
			userPhotoView.setVisibility(View.VISIBLE);
			UserInfo user = dataManager.getSessionStore().getUser(dialogueUri);
			String name = user.getDisplayName();
			nameText.setText(name);
			onlineStatusText.setText(user.getSignature());
			onlineStatusText.setVisibility(!TextUtils.isEmpty(user
			        .getSignature()) ? View.VISIBLE : View.GONE);
			userPhotoView.setImageBitmap(user.getAvatarBitmap());

			// Java evaluates && before ||, so the icons are marked selected for Offline without
			// "iPhone" in the status text, for Hide, or for Talking.
			if (user.getPresence().equals("Offline") && !user.getStatusText().contains("iPhone")
			        || user.getPresence().equals("Hide")
			        || user.getPresence().equals("Talking"))
			{
				findViewById(R.id.dialogue_videocall_icon).setSelected(true);
				findViewById(R.id.dialogue_audiocall_icon).setSelected(true);
				// While the contact is Talking, the signature line is forced visible and replaced
				// by the in-call text.
				if (user.getPresence().equals("Talking"))
				{
					onlineStatusText.setVisibility(View.VISIBLE);
					onlineStatusText
					        .setText(R.string.app_bg_running_call);
				}
			}
			else
			{
				findViewById(R.id.dialogue_videocall_icon).setSelected(false);
				findViewById(R.id.dialogue_audiocall_icon).setSelected(false);
			}
		}
		else
		{
			findViewById(R.id.dialogue_videocall_icon).setSelected(false);
			findViewById(R.id.dialogue_audiocall_icon).setSelected(false);
			GroupInfo group = dataManager.getGroupRegistry().get(dialogueUri);
			nameText.setText(group.getGroupName());
			onlineStatusText.setText(group.getSignature());
			onlineStatusText
			        .setVisibility(TextUtils.isEmpty(group.getSignature()) ? View.GONE : View.VISIBLE);
			groupPhotoView.setVisibility(View.VISIBLE);
			userPhotoView.setVisibility(View.GONE);
			FriendInviteManager.showImages(
			        new ImageView[] {
		                    (ImageView) findViewById(R.id.icon_1),
		                    (ImageView) findViewById(R.id.icon_2),
						(ImageView) findViewById(R.id.icon_3)},
				dbHelper.listGroupMembers(dialogueUri));
		}
	}

	/**
	 * Only RESULT_OK results are handled. Codes 1 to 4 match the startActivityForResult calls in
	 * doBtnAction: 1 album, 2 scrawl, 3 video album, 4 camera photo. Image-like content is sent as
	 * file type 1 and video as file type 3.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK)
		{
			switch (requestCode)
			{
				case 2:
				{
					// A scrawl result is sent with the same file type as album images.
					String path = data
					        .getStringExtra("tuyaFilePath");
					messageSender.sendFile(dialogueUri,
					        path, 1);
					break;
				}
				case 1:
				{

					ArrayList<String> selectedImagePaths = data
					        .getStringArrayListExtra("selectedList");
					// The album may return no list, in which case nothing is sent.
					if (selectedImagePaths != null)
					{
						for (String path : selectedImagePaths)
						{
							messageSender.sendFile(dialogueUri,
							        path, 1);
						}
					}
					break;
				}
				case 4:
				{
					// The camera wrote into the temp.jpg path passed as EXTRA_OUTPUT. doBtnAction
					// deletes any old copy before capture, so existence here means a fresh photo.
					File tempFile = new File(
					        SessionManager.storagePath + "/UCS/" + FilePaths.seeYouDir,
					        tempPhotoName);
					if (tempFile.exists())
					{
						File realPhotoFile = new File(SessionManager.storagePath
						        + "/UCS/" + FilePaths.seeYouDir, "IMG_"
						        + dateFormat.format(new Date())
						                .toString() + ".jpg");
						// Renaming frees the temp name for the next capture and gives the photo a
						// timestamped name.
						tempFile.renameTo(realPhotoFile);
						Uri scanUri = Uri.fromFile(realPhotoFile);
						Intent scanIntent = new Intent(
						        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
						        scanUri);
						// The broadcast asks the media scanner to index the new file so it shows
						// up in the gallery.
						sendBroadcast(scanIntent);
						int degree = CommonUtil.getImageRotation(realPhotoFile
						        .getAbsolutePath());
						// When CommonUtil reports a non-zero rotation, the image is decoded,
						// rotated and rewritten as JPEG at quality 100 over the same file. For a
						// 90 degree rotation, a 4000×3000 bitmap becomes 3000×4000. Write errors
						// are printed and the file is still sent.
						if (degree != 0)
						{
							Bitmap photo = BitmapFactory
							        .decodeFile(realPhotoFile.getAbsolutePath());
							Matrix rotateMatrix = new Matrix();
							rotateMatrix.postRotate(degree);
							photo = Bitmap.createBitmap(photo, 0, 0,
							        photo.getWidth(),
							        photo.getHeight(),
							        rotateMatrix, false);
							try
							{
								FileOutputStream out = new FileOutputStream(
								        realPhotoFile.getPath());
								BufferedOutputStream bos = new BufferedOutputStream(
								        out);
								photo.compress(Bitmap.CompressFormat.JPEG,
								        100, bos);
								bos.flush();
								bos.close();
								out.close();
							}
							catch (Exception e)
							{
								e.printStackTrace();
							}
						}
						messageSender.sendFile(dialogueUri,
						        realPhotoFile.getAbsolutePath(),
						        1);
					}
					break;
				}
				case 5:
				{
					// A recorded clip is moved from temp.mp4 to a VID_ timestamped name and sent
					// as file type 3.
					File tempFile = new File(
					        SessionManager.storagePath + "/UCS/" + FilePaths.seeYouDir,
					        tempVideoName);
					if (tempFile.exists())
					{
						File realPhotoFile = new File(SessionManager.storagePath
						        + "/UCS/" + FilePaths.seeYouDir, "VID_"
						        + dateFormat.format(new Date())
						                .toString() + ".mp4");
						tempFile.renameTo(realPhotoFile);
						messageSender.sendFile(dialogueUri,
						        realPhotoFile.getAbsolutePath(),
						        3);
					}
					break;
				}
				case 3:
				{
					String videoPath = data
					        .getStringExtra("videoPath");
					File videoFile = new File(videoPath);
					// A path that no longer exists is reported with a toast, and nothing is sent.
					if (!videoFile.exists())
					{
						Toast.makeText(this, R.string.msg_file_notexist,
						        Toast.LENGTH_SHORT).show();
						break;
					}
					// The size divided by 1024 × 1024 must stay below 50, otherwise the clip is
					// refused with a toast.
					if (CommonUtil.getFileSize(videoPath)
					        / (1024 * 1024) >= 50)
					{
						Toast.makeText(this, R.string.msg_bit_file,
						        Toast.LENGTH_SHORT).show();
						break;
					}
					messageSender.sendFile(dialogueUri,
					        videoPath, 3);
					break;
				}
				default:
					break;
			}
		}

	}

	@Override
	public void onBackPressed()
	{
		// Back reuses the close button's click handling, so both paths end in the same finish.
		findViewById(R.id.dialogueClose).performClick();
	}

	@Override
	public void onClick(View v)
	{
		int id = v.getId();
		switch (id)
		{
			case R.id.dialogueClose:
			{
				finish();
				break;
			}
			case R.id.userPhoto:
			{
				if (dataManager.getSessionStore().containsUser(dialogueUri))
				{
					Intent intent = new Intent();
					if (dataManager.getSessionStore().getUser(
					        dialogueUri).getUserType() == 1)
					{
						intent.setClass(this, ImUserInfoActivity.class);
						intent.putExtra("imUserUri", dialogueUri);
					}
					else
					{
						intent.setClass(this, ChatDetailFriendActivity.class);
						intent.putExtra("user_id", dialogueUri);
					}
					startActivity(intent);
				}

				break;
			}
			case R.id.groupPhoto:
			{
				if (dataManager.getGroupRegistry().contains(dialogueUri))
				{
					Intent intent = new Intent();
					intent.setClass(this, ChatDetailGroupActivity.class);
					intent.putExtra("group_id", dialogueUri);
					startActivity(intent);
				}
				break;
			}
			case R.id.dialogueSendText:
			{
				// Empty or whitespace-only input is refused with a toast, and the text box keeps
				// its content.
				String text = editText.getText().toString();
				if (text == null || text.trim().length() == 0)
				{
					Toast.makeText(DialogueActivity.this,
					        R.string.enter_chat_content_tip, Toast.LENGTH_SHORT)
					        .show();
					break;
				}
				// New outgoing text is marked send type 1, stamped with server time and a fresh
				// UUID, and starts with read status 0.
				ChatMessage message = new ChatMessage();
				message.setContent(text);
				message.setUserId(SessionManager.currentUser.getUserId());
				message.setSendType(1);
				message.setSendTime(CommonUtil.getServerTime());
				message.setMsgId(CommonUtil.generateUuid());
				message.setReadStatus(0);
				int textLength = 0;
				try
				{
					// Limits are checked in UTF-8 bytes, not characters. A Chinese character takes
					// 3 bytes, so 67 of them (201 bytes) already exceed the 200-byte cap.
					textLength = text.getBytes("utf-8").length;
				}
				catch (UnsupportedEncodingException e)
				{
					Toast.makeText(this, R.string.msg_decode_error,
					        Toast.LENGTH_SHORT).show();
					UcsLog.error(tag, e.toString());
					break;
				}
				if (dataManager.getSessionStore().containsUser(dialogueUri))
				{
					UserInfo user = dataManager.getSessionStore().getUser(dialogueUri);
					// An Offline contact without "iPhone" in the status text, or a Hidden contact,
					// is capped at 200 bytes. Any other contact is capped at 5 × 1024 = 5120
					// bytes.
					if (user != null && (user.getPresence().equals("Offline")
					        && !user.getStatusText().contains("iPhone")
					        || user.getPresence().equals("Hide")))
					{
						if (textLength > 200)
						{
							Toast.makeText(this, R.string.off_lmsg_tip,
							        Toast.LENGTH_SHORT).show();
							break;
						}
					}
					else if (textLength > 5 * 1024)
					{
						Toast.makeText(this, R.string.msg_max_length_tip,
						        Toast.LENGTH_SHORT).show();
						break;
					}
					// For a contact the sender id is set to the conversation URI. A group message
					// instead gets the group id, and the current user as sender.
					message.setSenderId(dialogueUri);
				}
				else
				{
					// Group text is held to the same 200-byte cap as offline contacts.
					if (textLength > 200)
					{
						Toast.makeText(this, R.string.msg_max_length_tip,
						        Toast.LENGTH_SHORT).show();
						break;
					}
					message.setGroupId(dialogueUri);
					message.setSenderId(SessionManager.currentUser.getUserId());
				}
				// The message is added to memory and the database before sending, so it appears at
				// once. refreshList updates its time label, and the input is cleared only after a
				// successful hand-off.
				dataManager.getFriendList().addMessage(message);
				dbHelper.insertChatMsg(message.toContentValues());
				messageSender.sendMessage(message);
				refreshList();
				editText.setText("");
				break;
			}
			case R.id.dialogueAddButton:
			{
				// The keyboard is hidden before the popup is toggled, so the two do not share the
				// screen.
				InputMethodManager imm = (InputMethodManager) editText.getContext()
				        .getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(
				        getCurrentFocus().getWindowToken(),
				        InputMethodManager.HIDE_NOT_ALWAYS);
				// Opening or closing the attachment popup always hides the emoji panel, and the
				// add icon swaps between add and close images.
				addToolView.setVisibility(View.GONE);
				if (popLayout.getVisibility() == View.VISIBLE)
				{
					popLayout.setVisibility(View.GONE);
					addButton.setImageResource(R.drawable.btn_chat_icon_add_selector);
				}
				else
				{
					popLayout.setVisibility(View.VISIBLE);
					addButton.setImageResource(R.drawable.btn_chat_icon_close_selector);
				}
				break;
			}
			case R.id.dialogueFaceButton:
			{
				InputMethodManager imm = (InputMethodManager) editText.getContext()
				        .getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(
				        getCurrentFocus().getWindowToken(),
				        InputMethodManager.HIDE_NOT_ALWAYS);
				// The emoji panel is built on first use inside addToolView, with the people tab
				// pre-selected. Later clicks reuse it.
				if (facePanel == null)
				{
					facePanel = new FacePanel(this, addToolView);
					facePanel.setOnFaceSelectListener(faceSelectListener);
					findViewById(R.id.face_people_view).setSelected(true);
				}
				// Showing emojis closes the attachment popup first. addToolView is then toggled,
				// so a second click hides the panel.
				if (popLayout.getVisibility() == View.VISIBLE)
				{
					popLayout.setVisibility(View.GONE);
					addButton.setImageResource(R.drawable.btn_chat_icon_add_selector);
				}
				addToolView.setVisibility(addToolView.getVisibility()
				        == View.VISIBLE ? View.GONE : View.VISIBLE);
				break;
			}
			default:
				break;
		}
	}

	/**
	 * 通话按钮、工具栏及表情面板的点击事件
	 */
	public void doBtnAction(View view)
	{
		Intent intent;
		int viewId = view.getId();
		switch (viewId)
		{
			case R.id.dialogue_audiocall_icon:
				if (CommonUtil.checkNetworkAvailable(true))
				{
					if (dataManager.getSessionStore().containsUser(dialogueUri))
					{
						if (CommonUtil.checkCallable(dialogueUri, 0))
						{
							CommonUtil.recordUserBehaviour("CHATWINAC");
							if (dataManager.getSessionStore().getUser(dialogueUri).getUserType() == 1)
							{
								intent = new Intent(this, PublisherCallingWaitingActivity.class);
							}
							else
							{
								intent = new Intent(this, CallingWaitingActivity.class);
							}
							Bundle bundle = new Bundle();
							bundle.putString("userUri", dialogueUri);
							bundle.putString("callType", "1");
							intent.putExtras(bundle);
							startActivity(intent);
						}
						// This break keeps a contact that fails checkCallable from falling through
						// to the group call chooser.
						break;
					}
					intent = new Intent();
					intent.setClass(this, CallSelectActivity.class);
					intent.putExtra("type", 0);
					startActivity(intent);
				}
				break;
			case R.id.dialogue_videocall_icon:
				if (CommonUtil.checkNetworkAvailable(true))
				{
					if (dataManager.getSessionStore().containsUser(dialogueUri))
					{
						if (CommonUtil.checkCallable(dialogueUri, 1))
						{
							CommonUtil.recordUserBehaviour("CHATWINVC");
							if (dataManager.getSessionStore().getUser(dialogueUri).getUserType() == 1)
							{
								intent = new Intent(this, PublisherCallingWaitingActivity.class);
							}
							else
							{
								intent = new Intent(this, CallingWaitingActivity.class);
							}
							Bundle bundle = new Bundle();
							bundle.putString("userUri", dialogueUri);
							bundle.putString("callType", "2");
							intent.putExtras(bundle);
							startActivity(intent);
						}
						break;
					}
					intent = new Intent();
					intent.setClass(this, CallSelectActivity.class);
					intent.putExtra("type", 1);
					startActivity(intent);
				}
				break;
			case R.id.icon_photo:
				// Each attachment action requires mounted external storage, because all temp and
				// output files live under SessionManager.storagePath.
				if (!CommonUtil.isExternalStorageMounted())
				{
					Toast.makeText(this, R.string.sdcard_out, Toast.LENGTH_SHORT)
					        .show();
					break;
				}
				intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				File imageFile = new File(SessionManager.storagePath
				        + "/UCS/" + FilePaths.seeYouDir,
				        tempPhotoName);
				// The parent folder is created if missing, and a stale temp.jpg is deleted. That
				// way, in onActivityResult the file existing means the camera actually saved a new
				// photo.
				if (!imageFile.getParentFile().exists())
				{
					imageFile.getParentFile().mkdirs();
				}
				if (imageFile.exists())
				{
					imageFile.delete();
				}
				intent.putExtra(MediaStore.EXTRA_OUTPUT,
				        Uri.fromFile(imageFile));
				startActivityForResult(intent, 4);
				break;
			case R.id.icon_album:
				if (!CommonUtil.isExternalStorageMounted())
				{
					Toast.makeText(this, R.string.sdcard_out, Toast.LENGTH_SHORT)
					        .show();
					break;
				}
				intent = new Intent(this, ImageAlbumActivity.class);
				startActivityForResult(intent, 1);
				break;
			case R.id.icon_video:
				if (!CommonUtil.isExternalStorageMounted())
				{
					Toast.makeText(this, R.string.sdcard_out, Toast.LENGTH_SHORT)
					        .show();
					break;
				}
				intent = new Intent();
				intent.setClass(this, VideoAlbumActivity.class);
				startActivityForResult(intent, 3);
				break;
			case R.id.icon_scrawl:
				if (!CommonUtil.isExternalStorageMounted())
				{
					Toast.makeText(this, R.string.sdcard_out, Toast.LENGTH_SHORT)
					        .show();
					break;
				}
				intent = new Intent(this, TuYaEditActivity.class);
				startActivityForResult(intent, 2);
				break;
			case R.id.face_people_view:
				// Clicking the already selected tab does nothing. People is shown directly, while
				// the other categories are shown through runnables posted to the handler.
				if (!view.isSelected())
				{
					resetFaceSelection();
					view.setSelected(true);
					facePanel.showCategory("people");
				}
				break;
			case R.id.face_nature_view:
				if (!view.isSelected())
				{
					resetFaceSelection();
					view.setSelected(true);
					handler.post(new NatureFaceRunnable(this));
				}
				break;
			case R.id.face_objects_view:
				if (!view.isSelected())
				{
					resetFaceSelection();
					view.setSelected(true);
					handler.post(new ObjectsFaceRunnable(this));
				}
				break;
			case R.id.face_places_view:
				if (!view.isSelected())
				{
					resetFaceSelection();
					view.setSelected(true);
					handler.post(new PlacesFaceRunnable(this));
				}
				break;
			case R.id.face_symbols_view:
				if (!view.isSelected())
				{
					resetFaceSelection();
					view.setSelected(true);
					handler.post(new SymbolsFaceRunnable(this));
				}
				break;
			case R.id.face_delete_view:
				// Only a key-down DEL is sent to the EditText, which deletes the character before
				// the cursor just as the keyboard's delete key would.
				KeyEvent downEvent = new KeyEvent(KeyEvent.ACTION_DOWN,
				        KeyEvent.KEYCODE_DEL);
				editText.onKeyDown(KeyEvent.KEYCODE_DEL, downEvent);
				break;
			default:
				break;
		}
		return;
	}

	/**
	 * All five tabs are cleared so that, after the caller selects one, exactly one tab is
	 * highlighted.
	 */
	private void resetFaceSelection()
	{
		findViewById(R.id.face_people_view).setSelected(false);
		findViewById(R.id.face_nature_view).setSelected(false);
		findViewById(R.id.face_objects_view).setSelected(false);
		findViewById(R.id.face_places_view).setSelected(false);
		findViewById(R.id.face_symbols_view).setSelected(false);
	}

	/**
	 * 隐藏弹出布局和表情面板
	 */
	final void hidePopupPanels()
	{
		if (popLayout != null && popLayout.getVisibility() == View.VISIBLE)
		{
			popLayout.setVisibility(View.GONE);
			addButton.setImageResource(R.drawable.btn_chat_icon_add_selector);
		}
		if (addToolView != null && addToolView.getVisibility() == View.VISIBLE)
		{
			addToolView.setVisibility(View.GONE);
		}
	}
}
