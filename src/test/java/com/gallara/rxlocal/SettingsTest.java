/*
 * Checks the settings and contact-us screens under Robolectric against a test service: the store's
 * contact rows and the intents they start, the weekly hours with today marked, the order of
 * settings entries, and the change-store, change-info, change-PIN and change-password flows.
 * Helpers open screens by calling their handlers or firing the list's item-click listener, and
 * they read rows by binding them from the adapter. Flows that talk to the service are awaited with
 * waitUntil. Their effects are checked in saved preferences: the security token, the chosen store
 * and the PIN.
 */
package com.gallara.rxlocal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.gallara.rxlocal.location.LocationCity;
import com.gallara.rxlocal.location.LocationState;
import com.gallara.rxlocal.location.RegistrationLocation;
import com.gallara.rxlocal.ui.BaseCustomActionMenuActivity;
import com.gallara.rxlocal.ui.MainMenuActivity;
import com.gallara.rxlocal.ui.contactus.ContactActivity;
import com.gallara.rxlocal.ui.contactus.StoreScheduleActivity;
import com.gallara.rxlocal.ui.registration.CityListActivity;
import com.gallara.rxlocal.ui.registration.LocationListActivity;
import com.gallara.rxlocal.ui.registration.RxInfoActivity;
import com.gallara.rxlocal.ui.registration.StateListActivity;
import com.gallara.rxlocal.ui.settings.ChangeInfoActivity;
import com.gallara.rxlocal.ui.settings.ChangePasswordActivity;
import com.gallara.rxlocal.ui.settings.ChangePinActivity;
import com.gallara.rxlocal.ui.settings.SettingsActivity;
import com.gallara.rxlocal.ui.ui.LoginActivity;
import com.gallara.rxlocal.ui.ui.PinCreateActivity;
import com.gallara.rxlocal.ui.ui.PinLoginActivity;
import com.gallara.rxlocalmobile.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

public class SettingsTest extends AppTest {

    /**
     * Alert text the service answers with when the current password given in a save dialog is
     * wrong.
     */
    private static final String WRONG_PASSWORD = "The current password is incorrect.";

    /** The text of a view in row i of the list, as its adapter draws it. */
    private String row(ListView list, int i, int textId) {
        // Binds a new row with a null convert view and reads one TextView, so it works whether or
        // not the list has laid out its children.
        return ((TextView) list.getAdapter().getView(i, null, list).findViewById(textId)).getText().toString();
    }

    private ListView list(Activity activity, int id) {
        return (ListView) activity.findViewById(id);
    }

    private void tap(Activity activity, int listId, int i) {
        ListView list = list(activity, listId);
        // Calls the item-click listener directly with a null view and the position as id, so a
        // handler that reads the clicked view would get null.
        list.getOnItemClickListener().onItemClick(list, null, i, i);
    }

    private ContactActivity contactUs() {
        MainMenuActivity menu = start(MainMenuActivity.class);
        // Opens contact us by calling the menu's click handler directly with a null view.
        menu.onContactClick(null);
        return next(menu, ContactActivity.class);
    }

    /** Main menu → Settings, once its store list has loaded (that adds the change-store row). */
    private SettingsActivity settings() throws Exception {
        MainMenuActivity menu = start(MainMenuActivity.class);
        menu.findViewById(R.id.btnSettings).performClick();
        SettingsActivity settings = next(menu, SettingsActivity.class);
        // The screen shows a progress dialog while loading; waiting until none is showing means
        // the list has its final rows.
        waitUntil(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog && ShadowDialog.getLatestDialog().isShowing()));
        return settings;
    }

    private <T extends Activity> T open(int titleRes, Class<T> screen) throws Exception {
        SettingsActivity settings = settings();
        ListView list = list(settings, R.id.list);
        // Taps every row whose title matches the resource, and next then picks up the screen that
        // the tap started.
        for (int i = 0; i < list.getCount(); i++) {
            if (row(list, i, R.id.text1).equals(settings.getString(titleRes))) {
                tap(settings, R.id.list, i);
            }
        }
        return next(settings, screen);
    }

    /** Save, then the current password in the dialog. */
    private void save(Activity screen, String currentPassword) {
        ((BaseCustomActionMenuActivity) screen).actionMenuActionRight();
        ((EditText) shadowOf(dialog()).getView()).setText(currentPassword);
        // Confirms with the current password typed into the dialog's EditText, which sends the
        // change to the service.
        click(dialog(), DialogInterface.BUTTON_POSITIVE);
    }

    private Intent nextExternal() {
        // Screens started for other apps (dialer, mail, maps, browser) are recorded on the
        // application's shadow.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void contactUsListsTheStoreAndOpensDialerEmailMapAndBrowser() throws Exception {
        signIn("jdoe", "secret1");
        ContactActivity contact = contactUs();
        ListView list = list(contact, R.id.list);
        // Five rows: phone, email, address, website and hours.
        assertEquals(5, list.getCount());
        assertEquals("Phone", row(list, 0, R.id.text1));
        // The phone shows its extension after "ext"; in the dial URI the extension follows a
        // comma, giving tel:614-555-0100,12.
        assertEquals("614-555-0100ext 12", row(list, 0, R.id.text2));
        assertEquals("main@pharmacy.example", row(list, 1, R.id.text2));
        assertEquals("12 Main St", row(list, 2, R.id.text2));
        assertEquals("main.pharmacy.e...", row(list, 3, R.id.text2));
        assertEquals("Hours", row(list, 4, R.id.text1));

        tap(contact, R.id.list, 0);
        Intent dial = nextExternal();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:614-555-0100,12", dial.getDataString());
        tap(contact, R.id.list, 1);
        Intent email = nextExternal();
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertArrayEquals(new String[]{"main@pharmacy.example"}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
        tap(contact, R.id.list, 2);
        // The map query joins street, city and state with commas and URL-encodes the result.
        assertEquals("geo:0,0?q=" + Uri.encode("12 Main St, Columbus, Ohio"), nextExternal().getDataString());
        tap(contact, R.id.list, 3);
        Intent web = nextExternal();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("http://main.pharmacy.example", web.getDataString());
    }

    /** Contact us → Hours, once the schedule has loaded. */
    private ListView storeWeek() throws Exception {
        ContactActivity contact = contactUs();
        // Hours is row 4; the schedule loads before its screen starts, so the test waits until a
        // start is recorded.
        tap(contact, R.id.list, 4);
        waitUntil(() -> shadowOf(contact).peekNextStartedActivity() != null);
        return list(next(contact, StoreScheduleActivity.class), R.id.listView);
    }

    @Test
    public void hoursShowTheAccountStoresWeekWithTodayMarked() throws Exception {
        String[] days = {"Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday"};
        // Maps Calendar's Sunday = 1 to Saturday = 7 onto a Monday-first index: Monday (2) gives
        // (2 + 5) % 7 = 0, Sunday (1) gives 6 and Saturday (7) gives 5.
        int today = (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7;
        signIn("jdoe", "secret1");
        ListView week = storeWeek();
        assertEquals(7, week.getCount());
        for (int i = 0; i < 7; i++) {
            assertEquals(i == today ? "Today" : days[i], row(week, i, R.id.text1));
        }
        // An open day with two ranges shows them in text2 and text3; a closed day shows "Closed"
        // with any reason in parentheses.
        assertEquals("9:00 am - 1:00 pm", row(week, 0, R.id.text2));
        assertEquals("2:00 pm - 7:00 pm", row(week, 0, R.id.text3));
        assertEquals("Closed (Staff training)", row(week, 2, R.id.text2));
        assertEquals("Closed", row(week, 6, R.id.text2));
        // a closed (or today's) row reused for an open day with two ranges
        int open = today == 0 ? 1 : 0;
        View reused = week.getAdapter().getView(open, week.getAdapter().getView(6, null, week), week);
        // The reused row must drop closed or today styling, so its background is transparent and
        // the second range is visible again; when today is Monday, Tuesday is used so that the
        // target row is not today.
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) reused.getBackground()).getColor());
        assertEquals(View.VISIBLE, reused.findViewById(R.id.text3).getVisibility());

        // another store, another week
        server.findBy("accounts", "username", "jdoe").addProperty("locationId", "2001");
        signIn("jdoe", "secret1");
        week = storeWeek();
        assertEquals("7:00 am - 10:00 pm", row(week, 0, R.id.text2));
        assertEquals("9:00 am - 6:00 pm", row(week, 6, R.id.text2));

        // no service: the usual error, and no schedule
        server.stop();
        ContactActivity contact = contactUs();
        tap(contact, R.id.list, 4);
        // With the service stopped, tapping Hours shows an alert and starts no screen.
        waitUntil(() -> alertMessage() != null);
        assertNull(shadowOf(contact).getNextStartedActivity());
    }

    @Test
    public void settingsListsChangeStoreFirst() throws Exception {
        signIn("jdoe", "secret1");
        ListView list = list(settings(), R.id.list);
        // Change store comes first, followed by info, PIN, password and logout, five rows in all.
        int[] titles = {R.string.change_store, R.string.change_info, R.string.change_pin, R.string.change_password, R.string.logout};
        assertEquals(titles.length, list.getCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(app.getString(titles[i]), row(list, i, R.id.text1));
        }
    }

    @Test
    public void changeStoreChecksTheNewStoresRecordsThenContactShowsIt() throws Exception {
        signIn("jdoe", "secret1");
        // The token is kept to show later that changing store replaced it.
        String oldToken = prefs().getSecurityToken().token;
        StateListActivity states = open(R.string.change_store, StateListActivity.class);
        // States load asynchronously; the state and the city to tap are found by searching for
        // store 1003 through each city's first location.
        waitUntil(() -> list(states, android.R.id.list).getAdapter() != null);
        ListView stateList = list(states, android.R.id.list);
        for (int i = 0; i < stateList.getCount(); i++) {
            for (LocationCity city : ((LocationState) stateList.getItemAtPosition(i)).cities) {
                if (city.locations.get(0).newTechLocationId.equals("1003")) {
                    tap(states, android.R.id.list, i);
                }
            }
        }
        CityListActivity cities = next(states, CityListActivity.class);
        ListView cityList = list(cities, android.R.id.list);
        for (int i = 0; i < cityList.getCount(); i++) {
            if (((LocationCity) cityList.getItemAtPosition(i)).locations.get(0).newTechLocationId.equals("1003")) {
                tap(cities, android.R.id.list, i);
            }
        }
        LocationListActivity stores = next(cities, LocationListActivity.class);
        assertEquals("1003", ((RegistrationLocation) list(stores, android.R.id.list).getItemAtPosition(0)).newTechLocationId);
        tap(stores, android.R.id.list, 0);
        RxInfoActivity rxInfo = next(stores, RxInfoActivity.class);
        // The identity screen used for changing store is titled Change Info.
        assertEquals("Change Info", ((TextView) rxInfo.getSupportActionBar().getCustomView().findViewById(R.id.action_title)).getText().toString());

        // jdoe's own record is at the old store, not at Dublin
        type(rxInfo, R.id.editLastName, "Doe");
        type(rxInfo, R.id.editRxNumber, "100001");
        type(rxInfo, R.id.editDateOfBirth, "03-14-1970");
        rxInfo.actionMenuActionRight();
        waitUntil(() -> "No patient of that store has this last name, Rx number and date of birth.".equals(alertMessage()));
        // After the refusal the saved store is still 1001.
        assertEquals("1001", prefs().getLocation().getNewTechLocationID());
        dialog().dismiss();

        type(rxInfo, R.id.editLastName, "Smith");
        type(rxInfo, R.id.editRxNumber, "400001");
        type(rxInfo, R.id.editDateOfBirth, "11-23-1990");
        rxInfo.actionMenuActionRight();
        // A matching record at the new store returns to Settings with FLAG_ACTIVITY_CLEAR_TOP and
        // stores a new token.
        waitUntil(() -> shadowOf(rxInfo).peekNextStartedActivity() != null);
        Intent back = shadowOf(rxInfo).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), back.getComponent().getClassName());
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertNotEquals(oldToken, prefs().getSecurityToken().token);

        // Contact us now shows the new store's phone and street.
        ListView contact = list(contactUs(), R.id.list);
        assertEquals("614-555-0300", row(contact, 0, R.id.text2));
        assertEquals("5 Bridge St", row(contact, 2, R.id.text2));
    }

    @Test
    public void changeInfoRefusesWrongPasswordAndStoresNewToken() throws Exception {
        signIn("jdoe", "secret1");
        String oldToken = prefs().getSecurityToken().token;
        ChangeInfoActivity changeInfo = open(R.string.change_info, ChangeInfoActivity.class);
        type(changeInfo, R.id.editEmail, "john.doe@mail.example");
        // A wrong password is answered with an alert, the screen stays open and the token is
        // unchanged; the right one then finishes the screen and stores a new token.
        save(changeInfo, "wrong");
        waitUntil(() -> WRONG_PASSWORD.equals(alertMessage()));
        assertFalse(changeInfo.isFinishing());
        assertEquals(oldToken, prefs().getSecurityToken().token);
        dialog().dismiss();

        save(changeInfo, "secret1");
        waitUntil(changeInfo::isFinishing);
        assertNotEquals(oldToken, prefs().getSecurityToken().token);
    }

    @Test
    public void changePinFlagsEmptyAndMismatchReplacesPinAndBackAsks() throws Exception {
        signIn("jdoe", "secret1");
        ChangePinActivity changePin = open(R.string.change_pin, ChangePinActivity.class);
        // Refusals come in this order: empty PIN, then wrong length (3 digits), then a repeat that
        // differs; after them the old PIN 1234 is still valid.
        changePin.actionMenuActionRight();
        assertNotNull(((EditText) changePin.findViewById(R.id.editPin)).getError());
        type(changePin, R.id.editPin, "567");
        type(changePin, R.id.editPinRepeat, "567");
        changePin.actionMenuActionRight();
        assertEquals(changePin.getString(R.string.pin_length_error), ((EditText) changePin.findViewById(R.id.editPin)).getError().toString());
        type(changePin, R.id.editPin, "5678");
        type(changePin, R.id.editPinRepeat, "5679");
        changePin.actionMenuActionRight();
        assertNotNull(((EditText) changePin.findViewById(R.id.editPinRepeat)).getError());
        assertTrue(prefs().isPinValid("1234"));

        type(changePin, R.id.editPinRepeat, "5678");
        changePin.actionMenuActionRight();
        assertTrue(changePin.isFinishing());
        // Typing the digits into the PIN login is enough to check them: the old PIN is refused by
        // toast, and the new one finishes the screen.
        PinLoginActivity pin = start(PinLoginActivity.class);
        type(pin, R.id.txtMaster, "1234");
        assertEquals(pin.getString(R.string.pin_incorrect_error), ShadowToast.getTextOfLatestToast());
        type(pin, R.id.txtMaster, "5678");
        assertTrue(pin.isFinishing());

        ChangePinActivity again = start(ChangePinActivity.class);
        // Back asks before cancelling; the negative button keeps the screen open and the positive
        // one closes it.
        again.onBackPressed();
        assertEquals(again.getString(R.string.cancel_change_pin), alertMessage());
        click(dialog(), DialogInterface.BUTTON_NEGATIVE);
        assertFalse(again.isFinishing());
        again.onBackPressed();
        click(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(again.isFinishing());
    }

    @Test
    public void changePasswordRefusesWrongCurrentAndNewPasswordLogsIn() throws Exception {
        signIn("jdoe", "secret1");
        String oldToken = prefs().getSecurityToken().token;
        ChangePasswordActivity changePassword = open(R.string.change_password, ChangePasswordActivity.class);
        type(changePassword, R.id.editNewPassword, "newpass9");
        type(changePassword, R.id.editNewPasswordRepeat, "newpass9");
        // Same refusal as change info: the token stays the same until the right current password
        // is given.
        save(changePassword, "wrong");
        waitUntil(() -> WRONG_PASSWORD.equals(alertMessage()));
        assertEquals(oldToken, prefs().getSecurityToken().token);
        dialog().dismiss();

        save(changePassword, "secret1");
        waitUntil(changePassword::isFinishing);
        assertNotEquals(oldToken, prefs().getSecurityToken().token);

        // After logging out, the new password signs in and leads on to PIN creation.
        changePassword.logOut();
        LoginActivity login = next(changePassword, LoginActivity.class);
        type(login, R.id.editUsername, "jdoe");
        type(login, R.id.editPassword, "newpass9");
        login.findViewById(R.id.login).performClick();
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        next(login, PinCreateActivity.class);
    }
}
