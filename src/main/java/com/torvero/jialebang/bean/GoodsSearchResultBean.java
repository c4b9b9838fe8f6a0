/*
 * Holds one goods record as mutable fields: three int flags, two Object-typed values and the rest
 * Strings covering names, classes, prices, postage, stock and images. Each getter returns its
 * field and each setter overwrites it with no checks, so unset Strings and Objects read as null
 * and unset flags read as 0. GoodsearchCodeBean.DataBeanX keeps a list of this type. Unlike the
 * DataBean nested there, this class also has the three flags and price_type_text.
 */
package com.torvero.jialebang.bean;

import java.io.Serializable;

/**
 * Being Serializable with no declared serialVersionUID, the class gets one computed from its
 * structure. Adding, removing or retyping a field therefore makes earlier serialized instances
 * fail to read back with an InvalidClassException.
 */
public class GoodsSearchResultBean implements Serializable {

   /**
    * The three flags are ints rather than Strings like the other state fields, so an unset flag
    * reads as 0 and compares as a number.
    */
   private int g_special;//g_special int(11) 是否为特殊商品

    private int g_selling;//g_selling int(11) 是否为热卖商品

   private int g_new;//g_new int(11) -是否为新品
    /**
     * id is a String, so ids must be compared with equals, not ==.
     */
    private String id;
    private String g_mer;
    private String g_number;
    private String g_name;
    private String g_toppic;
    private String g_intro;
    private String g_show;
    /**
     * g_img_content and g_add_time are typed Object, so a reader must check the runtime type
     * before casting. If either holds a value that is not Serializable, writing this bean to an
     * ObjectOutputStream throws NotSerializableException.
     */
    private Object g_img_content;
    private String g_top_class;
    private String g_two_class;
    private String g_three_class;
    private String g_brand;
    private String g_sex;
    private Object g_add_time;
    /**
     * Prices are Strings, so the bean never checks that they are numeric, and parsing them for
     * arithmetic fails on null or non-numeric text.
     */
    private String g_price;
    private String g_praise;
    private String g_new_price;
    private String g_fav;
    private String g_sales_volume;
    private String g_spec_type;
    private String g_postage_state;
    private String g_postage;
    private String g_shelves_state;
    private String g_active_state;
    private String g_recommend;
    private String g_stock;
    /**
     * g_imgs is a single String rather than a List like FlowBean's image fields.
     */
    private String g_imgs;
    /**
     * price_type_text appears only here, not in GoodsearchCodeBean.DataBeanX.DataBean, and its
     * accessors come before the others.
     */
    private String price_type_text;

    public String getPrice_type_text() {
        return price_type_text;
    }

    public void setPrice_type_text(String price_type_text) {
        this.price_type_text = price_type_text;
    }

    public int getG_special() {
        return g_special;
    }

    public void setG_special(int g_special) {
        this.g_special = g_special;
    }

    public int getG_selling() {
        return g_selling;
    }

    public void setG_selling(int g_selling) {
        this.g_selling = g_selling;
    }

    public int getG_new() {
        return g_new;
    }

    public void setG_new(int g_new) {
        this.g_new = g_new;
    }

    


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getG_mer() {
        return g_mer;
    }

    public void setG_mer(String g_mer) {
        this.g_mer = g_mer;
    }

    public String getG_number() {
        return g_number;
    }

    public void setG_number(String g_number) {
        this.g_number = g_number;
    }

    public String getG_name() {
        return g_name;
    }

    public void setG_name(String g_name) {
        this.g_name = g_name;
    }

    public String getG_toppic() {
        return g_toppic;
    }

    public void setG_toppic(String g_toppic) {
        this.g_toppic = g_toppic;
    }

    public String getG_intro() {
        return g_intro;
    }

    public void setG_intro(String g_intro) {
        this.g_intro = g_intro;
    }

    public String getG_show() {
        return g_show;
    }

    public void setG_show(String g_show) {
        this.g_show = g_show;
    }

    public Object getG_img_content() {
        return g_img_content;
    }

    public void setG_img_content(Object g_img_content) {
        this.g_img_content = g_img_content;
    }

    public String getG_top_class() {
        return g_top_class;
    }

    public void setG_top_class(String g_top_class) {
        this.g_top_class = g_top_class;
    }

    public String getG_two_class() {
        return g_two_class;
    }

    public void setG_two_class(String g_two_class) {
        this.g_two_class = g_two_class;
    }

    public String getG_three_class() {
        return g_three_class;
    }

    public void setG_three_class(String g_three_class) {
        this.g_three_class = g_three_class;
    }

    public String getG_brand() {
        return g_brand;
    }

    public void setG_brand(String g_brand) {
        this.g_brand = g_brand;
    }

    public String getG_sex() {
        return g_sex;
    }

    public void setG_sex(String g_sex) {
        this.g_sex = g_sex;
    }

    public Object getG_add_time() {
        return g_add_time;
    }

    public void setG_add_time(Object g_add_time) {
        this.g_add_time = g_add_time;
    }

    public String getG_praise() {
        return g_praise;
    }

    public void setG_praise(String g_praise) {
        this.g_praise = g_praise;
    }

    public String getG_price() {
        return g_price;
    }

    public void setG_price(String g_price) {
        this.g_price = g_price;
    }

    public String getG_new_price() {
        return g_new_price;
    }

    public void setG_new_price(String g_new_price) {
        this.g_new_price = g_new_price;
    }

    public String getG_fav() {
        return g_fav;
    }

    public void setG_fav(String g_fav) {
        this.g_fav = g_fav;
    }

    public String getG_sales_volume() {
        return g_sales_volume;
    }

    public void setG_sales_volume(String g_sales_volume) {
        this.g_sales_volume = g_sales_volume;
    }

    public String getG_spec_type() {
        return g_spec_type;
    }

    public void setG_spec_type(String g_spec_type) {
        this.g_spec_type = g_spec_type;
    }

    public String getG_postage_state() {
        return g_postage_state;
    }

    public void setG_postage_state(String g_postage_state) {
        this.g_postage_state = g_postage_state;
    }

    public String getG_postage() {
        return g_postage;
    }

    public void setG_postage(String g_postage) {
        this.g_postage = g_postage;
    }

    public String getG_shelves_state() {
        return g_shelves_state;
    }

    public void setG_shelves_state(String g_shelves_state) {
        this.g_shelves_state = g_shelves_state;
    }

    public String getG_active_state() {
        return g_active_state;
    }

    public void setG_active_state(String g_active_state) {
        this.g_active_state = g_active_state;
    }

    public String getG_recommend() {
        return g_recommend;
    }

    public void setG_recommend(String g_recommend) {
        this.g_recommend = g_recommend;
    }

    public String getG_stock() {
        return g_stock;
    }

    public void setG_stock(String g_stock) {
        this.g_stock = g_stock;
    }

    public String getG_imgs() {
        return g_imgs;
    }

    public void setG_imgs(String g_imgs) {
        this.g_imgs = g_imgs;
    }
}
