/*
 * Holds an expect string, a list of element strings and an id, plus public check, check_pos and
 * element_id fields that have no accessors.
 */
package com.torvero.jialebang.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CommunityBean implements Serializable {
    private String expect;
    private List<String> element;
    /**
     * Gson reads and writes this field under the key "id", so the Java name idX can change without
     * altering that key.
     */
    @SerializedName("id")
    private String idX;
    public int check;
    public int check_pos;
    public String element_id;

    public String getExpect() {
        return expect;
    }

    public void setExpect(String expect) {
        this.expect = expect;
    }

    public List<String> getElement() {
        return element;
    }

    public void setElement(List<String> element) {
        this.element = element;
    }

    public String getIdX() {
        return idX;
    }

    public void setIdX(String idX) {
        this.idX = idX;
    }
}
