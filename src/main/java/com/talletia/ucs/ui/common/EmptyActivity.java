/*
 * Calls finish right after the superclass onCreate, so it never sets a content view or shows a
 * screen of its own.
 */
package com.talletia.ucs.ui.common;

import android.app.Activity;
import android.os.Bundle;

/**
 * 通话状态通知的目标：启动时把应用带回前台，显示正在进行的通话界面，自身立即关闭
 */
public class EmptyActivity extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        finish();
    }
}
