package com.torvero.jialebang.ui.image.view;

import android.view.View;

/**
 * Tap callbacks reported by PhotoView.
 */
public final class PhotoViewAttacher {

    private PhotoViewAttacher() {
    }

    /**
     * A tap inside the picture gives its position as fractions (0..1) of the picture.
     */
    public interface OnPhotoTapListener {
        void onPhotoTap(View view, float x, float y);

        void onOutsidePhotoTap();
    }

    /**
     * A tap outside the picture (or with no OnPhotoTapListener), in view coordinates.
     */
    public interface OnViewTapListener {
        void onViewTap(View view, float x, float y);
    }
}
