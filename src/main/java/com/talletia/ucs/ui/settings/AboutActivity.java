/*
 * Sets up the about screen and writes the app name and SessionManager.versionName into the version
 * text. Button clicks are routed by view id, either to close the screen or to open the help,
 * feedback or policy screen.
 */
package com.talletia.ucs.ui.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.seeyou.mobile.R;
import com.talletia.ucs.sdk.service.SessionManager;
import com.talletia.ucs.ui.common.UcsActivity;
import com.talletia.ucs.ui.main.AboutSeeyouActivity;

/**
 * 关于：显示版本号，并进入帮助介绍、意见反馈和服务条款
 */
public class AboutActivity extends UcsActivity {

    /**
     * The public void method taking a View matches what a layout's android:onClick attribute
     * needs. It switches on the clicked view's id and ignores ids not listed.
     */
    public void doBtnAction(View v) {
        switch (v.getId()) {
            case R.id.about_return:
                // finish closes only this screen and returns to the one below it.
                finish();
                break;
            case R.id.about_help:
                startActivity(new Intent(this, AboutSeeyouActivity.class));
                break;
            case R.id.about_feedback:
                startActivity(new Intent(this, FeedBackActivity.class));
                break;
            case R.id.about_policy:
                startActivity(new Intent(this, ServiceAndPolicyActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before findViewById, which searches the view tree this sets.
        setContentView(R.layout.activity_about);
        ((TextView) findViewById(R.id.about_version)).setText(getString(R.string.app_name) + " "
                + SessionManager.versionName);
    }
}
