package com.gallara.util.deviceInfo;

/**
 * Information about the device the app runs on.
 */
public class DeviceInfoProvider {

    public DeviceInfoProvider() {
    }
}
