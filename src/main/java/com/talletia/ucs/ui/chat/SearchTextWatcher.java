/*
 * Keeps the lookup screen's buttons in step with the search field. Empty text hides deleteButton
 * and labels cancelButton as cancel. Any other text shows deleteButton and relabels cancelButton
 * as search.
 */
package com.talletia.ucs.ui.chat;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.seeyou.mobile.R;

final class SearchTextWatcher implements TextWatcher
{
    final ChatLookupActivity activity;

    SearchTextWatcher(final ChatLookupActivity activity)
    {
        this.activity = activity;
    }

    public final void afterTextChanged(Editable paramEditable)
    {
         if (TextUtils.isEmpty(paramEditable.toString()))
           {
            // INVISIBLE rather than GONE keeps the button's space, so the row's layout does not
            // shift as text comes and goes.
            activity.deleteButton.setVisibility(View.INVISIBLE);
            activity.cancelButton.setText(activity.getString(R.string.cancel));
             return;
           }
        activity.deleteButton.setVisibility(View.VISIBLE);
        activity.cancelButton.setText(activity.getString(R.string.search));
      }

	  /**
	   * Only the text after a change is used, so this callback and onTextChanged do nothing.
	   */
	  public void beforeTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3) 
	  {
	  }
	
	  public void onTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3) 
	  {
	  }
}
