// Stand-in for Android-PickerView 3.x's OptionsPickerView (com.bigkoo.pickerview): one wheel of options.
package com.bigkoo.pickerview;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.model.IPickerViewData;
import com.bigkoo.pickerview.view.BasePickerView;

import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int option2, int options3, View v);
    }

    private final Builder builder;
    private final NumberPicker wheel;

    private OptionsPickerView(Builder b) {
        super(b.context, b.layoutRes, b.customListener);
        builder = b;
        if (b.layoutRes == 0) {
            addBar("", Color.BLACK, 0xFFF5F5F5, 0xFF057DFF, 0xFF057DFF, v -> dismiss(), v -> {
                returnData();
                dismiss();
            });
        }
        wheel = addWheel(b.contentTextSize);
    }

    public void setPicker(List<T> options) {
        String[] texts = new String[Math.max(1, options.size())];
        texts[0] = "";
        for (int i = 0; i < options.size(); i++) {
            T option = options.get(i);
            texts[i] = option instanceof IPickerViewData ? ((IPickerViewData) option).getPickerViewText() : String.valueOf(option);
        }
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(texts.length - 1);
        wheel.setDisplayedValues(texts);
        wheel.setValue(Math.min(builder.selectOption, texts.length - 1));
    }

    /** Reports the option on the wheel to the listener. */
    public void returnData() {
        // Options 2 and 3 are always 0 and the view is null, because the stub has one wheel, where
        // the library's picker can link up to three.
        builder.listener.onOptionsSelect(wheel.getValue(), 0, 0, null);
    }

    public static class Builder {
        private final Context context;
        private final OnOptionsSelectListener listener;
        private int layoutRes;
        private CustomListener customListener;
        private int contentTextSize;
        private int selectOption;

        public Builder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        /** A custom bar over the wheel; its listener wires the buttons. */
        public Builder setLayoutRes(int layoutRes, CustomListener customListener) {
            this.layoutRes = layoutRes;
            this.customListener = customListener;
            return this;
        }

        // Every caller passes false: the picker always shows over the activity's content.
        public Builder isDialog(boolean dialog) {
            return this;
        }

        /** Wheel text size in sp. */
        public Builder setContentTextSize(int contentTextSize) {
            this.contentTextSize = contentTextSize;
            return this;
        }

        public Builder setSelectOptions(int option) {
            selectOption = option;
            return this;
        }

        public <T> OptionsPickerView<T> build() {
            return new OptionsPickerView<>(this);
        }
    }
}
