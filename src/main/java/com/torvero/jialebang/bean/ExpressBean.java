/*
 * Holds one mail record as mutable String fields: ids, recipient name and phone, a village id, a
 * state, sign and add times, a collection phone, an image and a name. Each private field is read
 * and written only through its getter and setter. These return or overwrite the value with no
 * checks or conversion, so every field stays null until set and any text is accepted.
 */
package com.torvero.jialebang.bean;

public class ExpressBean{
    /**
     * img is public and has no accessor, so code reads and writes it directly. It is a separate
     * value from mail_img, and setting one leaves the other unchanged.
     */
    public String img;
    private String id;
    private String member_id;
    private String mail_recipients;
    private String mail_recipients_tel;
    private String mail_village_id;
    /**
     * The state is plain text, so callers compare it as a String, not as a number.
     */
    private String mail_state;
    private String mail_sign_time;
    private String mail_add_time;
    private String mail_collection_tel;
    private String mail_img;
    private String mail_name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMember_id() {
        return member_id;
    }

    public void setMember_id(String member_id) {
        this.member_id = member_id;
    }

    public String getMail_recipients() {
        return mail_recipients;
    }

    public void setMail_recipients(String mail_recipients) {
        this.mail_recipients = mail_recipients;
    }

    public String getMail_recipients_tel() {
        return mail_recipients_tel;
    }

    public void setMail_recipients_tel(String mail_recipients_tel) {
        this.mail_recipients_tel = mail_recipients_tel;
    }

    public String getMail_village_id() {
        return mail_village_id;
    }

    public void setMail_village_id(String mail_village_id) {
        this.mail_village_id = mail_village_id;
    }

    public String getMail_state() {
        return mail_state;
    }

    public void setMail_state(String mail_state) {
        this.mail_state = mail_state;
    }

    public String getMail_sign_time() {
        return mail_sign_time;
    }

    public void setMail_sign_time(String mail_sign_time) {
        this.mail_sign_time = mail_sign_time;
    }

    public String getMail_add_time() {
        return mail_add_time;
    }

    public void setMail_add_time(String mail_add_time) {
        this.mail_add_time = mail_add_time;
    }

    public String getMail_collection_tel() {
        return mail_collection_tel;
    }

    public void setMail_collection_tel(String mail_collection_tel) {
        this.mail_collection_tel = mail_collection_tel;
    }

    public String getMail_img() {
        return mail_img;
    }

    public void setMail_img(String mail_img) {
        this.mail_img = mail_img;
    }

    public String getMail_name() {
        return mail_name;
    }

    public void setMail_name(String mail_name) {
        this.mail_name = mail_name;
    }
}
