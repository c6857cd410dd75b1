/*
 * Strips every character other than ASCII letters, digits and underscore from typed or pasted text
 * before it reaches the user name field.
 */
package com.talletia.ucs.ui.login;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * 用户名只保留字母、数字和下划线
 */
final class NameInputFilter implements InputFilter
{
    final UserNameRegisterActivity activity;

    NameInputFilter(UserNameRegisterActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final CharSequence filter(CharSequence s, int start, int end, Spanned dest, int dstart, int dend)
    {
        // Returns only the cleaned inserted range, so the existing text is kept. Example: pasting
        // "a-b c" inserts "ab c" minus the space, "abc"; an all-invalid insert becomes "".
        return s.subSequence(start, end).toString().replaceAll("[^a-zA-Z0-9_]", "");
    }
}
