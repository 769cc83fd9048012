package com.gallara.rxlocal.ui;

/**
 * A screen of a signed-in user, behind the PIN lock (see SecureActivityProxy).
 */
public class BaseSecureActivity extends BaseActivity {

    public BaseSecureActivity() {
        setIsSecure(true);
    }
}
