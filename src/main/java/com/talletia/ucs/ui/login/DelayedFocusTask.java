/*
 * Focuses userNameInput and sets the user name hint. The hint is also set directly, since no focus
 * change fires when the field already has focus.
 */
package com.talletia.ucs.ui.login;

/**
 * 界面显示后把焦点放到用户名输入框，并显示其提示
 */
final class DelayedFocusTask implements Runnable
{
    final UserNameRegisterActivity activity;

    DelayedFocusTask(UserNameRegisterActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void run()
    {
        activity.userNameInput.requestFocus();
        activity.tipsView.setText(activity.getString(com.seeyou.mobile.R.string.reg_user_name_hint));
    }
}
