/*
 * Holds one payment record; fastjson fills it from the reply's data array through its setters,
 * which match the JSON keys. The record holds an id, a user id, a number, a start and end time, a
 * pay time, a final price and a payer name. All fields are strings; HistoryPayAdapter parses the
 * times as longs and the price as a float when it displays a row.
 */
package com.torvero.jialebang.ui.address.history;

public class HistoryPayBean {

    private String id;
    private String o_uid;
    private String o_num;
    private String start_time;
    private String  end_time;
    /**
     * May be empty; the adapter then shows a blank date rather than parsing it.
     */
    private String o_pay_time;
    /**
     * Kept as text and turned into a two-decimal figure only when it is displayed.
     */
    private String o_final_price;
    private String true_name;

    public String title;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getO_uid() {
        return o_uid;
    }

    public void setO_uid(String o_uid) {
        this.o_uid = o_uid;
    }

    public String getO_num() {
        return o_num;
    }

    public void setO_num(String o_num) {
        this.o_num = o_num;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getO_pay_time() {
        return o_pay_time;
    }

    public void setO_pay_time(String o_pay_time) {
        this.o_pay_time = o_pay_time;
    }

    public String getO_final_price() {
        return o_final_price;
    }

    public void setO_final_price(String o_final_price) {
        this.o_final_price = o_final_price;
    }

    public String getTrue_name() {
        return true_name;
    }

    public void setTrue_name(String true_name) {
        this.true_name = true_name;
    }
}
