/*
 * Binds the inherited table operations to the user_fast_reply table and adds no queries of its
 * own.
 */
package com.talletia.ucs.sdk.database2;

import android.database.sqlite.SQLiteOpenHelper;

public final class UserFastReplyDao2 extends BaseDao {
    private static final String TABLE_NAME = "user_fast_reply";

    public UserFastReplyDao2(SQLiteOpenHelper databaseHelper) {
        super(databaseHelper, TABLE_NAME);
    }

}
