/*
 * SQLite helper for a single device table whose rows are identified by router MAC and device MAC.
 * open must be called before any query, insert, update or delete, because they all use the
 * database it sets. Queries return cursors over all columns in the listed order, sorted by _id.
 * Updates and deletes find a row by its _id.
 */
package com.evletra.common;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 设备数据库：每个路由器(BSSID)下的每台设备(MAC)一行。
 * 列顺序：0 id, 1 路由器MAC, 2 MAC, 3 IP, 4 名称, 5 厂商, 6 发现时间, 7 禁用时间, 8 图标, 9 信用, 10 状态
 */
public class DeviceDatabase extends SQLiteOpenHelper {

	private static final String TABLE = "device";
	/**
	 * Cursor column indexes follow this order, matching the class comment; for example, index 3 is
	 * ip.
	 */
	private static final String[] COLUMNS = { "_id", "routermac", "mac", "ip", "name", "manufacturer",
			"findtime", "prohibitedtime", "icon", "credit", "state" };

	/**
	 * Null until open is called.
	 */
	private SQLiteDatabase db;

	public DeviceDatabase(Context context) {
		// Database version 1. onUpgrade does nothing, so raising the version alone changes no
		// schema.
		super(context, "devices.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Created on the first open. There is no unique constraint on routermac and mac, so the
		// same pair can be inserted twice.
		db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, routermac TEXT, mac TEXT,"
				+ " ip TEXT, name TEXT, manufacturer TEXT, findtime TEXT, prohibitedtime TEXT, icon TEXT,"
				+ " credit TEXT, state TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Synchronized so that concurrent open calls set db one at a time.
	 */
	public synchronized void open() {
		db = getWritableDatabase();
	}

	private Cursor query(String selection, String... args) {
		// Ordered by _id, which is AUTOINCREMENT, so rows come back in insertion order.
		return db.query(TABLE, COLUMNS, selection, args, null, null, "_id");
	}

	public Cursor queryAll() {
		// A null selection returns every row, across all routers.
		return query(null);
	}

	public Cursor queryByRouter(String routerMac) {
		// Values are bound as ? arguments rather than placed in the SQL text.
		return query("routermac = ?", routerMac);
	}

	public Cursor queryByMac(String mac) {
		return query("mac = ?", mac);
	}

	public Cursor queryDevice(String routerMac, String mac) {
		return query("routermac = ? AND mac = ?", routerMac, mac);
	}

	public Cursor queryByCredit(String routerMac, String credit) {
		return query("routermac = ? AND credit = ?", routerMac, credit);
	}

	public long insert(String routerMac, String mac, String ip, String name, String manufacturer,
			String findTime, String prohibitedTime, String icon, String credit, String state) {
		ContentValues values = new ContentValues();
		values.put("routermac", routerMac);
		values.put("mac", mac);
		values.put("ip", ip);
		values.put("name", name);
		values.put("manufacturer", manufacturer);
		values.put("findtime", findTime);
		values.put("prohibitedtime", prohibitedTime);
		values.put("icon", icon);
		values.put("credit", credit);
		values.put("state", state);
		// Returns the new row id, or -1 on failure, as SQLiteDatabase.insert does.
		return db.insert(TABLE, null, values);
	}

	/**
	 * Rewrites ip, find time, credit, name and icon together; the MACs, manufacturer, prohibited
	 * time and state keep their old values.
	 */
	public void update(int id, String ip, String findTime, String credit, String name, String icon) {
		ContentValues values = new ContentValues();
		values.put("ip", ip);
		values.put("findtime", findTime);
		values.put("credit", credit);
		values.put("name", name);
		values.put("icon", icon);
		update(id, values);
	}

	public void updateIcon(int id, String icon) {
		ContentValues values = new ContentValues();
		values.put("icon", icon);
		update(id, values);
	}

	public void updateCredit(int id, String credit) {
		ContentValues values = new ContentValues();
		values.put("credit", credit);
		update(id, values);
	}

	/** 修改设备名称 */
	public void updateName(int id, String name) {
		ContentValues values = new ContentValues();
		values.put("name", name);
		update(id, values);
	}

	private void update(int id, ContentValues values) {
		// The id is passed as a string argument; an id with no row updates nothing.
		db.update(TABLE, values, "_id = ?", new String[] { String.valueOf(id) });
	}

	public void delete(int id) {
		// Deletes at most one row, because _id is the primary key.
		db.delete(TABLE, "_id = ?", new String[] { String.valueOf(id) });
	}
}
