/*
 * Shows a square popup centred over a parent view that displays one string, sized from a dimension
 * resource. The constructor inflates the layout and configures the window once. show can then be
 * called repeatedly; it places the window first and then sets its text.
 */
package com.torvero.jialebang.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torvero.jialebang.R;

/**
 * 字母提示pop
 */
public class LetterPop extends PopupWindow {
    /**
     * 宽度
     */
    private int width;
    /**
     * 提示文本控件
     */
    private TextView txtPopLetter;

    public LetterPop(Context context) {
        super(context);
        View contentView = View.inflate(context, R.layout.pop_area_letter, null);
        txtPopLetter = (TextView) contentView.findViewById(R.id.area_letter_txtPopLetter);
        setContentView(contentView);
        // The same pixel size is used for both width and height, so the popup is square.
        width = context.getResources().getDimensionPixelSize(R.dimen.area_letter_pop_width);
        setWidth(width);
        setHeight(width);
        setFocusable(true);
        setOutsideTouchable(true);
        // An empty background drawable is set so that outside touches can dismiss the popup.
        setBackgroundDrawable(new BitmapDrawable());
    }

    /**
     * 显示并设置LetterPop的内容
     */
    public void show(View parent, String letter) {
        // The window is shown before the text is set.
        showAtLocation(parent, Gravity.CENTER, 0, 0);
        txtPopLetter.setText(letter);
    }
}
