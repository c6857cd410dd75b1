/*
 * Draws a horizontal progress bar. The background drawable is set as the view background, and the
 * foreground bitmap is drawn over it, clipped to the first progressWidth pixels. The view always
 * measures to the foreground bitmap's size and ignores the parent's measure specs. progressWidth
 * starts at 0, so none of the foreground shows until that field is raised and the view is redrawn.
 */
package com.evletra.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.evletra.DrawableIds;

public class LinearProgressbar extends View {
	private Context context;
	private Bitmap barBitmap;
	float progressWidth, progress = 0;
	private int barWidth;
	private int barHeight;

	public LinearProgressbar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		setBackgroundResource(DrawableIds.linearProgressBackground);
		if (barBitmap != null)
			barBitmap.recycle();
		barBitmap = BitmapFactory.decodeResource(this.context.getResources(), DrawableIds.linearProgressForeground);
		barWidth = barBitmap.getWidth();
		barHeight = barBitmap.getHeight();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		canvas.save();
		canvas.clipRect(0, 0, progressWidth, barHeight);
		canvas.drawBitmap(barBitmap, 0, 0, null);
		canvas.restore();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(barWidth, barHeight);
	}
}
