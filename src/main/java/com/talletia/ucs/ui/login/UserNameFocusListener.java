/*
 * Puts the user name hint into tipsView on gaining focus. Losing focus changes nothing, so the
 * text stays until another field's listener replaces it.
 */
package com.talletia.ucs.ui.login;

import android.view.View;

/**
 * 用户名输入框获得焦点时显示对应的提示
 */
final class UserNameFocusListener implements View.OnFocusChangeListener
{
    final UserNameRegisterActivity activity;

    UserNameFocusListener(UserNameRegisterActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus)
    {
        if (hasFocus)
        {
            activity.tipsView.setText(activity.getString(com.seeyou.mobile.R.string.reg_user_name_hint));
        }
    }
}
