/*
 * Lets subclasses be parcelled as one JSON string: writeToParcel writes RxLocalApp.GSON's JSON of
 * the whole object, and the Creator made by creator() reads that string back into the given class.
 */
package com.gallara.util;

import android.os.Parcel;
import android.os.Parcelable;

import com.gallara.rxlocal.RxLocalApp;

import java.lang.reflect.Array;

/**
 * A Parcelable that travels as its JSON form (RxLocalApp.GSON).
 */
public abstract class JsonParcelable implements Parcelable {

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(RxLocalApp.GSON.toJson(this));
    }

    /** The CREATOR of a JSON-parcelled class. */
    public static <T> Parcelable.Creator<T> creator(final Class<T> type) {
        return new Parcelable.Creator<T>() {
            @Override
            public T createFromParcel(Parcel in) {
                return RxLocalApp.GSON.fromJson(in.readString(), type);
            }

            @SuppressWarnings("unchecked")
            @Override
            public T[] newArray(int size) {
                // Reflection builds an array of the runtime class, since a generic T[] cannot be
                // created directly.
                return (T[]) Array.newInstance(type, size);
            }
        };
    }
}
