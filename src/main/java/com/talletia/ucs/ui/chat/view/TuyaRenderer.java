/*
 * Holds the doodle's background bitmap and draws a frame in two steps: drawBackground clears to
 * white and fits the picture, then drawStrokes paints the strokes on top. The white fill erases
 * everything, so strokes must come after the background. attach sets the view whose size decides
 * the fit.
 */
package com.talletia.ucs.ui.chat.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;

import java.util.List;

/**
 * Draws the doodle's background picture and its strokes. The picture is scaled to fit the
 * attached view and centred on a white ground.
 */
final class TuyaRenderer {
    private Bitmap background;

    private TuyaView view;

    final void attach(TuyaView tuyaView) {
        this.view = tuyaView;
    }

    final void setBackground(Bitmap bitmap) {
        this.background = bitmap;
    }

    final Bitmap getBackground() {
        return background;
    }

    /**
     * Paints the ground under the given stroke: white, then the picture if one is set.
     */
    final void drawBackground(Canvas canvas, TuyaStroke stroke) {
        canvas.drawColor(Color.WHITE);
        // A recycled bitmap is skipped because drawing it would throw.
        if (background == null || background.isRecycled()) {
            return;
        }
        // Without an attached view the canvas size is used instead.
        int width = view != null ? view.getWidth() : canvas.getWidth();
        int height = view != null ? view.getHeight() : canvas.getHeight();
        // Before layout the view size is 0, so only the white ground is drawn.
        if (width <= 0 || height <= 0) {
            return;
        }
        // The smaller ratio keeps the whole picture in view, e.g. 800x600 into 400x400 gives 0.5.
        float scale = Math.min((float) width / background.getWidth(), (float) height / background.getHeight());
        float drawWidth = background.getWidth() * scale;
        float drawHeight = background.getHeight() * scale;
        // Leftover space is split evenly: 800x600 into 400x400 draws 400x300 at left 0, top 50.
        float left = (width - drawWidth) / 2;
        float top = (height - drawHeight) / 2;
        canvas.drawBitmap(background, new Rect(0, 0, background.getWidth(), background.getHeight()),
                new RectF(left, top, left + drawWidth, top + drawHeight), null);
    }

    /**
     * Draws the finished strokes in the order they were made.
     */
    static void drawStrokes(Canvas canvas, List strokes) {
        if (strokes == null) {
            return;
        }
        for (int i = 0; i < strokes.size(); i++) {
            // The list is raw, so every item must be a TuyaStroke or the cast fails.
            TuyaStroke stroke = (TuyaStroke) strokes.get(i);
            canvas.drawPath(stroke.path, stroke.paint);
        }
    }
}
