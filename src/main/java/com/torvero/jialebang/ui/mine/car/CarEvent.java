/*
 * Carries one picked car model (brand id, model id and model name), which the model list screens
 * post on RxBus.
 */
package com.torvero.jialebang.ui.mine.car;

public class CarEvent {

    String car_brand_id;
    String car_type_id;
    String car_type;

    public CarEvent(String pid, String id, String name) {
        car_brand_id = pid;
        car_type_id = id;
        car_type = name;
    }

    public String getcar_brand_id() {
        return car_brand_id;
    }

    public String getcar_type_id() {
        return car_type_id;
    }

    public String getcar_type(){return car_type;}

}
