/*
 * Parcelable so it can be passed between Android components. The constructor and writeToParcel
 * move url, path and drawId in the same fixed order.
 */
package com.torvero.jialebang.ui.image;

import android.os.Parcel;
import android.os.Parcelable;

//图片信息：网络地址、本地路径或图片资源
public class ImageInfo implements Parcelable {
    private String url;
    private String path;
    /**
     * An int, so it reads 0 when no drawable id was set.
     */
    private int drawId;

    public ImageInfo() {
    }

    /**
     * Reads in the order writeToParcel writes: url, path, drawId. Reordering either method would
     * put values into the wrong fields.
     */
    protected ImageInfo(Parcel in) {
        url = in.readString();
        path = in.readString();
        drawId = in.readInt();
    }

    public static final Creator<ImageInfo> CREATOR = new Creator<ImageInfo>() {
        @Override
        public ImageInfo createFromParcel(Parcel in) {
            return new ImageInfo(in);
        }

        @Override
        public ImageInfo[] newArray(int size) {
            // Used by the Parcelable machinery to build arrays of this type.
            return new ImageInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 because the parcel carries only strings and an int, with no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(path);
        dest.writeInt(drawId);
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getDrawId() {
        return drawId;
    }

    public void setDrawId(int drawId) {
        this.drawId = drawId;
    }
}
