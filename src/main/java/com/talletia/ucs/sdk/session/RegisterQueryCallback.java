/*
 * Handles the phone-register query response in up to three stages within one call. On ReturnCode
 * "200" it updates the registerId of each listed login in the store, reloads the contact cache
 * from the store and saves the returned Etag. Any PhoneRecomResult array is then stored as friend
 * recommendations owned by the device id. Finally, whatever the outcome, it calls
 * LoginManager.syncFriendRecommend when the network is available, so the friend query always
 * follows this one.
 */
package com.talletia.ucs.sdk.session;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.log.UcsLog;
import com.talletia.ucs.media.CommonUtil;
import com.talletia.ucs.sdk.entity.UserInfo;
import com.talletia.ucs.sdk.request.ApiRequest;
import com.talletia.ucs.sdk.request.ResponseListener;

import java.io.InputStream;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

final class RegisterQueryCallback implements ResponseListener
{
    final LoginManager session;

    RegisterQueryCallback( LoginManager pSession )
    {
        super();
        session = pSession;
    }

    @Override
    public final void onResponse( InputStream stream, int errorCode )
    {
        if ( errorCode == 0 )
        {
            try
            {
                // Sum of the store calls' return values; it gates the commit and the cache reload,
                // and it is reset before the recommendation stage.
                int addCount = 0;
                String response = ApiRequest.readStream( stream );
                JSONObject jobject = new JSONObject( response );
                String resultCode = jobject.getString( "ReturnCode" );
                UcsLog.debug( LoginManager.TAG, "registerQueryByEtag resultCode=" + resultCode );
                if ( "200".equals( resultCode ) )
                {
                    String etag = jobject.getString( "Etag" );
                    String queryResult = jobject.getString( "QueryResult" );
                    int len = 0;
                    // An empty QueryResult skips the store update, the cache reload and the Etag
                    // save, so the previously saved Etag is kept.
                    if ( !TextUtils.isEmpty( queryResult ) )
                    {
                        session.dataStore.beginTransaction();
                        // QueryResult holds loginId:registerId pairs separated by semicolons. For
                        // "alice:r1;;bob:;:r2" only alice is updated. The empty entry is skipped,
                        // "bob:" splits to one element because split drops trailing empties, and
                        // ":r2" has an empty loginId.
                        String[] strLines = queryResult.split( ";" );
                        len = strLines.length;
                        for ( int i = 0; i < len; i++ )
                        {
                            String data = strLines[i];
                            if ( TextUtils.isEmpty( data ) )
                            {
                                continue;
                            }
                            // Only datas[0] and datas[1] are used, so any further colon-separated
                            // fields in an entry are ignored.
                            String[] datas = data.split( ":" );

                            if ( datas.length < 2 )
                            {
                                continue;
                            }
                            String loginId = datas[0];
                            String registerId = datas[1];
                            if ( TextUtils.isEmpty( loginId ) || TextUtils.isEmpty( registerId ) )
                            {
                                continue;
                            }

                            ContentValues cValues = new ContentValues();
                            cValues.put( "registerId", registerId );

                            // Only the registerId column is put in the values passed for this
                            // loginId.
                            int flag = session.dataStore.updatePhoneRegister( loginId, cValues );
                            addCount += flag;

                        }
                        if ( addCount == 0 )
                        {
                            session.dataStore.commitTransaction();
                        }
                        session.dataStore.endTransaction();
                        // The cache reload and the Etag save happen only on a zero sum and after
                        // endTransaction, so the cache is rebuilt from what the store now holds.
                        if ( addCount == 0 )
                        {
                            // 更新成功后，将RegisterId列表添加进缓存去
                            session.appConfig.getServiceStore().loadContacts( session.dataStore.listPhoneRegisters() );
                            SharedPreferences regPrefs = PreferenceManager
                                    .getDefaultSharedPreferences( UCSApplication.getInstance() );
                            // 保存返回的终端版本序列号
                            SharedPreferences.Editor ed = regPrefs.edit();
                            // This Etag goes to the app's default preferences, not to the per-user
                            // preferences that hold the friend-recommendation Etag.
                            ed.putString( "phone_regester_etag", etag );
                            ed.commit();
                        }

                    }

                }
                else if ( "400".equals( resultCode ) )
                {
                    UcsLog.debug( LoginManager.TAG, "Server return 400!" );
                }
                else
                {
                    UcsLog.debug( LoginManager.TAG, "Server return other code!" );
                }

                // phone app 解析
                if ( jobject.has( "PhoneRecomResult" ) )
                {
                    // This stage runs for any ReturnCode, including 400, as long as the key is
                    // present; an exception in the first stage skips it.
                    JSONArray jsonArray = new JSONArray( jobject.getString( "PhoneRecomResult" ) );
                    UcsLog.debug( LoginManager.TAG, "PhoneRecomResult, " + jsonArray.length() );
                    TelephonyManager tm = (TelephonyManager)UCSApplication
                            .getInstance().getSystemService( Context.TELEPHONY_SERVICE );
                    // Rows here are owned by the telephony device id rather than the logged-in
                    // user's id, which keeps them apart from the rows FriendRecommendCallback
                    // stores.
                    String imsi = tm.getDeviceId();
                    // Reset so the register stage's sum does not block this stage's commit.
                    addCount = 0;
                    List localData = session.dataStore.listFriendRecommends( imsi );
                    session.dataStore.beginTransaction();
                    for ( int i = 0; i < jsonArray.length(); i++ )
                    {
                        JSONObject obj = jsonArray.getJSONObject( i );
                        UserInfo jcnt = new UserInfo();
                        jcnt.setUserId( obj.getString( "login" ) );
                        jcnt.setOwnerId( imsi );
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
                    if ( addCount == 0 )
                    {
                        session.dataStore.commitTransaction();
                    }
                    session.dataStore.endTransaction();
                }
            }
            catch ( Exception e )
            {
                UcsLog.debugWithThrowable( LoginManager.TAG, e.getMessage(), e );
                // endTransaction is retried because either stage may fail after its
                // beginTransaction; its own exception is ignored so the sync step below still
                // runs.
                try
                {
                    session.dataStore.endTransaction();
                }
                catch ( Exception exp )
                {
                }
            }
        }
        else
        {
            UcsLog.error( LoginManager.TAG, "response content faild" );
        }
        // Reached on success, on a transport error and after a caught exception alike.
        if ( CommonUtil.checkNetworkAvailable( false ) )
        {
            session.syncFriendRecommend();
        }
    }
}
