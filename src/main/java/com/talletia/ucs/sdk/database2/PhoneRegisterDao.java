/*
 * Keeps phone registrations in phone_register and maps each row to a RegisterInfo holding a phone,
 * a user name and a register id. Updates, deletes and one lookup select by userPhone, a second
 * lookup selects by registerId, and listAll returns every row. All reads go through cursorToList,
 * which closes the cursor.
 */
package com.talletia.ucs.sdk.database2;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.talletia.ucs.sdk.entity.RegisterInfo;

import java.util.LinkedList;
import java.util.List;

public final class PhoneRegisterDao extends BaseDao {
    private static final String TABLE_NAME = "phone_register";
    private static final String USER_PHONE = "userPhone";
    private static final String USER_NAME = "userName";
    private static final String REGIST_ID = "registerId";

    public PhoneRegisterDao(SQLiteOpenHelper databaseHelper) {
        super(databaseHelper, TABLE_NAME);
    }

    /**
     * One RegisterInfo per row, with all three columns read as strings. A column absent from the
     * result leaves the entity's default, and a null or empty cursor gives an empty list.
     */
    private static List<RegisterInfo> cursorToList(Cursor cursor) {
        List<RegisterInfo> results = new LinkedList<RegisterInfo>();

        if (cursor != null) {
            int columnIndex;
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                RegisterInfo result = new RegisterInfo();

                columnIndex = cursor.getColumnIndex(USER_PHONE);
                result.setUserPhone(columnIndex == -1 ? result.getUserPhone() : cursor.getString(columnIndex));
                columnIndex = cursor.getColumnIndex(USER_NAME);
                result.setUserName(columnIndex == -1 ? result.getUserName() : cursor.getString(columnIndex));
                columnIndex = cursor.getColumnIndex(REGIST_ID);
                result.setRegisterId(columnIndex == -1 ? result.getRegisterId() : cursor.getString(columnIndex));

                results.add(result);

                cursor.moveToNext();
            }

            cursor.close();
        }
        return results;
    }

    public int updateByPhone(String phone, ContentValues values) {
        return update(values, buildSelection(new String[]{USER_PHONE}), new String[]{phone});
    }

    public int deleteByPhone(String phone) {
        return this.deleteWhere(buildSelection(new String[]{USER_PHONE}), new String[]{phone});
    }

    public RegisterInfo findByPhone(String phone) {
        List<RegisterInfo> results;

        results = cursorToList(query(buildSelection(new String[]{USER_PHONE}), new String[]{phone}, null));
        // Returns the first matching row, or null when no row has that phone.
        return (results == null || results.size() <= 0) ? null : results.get(0);
    }

    public RegisterInfo findByRegisterId(String registerId) {
        List<RegisterInfo> results;

        results = cursorToList(query(buildSelection(new String[]{REGIST_ID}), new String[]{registerId}, null));
        // Returns null when no row has this registerId, and the first row when several do.
        return (results == null || results.size() <= 0) ? null : results.get(0);
    }

    public List<RegisterInfo> listAll() {
        // Passes no selection and no arguments, so every row is returned. userName is given as the
        // third query argument.
        return cursorToList(query(null, null, USER_NAME));
    }
}
