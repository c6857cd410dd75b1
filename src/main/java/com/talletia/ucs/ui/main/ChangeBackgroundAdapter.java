/*
 * Adapter over the activity's bgResIds array, with one cell per background drawable resource. Each
 * cell shows a rounded thumbnail that is built once per resource. The thumbnail is then kept in
 * the activity's pendingParams map as a SoftReference keyed by resource name, so its memory can be
 * reclaimed and the thumbnail rebuilt later. The selected cell is the one whose resource name
 * equals savedBackground, which notifyDataSetChanged reloads from user preferences before every
 * redraw.
 */
package com.talletia.ucs.ui.main;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.seeyou.mobile.R;
import com.talletia.ucs.media.CommonUtil;

import java.lang.ref.SoftReference;

final class ChangeBackgroundAdapter extends BaseAdapter
{
  final ChangeBackgroundActivity activity;

  private ChangeBackgroundAdapter(ChangeBackgroundActivity activity)
  {
    this.activity = activity;
  }

  /**
   * The byte parameter only gives this package-visible constructor a signature distinct from the
   * private one.
   */
  ChangeBackgroundAdapter(ChangeBackgroundActivity activity, byte unused)
  {
    this(activity);
  }

  @Override
  public final int getCount()
  {
    return this.activity.bgResIds.length;
  }

  @Override
  public final Object getItem(int position)
  {
    return Integer.valueOf(this.activity.bgResIds[position]);
  }

  @Override
  public final long getItemId(int position)
  {
    return position;
  }

  @Override
  public final View getView(int position, View view, ViewGroup parent)
  {
    ChangeBackgroundViewHolder holder;
    if (view == null)
    {
      view = this.activity.getLayoutInflater().inflate(R.layout.view_change_bg_listitem, null);
      holder = new ChangeBackgroundViewHolder(this);
      holder.background = ((ImageView)view.findViewById(R.id.change_bg_item_background));
      holder.icon = ((ImageView)view.findViewById(R.id.change_bg_item_icon));
      view.setTag(holder);
    }
    else
    {
      holder = (ChangeBackgroundViewHolder)view.getTag();
    }
    String resourceName = this.activity.getResources().getResourceName(this.activity.bgResIds[position]);
    Drawable drawable;
    // A missing key and a cleared soft reference both leave drawable null, and either case
    // rebuilds the thumbnail below.
    if (this.activity.pendingParams.containsKey(resourceName))
      drawable = (Drawable)((SoftReference)this.activity.pendingParams.get(resourceName)).get();
    else
      drawable = null;
    // Build a rounded thumbnail and cache it softly by resource name
    if (drawable == null)
    {
      Bitmap source = BitmapFactory.decodeResource(this.activity.getResources(), this.activity.bgResIds[position]);
      Bitmap thumbnail = ThumbnailUtils.extractThumbnail(source, this.activity.getResources().getDimensionPixelSize(R.dimen.change_bg_item_thumbian_width), this.activity.getResources().getDimensionPixelSize(R.dimen.change_bg_item_thumbian_height));
      Bitmap rounded = CommonUtil.toRoundedCorners(thumbnail, 15.0F);
      drawable = new BitmapDrawable(this.activity.getResources(), rounded);
      // The decoded source bitmap is recycled after the thumbnail and its rounded copy have been
      // built from it.
      source.recycle();
      this.activity.pendingParams.put(resourceName, new SoftReference(drawable));
    }
    holder.background.setBackgroundDrawable(drawable);
    // Selection compares full resource names; for example, a stored name equal to getResourceName
    // of bgResIds[2] marks the third cell.
    if (this.activity.savedBackground.equals(this.activity.getResources().getResourceName(this.activity.bgResIds[position])))
      holder.icon.setSelected(true);
    else
      holder.icon.setSelected(false);
    // When selected, position 0 shows its own default marker and every other position shows a
    // check mark. An unselected cell has its icon cleared, which a recycled view needs.
    if (position == 0)
    {
      if (holder.icon.isSelected())
        holder.icon.setImageResource(R.drawable.change_bg_item_default);
      else
        holder.icon.setImageBitmap(null);
    }
    else if (holder.icon.isSelected())
    {
      holder.icon.setImageResource(R.drawable.change_bg_item_check);
    }
    else
    {
      holder.icon.setImageBitmap(null);
    }
    return view;
  }

  @Override
  public final void notifyDataSetChanged()
  {
    // An absent preference yields an empty string, which matches no resource name, so no cell
    // shows as selected.
    this.activity.savedBackground = CommonUtil.getUserPreferences().getString("background_res", "");
    super.notifyDataSetChanged();
  }
}
