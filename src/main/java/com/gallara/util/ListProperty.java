package com.gallara.util;

import android.os.Parcel;
import android.os.Parcelable;

import com.gallara.rxlocal.RxLocalApp;

/**
 * One named entry of a list, e.g. a prescriber's name and phone number.
 */
public class ListProperty implements Parcelable {

    public String name;
    public Object value;

    public Object getValue() {
        return value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(RxLocalApp.GSON.toJson(this));
    }

    public static final Parcelable.Creator<ListProperty> CREATOR = new Parcelable.Creator<ListProperty>() {
        @Override
        public ListProperty createFromParcel(Parcel in) {
            return RxLocalApp.GSON.fromJson(in.readString(), ListProperty.class);
        }

        @Override
        public ListProperty[] newArray(int size) {
            return new ListProperty[size];
        }
    };
}
