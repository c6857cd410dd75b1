/*
 * Builds an eight-column emoji grid inside the tool view and fills it from fixed code point runs
 * per category. Tapping a cell passes the face through NameFormatter.toSpannable to the registered
 * FaceSelectListener. CATEGORIES and RANGES are parallel arrays indexed alike, so a new category
 * needs an entry in both.
 */
package com.talletia.ucs.ui.chat.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.seeyou.mobile.R;
import com.talletia.ucs.media.NameFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Title:FacePanel
 * </p>
 * <p>
 * Description:聊天表情面板，五类表情：人物、自然、物品、地点、符号。表情为Unicode字符，选中后交给监听者插入输入框
 * </p>
 */
public final class FacePanel implements AdapterView.OnItemClickListener {

    /**
     * Category names, in the order of the tabs under the panel.
     */
    private static final String[] CATEGORIES = { "people", "nature", "objects", "places", "symbols" };

    /**
     * Code point runs of each category, as start and count pairs: faces, animals, office things,
     * buildings and vehicles, hearts and signs.
     */
    private static final int[][] RANGES = { { 0x1F600, 32 }, { 0x1F400, 32 }, { 0x1F4B0, 32 },
            { 0x1F3E0, 16, 0x1F680, 16 }, { 0x1F493, 29 } };

    private final Activity activity;

    private final FaceGridAdapter adapter;

    private FaceSelectListener listener;

    /**
     * Fills the face area of the tool view with a grid showing the people category.
     */
    public FacePanel(Activity activity, View toolView) {
        this.activity = activity;
        this.adapter = new FaceGridAdapter(activity);
        GridView grid = new GridView(activity);
        // Eight columns, so a 32-face category fills four rows.
        grid.setNumColumns(8);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(this);
        ((FrameLayout) toolView.findViewById(R.id.face_content)).addView(grid,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The panel opens on the first category; toolView must contain a FrameLayout with id
        // face_content.
        showCategory(CATEGORIES[0]);
    }

    public final void setOnFaceSelectListener(FaceSelectListener faceSelectListener) {
        this.listener = faceSelectListener;
    }

    /**
     * Shows the faces of the named category; an unknown name leaves the grid as it is.
     */
    public final void showCategory(String category) {
        for (int i = 0; i < CATEGORIES.length; i++) {
            if (CATEGORIES[i].equals(category)) {
                List<String> faces = new ArrayList<String>();
                // Each row of RANGES holds start and count pairs: places has two pairs and yields
                // 16 + 16 = 32 faces, while symbols yields 29.
                for (int j = 0; j < RANGES[i].length; j += 2) {
                    for (int k = 0; k < RANGES[i][j + 1]; k++) {
                        // These code points lie above 0xFFFF, so Character.toChars gives two chars
                        // and each face string has length 2.
                        faces.add(new String(Character.toChars(RANGES[i][j] + k)));
                    }
                }
                adapter.setFaces(faces);
                return;
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps made before a listener is set, or after it is set to null, are dropped.
        if (listener != null) {
            listener.onFaceSelected(NameFormatter.toSpannable(activity, (String) adapter.getItem(position)));
        }
    }
}
