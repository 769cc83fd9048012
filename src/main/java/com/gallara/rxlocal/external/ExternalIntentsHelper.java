package com.gallara.rxlocal.external;

import android.content.Intent;
import android.net.Uri;

import com.gallara.rxlocal.RxLocalApp;

/**
 * Opens the map, email, dialer and browser apps from anywhere in the app.
 */
public class ExternalIntentsHelper {

    public static void ViewMap(String address, String city, String state) {
        start(new Intent(Intent.ACTION_VIEW,
                Uri.parse("geo:0,0?q=" + Uri.encode(address + ", " + city + ", " + state))));
    }

    public static void ViewEmail(String[] to, String subject) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL, to);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        start(intent);
    }

    /**
     * The number may be followed by a space and an extension; the dialer pauses before the extension.
     */
    public static void ViewDialer(String number) {
        start(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number.replace(' ', ','))));
    }

    public static void ViewWeb(String url) {
        start(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    private static void start(Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        RxLocalApp.getInstance().startActivity(intent);
    }
}
