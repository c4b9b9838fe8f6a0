/*
 * Holds a list of rooms. Each room has a name and id behind accessors, plus two public fields,
 * type and check, that callers read and write directly.
 */
package com.torvero.jialebang.bean;

import java.util.List;

public class RoomBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        private String room_name;
        private String id;
        /**
         * Public and without accessors; type defaults to 0 and check to false, so a fresh room
         * starts unchecked.
         */
        public int type;
        public boolean check;

        public String getRoom_name() {
            return room_name;
        }

        public void setRoom_name(String room_name) {
            this.room_name = room_name;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
    }
}
