/*
 * Holds one item with an image path, a video path, title, intro, id and an int status.
 */
package com.torvero.jialebang.bean;

public class CapacityHomeBean {
    private String img_path;
    /**
     * status is a primitive int while the other fields are Strings, so an unset status reads as 0
     * rather than null and cannot be told apart from an explicit 0.
     */
    private int status;
    private String title;
    private String intro;
    private String video_path;
    private String id;

    public String getImg_path() {
        return img_path;
    }

    public void setImg_path(String img_path) {
        this.img_path = img_path;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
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

    public String getVideo_path() {
        return video_path;
    }

    public void setVideo_path(String video_path) {
        this.video_path = video_path;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
