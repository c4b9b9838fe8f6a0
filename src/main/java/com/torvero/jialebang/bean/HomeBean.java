/*
 * Holds the home screen reply: a code and message around one DataBean that groups several lists
 * and single sections. The message, advert, goods and third lists use private fields with
 * accessors, while colorful, public_service, limit, weather, integral and wonderful_life are
 * public fields read and written directly. The shown nested classes only store values: none
 * computes, checks or merges anything, and none implements Serializable.
 */
package com.torvero.jialebang.bean;

import java.util.List;

public class HomeBean {
    /**
     * Stays 0 until set, and the meaning of each code is left to callers.
     */
    private int code;
    private String msg;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * Each list stays null until set, so callers must check for null as well as for an empty
         * list.
         */
        private List<MessageBean> message;
        private List<AdvertBean> advert;
        private List<GoodsBean> goods;
        private List<ThirdBean> third;
        public List<ColorfulBean> colorful;
        /**
         * public_service reuses ThirdBean, so its entries carry only a name, the same shape as the
         * entries in the third list.
         */
        public List<ThirdBean> public_service;
        public LimitBean limit;
        public WeatherBean weather;
        /**
         * integral is text, not a number, so it must be parsed before any arithmetic, and empty or
         * non-numeric text will not parse.
         */
        public String integral;
        public WonderfulLifeBean wonderful_life;

        public List<MessageBean> getMessage() {
            return message;
        }

        public void setMessage(List<MessageBean> message) {
            this.message = message;
        }

        public List<AdvertBean> getAdvert() {
            return advert;
        }

        public void setAdvert(List<AdvertBean> advert) {
            this.advert = advert;
        }

        public List<GoodsBean> getGoods() {
            return goods;
        }

        public void setGoods(List<GoodsBean> goods) {
            this.goods = goods;
        }

        public List<ThirdBean> getThird() {
            return third;
        }

        public void setThird(List<ThirdBean> third) {
            this.third = third;
        }

        /**
         * This nested MessageBean shares its simple name with the top-level MessageBean in the
         * same package. Outside HomeBean it must be named as HomeBean.DataBean.MessageBean to
         * avoid picking up the other class.
         */
        public static class MessageBean {
            private String img_path;
            private String id;
            private String title;

            public String getImg_path() {
                return img_path;
            }

            public void setImg_path(String img_path) {
                this.img_path = img_path;
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }
        }

        /**
         * AdvertBean has the same three fields as MessageBean but is a separate type, so one
         * cannot be passed where the other is expected.
         */
        public static class AdvertBean {
            private String img_path;
            private String id;
            private String title;

            public String getImg_path() {
                return img_path;
            }

            public void setImg_path(String img_path) {
                this.img_path = img_path;
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }
        }

        public static class GoodsBean {
            private String toppic;
            private String title;
            private String intro;
            private String new_price;
            /**
             * is_liked starts false on a new instance, so an item that was never given a value
             * reads as not liked.
             */
            private boolean is_liked;
            private String id;

            public String getToppic() {
                return toppic;
            }

            public void setToppic(String toppic) {
                this.toppic = toppic;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getIntro() {
                return intro;
            }

            public void setIntro(String intro) {
                this.intro = intro;
            }

            public String getNew_price() {
                return new_price;
            }

            public void setNew_price(String new_price) {
                this.new_price = new_price;
            }

            public boolean getIs_liked() {
                return is_liked;
            }

            public void setIs_liked(boolean is_liked) {
                this.is_liked = is_liked;
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }
        }

        /**
         * Carries only a name, and serves both the third list and public_service.
         */
        public static class ThirdBean {
            private String name;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }
        }
    }
}
