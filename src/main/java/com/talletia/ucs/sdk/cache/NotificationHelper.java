/*
 * Collects per-session notification entries, ChatSession objects keyed by session id, and turns
 * them into one status-bar notification. addNotify merges new entries into the pending map, and
 * refreshNotification builds a notification from the current map and either posts it or, when the
 * map is empty, cancels all notifications; removeNotify and clearNotifications drop entries.
 * Title, text and tap target depend on whether the map holds exactly one entry, several, or a
 * "calling_status" entry, which takes priority. Each entry's session type is used as a message
 * count and is summed across merges.
 */
package com.talletia.ucs.sdk.cache;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat.Builder;

import com.seeyou.mobile.R;
import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.sdk.entity.ChatSession;
import com.talletia.ucs.sdk.service.SessionManager;
import com.talletia.ucs.ui.chat.DialogueActivity;
import com.talletia.ucs.ui.chat.PublicDialogueActivity;
import com.talletia.ucs.ui.common.EmptyActivity;
import com.talletia.ucs.ui.main.FriendNoticeActivity;
import com.talletia.ucs.ui.main.GuideActivity;
import com.talletia.ucs.ui.main.HomeNoticeActivity;

import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

public final class NotificationHelper
{

	private Context context;
	/**
	 * Keyed by ChatSession session id; the keys "invite_uesr", "invite_group" and "calling_status"
	 * select the friend-notice, group-notice and calling layouts.
	 */
	private ConcurrentHashMap pending;
	private SessionManager manager;

	/** 返回发消息联系人的 URI. */
	private String getSingleSenderId()
	{
		String fromUri = null;
		// Only a single entry gives a defined sender, so with zero or several entries the result
		// is null.
		if (pending.size() == 1)
		{
			ChatSession store = (ChatSession) pending.elements().nextElement();
			fromUri = store.getSessionId();
		}
		return fromUri;
	}

	/** 构建欲发送的内容. */
	private String buildContentText()
	{
		String contentText = "";
		if (pending.size() == 1)
		{
			ChatSession store = (ChatSession) pending.elements().nextElement();
			// Group sessions get a "name: " prefix, invite entries get the bare name, and other
			// single chats show only the draft.
			if (manager.getGroupRegistry().containsGroup(store.getSessionId()))
			{
				contentText = store.getSessionName() + ": ";
			}
			else
			{
				if (store.getSessionId().equals("invite_uesr") || store.getSessionId().equals("invite_group"))
				{
					contentText = store.getSessionName();
				}
			}
			contentText += store.getDraft();
			return contentText;
		}

		// With several sessions the text reports the session count and the summed message counts,
		// so entries with counts 3 and 4 format with 2 and 7.
		int totalMessages = 0;
		Iterator iterator = pending.values().iterator();
		while (iterator.hasNext())
		{
			ChatSession store = (ChatSession) iterator.next();
			totalMessages += store.getSessionType();
		}
		contentText = UCSApplication.getInstance().getString(R.string.new_message_notify_multi,
				new Object[] { pending.size(), totalMessages });

		return contentText;
	}

	/** 取得最近的发送时间. */
	private long getLatestTime()
	{
		long lastTime = 0;
		// Returns the newest lastTime among the entries, or 0 when the map is empty.
		if (pending.size() == 1)
		{
			ChatSession store = (ChatSession) pending.elements().nextElement();
			lastTime = store.getLastTime();
		}
		else
		{
			Iterator iterator = pending.values().iterator();
			while (iterator.hasNext())
			{
				ChatSession store = (ChatSession) iterator.next();
				if (lastTime < store.getLastTime())
				{
					lastTime = store.getLastTime();
				}
			}

		}
		return lastTime;
	}

	/** 取得要发送的内容. */
	public final ConcurrentHashMap getPending()
	{
		return pending;
	}

	/** 删除要发送的内容. */
	public final void removeNotify(String senderId)
	{
		pending.remove(senderId);
	}

	/** 加入要发送的内容. */
	public final void addNotify(ChatSession notification)
	{
		// When the session already has an entry, its name, draft and time are taken from the
		// incoming one only if that one is not older, while the counts are always added: stored
		// time 100 and count 2 plus incoming time 90 and count 3 keeps the old text and time and
		// ends with count 5. A new session id stores the incoming object itself.
		ChatSession store = (ChatSession) pending.get(notification.getSessionId());
		if (store != null)
		{
			if (store.getLastTime() <= notification.getLastTime())
			{
				store.setSessionName(notification.getSessionName());
				store.setDraft(notification.getDraft());
				store.setLastTime(notification.getLastTime());
			}
			store.setSessionType(store.getSessionType() + notification.getSessionType());
		}
		else
		{
			pending.put(notification.getSessionId(), notification);
		}
	}

	/** 构建发送的内容. */
	public final Notification buildNotification()
	{
		Notification notification = null;
		// This test and the single-entry test further down read the pending map of the helper that
		// the session manager holds; an empty map makes the method return null.
		if (manager.getNotificationHelper().pending.size() != 0)
		{
			Builder builder = new Builder(context);
			Bitmap logo = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon);
			builder.setLargeIcon(logo);
			builder.setSmallIcon(R.drawable.newmessage);
			Intent chat = new Intent();
			// FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a non-activity context.
			chat.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// A calling-status entry overrides every other entry: its draft becomes the title and
			// a tap opens EmptyActivity.
			if (pending.containsKey("calling_status"))
			{
				ChatSession status = (ChatSession) pending.get("calling_status");
				builder.setWhen(status.getLastTime());
				builder.setContentTitle(status.getDraft());
				builder.setContentText(context.getText(R.string.calling_status_tips));
				chat.setClass(context, EmptyActivity.class);
			}
			else
			{
				builder.setWhen(getLatestTime());
				String name = "";
				if (pending.size() == 1)
				{
					ChatSession store = (ChatSession) pending.elements().nextElement();
					if (store.getSessionId().equals("invite_uesr"))
					{
						name = UCSApplication.getInstance().getString(R.string.friend_notice);
					}
					else if (store.getSessionId().equals("invite_group"))
					{
						name = UCSApplication.getInstance().getString(R.string.group_notice);
					}
					else if (manager.getGroupRegistry().containsGroup(store.getSessionId()))
					{
						name = manager.getGroupRegistry().getGroup(store.getSessionId()).getGroupName();
					}
					else
					{
						name = store.getSessionName();
					}

					// Names longer than six characters are cut to six and marked with "..", so
					// "Engineering" becomes "Engine.." before the count text is appended.
					if (name.length() > 6)
					{
						String shortName = name.substring(0, 6);
						name = shortName + "..";
					}
					name += UCSApplication.getInstance().getString(R.string.new_message_notify_single,
							new Object[] { store.getSessionType() });
				}
				else
				{
					name = UCSApplication.getInstance().getString(R.string.app_name);
				}

				builder.setContentTitle(name);
				builder.setContentText(buildContentText());
				// A single entry opens the screen that matches it: the friend or group notice
				// screen, a public dialogue when the session store lists the id with user type 1,
				// otherwise a normal dialogue with the id in the "DialogueURI" extra. Several
				// entries open GuideActivity.
				if (manager.getNotificationHelper().pending.size() == 1)
				{
					if ("invite_uesr".equals(getSingleSenderId()))
					{
						chat.setClassName(UCSApplication.getInstance().getPackageName(), FriendNoticeActivity.class.getName());
					}
					else
					{
						if ("invite_group".equals(getSingleSenderId()))
						{
							chat.setClassName(UCSApplication.getInstance().getPackageName(), HomeNoticeActivity.class.getName());
						}
						else
						{
							String id = getSingleSenderId();
							if (manager.getSessionStore().containsUser(id)
									&& manager.getSessionStore().getUser(id).getUserType() == 1)
							{
								chat.setClassName(UCSApplication.getInstance().getPackageName(), PublicDialogueActivity.class.getName());
							}
							else
							{
								chat.setClassName(UCSApplication.getInstance().getPackageName(), DialogueActivity.class.getName());
							}
							chat.putExtra("DialogueURI", id);
						}
					}
				}
				else
				{
					chat.setClassName(UCSApplication.getInstance().getPackageName(), GuideActivity.class.getName());
				}
			}

			// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
			// extras each time; this local also hides the pending field for the rest of the block.
			PendingIntent pending = PendingIntent.getActivity(context, 0, chat, PendingIntent.FLAG_UPDATE_CURRENT);
			builder.setContentIntent(pending);
			notification = builder.build();
		}
		return notification;
	}

	public final void refreshNotification()
	{
		// Posting under the package-name tag and id 0 replaces the previous notification instead
		// of adding another. An empty map cancels all of the app's notifications through the
		// static manager that SessionManager's constructor sets.
		Notification notification = buildNotification();
		if (notification == null)
		{
			SessionManager.notificationManager.cancelAll();
		}
		else
		{
			SessionManager.notificationManager.notify(context.getPackageName(), 0, notification);
		}
	}

	/**
	 * The methods from here to refresh and update are aliases of getPending, addNotify,
	 * removeNotify and refreshNotification.
	 */
	public final ConcurrentHashMap getNotifications()
	{
		return pending;
	}

	public final ConcurrentHashMap getPendingMessages()
	{
		return pending;
	}

	public final void add(ChatSession notification)
	{
		addNotify(notification);
	}

	public final void addNotification(ChatSession notification)
	{
		addNotify(notification);
	}

	public final void addSession(ChatSession notification)
	{
		addNotify(notification);
	}

	public final void remove(String senderId)
	{
		removeNotify(senderId);
	}

	public final void removeNotification(String senderId)
	{
		removeNotify(senderId);
	}

	public final void removePending(String senderId)
	{
		removeNotify(senderId);
	}

	public final void cancelNotification(String senderId)
	{
		removeNotify(senderId);
	}

	public final void refresh()
	{
		refreshNotification();
	}

	public final void update()
	{
		refreshNotification();
	}

	public final void clearNotifications()
	{
		// The map is emptied before cancelling, so a later refresh does not post the old entries
		// again.
		pending.clear();
		SessionManager.notificationManager.cancelAll();
	}

	/**
	 * Context and session manager come from the application singleton at construction, so the
	 * application and its data store must already be available.
	 */
	public NotificationHelper()
	{
		pending = new ConcurrentHashMap();
		context = UCSApplication.getInstance();
		manager = UCSApplication.getInstance().getDataStore();
	}
}
