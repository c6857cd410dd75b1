/*
 * Backs an expandable list of share targets with two fixed sections: section 0 holds the
 * activity's groups and section 1 its users, and groupNames supplies the headers. Child rows are
 * reused through ChildViewHolder. A group row shows member pictures and a user row shows one
 * avatar. A row's check box is selected when its id appears among the values of selectedFriends.
 */
package com.talletia.ucs.ui.chat;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.seeyou.mobile.R;
import com.talletia.ucs.sdk.entity.GroupInfo;
import com.talletia.ucs.sdk.entity.UserInfo;
import com.talletia.ucs.sdk.session.FriendInviteManager;

final class FileShareAdapter extends BaseExpandableListAdapter
{
    final FileShareActivity activity;

    FileShareAdapter(final FileShareActivity activity)
    {
        this.activity = activity;
    }

    /**
     * A section other than 0 or 1 has no child object, so this returns null.
     */
    public final Object getChild(int groupPosition, int childPosition)
    {
         if (groupPosition == 0)
           {
        	 return activity.groups.get(childPosition);
           }
         if (groupPosition == 1)
           {
        	 return activity.users.get(childPosition);
           }
        return null;
    }

    /**
     * Ids are plain positions, and hasStableIds reports false, so the list does not expect ids to
     * follow items when the data changes.
     */
    public final long getChildId(int groupPosition, int childPosition)
    {
        return childPosition;
    }

    /**
     * Inflates a row only when no view is offered for reuse. Otherwise it takes the holder stored
     * in that view's tag when the row was first inflated.
     */
    public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
    {
        final ChildViewHolder holder;

        View view = null;
        // The id stays empty for a section other than 0 or 1. In that case the row is not refilled
        // and the selection test looks for an empty id.
        String friendId = "";

        if (convertView == null)
        {
            view = activity.getLayoutInflater().inflate(R.layout.view_shareselect_listitem, null);
            holder = new ChildViewHolder(this);
            holder.nameView = ((TextView)view.findViewById(R.id.friend_item_user_name));
            holder.avatar = ((ImageView)view.findViewById(R.id.guide_friend_item_user_img));
            holder.icons = new ImageView[3];
            holder.icons[0] = ((ImageView)view.findViewById(R.id.icon_1));
            holder.icons[1] = ((ImageView)view.findViewById(R.id.icon_2));
            holder.icons[2] = ((ImageView)view.findViewById(R.id.icon_3));
            holder.familyPortrait = view.findViewById(R.id.guide_friend_item_family_portrait);
            holder.checkBox = ((ImageView)view.findViewById(R.id.friend_iv_check));
            view.setTag(holder);
        }
        else
        {
            view = convertView;
            holder = ((ChildViewHolder)view.getTag());
        }
         if (groupPosition == 0)
           {
             GroupInfo group = activity.groups.get(childPosition);
             friendId = group.getGroupId();
             holder.nameView.setText(group.getGroupName());
             // A group row shows the member picture area and hides the avatar, and a user row does
             // the reverse. This way a recycled row never keeps the other kind's layout.
             holder.familyPortrait.setVisibility(View.VISIBLE);
             holder.avatar.setVisibility(View.GONE);
             // The three icon views and the group's member list are passed to
             // FriendInviteManager.showImages.
             FriendInviteManager.showImages(holder.icons, activity.dataManager.listGroupMembers(group.getGroupId()));
           }
          else if (groupPosition == 1)
          {
             UserInfo user = activity.users.get(childPosition);
             friendId = user.getUserId();
             holder.nameView.setText(user.getBestName());
             holder.familyPortrait.setVisibility(View.GONE);
             holder.avatar.setVisibility(View.VISIBLE);
             holder.avatar.setImageBitmap(user.getAvatarBitmap());
          }
         // Selection is tested against the map's values, so selectedFriends must store group or user
         // ids as values. The checkbox tag carries the row's id.
         boolean isSelected = activity.selectedFriends.containsValue(friendId);
         holder.checkBox.setSelected(isSelected);
         holder.checkBox.setTag(friendId);

        return view;
    }

    /**
     * Must agree with getChild: section 0 is sized by groups, section 1 by users, and any other
     * section is empty.
     */
    public final int getChildrenCount(int groupPosition)
    {
         if (0 == groupPosition)
           {
        	return activity.groups.size();
           }
         if (1 == groupPosition)
           {
        	return activity.users.size();
           }
        return 0;
    }

    public final Object getGroup(int groupPosition)
    {
        return activity.groupNames.get(groupPosition);
    }

    /**
     * The number of sections follows groupNames, but only the first two sections have children.
     */
    public final int getGroupCount()
    {
        return activity.groupNames.size();
    }

    public final long getGroupId(int groupPosition)
    {
        return groupPosition;
    }

    public final View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
    {
         final GroupViewHolder holder;
         if (null == convertView)
           {
            // The header is inflated without a parent, so its layout params are set here: full
            // width, with height from file_share_item_height.
            convertView = activity.getLayoutInflater().inflate(R.layout.view_share_expandable_item, null);
            holder = new GroupViewHolder(this);
            holder.icon = ((ImageView)convertView.findViewById(R.id.image_expand_icon));
            holder.name = ((TextView)convertView.findViewById(R.id.text_expand_name));
            convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, activity.getResources().getDimensionPixelSize(R.dimen.file_share_item_height)));
            convertView.setTag(holder);
           }
          else
           {
            holder = (GroupViewHolder)convertView.getTag();
           }
          // The icon's selected state tracks whether the section is expanded.
          holder.icon.setSelected(isExpanded);
          holder.name.setText((CharSequence)activity.groupNames.get(groupPosition));

        return convertView;
    }

    public final boolean hasStableIds()
    {
        return false;
    }

    /**
     * Every child row can be selected.
     */
    public final boolean isChildSelectable(int paramInt1, int paramInt2)
    {
        return true;
    }
}
