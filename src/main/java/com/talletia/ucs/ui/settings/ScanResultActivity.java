/*
 * Displays the string passed in the "result" extra, which CaptureActivity fills with either the
 * scanned text or a parse error message, and closes on the return button.
 */
package com.talletia.ucs.ui.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.seeyou.mobile.R;
import com.talletia.ucs.ui.common.UcsActivity;

/**
 * Shows the text of a scanned code.
 */

public class ScanResultActivity extends UcsActivity {
    private TextView resultText;

    public void doBtnAction(View v) {

        switch (v.getId()) {
        case R.id.scan_result_return:
            finish();
            break;
        default:
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_result);
        resultText = (TextView) findViewById(R.id.scan_result);

        // A missing extra gives null, which a TextView shows as empty text.
        resultText.setText(getIntent().getStringExtra("result"));

    }

}
