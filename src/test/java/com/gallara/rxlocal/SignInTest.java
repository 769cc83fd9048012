/*
 * Robolectric tests that drive the sign-in screens end to end: login, terms of use, PIN creation
 * and PIN unlock, the lock set when the app leaves the foreground, the forgotten-username flow and
 * logging out. Each test starts activities, types into their fields and presses their menu
 * actions. It then checks field errors, alert texts, the next activity started and what was saved
 * in preferences. Steps that reach the service are asynchronous, so they wait with waitUntil for a
 * started activity or an alert before asserting.
 */
package com.gallara.rxlocal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.gallara.rxlocal.auth.TermsOfUseActivity;
import com.gallara.rxlocal.ui.MainMenuActivity;
import com.gallara.rxlocal.ui.contactus.ContactActivity;
import com.gallara.rxlocal.ui.settings.SettingsActivity;
import com.gallara.rxlocal.ui.ui.ForgotActivity;
import com.gallara.rxlocal.ui.ui.LoginActivity;
import com.gallara.rxlocal.ui.ui.PinCreateActivity;
import com.gallara.rxlocal.ui.ui.PinLoginActivity;
import com.gallara.rxlocalmobile.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class SignInTest extends AppTest {

    /**
     * Fills the login form and taps Login, then waits until the app either starts its next screen
     * or shows an alert, since the answer comes from the service; it returns the login activity so
     * callers can check which screen came next.
     */
    private LoginActivity logIn(String username, String password) throws Exception {
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.editUsername, username);
        type(login, R.id.editPassword, password);
        login.findViewById(R.id.login).performClick();
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null || alertMessage() != null);
        return login;
    }

    @Test
    public void logInCreatesPinAndOpensMainMenu() throws Exception {
        // For jdoe a good login saves the logon name, the store location and a session token, and
        // goes straight to PIN creation.
        LoginActivity login = logIn("jdoe", "secret1");
        assertEquals("jdoe", app.getSharedPreferences("RxLocalPrefs", 0).getString("LogonName", null));
        assertEquals("12 Main St", prefs().getLocation().getAddress());
        assertNotNull(prefs().getSecurityToken().token);

        PinCreateActivity pinCreate = next(login, PinCreateActivity.class);
        // Pressing Done with no PIN typed flags the PIN field.
        pinCreate.actionMenuActionRight();
        assertNotNull(((EditText) pinCreate.findViewById(R.id.editPin)).getError());
        // the PIN screen reads four digits, so a shorter PIN could never unlock
        type(pinCreate, R.id.editPin, "123");
        type(pinCreate, R.id.editPinRepeat, "123");
        pinCreate.actionMenuActionRight();
        assertEquals(pinCreate.getString(R.string.pin_length_error), ((EditText) pinCreate.findViewById(R.id.editPin)).getError().toString());
        assertFalse(prefs().getIsLoggedIn());
        type(pinCreate, R.id.editPin, "1234");
        // Four digits that don't match the repeat flag the repeat field and still don't log in.
        type(pinCreate, R.id.editPinRepeat, "4321");
        pinCreate.actionMenuActionRight();
        assertNotNull(((EditText) pinCreate.findViewById(R.id.editPinRepeat)).getError());
        assertFalse(prefs().getIsLoggedIn());

        type(pinCreate, R.id.editPinRepeat, "1234");
        pinCreate.actionMenuActionRight();
        // Only a matching four-digit PIN sets the logged-in flag and stores the PIN, and then the
        // main menu opens.
        assertTrue(prefs().getIsLoggedIn());
        assertTrue(prefs().isPinValid("1234"));
        next(pinCreate, MainMenuActivity.class);
    }

    @Test
    public void emptyFieldsAreFlaggedAndWrongPasswordShowsServiceError() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        // With both fields empty each field is flagged and the service is never asked, so no
        // dialog shows.
        login.findViewById(R.id.login).performClick();
        assertNotNull(((EditText) login.findViewById(R.id.editUsername)).getError());
        assertNotNull(((EditText) login.findViewById(R.id.editPassword)).getError());
        assertNull(dialog());

        // A wrong password does reach the service: its error text is shown in an alert and no
        // token is kept.
        logIn("jdoe", "wrong");
        assertEquals("The username or password is incorrect.", alertMessage());
        assertNull(prefs().getSecurityToken());
    }

    @Test
    public void termsOfUseAcceptLeadsToPinDeclineLogsOut() throws Exception {
        // mmajor has not yet accepted the terms, so this login opens the terms screen for a
        // result.
        LoginActivity login = logIn("mmajor", "secret3");
        // Peeking leaves the started activity in place for next, and the request intent is kept so
        // results can be delivered against it below.
        Intent termsIntent = shadowOf(login).peekNextStartedActivityForResult().intent;
        TermsOfUseActivity terms = next(login, TermsOfUseActivity.class);
        // Accepting finishes the terms screen with RESULT_OK.
        terms.actionMenuActionRight();
        waitUntil(terms::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(terms).getResultCode());
        // receiveResult hands that OK to login as the system would after terms finishes, and login
        // moves on to PIN creation.
        shadowOf(login).receiveResult(termsIntent, Activity.RESULT_OK, null);
        next(login, PinCreateActivity.class);

        // the service recorded the acceptance: the next login goes straight to PIN creation
        LoginActivity again = logIn("mmajor", "secret3");
        next(again, PinCreateActivity.class);

        // A cancelled terms result, as from declining, drops the session token and sends the user
        // back to the login screen.
        shadowOf(again).receiveResult(termsIntent, Activity.RESULT_CANCELED, null);
        assertNull(prefs().getSecurityToken());
        next(again, LoginActivity.class);
    }

    @Test
    public void relaunchAsksForPinAndSecondWrongPinLogsOut() throws Exception {
        // With a saved session, opening the login screen skips the form: it goes to the main menu,
        // which asks for the PIN at once.
        signIn("jdoe", "secret1");
        LoginActivity login = start(LoginActivity.class);
        MainMenuActivity menu = next(login, MainMenuActivity.class);
        PinLoginActivity pin = next(menu, PinLoginActivity.class);

        // The fourth digit alone submits the PIN, with no button pressed; a right PIN closes the
        // screen and clears the lock.
        type(pin, R.id.txtMaster, "1234");
        assertTrue(pin.isFinishing());
        assertFalse(prefs().getLockStatus());

        pin = start(PinLoginActivity.class);
        // A first wrong PIN shows a toast and empties the field but keeps the session; the second
        // wrong PIN logs out and returns to login.
        type(pin, R.id.txtMaster, "9999");
        assertEquals(pin.getString(R.string.pin_incorrect_error), ShadowToast.getTextOfLatestToast());
        assertEquals("", ((EditText) pin.findViewById(R.id.txtMaster)).getText().toString());
        assertTrue(prefs().getIsLoggedIn());
        type(pin, R.id.txtMaster, "8888");
        assertFalse(prefs().getIsLoggedIn());
        next(pin, LoginActivity.class);
    }

    @Test
    public void leavingTheForegroundLocksSecureScreensOnce() throws Exception {
        signIn("jdoe", "secret1");
        // The menu is built with a controller rather than start, so the test can pause and stop
        // it; right after sign-in it must open no PIN screen.
        ActivityController<MainMenuActivity> menu = Robolectric.buildActivity(MainMenuActivity.class).setup();
        Intent started = shadowOf(menu.get()).getNextStartedActivity();
        // The failure message is the started intent's text, so a failure names the screen that was
        // opened.
        assertNull(started == null ? null : started.toString(), started);
        // Pausing and stopping the screen, as when the app goes to the background, sets the lock
        // flag.
        menu.pause().stop();
        assertTrue(prefs().getLockStatus());

        // ContactActivity runs both the proxy and the secure base: one PIN screen only
        ContactActivity contact = start(ContactActivity.class);
        next(contact, PinLoginActivity.class);
        assertNull(shadowOf(contact).getNextStartedActivity());

        // PinCreate is usable while the lock stands
        PinCreateActivity pinCreate = start(PinCreateActivity.class);
        assertNull(shadowOf(pinCreate).getNextStartedActivity());
    }

    @Test
    public void forgotUsernameFlagsEmptyRejectsUnknownAndConfirms() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        // The positive button of the dialog that the Forgot link opens leads to the screen that
        // asks for the account's email.
        login.findViewById(R.id.forgot).performClick();
        click(dialog(), DialogInterface.BUTTON_POSITIVE);
        ForgotActivity forgot = next(login, ForgotActivity.class);

        // Done with no email flags the field without calling the service.
        forgot.actionMenuActionRight();
        assertNotNull(((EditText) forgot.findViewById(R.id.text)).getError());

        // An address no account uses gets the service's error in an alert; a known one gets the
        // confirmation, and OK returns to login.
        type(forgot, R.id.text, "nobody@mail.example");
        forgot.actionMenuActionRight();
        waitUntil(() -> alertMessage() != null);
        assertEquals("No account uses that email address.", alertMessage());
        dialog().dismiss();

        type(forgot, R.id.text, "jdoe@mail.example");
        forgot.actionMenuActionRight();
        waitUntil(() -> alertMessage() != null);
        assertEquals(forgot.getString(R.string.forgot_username_confirmation), alertMessage());
        click(dialog(), DialogInterface.BUTTON_POSITIVE);
        next(forgot, LoginActivity.class);
    }

    @Test
    public void logOutFromPinScreenAndSettingsClearsSession() throws Exception {
        signIn("jdoe", "secret1");
        PinLoginActivity pin = start(PinLoginActivity.class);
        // On the PIN screen the right menu action is log out; once confirmed, both the session
        // flag and the stored PIN are cleared.
        pin.actionMenuActionRight();
        click(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertFalse(prefs().getIsLoggedIn());
        assertFalse(prefs().isPinValid("1234"));
        next(pin, LoginActivity.class);

        signIn("jdoe", "secret1");
        SettingsActivity settings = start(SettingsActivity.class);
        // log out is the last row, after the change-store row that heads the list once the stores load
        waitUntil(() -> ((ListView) settings.findViewById(R.id.list)).getCount() == 5);
        settings.onItemClick(null, null, 4, 0);
        // Confirming the dialog logs out: the token is dropped and login shows.
        click(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertNull(prefs().getSecurityToken());
        next(settings, LoginActivity.class);
    }
}
