/*
 * Carries one media item's metadata between Android components as a Parcelable. writeToParcel
 * flattens the fields in a fixed order, and the Parcel constructor, reached through CREATOR, reads
 * them back in that same order. Equality and hashing use only id, so two instances with the same
 * id match in sets and maps even when their other fields differ.
 */
package com.quavevik.mymedia;

import android.os.Parcel;
import android.os.Parcelable;

public class MediaInfo implements Parcelable {
    public String title;
    public String path;
    public String artist;
    public String album;
    public long duration;

    public int width;

    public boolean favorite;



    public int mediaType;

    public int id;
    public long size;

    public MediaInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        // Only id is compared and the title, path and other fields are ignored, which keeps equals
        // consistent with hashCode below.
        return obj instanceof MediaInfo && this.id == ((MediaInfo) obj).id;
    }

    @Override
    public int hashCode() {
        return id;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.path);
        dest.writeString(this.artist);
        dest.writeString(this.album);
        dest.writeLong(this.duration);
        dest.writeInt(this.width);
        dest.writeInt(this.id);
        dest.writeLong(this.size);
        dest.writeByte(this.favorite ? (byte)1 : 0);
        dest.writeInt(this.mediaType);
    }

    public MediaInfo(Parcel in) {
        this.title = in.readString();
        this.path = in.readString();
        this.artist = in.readString();
        this.album = in.readString();
        this.duration = in.readLong();
        this.width = in.readInt();
        this.id = in.readInt();
        this.size = in.readLong();
        this.favorite = in.readByte() != 0;
        this.mediaType = in.readInt();
    }

    public static final Parcelable.Creator<MediaInfo> CREATOR = new Parcelable.Creator<MediaInfo>() {
        public MediaInfo createFromParcel(Parcel source) {
            return new MediaInfo(source);
        }

        public MediaInfo[] newArray(int size) {
            return new MediaInfo[size];
        }
    };
}
