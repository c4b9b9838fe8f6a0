/*
 * Holds the data of one record as mutable fields: start and end texts, start and end image lists,
 * several time strings, a name, a number, an avatar, a count, a mobile, score text and time, and
 * two int values, score and avg. Each getter returns its field and each setter overwrites it with
 * no checks. String and List fields are therefore null until set, while the two ints start at 0.
 */
package com.torvero.jialebang.bean;

import java.util.List;

public  class  FlowBean {
    private String start_text;
    private String end_text;
    /**
     * The setters store the caller's list itself and the getters hand that same list back, so
     * later changes to it are seen through the bean, and a null list is kept as null.
     */
    private List<String> start_img;
    private List<String> end_img;
    private String add_timer;
    /**
     * send_time and sent_time are two separate fields with their own accessors. Setting one never
     * changes the other, so callers must use the one they mean.
     */
    private String send_time;
    private String wash_name;
    private String wash_num;
    private String user_avatar;
    /**
     * count is a String, so any arithmetic on it needs parsing by the caller.
     */
    private String count;
    private String work_mobile;
    private String score_timer;
    private String score_text;
    /**
     * score and avg are ints defaulting to 0, so an unset score cannot be told from a score of 0.
     */
    private  int score;
    private int avg;
    private String sent_time;
    private String pay_time;
    private String start_time;
    private String end_time;
    public String getStart_text() {
        return start_text;
    }

    public void setStart_text(String start_text) {
        this.start_text = start_text;
    }

    public String getEnd_text() {
        return end_text;
    }

    public void setEnd_text(String end_text) {
        this.end_text = end_text;
    }

    public String getWork_mobile() {
        return work_mobile;
    }

    public void setWork_mobile(String work_mobile) {
        this.work_mobile = work_mobile;
    }


    public String getScore_text() {
        return score_text;
    }

    public void setScore_text(String score_text) {
        this.score_text = score_text;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public List<String> getEnd_img() {
        return end_img;
    }

    public void setEnd_img(List<String> end_img) {
        this.end_img = end_img;
    }

    public List<String> getStart_img() {
        return start_img;
    }

    public void setStart_img(List<String> start_img) {
        this.start_img = start_img;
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

    public String getScore_timer() {
        return score_timer;
    }

    public void setScore_timer(String score_timer) {
        this.score_timer = score_timer;
    }

    public String getSend_time() {
        return send_time;
    }

    public void setSend_time(String send_time) {
        this.send_time = send_time;
    }

    public String getWash_name() {
        return wash_name;
    }

    public void setWash_name(String wash_name) {
        this.wash_name = wash_name;
    }

    public String getWash_num() {
        return wash_num;
    }

    public void setWash_num(String wash_num) {
        this.wash_num = wash_num;
    }

    public String getUser_avatar() {
        return user_avatar;
    }

    public void setUser_avatar(String user_avatar) {
        this.user_avatar = user_avatar;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public int getAvg() {
        return avg;
    }

    public void setAvg(int avg) {
        this.avg = avg;
    }

    public String getSent_time() {
        return sent_time;
    }

    public void setSent_time(String sent_time) {
        this.sent_time = sent_time;
    }

    public String getPay_time() {
        return pay_time;
    }

    public void setPay_time(String pay_time) {
        this.pay_time = pay_time;
    }

    public String getAdd_timer() {
        return add_timer;
    }

    public void setAdd_timer(String add_timer) {
        this.add_timer = add_timer;
    }
}
