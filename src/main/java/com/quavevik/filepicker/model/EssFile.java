/*
 * Wraps a file path so it can travel in an Intent. writeToParcel writes only the path and CREATOR
 * rebuilds an EssFile from it, so both sides must handle the same single string.
 */
package com.quavevik.filepicker.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

/**
 * A file the picker hands on.
 */
public class EssFile implements Parcelable {
    public final String filePath;

    public EssFile(String filePath) {
        this.filePath = filePath;
    }

    public String getName() {
        // Returns the last path segment, e.g. "song.mp3" for "/sdcard/Music/song.mp3", without
        // touching the file.
        return new File(filePath).getName();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(filePath);
    }

    public static final Parcelable.Creator<EssFile> CREATOR = new Parcelable.Creator<EssFile>() {
        public EssFile createFromParcel(Parcel source) {
            return new EssFile(source.readString());
        }

        public EssFile[] newArray(int size) {
            return new EssFile[size];
        }
    };
}
