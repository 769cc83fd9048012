package com.google.android.maps;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for the Google Maps v1 add-on's MapView (the add-on's maps.jar is not served): a plain view.
 */
public class MapView extends View {

    public MapView(Context context) {
        super(context);
    }
}
