/*
 * A vertical letter index: onDraw splits the view's height into equal cells, one per letter, and
 * onTouchEvent maps the finger's y back to a cell. The touched index is kept in choose, and onDraw
 * paints that cell in the highlight colour. When the finger lifts or the gesture is cancelled,
 * choose goes back to -1 and the listener is told the gesture ended.
 */
package com.torvero.jialebang.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * Side letter index. The letters come from android:entries (a string array), else A-Z and #.
 * Touching or sliding over a letter reports it; lifting the finger reports the end.
 */
public class MyLetterView extends View {
    /**
     * Fixed at construction; its length sets both the cell height in onDraw and the valid index
     * range in onTouchEvent.
     */
    private final CharSequence[] letters;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int choose = -1;
    private OnTouchingLetterChangedListener listener;

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String letter, float y, float height);

        void onTouchingLetterEnd();
    }

    public MyLetterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.entries});
        CharSequence[] entries = a.getTextArray(0);
        a.recycle();
        letters = entries != null ? entries : "ABCDEFGHIJKLMNOPQRSTUVWXYZ#".split("");
        // 12sp is converted to pixels with the screen's metrics, so the letters follow the user's
        // font scale.
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Example: a height of 540 with 27 letters gives 20 px cells; each baseline sits at the
        // cell centre plus a third of the text size, which roughly centres the glyph.
        float cell = (float) getHeight() / letters.length;
        for (int i = 0; i < letters.length; i++) {
            String letter = letters[i].toString();
            paint.setColor(i == choose ? Color.parseColor("#24B491") : Color.GRAY);
            canvas.drawText(letter, (getWidth() - paint.measureText(letter)) / 2, cell * i + cell / 2 + paint.getTextSize() / 3, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            choose = -1;
            invalidate();
            if (listener != null) listener.onTouchingLetterEnd();
            return true;
        }
        // Example: height 540, 27 letters, y 130 gives 130/540*27 = 6.5, cast to 6. A y just above
        // the top truncates toward zero to 0, while a y at or below the bottom gives 27 or more
        // and is dropped by the range check.
        int index = (int) (event.getY() / getHeight() * letters.length);
        // Only a change of cell repaints and reports, so sliding within one letter calls the
        // listener once.
        if (index != choose && index >= 0 && index < letters.length) {
            choose = index;
            invalidate();
            if (listener != null) listener.onTouchingLetterChanged(letters[index].toString(), event.getY(), getHeight());
        }
        return true;
    }
}
