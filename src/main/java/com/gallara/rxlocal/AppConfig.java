package com.gallara.rxlocal;

import android.content.Context;

import com.gallara.rxlocalmobile.R;

/**
 * Build settings: the site id of a custom (single pharmacy) app, 0 otherwise, and the service's base URL.
 */
public class AppConfig {

    public int siteId;
    public String serviceUrl;

    public AppConfig(Context context) {
        siteId = context.getResources().getInteger(R.integer.siteId);
        serviceUrl = context.getString(R.string.service_url);
    }

    public boolean isCustomApp() {
        return siteId != 0;
    }
}
