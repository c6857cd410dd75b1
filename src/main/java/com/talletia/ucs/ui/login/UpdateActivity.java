/*
 * Offers an app update using details from the launching intent. Confirming swaps the offer panel
 * for a progress panel and runs UpdateRunnable on a new thread. When action is 2, the default, a
 * continue button clears UpdateManager.downloading and logs in with the intent's "account" and
 * "pwd" through LoginManager. Cancelling a download asks for confirmation through
 * ExitAppClickListener, and the back key is ignored.
 */
package com.talletia.ucs.ui.login;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.seeyou.mobile.R;
import com.talletia.ucs.sdk.session.LoginManager;
import com.talletia.ucs.sdk.update.UpdateManager;
import com.talletia.ucs.ui.common.UcsActivity;
import com.talletia.ucs.ui.common.view.CommonDialog;

public class UpdateActivity extends UcsActivity {

    /**
     * Missing extras default to 2, which also keeps the continue-login button visible.
     */
    private int action;
    long fileSize;
    String downloadUrl;
    String version;
    private String versionDescription;

    private LoginManager accountSdk;

    private View updatePanel;
    private View progressPanel;

    ProgressBar progressBar;

    private UpdateInstallHandler updateHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_update);

        updateHandler = new UpdateInstallHandler(this);
        accountSdk = new LoginManager(UpdateActivity.class.getSimpleName(), updateHandler);

        downloadUrl = getIntent().getStringExtra("url");
        // A missing file size reads as 0.
        fileSize = getIntent().getLongExtra("filesize", 0);
        version = getIntent().getStringExtra("version");
        action = getIntent().getIntExtra("action", 2);
        versionDescription = getIntent().getStringExtra("versionDescribe");
        updatePanel = findViewById(R.id.panel_update);
        progressPanel = findViewById(R.id.panel_progress);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        ((TextView) findViewById(R.id.tv_message)).setText(versionDescription);

        // For any action other than 2, the continue-login button is hidden, leaving only the
        // update path.
        if (action != 2) {
            findViewById(R.id.btn_continue_login).setVisibility(View.GONE);
        }
    }

    
    public void doBtnAction(View view) {
        switch (view.getId()) {
        case R.id.btn_ok:
            updatePanel.setVisibility(View.GONE);
            progressPanel.setVisibility(View.VISIBLE);
            // The download runs off the main thread, and progressBar is left accessible within the
            // package.
            new Thread(new UpdateRunnable(this)).start();
            break;
        case R.id.btn_continue_login:
            // The flag is cleared before logging in with the credentials carried by the intent,
            // and then the screen closes.
            UpdateManager.downloading = false;
            String account = getIntent().getStringExtra("account");
            String pwd = getIntent().getStringExtra("pwd");
            accountSdk.loginWithPassword(account, pwd);
            finish();
            break;
        case R.id.btn_download_cancel:
            CommonDialog dialog = new CommonDialog(this);
            dialog.setTitle(R.string.tips);
            dialog.setMessage("将要取消下载并退出，确定吗？");
            // Only the positive button acts. ExitAppClickListener gets both the activity and the
            // dialog.
            dialog.setPositiveButton(R.string.ok, new ExitAppClickListener(this, dialog));
            dialog.setNegativeButton(R.string.cancel, null);
            dialog.show();
            break;
        }
    }

    /**
     * Left empty so the back key cannot close this screen.
     */
    @Override
    public void onBackPressed() {
    }
}
