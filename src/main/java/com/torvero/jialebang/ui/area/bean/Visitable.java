package com.torvero.jialebang.ui.area.bean;

import com.torvero.jialebang.ui.area.type.TypeFactory;

/**
 * An item of AreaAdapter; it names its view type (a layout id) through the factory.
 */
public interface Visitable {
    int type(TypeFactory typeFactory);
}
