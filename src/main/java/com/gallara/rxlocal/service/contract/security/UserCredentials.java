/*
 * Login request body holding a username, a password, this device's id and an optional site id, all
 * set once through the constructor.
 */
package com.gallara.rxlocal.service.contract.security;

public class UserCredentials {

    public String username;
    public String password;
    public String deviceId;
    /** The custom app's site id, or null. */
    public String siteId;

    public UserCredentials(String username, String password, String deviceId, String siteId) {
        this.username = username;
        this.password = password;
        this.deviceId = deviceId;
        this.siteId = siteId;
    }
}
