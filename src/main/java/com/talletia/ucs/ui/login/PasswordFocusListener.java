/*
 * Puts the password hint into tipsView on gaining focus. Losing focus changes nothing, so the text
 * stays until another field's listener replaces it.
 */
package com.talletia.ucs.ui.login;

import android.view.View;

/**
 * 密码输入框获得焦点时显示对应的提示
 */
final class PasswordFocusListener implements View.OnFocusChangeListener
{
    final UserNameRegisterActivity activity;

    PasswordFocusListener(UserNameRegisterActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus)
    {
        if (hasFocus)
        {
            activity.tipsView.setText(activity.getString(com.seeyou.mobile.R.string.reg_password_hint));
        }
    }
}
