/*
 * Builds image URLs for an item by its NDC, passing the session token as a query parameter.
 */
package com.gallara.rxlocal.service;

import android.content.Context;
import android.net.Uri;

import com.gallara.rxlocal.AppConfig;
import com.gallara.rxlocal.security.SecurityToken;

/**
 * Builds the service's URLs of an item's (pill) image by its NDC.
 */
public class ItemService {

    private final AppConfig appConfig;

    public ItemService(Context context, AppConfig appConfig) {
        this.appConfig = appConfig;
    }

    public String getItemUrl(SecurityToken token, String ndc) {
        // NDC and token are both URI-encoded; ndc "1 2" and token "t" give serviceUrl +
        // "/items/1%202/image?token=t".
        return appConfig.serviceUrl + "/items/" + Uri.encode(ndc) + "/image?token=" + Uri.encode(token.token);
    }

    public String getItemUrl(SecurityToken token, String ndc, int width, int height) {
        return getItemUrl(token, ndc) + "&width=" + width + "&height=" + height;
    }
}
