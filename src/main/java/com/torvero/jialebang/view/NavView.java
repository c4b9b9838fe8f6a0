/*
 * A checkable footer tab. The constructor reads the navChecked, navColor, navIcon and navText
 * attributes, and onFinishInflate applies them to an icon-over-text layout, which it builds itself
 * unless a subclass has already set llyContainer. The checked state is stored as the view's
 * selected state, so one colour list tints both the icon and the text and switches with it.
 */
package com.torvero.jialebang.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Checkable;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;

import com.torvero.jialebang.R;

/**
 * A footer tab of NavGroup: icon over text. Checking it selects it, so selectors with
 * state_selected (and the navColor list) show the checked tab.
 */
public class NavView extends FrameLayout implements Checkable {
    protected LinearLayout llyContainer;
    protected TintImageView icoKey;
    protected TextView txtKey;
    /**
     * The attributes are kept in fields because the child views they apply to exist only from
     * onFinishInflate on.
     */
    private final boolean initChecked;
    private final ColorStateList color;
    private final Drawable icon;
    private final CharSequence text;

    public NavView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NavView);
        initChecked = a.getBoolean(R.styleable.NavView_navChecked, false);
        color = a.getColorStateList(R.styleable.NavView_navColor);
        icon = a.getDrawable(R.styleable.NavView_navIcon);
        text = a.getText(R.styleable.NavView_navText);
        a.recycle();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Subclasses inflate their own content in the constructor; a plain NavView builds it here.
        if (llyContainer == null) {
            llyContainer = new LinearLayout(getContext());
            llyContainer.setOrientation(LinearLayout.VERTICAL);
            llyContainer.setGravity(Gravity.CENTER);
            icoKey = new TintImageView(getContext());
            txtKey = new TextView(getContext());
            txtKey.setTextSize(12);
            llyContainer.addView(icoKey);
            llyContainer.addView(txtKey);
            addView(llyContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        // A missing attribute leaves the child as it is; with no navColor, for example, the icon
        // keeps no tint and the text keeps its default colour.
        if (icon != null) icoKey.setImageDrawable(icon);
        if (text != null) txtKey.setText(text);
        if (color != null) {
            ImageViewCompat.setImageTintList(icoKey, color);
            txtKey.setTextColor(color);
        }
        // This runs last so the initial selected state also reaches the children that were just
        // added.
        setChecked(initChecked);
    }

    @Override
    public void setChecked(boolean checked) {
        // A ViewGroup passes setSelected on to its children, so the icon and the text both pick
        // their state_selected colours.
        setSelected(checked);
    }

    @Override
    public boolean isChecked() {
        return isSelected();
    }

    @Override
    public void toggle() {
        setChecked(!isChecked());
    }
}
