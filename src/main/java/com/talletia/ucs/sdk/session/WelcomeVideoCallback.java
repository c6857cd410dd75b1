/*
 * Records a publisher's welcome video from the server reply. When the video link is non-empty, it
 * builds a local path from the storage path, temp directory and publisher id, plus a .download
 * sibling, and deletes any files already at either path. It then writes the etag, link and path
 * into the stored video info and the publisher's avatar. An empty link, a missing stored record,
 * an exception or a non-zero status leaves the stored info unchanged.
 */
package com.talletia.ucs.sdk.session;

import android.text.TextUtils;

import com.talletia.ucs.FilePaths;
import com.talletia.ucs.log.UcsLog;
import com.talletia.ucs.sdk.entity.UserInfo;
import com.talletia.ucs.sdk.entity.VideoInfo;
import com.talletia.ucs.sdk.request.ApiRequest;
import com.talletia.ucs.sdk.request.ResponseListener;
import com.talletia.ucs.sdk.service.SessionManager;

import java.io.File;
import java.io.InputStream;

import org.json.JSONObject;

final class WelcomeVideoCallback implements ResponseListener
{
    @Override
    public final void onResponse(InputStream stream, int statusCode)
    {
        String etag;
        String videoLink;
        String videoPath;
        
        if (statusCode == 0)
        {
            try
            {
                String result = ApiRequest.readStream(stream);
                JSONObject object = new JSONObject(result);
                etag = object.getString("etag");
                videoLink = object.getString("video");
                UcsLog.debug(LoginManager.TAG, "doSearchPublisherWelcomeVideo videoLink=" + videoLink);
                if (!TextUtils.isEmpty(videoLink))
                {
                    videoPath = new StringBuilder(String.valueOf(SessionManager.storagePath)).append("").append(FilePaths.tempDir).append("")
                        .append(publisherId).append("").toString();
                    String pathemp = new StringBuilder(String.valueOf(SessionManager.storagePath)).append("").append(FilePaths.tempDir).append("")
                        .append(publisherId).append(".download").toString();
                    // Both files are removed so no earlier video or partial download remains at
                    // these paths; the results of delete are ignored.
                    File oldFile = new File(videoPath);
                    if (oldFile.exists())
                    {
                        oldFile.delete();
                    }
                    
                    oldFile = new File(pathemp);
                    if (oldFile.exists())
                    {
                        oldFile.delete();
                    }
                    
                    // The record is looked up by the publisher object's ids, not by publisherId;
                    // without a record nothing is saved, though the files were already deleted.
                    VideoInfo video = owner.dataStore.getPublicInfo(publisher.getUserId(), publisher.getOwnerId());
                    if (video != null)
                    {
                        video.setVideoEtag(etag);
                        video.setVideoLink(videoLink);
                        video.setVideoPath(videoPath);
                        owner.dataStore.updatePublicInfo(video.getUserId(), video.getOwnerId(), video.toContentValues());
                        
                        // The in-memory publisher gets the same updated VideoInfo object that was
                        // saved.
                        publisher.setAvatar(video);
                    }
                }
            }
            catch (Exception e)
            {
                UcsLog.debug(LoginManager.TAG, "doSearchPublisherWelcomeVideo Exception");
            }
        }
        else
        {
            UcsLog.debug(LoginManager.TAG, "doSearchPublisherWelcomeVideo connect failed");
        }
        
    }
    
    
    
    /**
     * publisherId names the local files; publisher is the user whose record and avatar are
     * updated.
     */
    WelcomeVideoCallback(LoginManager owner, String publisherId, UserInfo publisher)
    {
        this.owner = owner;
        this.publisherId = publisherId;
        this.publisher = publisher;
        
    }
    
    final LoginManager owner;
    
    private final String publisherId;
    
    private final UserInfo publisher;
    
}
