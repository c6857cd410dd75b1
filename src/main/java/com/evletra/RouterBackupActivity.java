/*
 * Shows the router backup entries kept in SharedPreferences and lets the user name a new backup
 * from a dialog. The list is stored as a FILECOUNT integer plus indexed FILENAMEi and FILETIMEi
 * strings. loadBackupList reads them into backupFiles and saveBackupList writes them back in the
 * same layout. onCreate builds the gesture detector, the touch listener and the list adapter, then
 * loads the list. Every touch passes through the gesture detector before the views get it. The
 * dialog's buttons and the list's item clicks are handled by listener classes that receive this
 * activity.
 */
package com.evletra;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evletra.dialog.DialogFactory;
import com.evletra.dialog.LoadingDialog;
import com.evletra.core.NetworkCallback;
import com.evletra.scan.DeviceInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RouterBackupActivity extends Activity{
	LoadingDialog loadingDialog;
	BackupListAdapter adapter = null;
	private ListView listView = null;
	/**
	 * Set again each time the backup dialog opens, so it holds the time the current dialog was
	 * shown.
	 */
	String backupTime = null;
	/**
	 * Raw list of BackupFile objects; an entry's position becomes the key suffix when the list is
	 * saved.
	 */
	List backupFiles = new ArrayList();
	boolean enabled = true;
	GestureDetector gestureDetector = null;
	Dialog  backupDialog = null;
	EditText backupNameInput = null;
	Dialog confirmDialog = null;
	Dialog tipDialog = null;
	View.OnTouchListener touchListener;
	public void btn_goback(View v)
	{
	    onBackPressed();
	}
	
	public void btn_setting(View v)
	{
		// The label and the default name each call currentTimeMillis and use different patterns,
		// so they can differ by a second if the clock ticks between the two calls.
		backupTime = new SimpleDateFormat("yyyy年MM月dd日HH:mm:ss").format(new Date(System.currentTimeMillis()));
		backupDialog = new Dialog(this, StyleIds.custom_dialog);
		View view = LayoutInflater.from(this).inflate(LayoutIds.router_backup_dialog, null);
		backupDialog.setContentView(view);
		backupDialog.setCanceledOnTouchOutside(true);
		backupDialog.show();
		TextView dialog_ts = (TextView) view.findViewById(ViewIds.backup_time_text);
		backupNameInput = (EditText) view.findViewById(ViewIds.backup_name_input);
		// The default name is the formatted time followed by the suffix 备份.
		backupNameInput.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis())) + "备份");
		dialog_ts.setText(backupTime);
		Button backupcancel = (Button) view.findViewById(ViewIds.backup_cancel);
		// Both button listeners receive this activity, whose package-private fields such as
		// backupDialog and backupNameInput are reachable from classes in the same package.
		backupcancel.setOnClickListener(new BackupCancelClickListener(this));
		Button backupok = (Button) view.findViewById(ViewIds.backup_ok);
		backupok.setOnClickListener(new BackupOkClickListener(this));
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		// The detector's return value is ignored, so child views still receive every event.
		gestureDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}
	
	/**
	 * Built during field initialisation, before onCreate runs.
	 */
	NetworkCallback callback = new BackupRequestCallback(this);
	
	private void loadBackupList()
	{
		SharedPreferences preferences = this.getSharedPreferences(DeviceInfo.getPreferencesName(), MODE_PRIVATE);
		// With no stored FILECOUNT the count defaults to 0 and nothing is loaded; a missing
		// indexed key gives a null name or time. Entries are appended without clearing backupFiles
		// first.
		int temp = preferences.getInt("FILECOUNT", 0);
		for(int i = 0;i < temp;i++)
		{
			BackupFile bf = new BackupFile(this);
			bf.fileName = preferences.getString("FILENAME" + i, null);
			bf.fileTime = preferences.getString("FILETIME" + i, null);
			backupFiles.add(bf);
		}
		// Relies on onCreate creating the adapter before calling this method.
		adapter.notifyDataSetChanged();
	}
	
	void createLoadingDialog(String message)
	{
		loadingDialog = DialogFactory.createLoadingDialog(this, message);
		loadingDialog.setCanceledOnTouchOutside(false);
		// The loading dialog can be closed with Back but not by tapping outside it.
		loadingDialog.setCancelable(true);
	}
	
	void showLoadingDialog(boolean show)
	{
		// true shows the dialog; false dismisses it only if it is showing; a null dialog is
		// ignored.
		if (loadingDialog != null && show) {
			loadingDialog.show();
		} else if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}
	
	// 将备份列表写回SharedPreferences
	void saveBackupList()
	{
		SharedPreferences.Editor editor = this.getSharedPreferences(DeviceInfo.getPreferencesName(), MODE_PRIVATE).edit();
		// Higher-index keys left from a longer earlier list are not removed. For example,
		// shrinking from 3 to 2 entries leaves FILENAME2 in place, but FILECOUNT becomes 2, so a
		// later load stops before it.
		editor.putInt("FILECOUNT", backupFiles.size());
		for(int i = 0;i < backupFiles.size();i++)
		{
			editor.putString("FILENAME" + i, ((BackupFile) backupFiles.get(i)).fileName);
			editor.putString("FILETIME" + i, ((BackupFile) backupFiles.get(i)).fileTime);
		}
		// commit writes synchronously on the calling thread.
		editor.commit();
	}
	
	void clearBackupDialog()
	{
		// Only drops the reference; the dialog is not dismissed here.
		backupDialog = null;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.activity_router_backup);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		LinearLayout main_layout = (LinearLayout) this.findViewById(ViewIds.main_layout);
		gestureDetector = new GestureDetector(this, new BackupGestureListener(this));
		touchListener = new BackupTouchListener(this);
		main_layout.setOnTouchListener(touchListener);
		
		// The adapter must exist before loadBackupList, which calls notifyDataSetChanged on it.
		adapter = new BackupListAdapter(this, this);
		listView = (ListView) this.findViewById(ViewIds.backup_list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new BackupItemClickListener(this));
		loadBackupList();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Touches no view consumed reach this method, and their handling is left entirely to the
		// detector's result.
		return gestureDetector.onTouchEvent(event);
	}
}
