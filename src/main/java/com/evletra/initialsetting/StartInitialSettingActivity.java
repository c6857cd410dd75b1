/*
 * Shows a form for a Wi-Fi name and password with confirm and cancel buttons, both handled by one
 * SetupClickListener. Results come back through the public resultCallback. On creation it inflates
 * the layout, locks portrait orientation, keeps the soft keyboard hidden and sends report code
 * 1003 to ReportManager. The package-visible state fields (finished, step, ssid, errorCode,
 * errorMessage) are not read in this class, so same-package helpers can share them.
 */
package com.evletra.initialsetting;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.evletra.LayoutIds;
import com.evletra.ViewIds;
import com.evletra.common.StatusHelper;
import com.evletra.core.NetworkCallback;
import com.evletra.report.ReportManager;

public class StartInitialSettingActivity extends Activity
{
	EditText wifiNameEdit = null;
	EditText wifiPasswordEdit = null;

    private Button cancelButton = null;
    private Button confirmButton = null;
    StatusHelper statusHelper = null;

	Dialog dialog;
	
	boolean finished = false;
	int step = 0;
	String ssid = null;
	int errorCode = 0;
	String errorMessage = null;

    /**
     * Both helpers are created with this activity when it is constructed, before onCreate runs.
     */
    private View.OnClickListener clickListener = new SetupClickListener(this);
    public NetworkCallback resultCallback = new SetupResultCallback(this);
	
	/**
	 * Static setter so same-package code can flag the page as done without touching the field
	 * directly.
	 */
	static void markFinished(StartInitialSettingActivity activity)
	{
		activity.finished = true;
	}
	
	/**
	 * Leaves the page through the base class's back handling, since this class does not override
	 * onBackPressed.
	 */
	public final void exitPage()
	{
        super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(LayoutIds.startInitialSetting);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
        wifiNameEdit = (EditText)findViewById(ViewIds.setupWifiNameEdit);
        wifiPasswordEdit = (EditText)findViewById(ViewIds.setupWifiPasswordEdit);
        confirmButton = (Button)findViewById(ViewIds.setupConfirmButton);
        confirmButton.setOnClickListener(clickListener);
        cancelButton = (Button)findViewById(ViewIds.setupCancelButton);
        cancelButton.setOnClickListener(clickListener);
        
        ReportManager.getInstance().report(1003);
	}
}
