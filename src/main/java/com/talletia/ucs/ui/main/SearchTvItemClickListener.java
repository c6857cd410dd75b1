/*
 * Opens ImUserInfoActivity for the tapped search result, passing its user id as the imUserUri
 * extra. The user is taken from the row view's plain tag, which SearchTvResultAdapter sets to the
 * row's UserInfo, not from the position.
 */
package com.talletia.ucs.ui.main;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.talletia.ucs.sdk.entity.UserInfo;
import com.talletia.ucs.ui.info.ImUserInfoActivity;

final class SearchTvItemClickListener implements AdapterView.OnItemClickListener
{
  final SearchTVResultActivity activity;

  SearchTvItemClickListener(SearchTVResultActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onItemClick(AdapterView parent, View view, int position, long id)
  {
    UserInfo userInfo = (UserInfo)view.getTag();
    Intent intent = new Intent(this.activity, ImUserInfoActivity.class);
    intent.putExtra("imUserUri", userInfo.getUserId());
    this.activity.startActivity(intent);
  }
}
