/*
 * Handles the response to a friend-recommendation query. It parses the JSON body and upserts each
 * recommended user, owned by the current user, into the local store inside one transaction. It
 * then saves the returned Etag in the user preferences. LoginManager supplies the shared
 * dataStore. SessionManager.currentUser must be set before the response arrives, because its id is
 * both the lookup key and the owner of every stored row. A non-zero transport error or a
 * ReturnCode other than "200" leaves the store untouched.
 */
package com.talletia.ucs.sdk.session;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.talletia.ucs.log.UcsLog;
import com.talletia.ucs.media.CommonUtil;
import com.talletia.ucs.sdk.entity.UserInfo;
import com.talletia.ucs.sdk.request.ApiRequest;
import com.talletia.ucs.sdk.request.ResponseListener;
import com.talletia.ucs.sdk.service.SessionManager;

import java.io.InputStream;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

final class FriendRecommendCallback implements ResponseListener
{
    final LoginManager session;

    FriendRecommendCallback( LoginManager session )
    {
        super();
        this.session = session;
    }

    @Override
    public final void onResponse( InputStream stream, int errorCode )
    {
        // Sum of the values returned by the store's update and insert calls; both the commit and
        // the Etag save depend on it staying zero.
        int addCount = 0;
        try
        {
            if ( 0 == errorCode )
            {
                String response = ApiRequest.readStream( stream );
                JSONObject jobject = new JSONObject( response );
                // getString throws on a missing key, so a body without ReturnCode or Etag goes
                // straight to the catch block.
                String resultCode = jobject.getString( "ReturnCode" );
                String etag = jobject.getString( "Etag" );
                UcsLog.debug( LoginManager.TAG, "queryFriendRecommend: " + resultCode );
                if ( "200".equals( resultCode ) )
                {
                    String queryResult = jobject.getString( "QueryResult" );
                    JSONArray jsonArray = new JSONArray( queryResult );
                    UcsLog.debug( LoginManager.TAG, "QueryResult, " + jsonArray.length() );
                    // Snapshot of the rows already stored for this owner, read before the
                    // transaction opens; contains() relies on UserInfo's equality to choose update
                    // over insert.
                    List localData = session.dataStore.listFriendRecommends( SessionManager.currentUser.getUserId() );
                    session.dataStore.beginTransaction();
                    for ( int i = 0; i < jsonArray.length(); i++ )
                    {
                        JSONObject obj = jsonArray.getJSONObject( i );
                        UserInfo jcnt = new UserInfo();
                        jcnt.setUserId( obj.getString( "login" ) );
                        jcnt.setOwnerId( SessionManager.currentUser.getUserId() );
                        jcnt.setUserName( obj.getString( "name" ) );
                        jcnt.setJointNumber( obj.getInt( "count" ) );

                        if ( localData.contains( jcnt ) )
                        {
                            addCount += session.dataStore.updateFriendRecommend( jcnt.getUserId(), jcnt.getOwnerId(),
                                    jcnt.toJointContentValues() );
                        }
                        else
                        {
                            addCount += session.dataStore.insertFriendRecommend( jcnt.toJointContentValues() );
                        }
                    }
                    // The transaction is committed only when the summed return values are zero;
                    // otherwise endTransaction closes it without a commit.
                    if ( addCount == 0 )
                    {
                        session.dataStore.commitTransaction();
                    }
                    session.dataStore.endTransaction();
                    // The Etag is written only after a zero sum and only when non-empty, so an
                    // empty Etag never replaces the saved one.
                    if ( addCount == 0 && !TextUtils.isEmpty( etag ) )
                    {
                        SharedPreferences regPrefs = CommonUtil.getUserPreferences();
                        // 保存返回的终端版本序列号
                        SharedPreferences.Editor ed = regPrefs.edit();
                        ed.putString( "friend_recommend_etag", etag );
                        ed.commit();
                    }
                }
            }
        }
        catch ( Exception e )
        {
            UcsLog.debugWithThrowable( LoginManager.TAG, e.getMessage(), e );
            // endTransaction is called again because the failure may have come after
            // beginTransaction; any exception it throws is swallowed, so the callback always
            // returns normally.
            try
            {
                session.dataStore.endTransaction();
            }
            catch ( Exception exp )
            {
            }
        }
    }
}
