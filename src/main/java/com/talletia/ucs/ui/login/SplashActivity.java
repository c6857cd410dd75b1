/*
 * Runs the launch screen. On first launch it seeds default preferences and reports activation with
 * the device id. It then picks the next screen: GuideActivity when a last logged-in user exists,
 * otherwise LoginActivity after sending an auto-register check with the device id. Navigation
 * waits 3000 ms through SplashStartRunnable, while onResume plays the entry animations.
 */
package com.talletia.ucs.ui.login;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;

import com.seeyou.mobile.R;
import com.talletia.ucs.media.CommonUtil;
import com.talletia.ucs.log.UcsLog;
import com.talletia.ucs.sdk.request.action.AddActiveUserRequest;
import com.talletia.ucs.sdk.request.action.CreateUserCheckPwdRequest;
import com.talletia.ucs.ui.common.UcsActivity;
import com.talletia.ucs.ui.main.GuideActivity;

public class SplashActivity extends UcsActivity {

    /**
     * 日志标签
     */
    static final String logTag = SplashActivity.class.getSimpleName();
    SharedPreferences preferences;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);// 设置全屏
        setContentView(R.layout.activity_splash);

        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // An empty result means the key has never been written.
        String firstUse = preferences.getString("first_use", "");
        // The default values are written only once, on the launch where the key is missing.
        if (firstUse.equals("")) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("first_use", "-1");
            editor.putString("add_friend_contact_id", "-1");
            editor.putString("add_friend_recomend_id", "-2");
            editor.putString("add_friend_invite_id", "-3");
            editor.putString("add_friend_search_id", "-4");
            editor.commit();
        }

        // 统计激活
        if (firstUse.equals("") || firstUse.equals("-1")) {
            // Activation is reported when first_use is empty or "-1". Because firstUse was read
            // before seeding, the first launch takes this branch too.
            TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            String clientId = tm.getDeviceId();
            // With no device id, the failure is only logged and no request is sent.
            if (TextUtils.isEmpty(clientId)) {
                UcsLog.error(logTag, "firstUse clientId is null");
            } else {
                // The callback gets the same client id that is sent in the request.
                AddActiveUserRequest request = new AddActiveUserRequest(new FirstUseCallback(this, clientId));
                request.setClientId(clientId);
                request.executePostWithoutSession();
            }
        }

        Intent intent = new Intent();
        // A remembered user skips the login screen.
        if (CommonUtil.getLastLoginUser() != null) {
            intent.setClass(this, GuideActivity.class);
        } else {
            TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm.getDeviceId();
            if (TextUtils.isEmpty(imei)) {
                UcsLog.debug(logTag, "checkAutoRegister phone imei null");
            } else {
                // The check is sent alongside navigation, and the login screen opens either way.
                CreateUserCheckPwdRequest request = new CreateUserCheckPwdRequest(new AutoRegisterCallback(this));
                request.setClientId(imei);
                request.executePostWithoutSession();
            }

            intent.setClass(this, LoginActivity.class);
        }

         // Navigation always waits 3000 ms, whether or not the requests have answered.
         new Handler().postDelayed(new SplashStartRunnable(this, intent), 3000);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // 动画加载
        // 星空/地球
        View v = findViewById(R.id.stars);
        // Passing false lets each child keep its own interpolator. The stars slide down from one
        // own height above their place (-1.0 of their height) over 1000 ms while fading in.
        AnimationSet s = new AnimationSet(false);
        TranslateAnimation tAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        tAnimation.setDuration(1000);
        tAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        s.addAnimation(tAnimation);

        Animation alphe_in = AnimationUtils.loadAnimation(this, R.anim.fade_in);
        alphe_in.setDuration(1000);
        s.addAnimation(alphe_in);
        // // 加载动画
        v.startAnimation(s);
        v = findViewById(R.id.earth);
        s = new AnimationSet(false);
        // The earth slides up from one own height below its place (1.0 of its height).
        tAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        tAnimation.setDuration(1000);
        tAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        s.addAnimation(tAnimation);

        Animation earthFadeIn = AnimationUtils.loadAnimation(this, R.anim.fade_in);
        alphe_in.setDuration(1000);
        s.addAnimation(earthFadeIn);
        // // 加载动画
        v.startAnimation(s);

        // 标志
        View logo = findViewById(R.id.logo_welcome);
        // The logo starts at 1500 ms and runs 1800 ms, ending at 3300 ms, which is after the 3000
        // ms navigation delay.
        alphe_in = AnimationUtils.loadAnimation(this, R.anim.fade_in);
         alphe_in.setDuration(1800);
         alphe_in.setStartOffset(1500);
        // // 加载动画
        logo.startAnimation(alphe_in);
        // 文字
        View txt = findViewById(R.id.txt);
        // The text fades in from 1000 ms to 1800 ms.
        alphe_in = AnimationUtils.loadAnimation(this, R.anim.fade_in);
                alphe_in.setDuration(800);
                alphe_in.setStartOffset(1000);
        // // 加载动画
        txt.startAnimation(alphe_in);
        // 云朵
        v = findViewById(R.id.cloud01);
         // All four clouds start at 500 ms with durations of 2200, 1900, 1600 and 1300 ms, so they
         // finish at 2700, 2400, 2100 and 1800 ms.
         alphe_in = AnimationUtils.loadAnimation(this, R.anim.fade_in);
         alphe_in.setDuration(2200);
         alphe_in.setStartOffset(500);
        // // 加载动画
         v.startAnimation(alphe_in);
        v = findViewById(R.id.cloud02);
         alphe_in = AnimationUtils.loadAnimation(this, R.anim.fade_in);
         alphe_in.setDuration(1900);
         alphe_in.setStartOffset(500);
        // // 加载动画
         v.startAnimation(alphe_in);
        v = findViewById(R.id.cloud03);
         alphe_in = AnimationUtils.loadAnimation(this, R.anim.fade_in);
         alphe_in.setDuration(1600);
         alphe_in.setStartOffset(500);
        // // 加载动画
         v.startAnimation(alphe_in);
        v = findViewById(R.id.cloud04);
         alphe_in = AnimationUtils.loadAnimation(this, R.anim.fade_in);
         alphe_in.setDuration(1300);
         alphe_in.setStartOffset(500);
        // // 加载动画
         v.startAnimation(alphe_in);
    }
}
