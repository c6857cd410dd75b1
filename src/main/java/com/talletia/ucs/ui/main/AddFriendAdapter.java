/*
 * Supplies the rows for the activity's recommended-user list, reading directly from its
 * recommendUsers list, so the adapter holds no copy of the data. Each row is inflated once and its
 * views are cached in an AddFriendViewHolder, then refilled whenever the row is reused. Before
 * each row is drawn, its photo index is refreshed from the current user, the session store or the
 * service. The add button's text, colour and clickability follow from what the session store holds
 * for that user.
 */
package com.talletia.ucs.ui.main;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.seeyou.mobile.R;
import com.talletia.ucs.sdk.entity.UserInfo;
import com.talletia.ucs.sdk.service.SessionManager;

final class AddFriendAdapter extends BaseAdapter
{
  final AddFriendActivity activity;
  private LayoutInflater inflater;

  public AddFriendAdapter(AddFriendActivity activity, Context context)
  {
    this.activity = activity;
    // The inflater is taken once from the passed context and reused for every new row.
    this.inflater = ((LayoutInflater)context.getSystemService("layout_inflater"));
  }

  @Override
  public final int getCount()
  {
    return this.activity.recommendUsers.size();
  }

  @Override
  public final Object getItem(int position)
  {
    return this.activity.recommendUsers.get(position);
  }

  @Override
  public final long getItemId(int position)
  {
    return position;
  }

  @Override
  public final View getView(int position, View view, ViewGroup parent)
  {
    AddFriendViewHolder holder;
    if (view == null)
    {
      // Inflated without a parent, so the row's root layout attributes are not resolved against
      // the list.
      view = this.inflater.inflate(R.layout.view_search_friend_result_listitem, null);
      holder = new AddFriendViewHolder(this, (byte)0);
      holder.portrait = ((ImageView)view.findViewById(R.id.friend_portrait));
      holder.name = ((TextView)view.findViewById(R.id.friend_name));
      holder.info = ((TextView)view.findViewById(R.id.friend_info));
      holder.addButton = ((TextView)view.findViewById(R.id.friend_add));
      // The info line is made visible once, when the row is created; getView never hides it, so
      // reused rows keep it visible.
      holder.info.setVisibility(View.VISIBLE);
      // The holder goes under a keyed tag because the plain tag is overwritten with the UserInfo
      // at the end of getView; a plain setTag(holder) would be lost on the first bind.
      view.setTag(R.layout.view_search_friend_result_listitem, holder);
    }
    else
    {
      holder = (AddFriendViewHolder)view.getTag(R.layout.view_search_friend_result_listitem);
    }
    UserInfo userInfo = (UserInfo)this.activity.recommendUsers.get(position);
    // For the signed-in user the photo index comes from the session's current user. For anyone
    // else the session store is tried first, and the service lookup runs only when the store has
    // no user or an empty index. If neither gives a non-empty index, the row keeps its existing
    // one.
    if (userInfo.getUserId().equals(SessionManager.currentUser.getUserId()))
    {
      userInfo.setPhotoIndex(SessionManager.currentUser.getPhotoIndex());
    }
    else
    {
      UserInfo storedUser = this.activity.sdkManager.getSessionStore().getUser(userInfo.getUserId());
      if ((storedUser == null) || (TextUtils.isEmpty(storedUser.getPhotoIndex())))
        storedUser = this.activity.sdkService.getUserInfo(userInfo.getUserId(), "-1");
      if ((storedUser != null) && (!TextUtils.isEmpty(storedUser.getPhotoIndex())))
        userInfo.setPhotoIndex(storedUser.getPhotoIndex());
    }
    holder.portrait.setImageBitmap(userInfo.getAvatarBitmap());
    holder.name.setText(userInfo.getBestName());
    holder.info.setText(this.activity.getString(R.string.recommendation_joint_number, new Object[] { Integer.valueOf(userInfo.getJointNumber()) }));
    // A user the store contains shows the added text, grey and unclickable. A user found only in
    // getAllUsers shows the waiting text. Anyone else shows the add text; both of these stay green
    // and clickable.
    if (this.activity.sdkManager.getSessionStore().containsUser(userInfo.getUserId()))
    {
      holder.addButton.setText(R.string.added);
      holder.addButton.setTextColor(this.activity.getResources().getColor(R.color.ltgray));
      // An empty BitmapDrawable replaces any green selector that a recycled row may still carry.
      holder.addButton.setBackgroundDrawable(new BitmapDrawable(this.activity.getResources()));
      holder.addButton.setClickable(false);
    }
    else
    {
      if (this.activity.sdkManager.getSessionStore().getAllUsers().containsKey(userInfo.getUserId()))
        holder.addButton.setText(R.string.add_wait);
      else
        holder.addButton.setText(R.string.add);
      holder.addButton.setTextColor(this.activity.getResources().getColor(R.color.green));
      holder.addButton.setBackgroundDrawable(this.activity.getResources().getDrawable(R.drawable.btn_green_selector));
      holder.addButton.setClickable(true);
    }
    // The UserInfo is tagged on both the button and the row, so click handlers can recover the
    // user without using the position.
    holder.addButton.setTag(userInfo);
    view.setTag(userInfo);
    return view;
  }
}
