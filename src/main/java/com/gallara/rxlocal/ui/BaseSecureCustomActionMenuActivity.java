package com.gallara.rxlocal.ui;

/**
 * A screen with the custom action bar, behind the PIN lock (see SecureActivityProxy).
 */
public abstract class BaseSecureCustomActionMenuActivity extends BaseCustomActionMenuActivity {

    public BaseSecureCustomActionMenuActivity() {
        setIsSecure(true);
    }

    public void setColor(int color) {
        getSupportActionBar().getCustomView().setBackgroundColor(color);
    }
}
