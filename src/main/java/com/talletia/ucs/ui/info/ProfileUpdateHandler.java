/*
 * Receives profile update results for PersonalInfoActivity and shows them on screen and in local
 * storage. It holds the activity only through a weak reference, so results that arrive after the
 * activity is gone are dropped. Message 23 handles the portrait upload, using uploadName and
 * portraitBitmap. Message 24 handles other profile changes. In both cases arg1 of 1 means success,
 * and the upload dialog is closed first.
 */
package com.talletia.ucs.ui.info;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.talletia.ucs.media.CommonUtil;
import com.talletia.ucs.sdk.entity.LoginInfo;
import com.talletia.ucs.sdk.service.SessionManager;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * 个人资料编辑界面 用于处理个人资料更新后的结果
 *
 */
final class ProfileUpdateHandler extends Handler {
    private WeakReference activityRef;

    public ProfileUpdateHandler(PersonalInfoActivity activity) {
        activityRef = new WeakReference(activity);
    }

    @Override
    public final void handleMessage(Message msg) {
        PersonalInfoActivity activity = (PersonalInfoActivity) activityRef.get();

        if (activity != null) {
            switch (msg.what) {
                case 23: {
                    if (activity.uploadDialog.isShowing()) {
                        activity.uploadDialog.dismiss();
                    }
                    // On success the new photo index becomes uploadName and the avatar view is
                    // refreshed. The last login record and the current user's row are then
                    // rewritten so the stored copies match.
                    if (msg.arg1 == 1) {
                        if (!"012345678".contains(activity.uploadName)) {
                            String dirName = SessionManager.currentUser.getUserId();
                            // Saves the cropped bitmap under uploadName in a folder named after
                            // the user id. It then caches a weakly held circular copy keyed by
                            // that id.
                            CommonUtil.saveBitmap(activity.portraitBitmap, SessionManager.ucsDirPath + dirName + File.separator, activity.uploadName);
                            activity.sessionManager.getLruCache().put(dirName, new WeakReference<Bitmap>(CommonUtil.toCircleBitmap(activity.portraitBitmap)));
                        }
                        SessionManager.currentUser.setPhotoIndex(activity.uploadName);
                        activity.portraitImage.setImageBitmap(SessionManager.currentUser.getAvatarBitmap());
                        LoginInfo loginInfo = CommonUtil.getLastLoginUser();
                        loginInfo.setPhotoIndex(activity.uploadName);
                        activity.databaseManager.updateUserAccount(loginInfo.getAccount(), loginInfo.toContentValues());
                        activity.databaseManager.updateUserInfo(SessionManager.currentUser.getUserId(), "0",
                                SessionManager.currentUser.toContentValues());
                    } else {
                        // Status 400 shows the image-too-large message and any other failure shows
                        // the generic one. refreshUserInfo then puts the labels back to the user
                        // object's values.
                        Toast.makeText(activity,
                        msg.arg1 == 400 ? "头像过大，请重新上传" : "修改失败", Toast.LENGTH_SHORT).show();
                        activity.refreshUserInfo();
                    }
                    break;
                }
                case 24: {
                    if (activity.uploadDialog.isShowing()) {
                        activity.uploadDialog.dismiss();
                    }
                    // Labels are refreshed before the toast whatever the outcome. Status 406 means
                    // the name is already used by another user.
                    activity.refreshUserInfo();
                    if (msg.arg1 == 1) {
                        Toast.makeText(activity, "修改成功", Toast.LENGTH_SHORT).show();
                    } else if (msg.arg1 == 406) {
                        Toast.makeText(activity,
                        "您输入的用户名已被其它用户使用", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(activity, "修改失败", Toast.LENGTH_SHORT).show();
                    }

                    break;
                }
                default:
                    break;
            }
        }
    }
}
