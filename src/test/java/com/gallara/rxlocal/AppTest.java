package com.gallara.rxlocal;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.gallara.rxlocal.security.SecurityPerson;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;
import java.util.function.Consumer;

import pharmacyserver.PharmacyServer;

/**
 * Runs the app in Robolectric against the pharmacy service stand-in, started fresh for each test on a
 * free port of this machine; AppConfig's service URL setting points at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected PharmacyServer server;
    protected RxLocalApp app;

    @Before
    public void startServer() throws Exception {
        server = new PharmacyServer(0, "stubs/server/pharmacy.json");
        app = (RxLocalApp) RuntimeEnvironment.getApplication();
        app.getAppConfig().serviceUrl = "http://localhost:" + server.getPort();
        // the device that the seed data authorises for its accounts
        app.getSharedPreferences("RxLocalPrefs", 0).edit().putString("DeviceId", "test-device").commit();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected <T extends Activity> T start(Class<T> activityClass) {
        return start(activityClass, new Intent(app, activityClass));
    }

    protected <T extends Activity> T start(Class<T> activityClass, Intent intent) {
        return Robolectric.buildActivity(activityClass, intent).setup().get();
    }

    /** Starts the activity, and recreates it (as a rotation does) once `before` has run on it. */
    protected <T extends Activity> T rotated(Class<T> activityClass, Intent intent, Consumer<T> before) {
        ActivityController<T> controller = Robolectric.buildActivity(activityClass, intent).setup();
        before.accept(controller.get());
        return controller.recreate().get();
    }

    /** Starts the activity that `from` asked to start, and checks that it is of the expected class. */
    protected <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity was started", intent);
        assertTrue(intent.getComponent().getClassName(), intent.getComponent().getClassName().equals(expected.getName()));
        return start(expected, intent);
    }

    /** Runs the main looper until the condition holds (a service callback has run), for up to 10 s. */
    protected void waitUntil(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    protected RxLocalPrefs prefs() {
        return RxLocalPrefs.getSharedPrefs(app);
    }

    protected void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected CharSequence error(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getError();
    }

    /** The latest dialog other than the loading indicator. */
    protected AlertDialog dialog() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog instanceof ProgressDialog ? null : dialog;
    }

    /** The message of that dialog while it shows. */
    protected String alertMessage() {
        AlertDialog dialog = dialog();
        return dialog == null || !dialog.isShowing() ? null
                : ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    protected void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Signs the account in as the login screen and PIN creation do, with PIN 1234. */
    protected SecurityPerson signIn(String username, String password) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(app.getAppConfig().serviceUrl + "/security/validateCredentials").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            out.write(("{\"username\":\"" + username + "\",\"password\":\"" + password + "\",\"deviceId\":\"test-device\"}").getBytes(StandardCharsets.UTF_8));
        }
        SecurityPerson person = RxLocalApp.GSON.fromJson(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8), SecurityPerson.class);
        RxLocalPrefs prefs = RxLocalPrefs.getSharedPrefs(app);
        prefs.setSecurityToken(person.securityToken);
        prefs.setLogonName(person.logonName);
        prefs.setLocation(person.location);
        prefs.setPinNumber("1234");
        prefs.setIsLoggedIn(true);
        return person;
    }
}
