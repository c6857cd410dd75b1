/*
 * Strips text entering an edit field down to ASCII letters, digits and underscore before it is
 * inserted.
 */
package com.talletia.ucs.ui.common;

import android.text.InputFilter;
import android.text.Spanned;

final class AlnumInputFilter implements InputFilter
{

    final CardEditActivity activity;

    AlnumInputFilter(CardEditActivity cardeditactivity)
    {
        activity = cardeditactivity;
    }

    @Override
    public final CharSequence filter(CharSequence s, int start, int end, Spanned dest, int dstart, int dend)
    {

        String str = s.toString();

        // For example, typing or pasting "a-b c" inserts "abc".
        str = str.replaceAll("[^a-zA-Z0-9_]", "");

        return str;
    }

}
