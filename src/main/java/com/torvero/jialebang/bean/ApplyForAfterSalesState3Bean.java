/*
 * Holds one after-sales record tied to a village and house rather than a car: status text, village
 * name, house, service type, total, re_type, reason and a list of image strings.
 */
package com.torvero.jialebang.bean;

import java.util.List;

public class ApplyForAfterSalesState3Bean {
    private String status_text;
    private String village_name;
    private String house;
    private String service_type;
    /**
     * Kept as a String, so the formatting and rounding of the amount are whatever was set.
     */
    private String total;
    private String re_type;
    private String reason;
    /**
     * Holds the given list reference without copying; null means no list was set, which readers
     * must tell apart from an empty list.
     */
    private List<String> imgs;

    public String getStatus_text() {
        return status_text;
    }

    public void setStatus_text(String status_text) {
        this.status_text = status_text;
    }

    public String getVillage_name() {
        return village_name;
    }

    public void setVillage_name(String village_name) {
        this.village_name = village_name;
    }

    public String getHouse() {
        return house;
    }

    public void setHouse(String house) {
        this.house = house;
    }

    public String getService_type() {
        return service_type;
    }

    public void setService_type(String service_type) {
        this.service_type = service_type;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getRe_type() {
        return re_type;
    }

    public void setRe_type(String re_type) {
        this.re_type = re_type;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public List<String> getImgs() {
        return imgs;
    }

    public void setImgs(List<String> imgs) {
        this.imgs = imgs;
    }
}
