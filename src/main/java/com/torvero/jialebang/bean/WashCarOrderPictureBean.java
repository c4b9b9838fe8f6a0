/*
 * Carries a picture reference as a URL, optional base64 text and UI flags, and can be written to
 * and rebuilt from an Android Parcel. Only url and base64 take part in parceling; mUrl and
 * is_close are left out, so a copy made through CREATOR has them at null and false.
 */
package com.torvero.jialebang.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class WashCarOrderPictureBean implements Parcelable {
    /**
     * Separate from url and never parceled, so it does not survive a pass through a Parcel.
     */
    public String mUrl;
    public boolean is_close; // 是不是删除选项
    public String url;

    /**
     * Holds encoded image data as text; it may be null when the bean was built with the single-URL
     * or empty constructor.
     */
    public String base64;

    @Override
    public int describeContents() {
        // Returns 0 because the parceled contents are only strings and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the read order in the Parcel constructor: url first, then base64,
        // or the two values come back swapped.
        dest.writeString(this.url);
        dest.writeString(this.base64);
    }

    public WashCarOrderPictureBean(String url, String base64) {
        this.url = url;
        this.base64 = base64;
    }

    public WashCarOrderPictureBean() {
    }


    public WashCarOrderPictureBean(String url) {
        this.url = url;
    }

    /**
     * Reads the two strings back in the same order writeToParcel wrote them; the fields left out
     * of the parcel keep their defaults.
     */
    protected WashCarOrderPictureBean(Parcel in) {
        this.url = in.readString();
        this.base64 = in.readString();
    }

    /**
     * Android looks up this static field by name to rebuild instances, so it must stay public,
     * static and named CREATOR.
     */
    public static final Parcelable.Creator<WashCarOrderPictureBean> CREATOR = new Parcelable.Creator<WashCarOrderPictureBean>() {
        @Override
        public WashCarOrderPictureBean createFromParcel(Parcel source) {
            return new WashCarOrderPictureBean(source);
        }

        @Override
        public WashCarOrderPictureBean[] newArray(int size) {
            return new WashCarOrderPictureBean[size];
        }
    };
}
