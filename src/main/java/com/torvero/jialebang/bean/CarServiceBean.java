/*
 * Holds a DataBean whose list reuses the entry type nested inside NewsListBean,
 * NewsListBean.DataBeanX.DataBean, so a change to that nested class changes this list's entries
 * too.
 */
package com.torvero.jialebang.bean;

import java.util.List;

public class CarServiceBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private List<NewsListBean.DataBeanX.DataBean> data;

        public List<NewsListBean.DataBeanX.DataBean> getData() {
            return data;
        }

        public void setData(List<NewsListBean.DataBeanX.DataBean> data) {
            this.data = data;
        }
    }
}
