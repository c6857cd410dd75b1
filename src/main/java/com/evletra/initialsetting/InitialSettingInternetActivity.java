/*
 * Runs the internet connectivity check screen. onCreate shows the checking layout and posts
 * timeoutTask after 5 or 15 seconds. Helpers start one ping thread per entry in pingHosts and one
 * HTTP thread per entry in httpUrls, and each thread receives this activity and its array index.
 * onCheckFinished hides the checking layout, shows the result layout and fills either the success
 * or the error panel. retryCount, checkedCount and needsRetry are the state these steps share,
 * while isValidPassword is a separate static rating of password strength.
 */
package com.evletra.initialsetting;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evletra.DrawableIds;
import com.evletra.LayoutIds;
import com.evletra.MainActivity_new;
import com.evletra.ViewIds;
import com.evletra.config.AppConfig;
import com.evletra.core.AppContext;
import com.evletra.core.NetworkCallback;

public class InitialSettingInternetActivity extends Activity {

	Handler pingHandler = new ConnectivityHandler(this);
	NetworkCallback listener = new InternetCheckCallback(this);
	
	TextWatcher nameWatcher = new NameTextWatcher(this);
	TextWatcher passwordWatcher = new PasswordTextWatcher(this);
	
	TextView tipText;
	String currentSsid = null;
	String password = null;
	
	int retryCount = 0;
	int checkedCount = 0;
	boolean needsRetry = false;

	Handler handler = new Handler();
	/**
	 * These are the delays in milliseconds for timeoutTask in onCreate. httpTimeout (5000) applies
	 * in guide mode when the brand is not TENDA, and that includes a null brand, since
	 * "TENDA".equals(null) is false; pingTimeout (15000) applies in every other case.
	 */
	private final int pingTimeout = 15000;
	private final int httpTimeout = 5000;
	
	String[] pingHosts = new String[] {
		"www.baidu.com",
		"www.sina.com.cn", 
		"www.sohu.com.cn",
		"www.talletia.com.cn"
	};
	String[] httpUrls = new String[] {
		"HTTP://www.baidu.com/index.html",
		"HTTP://www.talletia.com.cn/"
	};
	
	/**
	 * Both arrays are sized from pingHosts and httpUrls during field initialization, so those
	 * arrays must stay declared above them; slot i holds the thread for pingHosts[i] or
	 * httpUrls[i].
	 */
	Thread[] pingThreads = new Thread[pingHosts.length];
	Thread[] httpThreads = new Thread[httpUrls.length];
	
	// UI-related
	RelativeLayout resultLayout;
	RelativeLayout checkingLayout;
	ImageView statusIcon;
	TextView statusTitle;
	Button doneButton;
	Button retryButton;
	private Button settingsButton;
	LinearLayout errorPanel;
	LinearLayout successPanel;
	
	Dialog dialog = null;
	RatingBar ratingBar = null;
	ImageView ratingIcon = null;
	ProgressDialog progressDialog = null;

/*
 * utility methods 
 */
	
	/**
	 * rate the strength of a password
	 * @param passwordValue
	 * @return 2 if the password is null or shorter than 6 characters,
	 *         otherwise 3 minus the number of character kinds (symbols, digits, letters) it contains
	 */
	public static int isValidPassword(String passwordValue) {
		int ret = 2;
		if (passwordValue != null) {
			if (passwordValue.length() >= 6) {
				String s = passwordValue;
				// Every part of the pattern may match empty, so each Chinese character, letter,
				// digit, hyphen, underscore and whitespace is removed one by one, and s1 keeps
				// only the other symbols; for example "ab_12!" leaves "!".
				String s1 = s.replaceAll("[\u4e00-\u9fa5]*[a-z]*[A-Z]*\\d*-*_*\\s*", "");
				boolean ischar;
				ischar = s1.length() == 0 ? false : true;
				if (ischar)
					System.out.println("ischar");
				else
					ischar = false;
				// flag counts the kinds present, at most 3: symbols, then digits, then letters;
				// Character.isLetter also counts Chinese characters as letters.
				int flag = 0;
				if (ischar)
					flag++;
				boolean isdigit = true;
				int i = 0;
				do {
					if (i >= passwordValue.length()) {
						isdigit = false;
						break;
					}
					if (Character.isDigit(passwordValue.charAt(i))) {
						isdigit = true;
						break;
					}
					i++;
				} while (true);
				if (isdigit)
					flag++;
				boolean hasLetter = false;
				int j = 0;
				do {
					if (j >= passwordValue.length())
						break;
					if (Character.isLetter(passwordValue.charAt(j))) {
						hasLetter = true;
						break;
					}
					j++;
				} while (true);
				if (hasLetter)
					flag++;
				// Worked examples: "abcdef" has one kind, giving 3 - 1 = 2; "abc123" has two,
				// giving 1; "ab12!@" has three, giving 0. A lower result means a stronger
				// password, and 2 is shared by weak and too-short ones.
				ret = 3 - flag;
			}
		}
		return ret;
	}
	
	// posted with a delay when the activity is created
	Runnable timeoutTask = new ConnectivityCheckTask(this);
	
	private final int STATE_RETRY = 1;
	private final int STATE_NONE = 0;
	private final int STATE_RESET = 2;
	private final int STATE_DONE = 3;

	/**
	 * show the result of the connectivity check
	 */
	void onCheckFinished(boolean connected) {
		System.out.println("-DEV-: Connectivity Checking is over.");
		resultLayout.setVisibility(View.VISIBLE);
		checkingLayout.setVisibility(View.GONE);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// These params replace whatever the layout file gave tipText, with centered wrap-content
		// placement and fixed pixel margins of 70 at the top and 20 on each side, for both
		// outcomes.
		params.topMargin = 70;
		params.leftMargin = 20;
		params.rightMargin = 20;
		tipText.setLayoutParams(params);
		if (!connected) {
			statusIcon.setImageDrawable(getResources().getDrawable(DrawableIds.network_error));
			statusTitle.setText("网络连接异常");
			tipText.setText("可能原因如下：\n1、WAN口网线未连接\n2、宽带账号或密码不正确\n3、WiFi连接异常");
			// retryCount picks the button text: 2 or more offers setting up again, exactly 1
			// offers a fresh check and sets needsRetry, and 0 leaves the text unchanged.
			if (retryCount >= 2)
				retryButton.setText("重新设置");
			else if (retryCount == 1) {
				retryButton.setText("重新检测");
				needsRetry = true;
			}
			successPanel.setVisibility(View.GONE);
			errorPanel.setVisibility(View.VISIBLE);
		} else {
			statusIcon.setImageDrawable(getResources().getDrawable(DrawableIds.network_ok));
			statusTitle.setText("网络连接正常");
			if (!AppContext.getInstance().fromInitialSetting)
				tipText.setText("您可以上网冲浪了！为了确保路由器安全，赶紧拾掇拾掇您的路由器吧！");
			else {
				// the last words link to the administrator password setting
				SpannableString string = new SpannableString("您可以上网冲浪了！为了确保路由器安全，建议修改路由器管理员密码");
				// Indices 26 to 31 cover the last five characters, and the end index equals the
				// full length of 31. Any edit to this text must move them, or setSpan throws or
				// links the wrong words; the LinkMovementMethod set below is what makes the span
				// clickable.
				string.setSpan(new AdminPasswordSpan(this), 26, 31, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				tipText.setText(string);
				tipText.setMovementMethod(LinkMovementMethod.getInstance());
			}
			successPanel.setVisibility(View.VISIBLE);
			errorPanel.setVisibility(View.GONE);
			doneButton.setText("完 成");
			// A success resets retryCount to 0, so a later failure is judged from zero again.
			retryCount = 0;
		}
	}
	
	/**
	 * start one ping thread per host
	 */
	void startPingCheck() {
		System.out.println("-DEV-: check connectivity by ping.");
		for (int i = 0; i < pingHosts.length; i++) {
			pingThreads[i] = new PingThread(this, i, pingHosts[i]);
			pingThreads[i].start();
		}
	}
	
	/**
	 * This only drops the references; it neither stops nor joins threads that are still running.
	 */
	void clearPingThreads() {
		for (int i = 0; i < pingThreads.length; i++)
			pingThreads[i] = null;
	}
	
	/**
	 * start one http request thread per url
	 */
	void startHttpCheck() {
		// checkedCount is reset before any thread starts, so a repeated check does not begin from
		// the previous round's count.
		checkedCount = 0;
		for (int i = 0; i < httpUrls.length; i++) {
			httpThreads[i] = new HttpCheckThread(this, i, httpUrls[i]);
			httpThreads[i].start();
		}
	}
	
	void clearHttpThreads() {
		for (int i = 0; i < httpThreads.length; i++)
			httpThreads[i] = null;
	}
	
	/**
	 * leave without the home page handling of onBackPressed
	 */
	public final void exitActivity() {
		
		// This calls the platform back handling directly, which skips the guide-mode branch of
		// this class's onBackPressed and leaves AppConfig.inGuideMode unchanged.
		super.onBackPressed();
	}
	
	@Override
	public void onBackPressed() {
		if (AppConfig.inGuideMode) {
			// home page
			AppConfig.inGuideMode = false;
			startActivity(new Intent(this, MainActivity_new.class));
		}
		super.onBackPressed();
	}

	@Override
	/**
	 * Create activity
	 */
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		
		// The layout is chosen from AppConfig.inGuideMode at creation time. Both layouts must
		// contain the ids looked up below, since most results are dereferenced at once without a
		// null check.
		if (AppConfig.inGuideMode)
			setContentView(LayoutIds.activity_internet_guide);
		else
			setContentView(LayoutIds.activity_internet);
		// fix the portrait
		setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		/* UI assignment */
		tipText = (TextView)findViewById(ViewIds.tip_text);
		resultLayout = (RelativeLayout)findViewById(ViewIds.result_layout);
		resultLayout.setVisibility(View.GONE);
		checkingLayout = (RelativeLayout)findViewById(ViewIds.checking_layout);
		checkingLayout.setVisibility(View.VISIBLE);
		
		statusIcon = (ImageView)findViewById(ViewIds.status_icon);
		statusTitle = (TextView) findViewById(ViewIds.status_title);
		errorPanel = (LinearLayout)findViewById(ViewIds.error_panel);
		errorPanel.setVisibility(View.GONE);
		successPanel = (LinearLayout)findViewById(ViewIds.success_panel);
		successPanel.setVisibility(View.GONE);
		
		// event
		doneButton = (Button)findViewById(ViewIds.done);
		doneButton.setOnClickListener(new DoneClickListener(this));
		
		settingsButton = (Button)findViewById(ViewIds.back_button);
		settingsButton.setOnClickListener(new SettingsClickListener(this));
		retryButton = (Button)findViewById(ViewIds.action_button);
		retryButton.setOnClickListener(new RetryClickListener(this));
		
		// in guide mode routers other than TENDA wait 5 seconds, otherwise 15 seconds
		if (AppConfig.inGuideMode  && !"TENDA".equals(AppConfig.getRouterBrand()))
			handler.postDelayed(timeoutTask, httpTimeout);
		else
			handler.postDelayed(timeoutTask, pingTimeout);
	}
}
