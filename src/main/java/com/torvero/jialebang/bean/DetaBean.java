/*
 * Wraps a name so the picker library can show it: getPickerViewText returns that name as the row
 * text.
 */
package com.torvero.jialebang.bean;

import com.bigkoo.pickerview.model.IPickerViewData;

public class DetaBean implements IPickerViewData {

    String name;
    public DetaBean(String name){
        this.name=name;
    }


    @Override
    public String getPickerViewText() {
        return name;
    }
}
