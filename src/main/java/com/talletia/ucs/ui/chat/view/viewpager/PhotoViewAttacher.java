/*
 * Draws the picture through two matrices, a fit of the drawable into the padded view and a user
 * zoom and offset applied after it. apply recomputes their product for the ImageView. Touch events
 * go to a scale detector and a gesture detector, and their callbacks change only the zoom matrix.
 * Every change then runs through apply, which first pulls the picture back in bounds. update must
 * run again when the drawable or size changes, because the fit is computed only there.
 */
package com.talletia.ucs.ui.chat.view.viewpager;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;

/**
 * Zoom, drag and tap handling for a PhotoView. The picture is first fitted to the view and
 * centred; the user's zoom and offset are kept apart and applied on top of that fit.
 */
final class PhotoViewAttacher extends GestureDetector.SimpleOnGestureListener implements View.OnTouchListener,
        ScaleGestureDetector.OnScaleGestureListener {

    /**
     * Upper bound of the zoom matrix scale; 1.0 is the fitted size and the lower bound.
     */
    private static final float MAX_SCALE = 3.0f;

    private final ImageView view;

    /**
     * Fit of the drawable's intrinsic size into the padded view, set only by update.
     */
    private final Matrix baseMatrix = new Matrix();

    /**
     * User zoom and offset, posted in view coordinates on top of baseMatrix; identity means the
     * plain fit.
     */
    private final Matrix zoomMatrix = new Matrix();

    /**
     * Scratch product of baseMatrix then zoomMatrix, reused by getDisplayRect and apply.
     */
    private final Matrix drawMatrix = new Matrix();

    private final GestureDetector gestureDetector;

    private final ScaleGestureDetector scaleDetector;

    private PhotoTapListener tapListener;

    PhotoViewAttacher(ImageView imageView) {
        this.view = imageView;
        view.setScaleType(ImageView.ScaleType.MATRIX);
        view.setOnTouchListener(this);
        gestureDetector = new GestureDetector(imageView.getContext(), this);
        scaleDetector = new ScaleGestureDetector(imageView.getContext(), this);
    }

    final void setOnPhotoTapListener(PhotoTapListener listener) {
        this.tapListener = listener;
    }

    /**
     * Fits the current picture to the view again and drops any zoom.
     */
    final void update() {
        Drawable drawable = view.getDrawable();
        // Padding is subtracted so the fit stays inside the content area.
        int width = view.getWidth() - view.getPaddingLeft() - view.getPaddingRight();
        int height = view.getHeight() - view.getPaddingTop() - view.getPaddingBottom();
        baseMatrix.reset();
        zoomMatrix.reset();
        // With no drawable, an unsized view or a drawable without intrinsic size, both matrices
        // stay identity.
        if (drawable != null && width > 0 && height > 0 && drawable.getIntrinsicWidth() > 0
                && drawable.getIntrinsicHeight() > 0) {
            RectF src = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            RectF dst = new RectF(0, 0, width, height);
            baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        }
        apply();
    }

    /**
     * Reads only the x scale of zoomMatrix, which every call here scales the same on both axes. A
     * value of 1.0 means no user zoom.
     */
    private float getScale() {
        float[] values = new float[9];
        zoomMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /**
     * Maps the drawable's intrinsic bounds through fit and zoom into the on-screen rectangle, or
     * returns null when there is no drawable.
     */
    private RectF getDisplayRect() {
        Drawable drawable = view.getDrawable();
        if (drawable == null) {
            return null;
        }
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(zoomMatrix);
        drawMatrix.mapRect(rect);
        return rect;
    }

    /**
     * Keeps the picture on screen: centred while smaller than the view, edge to edge otherwise.
     */
    private void checkBounds() {
        RectF rect = getDisplayRect();
        if (rect == null) {
            return;
        }
        int width = view.getWidth();
        int height = view.getHeight();
        float dx = 0;
        float dy = 0;
        if (rect.width() <= width) {
            // Example: width 1000, picture 600 wide at left 100 gives dx = 200 - 100 = 100, so the
            // picture ends up at left 200, centred.
            dx = (width - rect.width()) / 2 - rect.left;
        } else if (rect.left > 0) {
            dx = -rect.left;
        } else if (rect.right < width) {
            dx = width - rect.right;
        }
        if (rect.height() <= height) {
            dy = (height - rect.height()) / 2 - rect.top;
        } else if (rect.top > 0) {
            dy = -rect.top;
        } else if (rect.bottom < height) {
            dy = height - rect.bottom;
        }
        // The correction goes into zoomMatrix, so it persists with later gestures.
        zoomMatrix.postTranslate(dx, dy);
    }

    private void apply() {
        // Bounds are corrected before the product is built, so the view never shows an
        // out-of-bounds frame.
        checkBounds();
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(zoomMatrix);
        view.setImageMatrix(drawMatrix);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (view.getDrawable() == null) {
            return false;
        }
        ViewParent parent = view.getParent();
        // While zoomed in, the pager must not take the drag as a page swipe.
        if (parent != null) {
            // This is decided on every event, so a pinch that starts unzoomed also blocks the
            // pager.
            parent.requestDisallowInterceptTouchEvent(getScale() > 1.0f || event.getPointerCount() > 1);
        }
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // Returning true takes every event, so the view's own click handling never runs.
        return true;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        float scale = getScale();
        float factor = detector.getScaleFactor();
        // The zoom stays between the fitted size and three times it.
        if (scale * factor < 1.0f) {
            // Example: scale 2.5 and factor 1.5 would give 3.75, so factor becomes 3 / 2.5 = 1.2
            // and the result is exactly 3.0.
            factor = 1.0f / scale;
        } else if (scale * factor > MAX_SCALE) {
            factor = MAX_SCALE / scale;
        }
        zoomMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
        apply();
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (getScale() > 1.0f) {
            // Scroll distances are the previous position minus the new one, hence the negation.
            // When not zoomed, drags do nothing here and only the pager can move.
            zoomMatrix.postTranslate(-distanceX, -distanceY);
            apply();
        }
        return true;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        // A double tap zooms to twice the fitted size at the tap, or back to the fit.
        if (getScale() > 1.0f) {
            zoomMatrix.reset();
        } else {
            zoomMatrix.postScale(2.0f, 2.0f, e.getX(), e.getY());
        }
        apply();
        return true;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        if (tapListener != null) {
            RectF rect = getDisplayRect();
            // Example: rect left 100 and width 400 with a tap at x 300 gives 0.5; taps beside the
            // picture give values below 0 or above 1.
            tapListener.onPhotoTap(view, (e.getX() - rect.left) / rect.width(), (e.getY() - rect.top) / rect.height());
        }
        return true;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Returning true from onDown is required for the gesture detector to report the taps and
        // scrolls that follow.
        return true;
    }

    /**
     * The touches are all taken here, so a long press is handed back to the view's own listener.
     */
    @Override
    public void onLongPress(MotionEvent e) {
        view.performLongClick();
    }
}
