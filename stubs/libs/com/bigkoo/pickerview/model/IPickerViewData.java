// Stand-in for Android-PickerView's IPickerViewData (com.bigkoo.pickerview).
package com.bigkoo.pickerview.model;

public interface IPickerViewData {
    String getPickerViewText();
}
