/*
 * Draws a vertical index of section labels and turns touches on it into list positions.
 * setAvailableSections fills items with the two fixed symbols plus each section found in the given
 * set, and onDraw stacks them one per itemHeight. Until setSectionIndexer supplies an indexer,
 * touches get the default handling. Once it is set, a touch's Y picks an item, a large hint
 * TextView is added to the window, and the indexer's position goes to the PositionCallback. reset
 * removes the hint and drops the indexer.
 */
package com.talletia.ucs.ui.main.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.seeyou.mobile.R;
import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.media.CommonUtil;

import java.util.ArrayList;
import java.util.Set;

public class SideBar extends View {
    /**
     * Splits the screen height minus 50dp into 31 slots; a 1920 px screen at density 3 gives (1920
     * - 150) / 31 = 57 px.
     */
    private final int itemHeight = (UCSApplication.screenHeight - CommonUtil.dipToPx(
            UCSApplication.getInstance().getApplicationContext(), 50.0F)) / 31;

    private SectionIndexer sectionIndexer = null;
    private Context context;
    private ArrayList items = new ArrayList();
    private static final String[] sections = { "↑", "☆", "A", "B", "C", "D", "E", "F",
            "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S",
            "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParam;
    private Paint paint;
    private TextView hintView;
    private PositionCallback listener;

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public SideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initViews();
    }

    public SideBar(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    private void initViews() {
        setBackgroundColor(Color.TRANSPARENT);
        windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);

        // A fixed 300 by 300 pixel overlay that is not touchable, so it does not take the finger's
        // events away from the bar.
        layoutParam = new WindowManager.LayoutParams(300, 300,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, 8);

        paint = new Paint();
        paint.setColor(context.getResources().getColor(R.color.dkgray));
        paint.setTextSize(CommonUtil.dipToPx(
                UCSApplication.getInstance().getApplicationContext(), 14.0F));
        paint.setTextAlign(Paint.Align.CENTER);

        hintView = new TextView(context);
        hintView.setBackgroundColor(context.getResources().getColor(
                R.color.text_secondary));
        hintView.setTextSize(40);
        hintView.setTextColor(context.getResources().getColor(R.color.white));
        hintView.setGravity(Gravity.CENTER);
    }

    private void hideHint() {
        try {
            // WindowManager.removeView throws when the view is not attached, and the exception is
            // swallowed, so calling this with no hint showing is harmless.
            windowManager.removeView(hintView);
        } catch (Exception e) {
        }
    }

    /**
     * 重置
     */
    public final void reset() {
        hideHint();
        sectionIndexer = null;
    }

    public final void setSectionIndexer(SectionIndexer sectionIndexer) {
        this.sectionIndexer = sectionIndexer;
    }

    public final void setListener(PositionCallback listener) {
        this.listener = listener;
    }

    public final void setAvailableSections(Set hasusersections) {
        items.clear();
        // 固定的前两项
        items.add("↑");
        items.add("☆");
        // Order follows the sections array, not the set: a set of {"B", "A"} yields ↑, ☆, A, B.
        for (int i = 0; i < sections.length; i++) {
            if (hasusersections.contains(sections[i])) {
                items.add(sections[i]);
            }
        }
        // postInvalidate lets this be called off the UI thread.
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int center = getMeasuredWidth() / 2;
        for (int i = 0; i < items.size(); i++) {
            // Item i has its baseline at (i + 1) * itemHeight, so with 57 px the first label sits
            // at 57 and the second at 114; this matches the touch mapping of Y / itemHeight.
            canvas.drawText((String) items.get(i), center, itemHeight
                    + (i * itemHeight), paint);
        }
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (sectionIndexer == null) {
            return super.onTouchEvent(event);
        } else {
            super.onTouchEvent(event);
        }
        
        // Converts Y to an item index and clamps it to the list; for example, Y 130 with 57 px
        // slots selects index 2.
        int point = (int) event.getY() / itemHeight;
        if (point >= items.size()) {
            point = items.size() - 1;
        } else if (point < 0) {
            point = 0;
        }
        
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // Falls through to ACTION_MOVE on purpose, so the first touch also updates the
                // hint and jumps the list.
                windowManager.addView(hintView, layoutParam);
                setBackgroundColor(0x44999999);
                
            case MotionEvent.ACTION_MOVE:
                hintView.setText((String) items.get(point));
                int position = sectionIndexer.getPositionForSection(((String) items
                        .get(point)).charAt(0));
                // A -1 from the indexer means no row for that label; the event is consumed without
                // notifying the listener.
                if (position == -1) {
                    return true;
                }
                if (listener != null) {
                    listener.onPositionChanged(position);
                }
                break;
            // Falls through so that a cancel, like a lift, restores the background and removes the
            // hint.
            case MotionEvent.ACTION_CANCEL:
                
            case MotionEvent.ACTION_UP:
                setBackgroundColor(Color.TRANSPARENT);
                hideHint();
                break;
        }
        return true;
    }
}
