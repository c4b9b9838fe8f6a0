/*
 * Holds one evaluation entry with U_avatar, U_name, appraise, date, content, pictures and id as
 * Strings, plus two public fields, a picture adapter and a list of strings.
 */
package com.torvero.jialebang.bean;

import com.torvero.jialebang.ui.goods.second.adapter.EvaluatePictureAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class EvaluateGoodsBean implements Serializable {
    private String U_avatar;
    private String appraise;
    private String U_name;
    private String date;
    private String content;
    /**
     * pictures is a single String; nothing here splits it into the list field, so the two can
     * disagree unless whatever fills list keeps them in step.
     */
    private String pictures;
    private String id;
    // Client-side picture list; the adapter is left out of JSON and serialization.
    public transient EvaluatePictureAdapter adapter;
    /**
     * Not transient, so Java serialization writes it; an ArrayList of Strings is Serializable, so
     * writing an instance keeps the list.
     */
    public ArrayList<String> list;

    public String getU_avatar() {
        return U_avatar;
    }

    public void setU_avatar(String U_avatar) {
        this.U_avatar = U_avatar;
    }

    public String getAppraise() {
        return appraise;
    }

    public void setAppraise(String appraise) {
        this.appraise = appraise;
    }

    public String getU_name() {
        return U_name;
    }

    public void setU_name(String U_name) {
        this.U_name = U_name;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPictures() {
        return pictures;
    }

    public void setPictures(String pictures) {
        this.pictures = pictures;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
