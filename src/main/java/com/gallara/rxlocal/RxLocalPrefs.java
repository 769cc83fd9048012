/*
 * Keeps session, PIN, lock and device state in one private SharedPreferences file, so the values
 * outlive the process. getSharedPrefs wraps the file anew on each call, but every instance reads
 * and writes the same store. All writes use apply, which updates memory at once and saves to disk
 * in the background. Objects pass through getObject and setObject as JSON made with
 * RxLocalApp.GSON, so their dates use the service's form.
 */
package com.gallara.rxlocal;

import android.content.Context;
import android.content.SharedPreferences;

import com.gallara.rxlocal.location.RxLocalLocation;
import com.gallara.rxlocal.security.SecurityToken;
import com.gallara.rxlocal.service.contract.deviceAuth.DeviceAuthValidationResponseDetail;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The signed-in session, PIN, lock and device settings, kept in SharedPreferences; objects as JSON.
 */
public class RxLocalPrefs {

    /**
     * These key strings are the stored form; renaming one loses whatever users have already saved
     * under it.
     */
    private static final String PREFS_NAME = "RxLocalPrefs";
    private static final String SECURITY_TOKEN = "SecurityToken";
    private static final String LOGON_NAME = "LogonName";
    private static final String LOCATION = "Location";
    private static final String REQUIRES_TERMS = "RequiresAcceptanceOfTermsOfUse";
    private static final String IS_LOGGED_IN = "IsLoggedIn";
    private static final String DEVICE_ID = "DeviceId";
    private static final String PIN_NUMBER = "PinNumber";
    private static final String LOCKED = "Locked";
    private static final String LOCK_ACTIVITY = "LockActivity";
    private static final String AUTHORIZED_PATIENTS = "AuthorizedPatients";

    private final SharedPreferences prefs;

    private RxLocalPrefs(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static RxLocalPrefs getSharedPrefs(Context context) {
        return new RxLocalPrefs(context);
    }

    /**
     * Returns null when nothing is stored under key. The type tells Gson what to build; a generic
     * list needs a TypeToken type, as in getAuthorizedPatientsForDevice.
     */
    private <T> T getObject(String key, java.lang.reflect.Type type) {
        String json = prefs.getString(key, null);
        return json == null ? null : RxLocalApp.GSON.<T>fromJson(json, type);
    }

    private void setObject(String key, Object value) {
        // A null value is stored as a null string, which SharedPreferences treats as removing the
        // key, so getObject then returns null.
        prefs.edit().putString(key, value == null ? null : RxLocalApp.GSON.toJson(value)).apply();
    }

    public SecurityToken getSecurityToken() {
        return getObject(SECURITY_TOKEN, SecurityToken.class);
    }

    public void setSecurityToken(SecurityToken token) {
        setObject(SECURITY_TOKEN, token);
    }

    public void setLogonName(String logonName) {
        prefs.edit().putString(LOGON_NAME, logonName).apply();
    }

    public RxLocalLocation getLocation() {
        return getObject(LOCATION, RxLocalLocation.class);
    }

    public void setLocation(RxLocalLocation location) {
        setObject(LOCATION, location);
    }

    public boolean getRequiresAcceptanceOfTermsOfUse() {
        return prefs.getBoolean(REQUIRES_TERMS, false);
    }

    public void setRequiresAcceptanceOfTermsOfUse(boolean requires) {
        prefs.edit().putBoolean(REQUIRES_TERMS, requires).apply();
    }

    public boolean getIsLoggedIn() {
        return prefs.getBoolean(IS_LOGGED_IN, false);
    }

    public void setIsLoggedIn(boolean isLoggedIn) {
        prefs.edit().putBoolean(IS_LOGGED_IN, isLoggedIn).apply();
    }

    /**
     * Made once on first use and kept, so the service can authorise this device.
     */
    public String getDeviceId() {
        String deviceId = prefs.getString(DEVICE_ID, null);
        // An id is generated only when none is stored, so later calls return the same text until
        // the app's data is cleared.
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString();
            prefs.edit().putString(DEVICE_ID, deviceId).apply();
        }
        return deviceId;
    }

    public void setPinNumber(String pin) {
        prefs.edit().putString(PIN_NUMBER, pin).apply();
    }

    public boolean isPinValid(String pin) {
        // Returns false when no PIN is stored or the given pin is null, so a missing PIN never
        // matches.
        return pin != null && pin.equals(prefs.getString(PIN_NUMBER, null));
    }

    /**
     * Locked is set when the app leaves the foreground; activityName is the screen that set it (the PIN
     * screen itself while it is asking).
     */
    public void setLockStatus(boolean locked, String activityName) {
        // Both values are written in one edit, so the flag and the screen name always change
        // together.
        prefs.edit().putBoolean(LOCKED, locked).putString(LOCK_ACTIVITY, activityName).apply();
    }

    public boolean getLockStatus() {
        return prefs.getBoolean(LOCKED, false);
    }

    public String getLockActivity() {
        return prefs.getString(LOCK_ACTIVITY, null);
    }

    public List<DeviceAuthValidationResponseDetail> getAuthorizedPatientsForDevice() {
        List<DeviceAuthValidationResponseDetail> list = getObject(AUTHORIZED_PATIENTS,
                new TypeToken<ArrayList<DeviceAuthValidationResponseDetail>>() {}.getType());
        // Returns an empty list instead of null when nothing is stored, so callers can iterate
        // without a check.
        return list == null ? new ArrayList<DeviceAuthValidationResponseDetail>() : list;
    }

    /**
     * Passing null removes the stored list.
     */
    public void setAuthorizedPatientListForDevice(List<DeviceAuthValidationResponseDetail> patients) {
        setObject(AUTHORIZED_PATIENTS, patients);
    }
}
