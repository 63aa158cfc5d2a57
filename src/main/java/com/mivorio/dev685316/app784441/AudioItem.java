/*
 * Lets the player's item travel as a Parcelable extra in its broadcast; the class has no fields,
 * so writing a parcel adds nothing and reading one always builds a fresh AudioItem.
 */
package com.mivorio.dev685316.app784441;

import android.os.Parcel;
import android.os.Parcelable;

/** The audio player's item, handed over in its state broadcast. */
public class AudioItem implements Parcelable {
    public static final Creator<AudioItem> CREATOR = new Creator<AudioItem>() {
        @Override
        public AudioItem createFromParcel(Parcel in) {
            return new AudioItem();
        }

        @Override
        public AudioItem[] newArray(int size) {
            return new AudioItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
