/*
 * Gives each DAO subclass one table name and thin wrappers over SQLiteDatabase. Selections are
 * built from column names while the values are passed separately, and every call fetches the
 * database from the shared helper.
 */
package com.talletia.ucs.sdk.database2;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Common access to one table of ucsclient.db. All DAOs share the helper of UcsDatabaseManager, so
 * they work on the same open database and take part in its transactions. Values always go in
 * as bound arguments.
 */
public abstract class BaseDao {
    private final SQLiteOpenHelper databaseHelper;
    private final String tableName;

    protected BaseDao(SQLiteOpenHelper databaseHelper, String tableName) {
        this.databaseHelper = databaseHelper;
        this.tableName = tableName;
    }

    /**
     * Joins the columns into "a = ? and b = ?", to be bound with one value per column in the same
     * order.
     */
    protected static String buildSelection(String[] columns) {
        StringBuilder selection = new StringBuilder();
        // Example: {"ownerId", "shareId"} gives "ownerId = ? and shareId = ?".
        for (int i = 0; i < columns.length; i++) {
            if (i > 0) {
                // The separator goes before every column except the first.
                selection.append(" and ");
            }
            selection.append(columns[i]).append(" = ?");
        }
        return selection.toString();
    }

    protected final SQLiteDatabase getDatabase() {
        // SQLiteOpenHelper keeps the database open after the first call, so fetching it each time
        // is cheap; that first call may create or upgrade it.
        return databaseHelper.getWritableDatabase();
    }

    /**
     * Returns the new row ID, or -1 when the row could not be inserted (for example a duplicate
     * primary key).
     */
    public long insert(ContentValues values) {
        return getDatabase().insert(tableName, null, values);
    }

    protected int update(ContentValues values, String selection, String[] selectionArgs) {
        // Returns how many rows changed, 0 when none matched.
        return getDatabase().update(tableName, values, selection, selectionArgs);
    }

    protected int delete(String selection, String[] selectionArgs) {
        // Returns the number of rows removed.
        return getDatabase().delete(tableName, selection, selectionArgs);
    }

    /**
     * Removes the rows that match and returns how many there were, so callers can tell whether
     * the row was stored at all.
     */
    protected int deleteWhere(String selection, String[] selectionArgs) {
        return delete(selection, selectionArgs);
    }

    /**
     * All columns of the matching rows. A null selection matches every row; orderBy may carry a
     * limit, as in "sendTime DESC limit 20 offset 0".
     */
    protected Cursor query(String selection, String[] selectionArgs, String orderBy) {
        // Passing null columns returns every column; the caller must close the cursor.
        return getDatabase().query(tableName, null, selection, selectionArgs, null, null, orderBy);
    }

    protected Cursor queryColumns(String[] columns, String selection, String[] selectionArgs) {
        return getDatabase().query(tableName, columns, selection, selectionArgs, null, null, null);
    }

    protected Cursor rawQuery(String sql, String[] selectionArgs) {
        // The caller owns the returned cursor and must close it.
        return getDatabase().rawQuery(sql, selectionArgs);
    }

    /**
     * Runs a statement that returns no rows, with its values bound to the placeholders.
     */
    protected void execute(String sql, Object[] bindArgs) {
        // execSQL runs exactly one statement and returns nothing, so it suits UPDATE but not
        // queries.
        getDatabase().execSQL(sql, bindArgs);
    }
}
