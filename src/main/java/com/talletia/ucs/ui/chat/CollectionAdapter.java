/*
 * Binds each entry of the activity's shared collections list to a list row that shows the sender,
 * a timestamp and a thumbnail. getView reuses rows through a CollectionViewHolder kept in the row
 * tag. It fills in an item's FileInfo from the database when the item lacks one, and it picks the
 * sender display by checking the current user, then the group registry, then the session store.
 * Thumbnails come from an AsyncBitmapLoader; the image view is tagged with the file path, so a
 * CollectionImageCallback that searches the parent list by that tag can set an image that arrives
 * after getView has returned.
 */
package com.talletia.ucs.ui.chat;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.seeyou.mobile.R;
import com.talletia.ucs.media.CommonUtil;
import com.talletia.ucs.sdk.entity.CollectionItem;
import com.talletia.ucs.sdk.entity.FileInfo;
import com.talletia.ucs.sdk.entity.UserInfo;
import com.talletia.ucs.sdk.service.SessionManager;
import com.talletia.ucs.sdk.session.FriendInviteManager;
import com.talletia.ucs.ui.chat.view.AsyncBitmapLoader;

final class CollectionAdapter extends BaseAdapter {
	/**
	 * Holds the collections list, the database and data managers and date formatting; the adapter
	 * keeps no item list of its own, so counts and items always reflect the activity's current
	 * list.
	 */
	final CollectionActivity activity;
	
	private LayoutInflater inflater;
	/**
	 * One loader per adapter, so its cache lives as long as the adapter does.
	 */
	private AsyncBitmapLoader imageCache;
	
	public CollectionAdapter(CollectionActivity activity, Context context) {
	    super();
	    this.activity = activity;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.imageCache = new AsyncBitmapLoader();
	}

	/*(non-Javadoc)
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {
		return activity.collections.size();
	}

	/*(non-Javadoc)
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public Object getItem(int position) {
		return activity.collections.get(position);
	}

	/*(non-Javadoc)
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(int position) {
		// The row position is the id, so ids do not stay the same across inserts or deletes.
		return position;
	}

	/*(non-Javadoc)
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getView(final int position, View v, ViewGroup parent) {
		CollectionViewHolder holder;
		// A null v means no recycled row is available, so a new one is inflated and its child
		// views are cached in a holder stored as the tag; otherwise the holder is reused, and
		// findViewById runs only once per inflated row.
		if (v == null) {
			holder = new CollectionViewHolder(this);
			v = inflater.inflate(R.layout.view_collection_listitem, null);
			holder.familyPortrait = v.findViewById(R.id.family_portrait);
			holder.familyIcons = new ImageView[] { (ImageView) v.findViewById(R.id.icon_1), (ImageView) v.findViewById(R.id.icon_2),
					(ImageView) v.findViewById(R.id.icon_3) };
			holder.userPortrait = (ImageView) v.findViewById(R.id.user_portrait);
			holder.userName = (TextView) v.findViewById(R.id.user_name);
			holder.collectionImage = (ImageView) v.findViewById(R.id.collection_image);
			holder.videoDuration = (TextView) v.findViewById(R.id.tv_video_duration);
			holder.timeStamp = (TextView) v.findViewById(R.id.timeStamp);
			v.setTag(holder);
		} else {
			holder = (CollectionViewHolder) v.getTag();
		}
		
		View listDivider = v.findViewById(R.id.listDivider);
		// Hides the divider under the final row only; with 5 items, position 4 is invisible and
		// positions 0 to 3 are visible. Rows are recycled, so the visibility has to be set both
		// ways here.
		listDivider.setVisibility(position == this.getCount() - 1 ? View.INVISIBLE : View.VISIBLE);

		CollectionItem collectionItem = (CollectionItem) activity.collections.get(position);
		
		// Loads the FileInfo once and stores it on the item, so later binds of the same item skip
		// the query. Lines below dereference getFileInfo() without a null check, so the item's
		// file id must have a stored record.
		if (collectionItem.getFileInfo() == null) {
			// 从数据库里查询FileInfo
			FileInfo fileInfo = activity.dbManager.getFileInfo(collectionItem.getFileId());
			collectionItem.setFileInfo(fileInfo);
		}

		View videoLayout = v.findViewById(R.id.collection_video_layout);
		// This layout is hidden only for message type 1 and is shown for every other type.
		videoLayout.setVisibility(collectionItem.getMsgType() == 1 ? View.GONE : View.VISIBLE);
		
		// Duration text is filled only for message type 3; every other type gets an empty string,
		// so a recycled row does not keep the previous row's duration.
		if (collectionItem.getMsgType() == 3) {
			holder.videoDuration.setText(CollectionActivity.formatDuration("\"", "'", collectionItem.getFileInfo().getDuration()));
		} else {
			holder.videoDuration.setText("");
		}
		
		// Decides which portrait view shows: the family portrait with its member icons when the
		// sender id is in the group registry, and the single user portrait otherwise.
		boolean isFamily = activity.dataManager.getGroupRegistry().contains(collectionItem.getFromId());
		
		holder.userPortrait.setVisibility(isFamily ? View.GONE : View.VISIBLE);
		holder.familyPortrait.setVisibility(isFamily ? View.VISIBLE : View.GONE);
		
		// The current-user check runs before the group check, so the name and avatar come from the
		// signed-in user whenever that user sent the item.
		if (SessionManager.currentUser.getUserId().equals(collectionItem.getFromId())) {
			// 自己的通讯录
			holder.userPortrait.setImageBitmap(SessionManager.currentUser.getAvatarBitmap());
			holder.userName.setText(SessionManager.currentUser.getUserName());
		} else if (activity.dataManager.getGroupRegistry().contains(collectionItem.getFromId())) {
			// 家庭通讯录
			holder.userName.setText(activity.dataManager.getGroupRegistry().getFamily(collectionItem.getFromId()).getGroupName());
			FriendInviteManager.showImages(holder.familyIcons, activity.dbManager.listGroupMembers(collectionItem.getFromId()));
		} else {
			// 朋友通讯录
			String entityUri = collectionItem.getFromId();
			UserInfo user = activity.dataManager.getSessionStore().getUser(entityUri);
			// When the sender is not in the session store, the raw sender id is shown as the name
			// and the avatar comes from a blank UserInfo whose id is set to "-1".
			if (user == null) {
				holder.userName.setText(collectionItem.getFromId());
				user = new UserInfo();
				user.setUserId("-1");
				holder.userPortrait.setImageBitmap(user.getAvatarBitmap());
			} else {
				String name = user.getDisplayName();
				holder.userName.setText(name);
				holder.userPortrait.setImageBitmap(user.getAvatarBitmap());
			}
		}
		holder.userName.setTag(collectionItem.getShareId());
		// Tagging with the file path lets CollectionImageCallback find this ImageView with
		// findViewWithTag; once the row is recycled the tag changes, so a late result for the old
		// path no longer finds this row.
		holder.collectionImage.setTag(collectionItem.getFileInfo().getFilePath());
		holder.timeStamp.setText(activity.formatDate(collectionItem.getCollectTime()));
		
		// A non-null return is drawn at once with corner radius 8; on null the image is left to
		// the callback, which applies the same rounding.
		Bitmap bitmap = imageCache.loadBitmap(collectionItem.getFileInfo().getFilePath(), new CollectionImageCallback(this, parent));
		if (bitmap != null) {
			holder.collectionImage.setImageBitmap(CommonUtil.toRoundedCorners(bitmap, 8f));
		}
		return v;
	}
}
