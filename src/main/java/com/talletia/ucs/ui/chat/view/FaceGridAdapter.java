/*
 * Backs the FacePanel grid with a list of strings, one per cell: setFaces swaps the whole list and
 * refreshes, and each cell is a plain TextView whose text is its string.
 */
package com.talletia.ucs.ui.chat.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Cells of the face grid, one emoji each.
 */
final class FaceGridAdapter extends BaseAdapter {
    private final Context context;

    private List<String> faces = new ArrayList<String>();

    FaceGridAdapter(Context context) {
        this.context = context;
    }

    final void setFaces(List<String> faceList) {
        // The list is kept as given, not copied; FacePanel builds a new list for every call, so
        // nothing else changes it.
        this.faces = faceList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return faces.size();
    }

    @Override
    public Object getItem(int position) {
        return faces.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as id, so ids change meaning after every setFaces.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView face = (TextView) convertView;
        // A recycled cell is already a TextView set up below, so only new cells get centring, 24sp
        // text and full-width layout params.
        if (face == null) {
            face = new TextView(context);
            face.setGravity(Gravity.CENTER);
            face.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
            face.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        face.setText(faces.get(position));
        return face;
    }
}
