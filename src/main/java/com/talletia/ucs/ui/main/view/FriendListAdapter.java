/*
 * Feeds a list of UserInfo entries into a HorizontalSlideListView and also serves the SideBar as
 * its SectionIndexer. getView inflates or reuses rows through FriendViewHolder. It draws two fixed
 * entries, with user ids "-1" and "-2", using icons; for every other user it decides on a section
 * header by comparing the user type and pinyin first letter with the previous row, then sets name,
 * avatar and presence text. Avatars come from PortraitLoader with an AvatarLoadCallback that finds
 * the row by the same tag set on the avatar view. Rows with user type -1 or -2 are registered with
 * the list view as ignored positions.
 */
package com.talletia.ucs.ui.main.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.seeyou.mobile.R;
import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.media.CommonUtil;
import com.talletia.ucs.media.PinyinUtils;
import com.talletia.ucs.media.PortraitLoader;
import com.talletia.ucs.sdk.entity.UserInfo;
import com.talletia.ucs.sdk.service.SessionManager;

import java.util.List;
import java.util.Locale;

public final class FriendListAdapter extends BaseAdapter implements SectionIndexer{

    private Context context;
    /**
     * Raw list whose elements are cast to UserInfo everywhere they are read; the order in it is
     * the order of rows and the basis for header decisions.
     */
    private List users;
    private LayoutInflater inflater;
    /**
     * Reassigned on every getView call, so it refers only to the row being bound during that call.
     */
    private FriendViewHolder holder;
    private SessionManager client;
    /**
     * Supplies the header view count that offsets positions, and receives the ignored positions of
     * pending rows.
     */
    private HorizontalSlideListView listView;

    public FriendListAdapter(Context context, List users, 
    		HorizontalSlideListView listView) {
        this.context = context;
        this.users = users;
        inflater = LayoutInflater.from(this.context);
        client = UCSApplication.getInstance().getDataStore();
        this.listView = listView;
    }

    @Override
    public final int getCount() {
        return users.size();
    }

    @Override
    public final Object getItem(int position) {
        return users.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever the list changes.
        return position;
    }
    
    @Override
    public final int getPositionForSection(int section) {
        // The two fixed symbols map straight to the top rows, and '#' maps to the last user's
        // index plus the header count; with 10 users and 1 header, '#' gives 10.
        if (section == '↑') {
            return 0;
        } else if (section == '☆') {
            return 1;
        } else if (section == '#') {
            return this.users.size() -1 + listView.getHeaderViewsCount();
        }
        
        for (int i = 0; i < users.size(); i++) {
            // Skips rows of user type 1, -1 or -2 and both fixed entries, so only ordinary
            // contacts can match a letter.
            if (((UserInfo)users.get(i)).getUserType() != 1 
                    && ((UserInfo)users.get(i)).getUserType() != -2
                    && ((UserInfo)users.get(i)).getUserType() != -1
                    && !((UserInfo)users.get(i)).getUserId().equals("-2")
                    && !((UserInfo)users.get(i)).getUserId().equals("-1")) {
                String pinyin = ((UserInfo)users.get(i)).getBestName();
                PinyinUtils.getInstance();
                pinyin = PinyinUtils.toPinyin(pinyin);
                // An empty pinyin ends the whole search with -1 rather than just skipping that
                // user.
                if (pinyin == null || (pinyin.trim().equals(""))) {
                    return -1;
                }
                // Only the upper-cased first pinyin character is compared with the section
                // character, so names starting with a digit never match a letter.
                char first = pinyin.toUpperCase(Locale.getDefault()).charAt(0);
                if (first == section) {
                    // A match returns the next index except at the last user; with 5 users, a
                    // match at index 2 gives 3, and a match at index 4 gives 4.
                    return (i < this.users.size() -1 ? i+1 : i);
                }
            }
        }
        return -1;
    }

    @Override
    public final int getSectionForPosition(int position) {
        // Returns 0 for every position; only the section-to-position direction is computed.
        return 0;
    }

    @Override
    public final Object[] getSections() {
        // Returns null; the SideBar draws its labels from its own items list instead.
        return null;
    }

    @Override
    public final View getView(final int position, View convertView, final ViewGroup parent) {

        if (convertView == null) {
            // Inflating with a null root drops the root's XML layout params, which is why the item
            // layout gets explicit params below.
            convertView = inflater.inflate(R.layout.view_friend_listitem, null);
            holder = new FriendViewHolder(this);
            holder.lastMsgView = (TextView) convertView.findViewById(R.id.friend_main_item_last_msg);
            holder.nameView = (TextView) convertView.findViewById(R.id.friend_main_item_name);
            holder.avatarView = (ImageView) convertView.findViewById(R.id.friend_main_item_user_img);
            holder.contentLayout = (RelativeLayout) convertView.findViewById(R.id.friend_main_item_content);
            holder.newMsgView = (TextView) convertView.findViewById(R.id.friend_main_item_new_msg);
            holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.friend_item_parent);
            holder.inviteStateView = (TextView) convertView.findViewById(R.id.friend_invite_state);
            int itemHeight = context.getResources().getDimensionPixelSize(R.dimen.home_list_item_height);
            // The width is the screen width minus 25dp and the height comes from the item height
            // dimension.
            holder.itemLayout.setLayoutParams(new LinearLayout.LayoutParams(
            		UCSApplication.screenWidth - CommonUtil.dipToPx(context, 25.0F), itemHeight));
            // "联系人 A B C..."头文本
            holder.headView = (TextView) convertView.findViewById(R.id.friend_item_head);
            // Storing the holder as the tag lets a recycled view skip the findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (FriendViewHolder) convertView.getTag();
        }

        if (holder != null) {
            final UserInfo user = (UserInfo) getItem(position);

            // Hidden first because a recycled view may still show the count from an earlier "-1"
            // row.
            holder.newMsgView.setVisibility(View.GONE);

            if (user.getUserId().equals("-1")) {
                holder.headView.setVisibility(View.GONE);
                holder.avatarView.setImageResource(R.drawable.icon_friend_invite);
                holder.nameView.setText(user.getUserName());
                holder.avatarView.setAlpha(1.0f);
                holder.contentLayout.setBackgroundDrawable(null);
                holder.itemLayout.setBackgroundResource(R.drawable.bg_item);
                holder.lastMsgView.setVisibility(View.GONE);
                // The badge shows the number of system entries, capped: 7 shows "7", and 150 shows
                // "99".
                int msgCount = client.getEntityStore().countSystemEntries();
                if (msgCount > 0) {
                    holder.newMsgView.setVisibility(View.VISIBLE);
                    holder.newMsgView.setText(msgCount <= 99 ? msgCount + "" : "99");
                }

            } else if (user.getUserId().equals("-2")) {
                holder.headView.setVisibility(View.GONE);
                holder.avatarView.setImageResource(R.drawable.icon_friend_add_friend);
                holder.nameView.setText(user.getUserName());
                holder.avatarView.setAlpha(1.0f);
                holder.contentLayout.setBackgroundDrawable(null);
                holder.itemLayout.setBackgroundResource(R.drawable.bg_item);
                holder.lastMsgView.setVisibility(View.GONE);
            } else { // 联系人
                // Visible by default; the branches below hide it when the row continues the
                // previous row's group.
                holder.headView.setVisibility(View.VISIBLE);

                String pinyin = user.getBestName();
                PinyinUtils.getInstance();
                pinyin = PinyinUtils.toPinyin(pinyin);
                char first = pinyin.toUpperCase(Locale.getDefault()).charAt(0);

                // Any non-letter first character is grouped under '#'; a name whose pinyin starts
                // with "3" gets the '#' header.
                if ((first < 'A' || first > 'Z') && (first < 'a' || first > 'z')) {
                    first = '#';
                }

                // The first row always opens a group: pending types -1 and -2 get the pending
                // header, type 1 gets no header, and others get their letter.
                if (position == 0) {
                    switch (user.getUserType()) {
                        case -2:
                        case -1:
                            holder.headView.setText("待验证/待安装");
                            holder.contentLayout.setBackgroundDrawable(null);
                            holder.itemLayout.setBackgroundDrawable(null);
                            break;
                        case 1:
                            holder.headView.setVisibility(View.GONE);
                            holder.contentLayout.setBackgroundDrawable(null);
                            holder.itemLayout.setBackgroundResource(R.drawable.bg_item);
                            break;
                        default:
                            holder.headView.setText((first + "").toUpperCase(Locale.getDefault()));
                            holder.contentLayout.setBackgroundDrawable(null);
                            holder.itemLayout.setBackgroundDrawable(null);
                            break;
                    }
                } else {
                    UserInfo lastUser = (UserInfo) getItem(position - 1);
                    // A row after a fixed entry is treated like the first row, since the fixed
                    // entries never carry a header.
                    if (lastUser.getUserId().equals("-1") || lastUser.getUserId().equals("-2")) {
                        switch (user.getUserType()) {
                            case -2:
                            case -1:
                                holder.headView.setText("待验证/待安装");
                                holder.contentLayout.setBackgroundDrawable(null);
                                holder.itemLayout.setBackgroundDrawable(null);
                                break;
                            case 1:
                                holder.headView.setVisibility(View.GONE);
                                holder.contentLayout.setBackgroundDrawable(null);
                                holder.itemLayout.setBackgroundResource(R.drawable.bg_item);
                                break;
                            default:
                            	holder.headView.setText((first + "").toUpperCase(Locale.getDefault()));
                                holder.contentLayout.setBackgroundDrawable(null);
                                holder.itemLayout.setBackgroundDrawable(null);
                                break;
                        }
                    } else {
                        // 上一项是"待验证/待安装"  联系人
                        switch (user.getUserType()) {
                            case -2:
                            case -1:
                                // A pending row shows the pending header only after a type 1 row,
                                // and hides it after another pending row, moving the item
                                // background to the content layout.
                                if (lastUser.getUserType() == 1) {
                                    holder.headView.setText("待验证/待安装");
                                } else if (lastUser.getUserType() == -2
                                		|| lastUser.getUserType() == -1) {
                                    holder.headView.setVisibility(View.GONE);
                                    holder.contentLayout.setBackgroundResource(R.drawable.bg_item);
                                    holder.itemLayout.setBackgroundDrawable(null);
                                }
                                break;
                            case 1:
                                holder.headView.setVisibility(View.GONE);
                                holder.contentLayout.setBackgroundDrawable(null);
                                holder.itemLayout.setBackgroundResource(R.drawable.bg_item);
                                break;
                            default:
                                // The first contact after a type 1 or pending row always starts a
                                // letter group.
                                if (lastUser.getUserType() == 1
                                        || lastUser.getUserType() == -2
                                        || lastUser.getUserType() == -1) {
                                    holder.headView.setText((first + "").toUpperCase(Locale.getDefault()));
                                } else {
                                    // 上一项是联系人，字母头则和上边的选项的不同为条件
                                    holder.headView.setText((first + "").toUpperCase(Locale.getDefault()));
                                    String lastPinyin = lastUser.getBestName();
                                    PinyinUtils.getInstance();
                                    lastPinyin = PinyinUtils.toPinyin(lastPinyin);
                                    char lastFirst = lastPinyin.toUpperCase(Locale.getDefault()).charAt(0);
                                    if ((lastFirst < 'A' || lastFirst > 'Z') && (lastFirst < 'a' || lastFirst > 'z')) {
                                        lastFirst = '#';
                                    }

                                    // Consecutive contacts share a header: after "Bob", "Brian"
                                    // gets no header, while "Carl" gets "C".
                                    if (first == lastFirst) {
                                        holder.headView.setVisibility(View.GONE);
                                        holder.contentLayout.setBackgroundResource(R.drawable.bg_item);
                                        holder.itemLayout.setBackgroundDrawable(null);
                                    } else {
                                        holder.headView.setText((first + "").toUpperCase(Locale.getDefault()));
                                        holder.contentLayout.setBackgroundDrawable(null);
                                        holder.itemLayout.setBackgroundDrawable(null);
                                    }
                                }
                                break;
                        }
                    }
                }

                // Shown again because fixed entries hide it and their views can be recycled for
                // contacts.
                holder.lastMsgView.setVisibility(View.VISIBLE);

                holder.nameView.setText(user.getBestName());

                // This tag is what AvatarLoadCallback looks up, so a bitmap that arrives through
                // the callback lands only on a row still showing that user and photo.
                holder.avatarView.setTag(user.getUserId() + user.getPhotoIndex());
                Bitmap image = PortraitLoader.getInstance().load(user.getUserId(),
                        user.getPhotoIndex(), new AvatarLoadCallback(this, parent));
                // The bitmap returned by load is set right away; the callback, when it fires, sets
                // its bitmap on the view found by the tag.
                holder.avatarView.setImageBitmap(image);

                String signature = user.getSignature();
				if (TextUtils.isEmpty(signature)) 
				{
					// TextUtils.isEmpty is true for null, so this keeps string concatenation from
					// appending "null" to the status text.
					signature = "";
				}
				// A user is drawn dimmed as offline when presence is "Offline" and the status text
				// lacks "iPhone", or when presence is "Hide". For example, "Offline" with an
				// "iPhone" status falls through to the online text.
				if ((user.getPresence().equals("Offline") && !user
						.getStatusText().contains("iPhone"))
						|| user.getPresence().equals("Hide")) 
				{
					holder.avatarView.setAlpha(0.4f);
					holder.lastMsgView.setText(context.getResources()
							.getString(R.string.friend_off_line)
							+ signature);
				} 
				else 
				{
					holder.avatarView.setAlpha(1.0f);
					if (user.getPresence().equals("Talking")) 
					{
						holder.lastMsgView.setText(context.getResources()
								.getString(R.string.friend_talking)
								+ signature);
					} 
					else 
					{
						holder.lastMsgView.setText(context.getResources()
								.getString(R.string.friend_on_line)
								+ signature);
					}
				}
            }
            
            // This runs for every row, fixed entries included. A pending row registers its list
            // view position, which is the header count plus the adapter position; with 1 header,
            // position 3 registers 4.
            if (user.getUserType() == -1) {
                holder.inviteStateView.setText(context.getResources().getString(R.string.add_wait));
                holder.inviteStateView.setVisibility(View.VISIBLE);
                listView.addIgnoredPosition(listView.getHeaderViewsCount() + position);
            } else if (user.getUserType() == -2) {
                holder.inviteStateView.setText(context.getResources().getString(R.string.invite_wait));
                holder.inviteStateView.setVisibility(View.VISIBLE);
                listView.addIgnoredPosition(listView.getHeaderViewsCount() + position);
            } else {
                // Cleared and hidden so a recycled pending row does not keep its label.
                holder.inviteStateView.setText("");
                holder.inviteStateView.setVisibility(View.GONE);
            }
        }
        return convertView;
    }
}
