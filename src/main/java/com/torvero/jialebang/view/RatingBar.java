/*
 * A five-star rating row. The constructor adds one clickable ImageView per star, bound to its
 * 1-based rank, and starts with every star off. A click lights the stars up to that rank through
 * light and then passes the rank to the listener as a float.
 */
package com.torvero.jialebang.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * Five stars in a row; tapping the n-th star lights stars 1..n and reports rating n.
 */
public class RatingBar extends LinearLayout {
    private static final int STARS = 5;
    private OnRatingChangeListener listener;

    public interface OnRatingChangeListener {
        void onRatingChange(float rating);
    }

    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (int i = 1; i <= STARS; i++) {
            ImageView star = new ImageView(context);
            // Copied on each loop turn because the lambda needs an effectively final value.
            int rating = i;
            star.setOnClickListener(v -> rate(rating));
            addView(star, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
        light(0);
    }

    public void setOnRatingChangeListener(OnRatingChangeListener listener) {
        this.listener = listener;
    }

    private void rate(int rating) {
        light(rating);
        if (listener != null) listener.onRatingChange(rating);
    }

    private void light(int rating) {
        // Example: rating 3 lights children 0 to 2 and turns off 3 and 4; rating 0 turns all of
        // them off.
        for (int i = 0; i < getChildCount(); i++) {
            ((ImageView) getChildAt(i)).setImageResource(i < rating ? android.R.drawable.star_big_on : android.R.drawable.star_big_off);
        }
    }
}
