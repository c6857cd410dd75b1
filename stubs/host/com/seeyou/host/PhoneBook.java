package com.seeyou.host;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the phone's address book (the contacts provider, authority com.android.contacts):
 * the names and numbers the device's user keeps, added by the host's {@code contact NAME NUMBER}
 * command. A query answers the asked columns of each entry; the selection is not applied.
 */
public final class PhoneBook extends ContentProvider {

    /** Entries as {name, number}, in the order they were added. */
    static final List<String[]> entries = new ArrayList<String[]>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Null projection gives only name and number here, unlike the contacts provider, which
        // returns all columns; the URI and sort order are ignored.
        String[] columns = projection != null ? projection
                : new String[] {ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                        ContactsContract.CommonDataKinds.Phone.NUMBER};
        MatrixCursor cursor = new MatrixCursor(columns);
        synchronized (entries) {
            for (String[] entry : entries) {
                Object[] row = new Object[columns.length];
                for (int i = 0; i < columns.length; i++) {
                    if (ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME.equals(columns[i])) {
                        row[i] = entry[0];
                    } else if (ContactsContract.CommonDataKinds.Phone.NUMBER.equals(columns[i])) {
                        row[i] = entry[1];
                    }
                }
                cursor.addRow(row);
            }
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Stores nothing, unlike the contacts provider, which adds the row.
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
