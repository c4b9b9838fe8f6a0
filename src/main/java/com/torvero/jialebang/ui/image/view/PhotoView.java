/*
 * An ImageView that zooms and pans itself by setting its own scaleX, scaleY and translation; the
 * image matrix is never changed. onTouchEvent feeds each event to a ScaleGestureDetector and then
 * a GestureDetector. Taps, double taps and pinches from those detectors call tap or zoom, and zoom
 * always re-clamps position through pan. lastX and lastY carry the previous raw touch point from
 * one event to the next, so a drag can be turned into a move delta.
 */
package com.torvero.jialebang.ui.image.view;

import android.content.Context;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Picture of the image pager: pinch or double-tap to zoom (up to 3x), drag while zoomed, taps
 * reported through PhotoViewAttacher's listeners, long press through OnLongClickListener.
 */
public class PhotoView extends ImageView {
    /**
     * Upper bound in zoom. The lower bound there is 1, so the view never shrinks below its
     * laid-out size.
     */
    private static final float MAX_SCALE = 3f;
    private final GestureDetector gestures;
    private final ScaleGestureDetector scaler;
    private PhotoViewAttacher.OnPhotoTapListener photoTapListener;
    private PhotoViewAttacher.OnViewTapListener viewTapListener;
    /**
     * Raw screen coordinates of the previous event, used to compute each drag delta.
     */
    private float lastX, lastY;

    public PhotoView(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_CENTER);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                tap(e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Works as a toggle. Any scale above 1 returns to 1, and scale 1 goes to 2.
                zoom(getScaleX() > 1f ? 1f : 2f);
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                performLongClick();
            }
        });
        scaler = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Multiplies the current scale by the pinch factor, then zoom clamps it. For
                // example, 2 × 1.1 gives 2.2, while 2.9 × 1.2 gives 3.48, which is clamped to 3.
                zoom(getScaleX() * detector.getScaleFactor());
                return true;
            }
        });
    }

    public void setOnPhotoTapListener(PhotoViewAttacher.OnPhotoTapListener listener) {
        photoTapListener = listener;
    }

    public void setOnViewTapListener(PhotoViewAttacher.OnViewTapListener listener) {
        viewTapListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both detectors see every event. The scale detector goes first, so a pinch is in progress
        // before the pan check below runs.
        scaler.onTouchEvent(event);
        gestures.onTouchEvent(event);
        if (getScaleX() > 1f) {
            // While zoomed the pager must not take the drag.
            getParent().requestDisallowInterceptTouchEvent(true);
            // Skips panning during a pinch so the two gestures do not fight over the translation.
            if (event.getActionMasked() == MotionEvent.ACTION_MOVE && !scaler.isInProgress()) {
                // Raw coordinates are used because the view's own translation moves its local
                // coordinate frame, which would distort the deltas.
                pan(event.getRawX() - lastX, event.getRawY() - lastY);
            }
        }
        // Updated on every event, including ACTION_DOWN, so the first move of a drag is measured
        // from where the finger landed.
        lastX = event.getRawX();
        lastY = event.getRawY();
        // Consumes every event, so the view keeps receiving the rest of each gesture.
        return true;
    }

    private void tap(float x, float y) {
        if (photoTapListener != null) {
            RectF rect = displayRect();
            if (rect != null && rect.contains(x, y)) {
                // Converts the tap to fractions of the drawn picture. With a left edge of 100 and
                // a width of 400, a tap at x 300 gives 0.5.
                photoTapListener.onPhotoTap(this, (x - rect.left) / rect.width(), (y - rect.top) / rect.height());
                // Returns early, so a tap inside the picture never reaches viewTapListener.
                return;
            }
            // Reached when there is no drawable or the tap misses the picture. Control then falls
            // through, so viewTapListener is also called.
            photoTapListener.onOutsidePhotoTap();
        }
        if (viewTapListener != null) {
            viewTapListener.onViewTap(this, x, y);
        }
    }

    // Where the picture is drawn, in view coordinates.
    private RectF displayRect() {
        Drawable drawable = getDrawable();
        if (drawable == null) return null;
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        // The image matrix maps the drawable's intrinsic size to where FIT_CENTER draws it.
        // Padding is then added because the matrix works inside the padded area.
        getImageMatrix().mapRect(rect);
        rect.offset(getPaddingLeft(), getPaddingTop());
        return rect;
    }

    private void zoom(float scale) {
        // Keeps the scale within [1, MAX_SCALE].
        scale = Math.max(1f, Math.min(MAX_SCALE, scale));
        setScaleX(scale);
        setScaleY(scale);
        // Re-clamps the existing translation to the new scale. Zooming back to 1 makes both limits
        // 0, which resets the translation to 0.
        pan(0, 0);
    }

    // Moves the zoomed view, keeping its edges outside the viewport.
    private void pan(float dx, float dy) {
        // The view scales about its centre, so each side sticks out by half the growth. A width of
        // 1000 at scale 2 gives a limit of ±500.
        float maxX = getWidth() * (getScaleX() - 1) / 2;
        float maxY = getHeight() * (getScaleY() - 1) / 2;
        setTranslationX(Math.max(-maxX, Math.min(maxX, getTranslationX() + dx)));
        setTranslationY(Math.max(-maxY, Math.min(maxY, getTranslationY() + dy)));
    }
}
