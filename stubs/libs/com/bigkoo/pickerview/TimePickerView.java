// Stand-in for Android-PickerView 3.x's TimePickerView (com.bigkoo.pickerview, with the app's cancel listener and minute step): date and time wheels.
package com.bigkoo.pickerview;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.view.BasePickerView;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView extends BasePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY, Calendar.MINUTE};

    public enum Type {
        YEAR_MONTH_DAY, YEAR_MONTH_DAY_HOUR_MIN
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    public interface OnCancelListener {
        void OnCancelListener(Date date, View v);
    }

    private final Builder builder;
    private final Calendar time;
    private final NumberPicker[] wheels;

    private TimePickerView(Builder b) {
        super(b.context, 0, null);
        builder = b;
        time = (Calendar) (b.date != null ? b.date : Calendar.getInstance()).clone();
        time.set(Calendar.SECOND, 0);
        time.set(Calendar.MILLISECOND, 0);
        addBar(b.titleText, b.titleColor, b.titleBgColor, b.cancelColor, b.submitColor, v -> {
            b.cancelListener.OnCancelListener(time.getTime(), v);
            dismiss();
        }, v -> {
            b.selectListener.onTimeSelect(time.getTime(), v);
            dismiss();
        });
        wheels = new NumberPicker[b.type == Type.YEAR_MONTH_DAY ? 3 : 5];
        for (int i = 0; i < wheels.length; i++) {
            int field = FIELDS[i];
            // A null label shows no unit on the wheel here, whereas the library falls back to its
            // own year, month, day, hour and minute unit strings.
            String label = b.labels[i] == null ? "" : b.labels[i];
            wheels[i] = addWheel(b.contentSize);
            wheels[i].setFormatter(v -> (field == Calendar.MONTH ? v + 1 : field == Calendar.MINUTE ? v * b.minuteStep : v) + label);
            wheels[i].setOnValueChangedListener((picker, oldVal, newVal) ->
                    onWheel(field, field == Calendar.MINUTE ? newVal * b.minuteStep : newVal));
        }
        sync();
    }

    private void onWheel(int field, int value) {
        // Keeps the day within the new month, e.g. 31 January to February gives the 28th or 29th.
        int day = field == Calendar.DAY_OF_MONTH ? value : time.get(Calendar.DAY_OF_MONTH);
        time.set(Calendar.DAY_OF_MONTH, 1);
        if (field != Calendar.DAY_OF_MONTH) time.set(field, value);
        time.set(Calendar.DAY_OF_MONTH, Math.min(day, time.getActualMaximum(Calendar.DAY_OF_MONTH)));
        sync();
    }

    /** Brings the time into the range and onto the minute step, then shows it on the wheels. */
    private void sync() {
        if (builder.start != null && time.before(builder.start)) time.setTimeInMillis(builder.start.getTimeInMillis());
        if (builder.end != null && time.after(builder.end)) time.setTimeInMillis(builder.end.getTimeInMillis());
        int minute = time.get(Calendar.MINUTE);
        if (wheels.length > 4 && minute % builder.minuteStep != 0) time.add(Calendar.MINUTE, builder.minuteStep - minute % builder.minuteStep);
        int[][] ranges = {
                {builder.start != null ? builder.start.get(Calendar.YEAR) : 1900, builder.end != null ? builder.end.get(Calendar.YEAR) : 2100},
                {0, 11}, {1, time.getActualMaximum(Calendar.DAY_OF_MONTH)}, {0, 23}, {0, 59 / builder.minuteStep}};
        for (int i = 0; i < wheels.length; i++) {
            wheels[i].setMinValue(ranges[i][0]);
            wheels[i].setMaxValue(ranges[i][1]);
            int value = time.get(FIELDS[i]);
            wheels[i].setValue(FIELDS[i] == Calendar.MINUTE ? value / builder.minuteStep : value);
        }
    }

    public static class Builder {
        private final Context context;
        private final OnTimeSelectListener selectListener;
        private final OnCancelListener cancelListener;
        private Type type = Type.YEAR_MONTH_DAY_HOUR_MIN;
        private String[] labels = new String[6];
        private String titleText = "";
        private int titleColor = Color.BLACK;
        private int titleBgColor = 0xFFF5F5F5;
        private int cancelColor = 0xFF057DFF;
        private int submitColor = 0xFF057DFF;
        private int contentSize;
        private int minuteStep = 1;
        private Calendar date;
        private Calendar start;
        private Calendar end;

        public Builder(Context context, OnTimeSelectListener selectListener, OnCancelListener cancelListener) {
            this.context = context;
            this.selectListener = selectListener;
            this.cancelListener = cancelListener;
        }

        public Builder setType(Type type) {
            this.type = type;
            return this;
        }

        public Builder setLabel(String year, String month, String day, String hours, String mins, String seconds) {
            labels = new String[]{year, month, day, hours, mins, seconds};
            return this;
        }

        public Builder setTitleText(String titleText) {
            this.titleText = titleText;
            return this;
        }

        public Builder setTitleColor(int titleColor) {
            this.titleColor = titleColor;
            return this;
        }

        public Builder setTitleBgColor(int titleBgColor) {
            this.titleBgColor = titleBgColor;
            return this;
        }

        public Builder setCancelColor(int cancelColor) {
            this.cancelColor = cancelColor;
            return this;
        }

        public Builder setSubmitColor(int submitColor) {
            this.submitColor = submitColor;
            return this;
        }

        // The platform NumberPicker has no divider colour to set.
        public Builder setDividerColor(int dividerColor) {
            return this;
        }

        /** Wheel text size in sp. */
        public Builder setContentSize(int contentSize) {
            this.contentSize = contentSize;
            return this;
        }

        public Builder setMinuteStep(int minuteStep) {
            this.minuteStep = minuteStep;
            return this;
        }

        public Builder setDate(Calendar date) {
            this.date = date;
            return this;
        }

        public Builder setRangDate(Calendar start, Calendar end) {
            this.start = start;
            this.end = end;
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }
}
