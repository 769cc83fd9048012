package com.gallara.rxlocal.ui;

import android.app.Activity;
import android.content.Intent;

import com.gallara.rxlocal.RxLocalPrefs;
import com.gallara.rxlocal.ui.ui.PinLoginActivity;

/**
 * The PIN lock of a secure screen: a logged-in user's screen that is locked, or that was opened with
 * "requirePinAuth", shows the PIN screen first. Once the PIN screen is asking, further calls do nothing.
 */
public class SecureActivityProxy {

    private static final String REQUIRE_PIN_AUTH_KEY = "requirePinAuth";
    private static final String PIN_ACTIVITY = PinLoginActivity.class.getSimpleName();

    public static void onCreate(Activity activity) {
        RxLocalPrefs prefs = RxLocalPrefs.getSharedPrefs(activity);
        if (!prefs.getIsLoggedIn()) {
            return;
        }
        if (activity.getIntent().getBooleanExtra(REQUIRE_PIN_AUTH_KEY, false)) {
            activity.getIntent().removeExtra(REQUIRE_PIN_AUTH_KEY);
            prefs.setLockStatus(true, activity.getClass().getSimpleName());
        }
        if (prefs.getLockStatus() && !PIN_ACTIVITY.equals(prefs.getLockActivity())) {
            prefs.setLockStatus(true, PIN_ACTIVITY);
            activity.startActivity(new Intent(activity, PinLoginActivity.class));
        }
    }
}
