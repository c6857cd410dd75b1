/*
 * Adapter that renders the activity's results list, one row per UserInfo. Rows are reused through
 * a SearchTvViewHolder kept under the layout id as tag key. Each row's photo index is refreshed
 * from the current user, the session store, or the activity's contacts lookup. Its add button
 * shows whether a faster contact already exists for that user under the current user.
 */
package com.talletia.ucs.ui.main;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.seeyou.mobile.R;
import com.talletia.ucs.sdk.entity.UserInfo;
import com.talletia.ucs.sdk.service.SessionManager;

final class SearchTvResultAdapter extends BaseAdapter
{
  final SearchTVResultActivity activity;
  private LayoutInflater inflater;

  public SearchTvResultAdapter(SearchTVResultActivity activity, Context context)
  {
    this.activity = activity;
    this.inflater = ((LayoutInflater)context.getSystemService("layout_inflater"));
  }

  @Override
  public final int getCount()
  {
    return this.activity.results.size();
  }

  @Override
  public final Object getItem(int position)
  {
    return this.activity.results.get(position);
  }

  @Override
  public final long getItemId(int position)
  {
    return position;
  }

  @Override
  public final View getView(int position, View view, ViewGroup parent)
  {
    SearchTvViewHolder holder;
    if (view == null)
    {
      view = this.inflater.inflate(R.layout.view_search_tv_item, null);
      holder = new SearchTvViewHolder(this, (byte)0);
      holder.portrait = ((ImageView)view.findViewById(R.id.search_tv_portrait));
      holder.name = ((TextView)view.findViewById(R.id.search_tv_name));
      holder.addButton = ((Button)view.findViewById(R.id.btn_search_tv_add));
      // A keyed tag is needed because the row's plain tag is replaced by the UserInfo below and
      // read by SearchTvItemClickListener.
      view.setTag(R.layout.view_search_tv_item, holder);
    }
    else
    {
      holder = (SearchTvViewHolder)view.getTag(R.layout.view_search_tv_item);
    }
    UserInfo userInfo = (UserInfo)this.activity.results.get(position);
    if (userInfo.getUserId().equals(SessionManager.currentUser.getUserId()))
    {
      userInfo.setPhotoIndex(SessionManager.currentUser.getPhotoIndex());
    }
    else
    {
      UserInfo storedUser = this.activity.sdk.getSessionStore().getUser(userInfo.getUserId());
      // The store is tried first, then contacts.getUserInfo with "-1"; if neither gives a
      // non-empty index, the row keeps its existing one.
      if ((storedUser == null) || (TextUtils.isEmpty(storedUser.getPhotoIndex())))
        storedUser = this.activity.contacts.getUserInfo(userInfo.getUserId(), "-1");
      if ((storedUser != null) && (!TextUtils.isEmpty(storedUser.getPhotoIndex())))
        userInfo.setPhotoIndex(storedUser.getPhotoIndex());
    }
    holder.portrait.setImageBitmap(userInfo.getAvatarBitmap());
    holder.name.setText(userInfo.getBestName());
    // A null getFasterContact means the user is not yet added and gets a green, clickable add
    // button; otherwise the button shows added, grey and unclickable. Both branches set every
    // button attribute, so a recycled row carries nothing over.
    if (this.activity.contacts.getFasterContact(userInfo.getUserId(), SessionManager.currentUser.getUserId()) == null)
    {
      holder.addButton.setText(R.string.faster_group_add);
      holder.addButton.setTextColor(this.activity.getResources().getColor(R.color.green));
      holder.addButton.setBackgroundDrawable(this.activity.getResources().getDrawable(R.drawable.btn_green_selector));
      holder.addButton.setClickable(true);
    }
    else
    {
      holder.addButton.setText(R.string.faster_group_added);
      holder.addButton.setTextColor(this.activity.getResources().getColor(R.color.ltgray));
      holder.addButton.setBackgroundDrawable(this.activity.getResources().getDrawable(R.drawable.btn_gray_selector));
      holder.addButton.setClickable(false);
    }
    // The UserInfo is tagged on both the button and the row, so click handlers can find the user.
    holder.addButton.setTag(userInfo);
    view.setTag(userInfo);
    return view;
  }
}
