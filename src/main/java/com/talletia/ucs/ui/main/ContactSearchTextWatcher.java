/*
 * Text watcher that passes the search box's full text to the contact adapter's setFilter after
 * every edit. The before and on-change callbacks are empty, so filtering runs once per change.
 */
package com.talletia.ucs.ui.main;

import android.text.Editable;
import android.text.TextWatcher;

final class ContactSearchTextWatcher
  implements TextWatcher
{
  final ContactActivity activity;

  ContactSearchTextWatcher(ContactActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void afterTextChanged(Editable editable)
  {
    this.activity.adapter.setFilter(editable);
  }

  @Override
  public final void beforeTextChanged(CharSequence text, int start, int count, int after)
  {
  }

  @Override
  public final void onTextChanged(CharSequence text, int start, int before, int count)
  {
  }
}
