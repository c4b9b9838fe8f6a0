package com.torvero.jialebang.utils.baseutils;

import android.content.Context;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;
import com.torvero.jialebang.bean.DetaBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * Shows a one-column option picker or a date picker and hands the chosen text on.
 */
public class PickerViewUtils {

    public interface OnSelectListener {
        void onSelect(String text);
    }

    /** The chosen label goes into target and to listener; either may be null. */
    public void initCustomOptionPicker(Context context, ArrayList<DetaBean> items, TextView target, OnSelectListener listener) {
        OptionsPickerView<DetaBean> picker = new OptionsPickerView.Builder(context, (options1, option2, options3, v) -> {
            String text = items.get(options1).getPickerViewText();
            if (target != null) {
                target.setText(text);
            }
            if (listener != null) {
                listener.onSelect(text);
            }
        }).build();
        picker.setPicker(items);
        picker.show();
    }

    /** Writes the chosen day into target as yyyy-MM-dd. */
    public void initTimePicker(Context context, TextView target) {
        TimePickerView picker = new TimePickerView.Builder(context,
                (date, v) -> target.setText(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date)),
                (date, v) -> {
                })
                .setType(TimePickerView.Type.YEAR_MONTH_DAY)
                .setDate(Calendar.getInstance())
                .build();
        picker.show();
    }
}
