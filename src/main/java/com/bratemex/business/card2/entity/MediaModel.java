/*
 * Moves one media item between components as a Parcelable. The Parcel constructor reads the nine
 * fields back in the same order that writeToParcel writes them, and CREATOR connects that
 * constructor to Android's unparceling. Equality and hashing look at the path alone.
 */
package com.bratemex.business.card2.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.bratemex.business.card2.common.MediaUtils;

/**
 * One local media file as MediaUtils reads it from MediaStore. Two models are equal when they
 * name the same path, so a picker selection finds an item again after the list reloads.
 */
public class MediaModel implements Parcelable {
    private String path;
    private String name;
    private String size;
    private long sizeV;
    private long duration;
    private String mimeType;
    private int width;
    private int height;
    private int flag;

    public MediaModel() {
    }

    /**
     * Fields are read by position, so this order must match writeToParcel exactly. Adding,
     * removing or reordering a field on one side only shifts every later read; for example, sizeV
     * would then get the bytes meant for duration.
     */
    protected MediaModel(Parcel in) {
        path = in.readString();
        name = in.readString();
        size = in.readString();
        sizeV = in.readLong();
        duration = in.readLong();
        mimeType = in.readString();
        width = in.readInt();
        height = in.readInt();
        flag = in.readInt();
    }

    /**
     * The framework calls this to rebuild a MediaModel or a typed array of them from a Parcel.
     */
    public static final Creator<MediaModel> CREATOR = new Creator<MediaModel>() {
        @Override
        public MediaModel createFromParcel(Parcel in) {
            return new MediaModel(in);
        }

        @Override
        public MediaModel[] newArray(int size) {
            return new MediaModel[size];
        }
    };

    /**
     * The write order is the read order of the Parcel constructor: three strings, two longs, a
     * string, then three ints.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeString(name);
        dest.writeString(size);
        dest.writeLong(sizeV);
        dest.writeLong(duration);
        dest.writeString(mimeType);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeInt(flag);
    }

    /**
     * 0 because none of the fields is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setSizeV(long sizeV) {
        this.sizeV = sizeV;
    }

    /**
     * The duration as shown on a list item, e.g. "03:28".
     */
    public String getDuration() {
        return MediaUtils.formatDuration(duration);
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * 0 image, 1 audio, 2 video.
     */
    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof MediaModel)) return false;
        String other = ((MediaModel) o).path;
        // This comparison handles null: two models with null paths are equal, and a null path
        // never equals a non-null one. Name, size, flag and the other fields are ignored.
        return path == null ? other == null : path.equals(other);
    }

    @Override
    public int hashCode() {
        // Must agree with equals. Hashing only the path keeps equal models together in hash-based
        // collections, and a null path hashes to 0.
        return path == null ? 0 : path.hashCode();
    }
}
