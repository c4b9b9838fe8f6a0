/*
 * Holds a list of nested DataBean entries, each carrying only a village name.
 */
package com.torvero.jialebang.bean;

import java.util.List;

public class ApproveInfoBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Static nested class, so entries can be built without an outer ApproveInfoBean instance.
     */
    public static class DataBean {
        private String village_name;

        public String getVillage_name() {
            return village_name;
        }

        public void setVillage_name(String village_name) {
            this.village_name = village_name;
        }
    }
}
