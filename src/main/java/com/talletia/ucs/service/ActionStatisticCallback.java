package com.talletia.ucs.service;

import android.util.Log;

import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.log.UcsLog;
import com.talletia.ucs.sdk.database.UcsDatabaseManager;
import com.talletia.ucs.sdk.entity.UserEvent;
import com.talletia.ucs.sdk.request.ApiRequest;
import com.talletia.ucs.sdk.request.ResponseListener;

import java.io.InputStream;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * Handles the server's reply to the ActionStatisticRequest; on success it deletes the behaviour
 * records the service holds from the local database.
 */
final class ActionStatisticCallback implements ResponseListener {
    final UserBehaviourService service;

    ActionStatisticCallback(UserBehaviourService behaviourService) {
        service = behaviourService;
    }

    @Override
    public final void onResponse(InputStream stream, int status) {
        // A status of 0 is treated as a successful connection; any other value only logs.
        if (status == 0) {
            Log.d(UserBehaviourService.TAG, "validate phone connect sucess!");
            try {
                // A body that is not JSON, or has no "ReturnCode" key, throws and lands in the
                // catch below.
                JSONObject json = new JSONObject(ApiRequest.readStream(stream));
                String returnCode = json.getString("ReturnCode");
                UcsLog.debug(UserBehaviourService.TAG, (new StringBuilder("validate code is:")).append(returnCode).toString());
                if ("200".equals(returnCode)) {
                    UcsDatabaseManager databaseManager = UCSApplication.getInstance().getSdkManager();
                    databaseManager.beginTransaction();
                    Iterator iterator = service.behaviourRecords.iterator();
                    // j sums the values deleteUserBehaviour returns, one per record in
                    // service.behaviourRecords.
                    int j = 0;
                    do {
                        if (!iterator.hasNext()) {
                            break;
                        }
                        UserEvent event = (UserEvent) iterator.next();
                        j = databaseManager.deleteUserBehaviour(event.getSeqNo()) + j;
                    } while (true);
                    if (j == 0) {
                        databaseManager.commitTransaction();
                    }
                    // endTransaction runs whether or not commitTransaction was called above.
                    databaseManager.endTransaction();
                } else
                if ("400".equals(returnCode)) {
                    UcsLog.debug(UserBehaviourService.TAG, "Server return 400!");
                } else {
                    UcsLog.debug(UserBehaviourService.TAG, "Server return other code!");
                }
                return;
            } catch (Exception exception) {
                UcsLog.debug(UserBehaviourService.TAG, "Server return parse to JSON Exception!");
            }
        } else {
            UcsLog.debug(UserBehaviourService.TAG, "validate phone number response code is not 200!");
        }
    }
}
