package com.gallara.util;

import android.os.Parcelable;

/**
 * One named entry of a list, e.g. a prescriber's name and phone number.
 */
public class ListProperty extends JsonParcelable {

    public String name;
    public Object value;

    public Object getValue() {
        return value;
    }

    public static final Parcelable.Creator<ListProperty> CREATOR = JsonParcelable.creator(ListProperty.class);
}
