package com.talletia.ucs.sdk.session;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.media.CommonUtil;
import com.talletia.ucs.sdk.database.UcsDatabaseManager;
import com.talletia.ucs.sdk.entity.ChatMessage;
import com.talletia.ucs.sdk.entity.FileInfo;
import com.talletia.ucs.sdk.entity.GroupInfo;
import com.talletia.ucs.sdk.entity.UserInfo;
import com.talletia.ucs.sdk.ims.ImsRequests;
import com.talletia.ucs.sdk.request.action.BindMobileAuthCodeRequest;
import com.talletia.ucs.sdk.request.action.BindMobileRequest;
import com.talletia.ucs.sdk.request.action.QueryNamesRequest;
import com.talletia.ucs.sdk.service.SessionManager;

import java.io.File;
import java.util.Iterator;
import java.util.List;

/**
 * Handle operations on user's account and contacts.
 * 
 */
public class AccountManager {
	
    //Data Member Section
    private String handlerKey;
    Handler handler;

    //Reference Section
    private SessionManager appConfig;
    private UcsDatabaseManager dataStore;
    
    //Support Section
    static final String TAG = AccountManager.class.getSimpleName();
    
    
    
    //Constructor
    public AccountManager(String id, Handler handler) {
        // appConfig holds the session state from getDataStore, and dataStore holds the database
        // manager from getSdkManager. The handler is cached under id, and unregisterHandler
        // removes it by the same key.
        this.appConfig = UCSApplication.getInstance().getDataStore();
        this.dataStore = UCSApplication.getInstance().getSdkManager();
        // Register message handler.
        appConfig.getConcurrentCache().put(id, handler);
        this.handlerKey = id;
        this.handler = handler;
    }
    
    
    
    // raw file operation
    public static int deleteEntityFiles(FileInfo entity) {
    	// Returns the number of database rows deleted. A null entity deletes nothing and returns
    	// 0.
    	if (entity == null) {
    		return 0;
    	}
    	
    	
		// Delete the local file, if any.
		if (!TextUtils.isEmpty(entity.getFilePath())) {
			File file = new File(entity.getFilePath());
			if (file.exists()) {
				file.delete();
			}
		}
		
		
		// Delete thumbnail if any.
		if (!TextUtils.isEmpty(entity.getThumbnailPath())) {
			File file = new File(entity.getThumbnailPath());
			// Unlike the local path, the thumbnail is removed only when it is a regular file.
			if (file.exists() && file.isFile()) {
				file.delete();
			}
		}
		
		
		// Delete record in database.
		int affectedRows = UCSApplication.getInstance().getSdkManager().deleteFileInfo(entity.getFileId());
		
    	return affectedRows;
    }
    
	/**
	 * Removes what is held for one contact: call logs, chat messages between the current user and
	 * account, and their files. It resets the contact's last refresh time to 0.
	 * SessionManager.currentUser must be set.
	 */
	public static void clearUserData(String account) {
        SessionManager dataStore = UCSApplication.getInstance().getDataStore();
        UcsDatabaseManager sdkManager = UCSApplication.getInstance().getSdkManager();
        
        // The friend list is cleared only when account equals the access token.
        if (account.equals(SessionManager.accessToken)) {
            dataStore.getFriendList().clear();
        }

        // Delete call logs.
        dataStore.getCallStore().deleteByUser(account);
        
        List<ChatMessage> messages = sdkManager.listChatMsgsBetween(SessionManager.currentUser.getUserId(), account);
        
        // Flag the files of non-text messages.
        sdkManager.beginTransaction();
        for (ChatMessage msg:messages) {
    		// Types 0, 4 and 5 are skipped. Every other type has its file id passed to
    		// addFileShareCount with -1, and cleanupPendingEntities later deletes whatever
    		// listUnreferencedFiles returns.
    		if (msg.getMsgType() != 0
    			&& msg.getMsgType() != 4
    			&& msg.getMsgType() != 5) {
    			sdkManager.addFileShareCount(msg.getFileId(), -1);
    		}
        }
        
        // Delete rich message entities.
        int deleted = sdkManager.deleteChatMsgsWithin(SessionManager.currentUser.getUserId(), account);
        
        // Reset last refresh time.
        UserInfo user = dataStore.getSessionStore().getUser(account);
        user.setLastRefreshTime(0);
        deleted += sdkManager.updateUserInfo(account, SessionManager.currentUser.getUserId(), user.toContentValues());
        
        if (deleted == 0) {
        	sdkManager.commitTransaction();
        }
        sdkManager.endTransaction();
        
        
        // Delete the files queued in user fast reply list.
        cleanupPendingEntities();
	}
    
    /**
     * Same steps as clearUserData, but applied to a group: messages come from listChatMsgsForUser
     * and deleteChatMsgsOf, and the group's refresh time is reset.
     */
    public static void clearGroupData(String groupId) {
        SessionManager dataStore = UCSApplication.getInstance().getDataStore();
        UcsDatabaseManager sdkManager = UCSApplication.getInstance().getSdkManager();
        
        if (groupId.equals(SessionManager.accessToken)) {
            dataStore.getFriendList().clear();
        }

        // Delete call logs.
        dataStore.getCallStore().deleteByUser(groupId);
        
        List<ChatMessage> messages = sdkManager.listChatMsgsForUser(SessionManager.currentUser.getUserId(), groupId);
        
        sdkManager.beginTransaction();
        for (ChatMessage msg:messages) {
    		if (msg.getMsgType() != 0
    			&& msg.getMsgType() != 4
    			&& msg.getMsgType() != 5) {
    			sdkManager.addFileShareCount(msg.getFileId(), -1);
    		}
        }
        
        // Delete rich messages.
        int deleted = sdkManager.deleteChatMsgsOf(SessionManager.currentUser.getUserId(), groupId);
        
        // Reset last refresh time.
        GroupInfo group = dataStore.getGroupRegistry().getGroup(groupId);
        group.setLastRefreshTime(0);
        deleted += sdkManager.updateGroupInfo(groupId, SessionManager.currentUser.getUserId(), group.toContentValues());
        
        if (deleted == 0) {
        	sdkManager.commitTransaction();
        }
        sdkManager.endTransaction();
        
        
        // Delete files.
        cleanupPendingEntities();
	}
    
    /**
     * Deletes the local files and records of every listed entry, then clears the list. Callers run
     * this after their transaction has ended.
     */
    private static void cleanupPendingEntities() {
    	List<FileInfo> pendingEntities = UCSApplication.getInstance().getSdkManager().listUnreferencedFiles();
    	Iterator<FileInfo> iterator = pendingEntities.iterator();
    	while (iterator.hasNext()) {
    		deleteEntityFiles(iterator.next());
    	}
    	UCSApplication.getInstance().getSdkManager().deleteUnreferencedFiles();
    }
	
	/**
	 * The answer is broadcast as what 93 by UserInfoCallback, not sent to this manager's handler.
	 */
	public static void requestUserInfo(String user) {
		QueryNamesRequest request = new QueryNamesRequest(new UserInfoCallback(user));
		request.setLogin(user).executePostWithoutSession();
	}
	
	
	
	public final void unregisterHandler() {
        appConfig.getConcurrentCache().remove(handlerKey);
    }
	
	/**
	 * Stores nickname as the friend's note name and persists it. Then it broadcasts 16 with arg1 1
	 * and the user id.
	 */
	public final void updateNickname(String userId, String nickname) {
		UserInfo friend = appConfig.getSessionStore().getUser(userId);
		friend.setNoteName(nickname);
		dataStore.updateUserInfo(friend.getUserId(), friend.getOwnerId(), friend.toContentValues());
		
		Message msg = Message.obtain();
		msg.what = 16;
		msg.obj = userId;
		msg.arg1 = 1;
		CommonUtil.broadcastMessage(msg);
	}
	
	
	/**
	 * The result reaches this handler as what 80. operFlag "0" turns ReturnCode 200 into arg1 12;
	 * any other flag gives 11.
	 */
	public final void bindMobile(String account, String phoneNbr, String operFlag) {
		BindMobileRequest request = new BindMobileRequest(new BindMobileCallback(this, operFlag));
		request.setUserLogin(account).setUserMobile(phoneNbr).setOperFlag(operFlag).executePostWithoutSession();
	}
	
	/**
	 * Binds (operFlag "1") or unbinds (operFlag "0") the account's phone number, through the same
	 * request as bindMobile; the result reaches this handler as what 80 with arg1 11 or 12.
	 */
	public final void setPhoneBinding(String account, String phoneNbr, String operFlag) {
		bindMobile(account, phoneNbr, operFlag);
	}

	/**
	 * The result reaches this handler as what 80, with arg1 7 on ReturnCode 200.
	 */
	public final void sendBindMobileAuthCode(String account, String phoneNbr, String content, String operFlag) {
		new BindMobileAuthCodeRequest(new BindMobileAuthCodeCallback(this))
		.setUserLogin(account).setUserMobile(phoneNbr).setOperFlag(operFlag)
		.setSmContent(content).executePostWithoutSession();
	}
	
	/**
	 * Deletes the group if the current user created it, otherwise leaves it.
	 * @param groupNumber
	 */
	public final void quitGroup(String groupNumber){  
		GroupInfo groupInfo = appConfig.getGroupRegistry().getGroup(groupNumber);
		// An unknown group number does nothing.
		if(null != groupInfo) {
			if (groupInfo.getCreatorId().equals(SessionManager.currentUser.getUserId())) {
				ImsRequests.deletePublicGroup(groupNumber);
			} else {
				ImsRequests.leavePublicGroup(groupNumber, groupInfo.getGroupName());
			}	
		}		
	}
	
}
