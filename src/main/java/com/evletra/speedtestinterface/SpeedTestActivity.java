/*
 * Hosts a speed-test screen. onCreate binds the views, creates a SpeedTester, registers a
 * SpeedTestViewListener with the SpeedTestManager singleton and hands this activity to a
 * StartTestClickListener on the start button. Measured speeds come back through animateDown and
 * animateUp. Each turns a speed into a needle angle with speedToAngle and rotates the needle image
 * from the last angle to the new one. currentAngle is the state these two share, so every rotation
 * starts where the previous one ended, whichever direction was measured. Both back paths stop the
 * manager before the screen closes.
 */
package com.evletra.speedtestinterface;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evletra.LayoutIds;
import com.evletra.ViewIds;

import java.util.ArrayList;
import java.util.List;

public class SpeedTestActivity extends Activity {

	Button startButton;
	TextView downloadSpeedText;
	TextView uploadSpeedText;
	TextView pingText;
	TextView ipText;
	TextView serverText;
	TextView resultText;
	LinearLayout progressLayout;
	byte[] buffer=null;
	SpeedTester speedTester = null;
	SpeedTestListener speedListener = null;
	ProgressBar progressBar;
	ImageView needle;
	private long currentAngle=0;   //上次测速结束时指针的角度，作为这次动画的起始角度
	long startTime =0;
	long endTime=0;
	long totalBytes =0;
	int screenCenterX =0;    //用作动画的坐标
	int screenCenterY =0;
	List samples= new ArrayList();
	boolean running =true;
	boolean finished =true;

	// 将速率分段映射为指针角度（0~180度），其余情况一律为180度
	private static int speedToAngle(double speed) {
		// Each band adds 30 degrees and is linear inside the band. For example, 256 gives
		// 256/512*30 = 15, 1024 gives (1024-512)*30/1536+30 = 40, and 8192 gives
		// (8192-5120)*30/5120+90 = 108. The int cast truncates toward zero.
		int rate = 0;
		System.out.println("---ZQ---每秒速率"+speed);
		if (speed >= 0.0 && speed <= 512.0) {
			rate = (int) (speed / 512 * 30);
		} else if (speed > 512 && speed <= 2 * 1024) {
			rate = (int) ((speed - 512) * 30 / 1536 + 30);
		} else if (speed > 2 * 1024 && speed <= 5 * 1024) {
			rate = (int) ((speed - 2 * 1024) * 30 / (5 * 1024 - 2 * 1024) + 60);
		} else if (speed > 5 * 1024 && speed <= 10 * 1024) {
			rate = (int) ((speed - 5 * 1024) * 30 / (10 * 1024 - 5 * 1024) + 90);
		} else if (speed > 10 * 1024 && speed <= 20 * 1024) {
			rate = (int) ((speed - 10 * 1024) * 30 / (20 * 1024 - 10 * 1024) + 120);
		} else if (speed > 20 * 1024 && speed <= 50 * 1024) {
			rate = (int) ((speed - 20 * 1024) * 30 / (50 * 1024 - 20 * 1024) + 150);
		} else {
			// Speeds above 50*1024 land here, and so do negative speeds and NaN, because every
			// comparison above fails for them; the needle then goes to 180 degrees.
			rate = 180;
		}
		return rate;
	}
	// 此方法为上传调用
	protected final void animateUp(double upSpeed) {
		AnimationSet set = new AnimationSet(true);
		int upRate = speedToAngle(upSpeed);
		System.out.println("****ZQ****************"+"begin:"+currentAngle+"***end:"+upRate);
		// With float pivots, RotateAnimation treats screenCenterX and screenCenterY as absolute
		// pixel offsets from the needle view's own top-left corner, not as fractions of its size.
		RotateAnimation trans = new RotateAnimation((float)currentAngle,(float)(upRate),		// 起始角度，结束角度   顺时间旋转
				screenCenterX, screenCenterY);   //旋转中心 X, Y
		trans.setDuration(1500);		// 动画周期
		set.addAnimation(trans);
		needle.startAnimation(set);
		// The target is stored as soon as the animation is started. A call that arrives mid-swing
		// therefore starts from this target angle, not from where the needle is drawn at that
		// moment.
		currentAngle = upRate;
	}
	// 此方法为下载调用
	protected final void animateDown(double downSpeed) {
		AnimationSet set = new AnimationSet(true);
		int downRate = speedToAngle(downSpeed);
		System.out.println("****ZQ****************"+"DOWN**begin:"+currentAngle+"***end:"+downRate);
		RotateAnimation trans = new RotateAnimation((float)currentAngle, (float)(downRate),		// 起始角度，结束角度顺时间旋转
				screenCenterX, screenCenterY);
		// Download swings take 1000 ms and upload swings take 1500 ms. Both read the shared
		// currentAngle and then overwrite it.
		trans.setDuration(1000);		// 动画周期
		set.addAnimation(trans);
		needle.startAnimation(set);
		currentAngle = downRate;
	}

	public void btn_goback(View view) {  // 点击返回事件
		// Routes the on-screen back control through onBackPressed, so the manager is stopped
		// exactly as it is for the system back key.
		SpeedTestActivity.this.onBackPressed();
	}

	@Override
	public void onBackPressed() {
		// Stops the shared manager before the default back handling runs. The listener registered
		// with that manager was built with this activity.
		SpeedTestManager.getInstance().stop();
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.activitySpeedTest);

		needle = (ImageView) findViewById(ViewIds.speedNeedle);
		startButton = (Button) findViewById(ViewIds.startTestButton);
		downloadSpeedText = (TextView) findViewById(ViewIds.downloadSpeedText);
		uploadSpeedText = (TextView) findViewById(ViewIds.uploadSpeedText);
		progressLayout = (LinearLayout) findViewById(ViewIds.progressLayout);
		pingText = (TextView)findViewById(ViewIds.pingText);
		ipText = (TextView)findViewById(ViewIds.ipText);
		serverText = (TextView)findViewById(ViewIds.serverText);
		resultText = (TextView)findViewById(ViewIds.resultText);
		progressBar =(ProgressBar)findViewById(ViewIds.testProgressBar);
		speedTester = new SpeedTester();// 实例话类Speedtest对象

		speedListener = new SpeedTestViewListener(this);
		// The listener reaches this screen through the manager singleton, while the click listener
		// gets the activity directly.
		SpeedTestManager.getInstance().setListener(speedListener);
		startButton.setOnClickListener(new StartTestClickListener(this));
	}
}
