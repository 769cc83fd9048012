package com.gallara.rxlocal.location;

import java.util.List;

/**
 * A state and the cities in it that have a store.
 */
public class LocationState {

    public String name;
    public List<LocationCity> cities;

    @Override
    public String toString() {
        return name;
    }
}
