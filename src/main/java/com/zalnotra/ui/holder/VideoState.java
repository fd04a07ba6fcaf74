package com.zalnotra.ui.holder;

import android.os.Parcel;
import android.os.Parcelable;

/** Where a video tile is shown: in its place, or split out of the strip. */
public enum VideoState implements Parcelable {
    defult, SplitScreen;

    public static final Creator<VideoState> CREATOR = new Creator<VideoState>() {
        @Override
        public VideoState createFromParcel(Parcel in) {
            return values()[in.readInt()];
        }

        @Override
        public VideoState[] newArray(int size) {
            return new VideoState[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(ordinal());
    }
}
