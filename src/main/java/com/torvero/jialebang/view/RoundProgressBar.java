/*
 * Draws circular progress. onDraw lays down a light grey ring, then a sweep from the top whose
 * angle is 360 times progress over 100, drawn as a stroked arc or, in style 1, as a filled pie
 * sector from the centre. The progress text goes on top. The setters only store a value and
 * invalidate; progress is kept as given.
 */
package com.torvero.jialebang.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Round progress (0..100): a ring (style 0) or a filled sector (style 1), with the percent in the
 * middle.
 */
public class RoundProgressBar extends View {
    private static final int MAX = 100;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int style;
    private int textColor = Color.BLACK;
    private float textSize = 36;
    private int progress;

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStyle(int style) {
        this.style = style;
        invalidate();
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        invalidate();
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        // Example: a 200 x 160 view gives centre (100, 80), stroke 8 and radius 72, so the ring's
        // outer edge at 76 stays inside the shorter side.
        float stroke = Math.min(cx, cy) / 10;
        float radius = Math.min(cx, cy) - stroke;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(Color.LTGRAY);
        canvas.drawCircle(cx, cy, radius, paint);
        paint.setColor(Color.parseColor("#24B491"));
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        if (style == 1) paint.setStyle(Paint.Style.FILL);
        // The float product keeps fractions: progress 25 sweeps 90 degrees clockwise from -90,
        // which is the top.
        canvas.drawArc(oval, -90, 360f * progress / MAX, style == 1, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        String text = progress + "%";
        // Half the measured width centres the text horizontally, and a third of the size below the
        // centre roughly centres it vertically.
        canvas.drawText(text, cx - paint.measureText(text) / 2, cy + textSize / 3, paint);
    }
}
