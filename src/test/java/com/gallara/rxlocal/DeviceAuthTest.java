/*
 * Tests device authorisation from login onwards in Robolectric against PharmacyServer. A login
 * from a device ID not authorised for the account leads to the verify-identity screen. Asking
 * there for a code makes the server print a mail, which the test captures from System.out and
 * parses to submit the access code. The tests check the code's validation, the authorised patients
 * it reveals, the screens the OK item leads to, and the contact list shown to an account with no
 * email or mobile.
 */
package com.gallara.rxlocal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.view.menu.ActionMenuItemView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.gallara.rxlocal.auth.TermsOfUseActivity;
import com.gallara.rxlocal.ui.ui.LoginActivity;
import com.gallara.rxlocal.ui.ui.PinCreateActivity;
import com.gallara.rxlocal.ui.ui.deviceAuth.DeviceAuthAccessCodeActivity;
import com.gallara.rxlocal.ui.ui.deviceAuth.DeviceAuthUnavailableActivity;
import com.gallara.rxlocal.ui.ui.deviceAuth.DeviceAuthVerifyIdentityActivity;
import com.gallara.rxlocalmobile.R;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DeviceAuthTest extends AppTest {

    /**
     * Fills in and submits the login form, then waits until a next activity is requested or an
     * alert shows, since either may follow; peeking leaves the intent for next().
     */
    private LoginActivity logIn(String username, String password) throws Exception {
        LoginActivity login = start(LoginActivity.class);
        ((EditText) login.findViewById(R.id.editUsername)).setText(username);
        ((EditText) login.findViewById(R.id.editPassword)).setText(password);
        login.findViewById(R.id.login).performClick();
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null || alertMessage() != null);
        return login;
    }

    /** What the stand-in printed while the verify-identity screen asked for a code. */
    private String mail;

    private DeviceAuthAccessCodeActivity accessCodeScreen(String username, String password) throws Exception {
        // Uses a device ID other than the test-device one that AppTest stores, so the login is not
        // authorised for this device.
        app.getSharedPreferences("RxLocalPrefs", 0).edit().putString("DeviceId", "new-phone").commit();
        DeviceAuthVerifyIdentityActivity verify = next(logIn(username, password), DeviceAuthVerifyIdentityActivity.class);
        // System.out is swapped only around the request and restored in finally, so a timeout
        // doesn't leave output captured.
        PrintStream out = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setOut(new PrintStream(log, true));
        try {
            verify.findViewById(R.id.button).performClick();
            waitUntil(() -> shadowOf(verify).peekNextStartedActivity() != null);
        } finally {
            System.setOut(out);
        }
        mail = log.toString();
        return next(verify, DeviceAuthAccessCodeActivity.class);
    }

    private String code(String email) {
        // Greedy .* makes group 1 the last six-digit number not starting with 0 that follows a
        // space on the same line after "mail to <email>: ", e.g. "... code 482913" gives 482913;
        // dots in the email act as regex wildcards.
        Matcher m = Pattern.compile("mail to " + email + ": .* ([1-9][0-9]{5})").matcher(mail);
        // On failure the assertion message is the whole captured output.
        assertTrue(mail, m.find());
        return m.group(1);
    }

    private void submit(DeviceAuthAccessCodeActivity screen, String code) {
        ((EditText) screen.findViewById(R.id.txtCode)).setText(code);
        screen.findViewById(R.id.button).performClick();
    }

    /** The OK item as the action bar shows it, or null while it is hidden. */
    private MenuItem ok(View view) {
        // Depth-first search of the view tree for the action-bar button of R.id.ok; a hidden item
        // counts as absent.
        if (view instanceof ActionMenuItemView) {
            MenuItem item = ((ActionMenuItemView) view).getItemData();
            return item.getItemId() == R.id.ok && item.isVisible() ? item : null;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            MenuItem item = ok(((ViewGroup) view).getChildAt(i));
            if (item != null) {
                return item;
            }
        }
        return null;
    }

    private MenuItem ok(Activity screen) {
        // Idling first lets pending menu updates reach the action bar before it is searched.
        shadowOf(Looper.getMainLooper()).idle();
        return ok(screen.getWindow().getDecorView());
    }

    @Test
    public void unauthorisedDeviceAsksForAccessCodeByMail() throws Exception {
        accessCodeScreen("jdoe", "secret1");
        // Login kept the token of the refused login; the code went to the account's email
        assertNotNull(RxLocalPrefs.getSharedPrefs(app).getSecurityToken().token);
        assertNotNull(code("jdoe@mail.example"));
        assertNull(alertMessage());
    }

    @Test
    public void accessCodeAuthorisesDeviceAndLeadsOn() throws Exception {
        DeviceAuthAccessCodeActivity screen = accessCodeScreen("jdoe", "secret1");
        // An empty code is rejected without any waiting, so that check needs no server answer; the
        // wrong code below needs waitUntil.
        submit(screen, "");
        assertEquals("You must enter a code.", alertMessage());
        dialog().dismiss();

        submit(screen, "1");
        waitUntil(() -> alertMessage() != null);
        assertEquals("The access code is incorrect.", alertMessage());
        dialog().dismiss();
        // A wrong code leaves the OK item hidden.
        assertNull(ok(screen));

        submit(screen, code("jdoe@mail.example"));
        TextView names = (TextView) screen.findViewById(R.id.tvAccessCodePpl);
        // The names view turning visible marks the code as accepted; its text puts each authorised
        // patient on its own line, and the same two are stored in prefs.
        waitUntil(() -> names.getVisibility() == View.VISIBLE);
        assertEquals("John Doe\nJane Doe\n", names.getText().toString());
        assertEquals(2, RxLocalPrefs.getSharedPrefs(app).getAuthorizedPatientsForDevice().size());
        assertEquals("Jane Doe", RxLocalPrefs.getSharedPrefs(app).getAuthorizedPatientsForDevice().get(1).name);
        screen.onOptionsItemSelected(ok(screen));
        next(screen, PinCreateActivity.class);

        // the device is now authorised: logging in from it goes straight to PIN creation
        next(logIn("jdoe", "secret1"), PinCreateActivity.class);

        // an account that must accept the terms of use is shown them first
        screen = accessCodeScreen("mmajor", "secret3");
        // This second account must accept the terms of use, so OK after its code leads to
        // TermsOfUseActivity instead of PIN creation.
        submit(screen, code("mary@mail.example"));
        TextView mary = (TextView) screen.findViewById(R.id.tvAccessCodePpl);
        waitUntil(() -> mary.getVisibility() == View.VISIBLE);
        screen.onOptionsItemSelected(ok(screen));
        next(screen, TermsOfUseActivity.class);
    }

    @Test
    public void noEmailOrMobileListsPharmacyContacts() throws Exception {
        DeviceAuthUnavailableActivity screen = next(logIn("agarcia", "secret5"), DeviceAuthUnavailableActivity.class);
        ListView list = (ListView) screen.findViewById(R.id.pharmacyContactDetails);
        // The adapter may be set after the screen starts, so the test waits for it.
        waitUntil(() -> list.getAdapter() != null);
        // There are three rows: address, phone and email. Tapping the address opens a map query of
        // its URI-encoded text, and tapping the phone opens the dialler.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Congress Avenue Pharmacy\n800 Congress Ave\nAustin, TX, 78701", list.getAdapter().getItem(0));
        assertEquals("austin@pharmacy.example", list.getAdapter().getItem(2));

        list.performItemClick(null, 0, 0);
        Intent map = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        assertEquals("geo:0,0?q=" + Uri.encode("Congress Avenue Pharmacy\n800 Congress Ave\nAustin, TX, 78701"), map.getDataString());
        list.performItemClick(null, 1, 1);
        Intent dial = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:512-555-0400", dial.getDataString());

        // OK on this screen returns to the login screen.
        screen.onOptionsItemSelected(ok(screen));
        next(screen, LoginActivity.class);
    }
}
