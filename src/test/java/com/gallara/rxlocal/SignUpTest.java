/*
 * Robolectric tests of sign-up: picking a store through the state, city and store lists, proving a
 * prescription on the RxInfo screen, and creating the account with its contact details before the
 * first login. Small helpers read and tap list rows, pick a date in the date-of-birth dialog and
 * walk from the login screen to a chosen store. Each test checks field errors, alert texts and the
 * next activity started. The last test also reads the created account back from the service's
 * data, and screens that call the service are waited on with waitUntil.
 */
package com.gallara.rxlocal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.gallara.rxlocal.location.RegistrationLocation;
import com.gallara.rxlocal.register.RegistrationParcel;
import com.gallara.rxlocal.ui.registration.CityListActivity;
import com.gallara.rxlocal.ui.registration.ContactInfoActivity;
import com.gallara.rxlocal.ui.registration.LocationListActivity;
import com.gallara.rxlocal.ui.registration.RxInfoActivity;
import com.gallara.rxlocal.ui.registration.StateListActivity;
import com.gallara.rxlocal.ui.registration.UserAccountActivity;
import com.gallara.rxlocal.ui.ui.LoginActivity;
import com.gallara.rxlocal.ui.ui.PinCreateActivity;
import com.gallara.rxlocalmobile.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class SignUpTest extends AppTest {

    /**
     * Every picker screen keeps its rows in the list with the platform id android.R.id.list.
     */
    private ListView list(Activity activity) {
        return (ListView) activity.findViewById(android.R.id.list);
    }

    /** The rows of the screen's list as shown: text1, and text2 where the row has one. */
    private String rows(Activity activity) {
        ListView list = list(activity);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built afresh from the adapter with no recycled view, so it shows the
            // adapter's data even for rows off screen.
            View row = list.getAdapter().getView(i, null, list);
            TextView text2 = (TextView) row.findViewById(R.id.text2);
            // Rows without a text2 view get no second part, so a state reads as its name alone and
            // a store as "name / address".
            rows.add(((TextView) row.findViewById(R.id.text1)).getText() + (text2 == null ? "" : " / " + text2.getText()));
        }
        // List.toString gives the bracketed, comma-separated form the tests compare against, such
        // as [Ohio, Texas].
        return rows.toString();
    }

    private void pick(Activity activity, int position) {
        ListView list = list(activity);
        // performItemClick calls the list's item-click listener with a fresh row, its position and
        // id 0, as a tap on that row would.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
    }

    private String storeOf(RxInfoActivity rxInfo) {
        // RxInfo learns its store from the "location" extra of the intent that started it.
        return ((RegistrationLocation) rxInfo.getIntent().getParcelableExtra("location")).locationName;
    }

    /** Login's "Sign up": the state list once the service's states are shown. */
    private StateListActivity signUp() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        login.actionMenuActionRight();
        StateListActivity states = next(login, StateListActivity.class);
        // The states come from the service, so the list has no adapter until they arrive.
        waitUntil(() -> list(states).getAdapter() != null);
        return states;
    }

    /** Picks the date in RxInfo's date of birth picker, opened by touching the field. */
    private void pickDateOfBirth(RxInfoActivity rxInfo, int year, int month, int day) {
        // The picker opens on touching the field, so a single ACTION_DOWN event with zero times,
        // position and meta state is sent to it.
        rxInfo.findViewById(R.id.editDateOfBirth).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // updateDate takes zero-based months, as Calendar's month constants are.
        picker.updateDate(year, month, day);
        click(picker, DialogInterface.BUTTON_POSITIVE);
    }

    /**
     * Ohio is row 0 and Dublin row 1, as the first test shows; the first store of Dublin then
     * opens RxInfo for that store.
     */
    private RxInfoActivity rxInfoAtDublin() throws Exception {
        StateListActivity states = signUp();
        pick(states, 0);
        CityListActivity cities = next(states, CityListActivity.class);
        pick(cities, 1);
        LocationListActivity stores = next(cities, LocationListActivity.class);
        pick(stores, 0);
        return next(stores, RxInfoActivity.class);
    }

    /** Sam Smith's prescription at the Dublin store, which has no account yet. */
    private UserAccountActivity proveSamSmith(RxInfoActivity rxInfo) throws Exception {
        type(rxInfo, R.id.editLastName, "Smith");
        type(rxInfo, R.id.editRxNumber, "400001");
        pickDateOfBirth(rxInfo, 1990, Calendar.NOVEMBER, 23);
        rxInfo.actionMenuActionRight();
        // The prescription check goes to the service, so the next screen starts only after its
        // answer.
        waitUntil(() -> shadowOf(rxInfo).peekNextStartedActivity() != null);
        return next(rxInfo, UserAccountActivity.class);
    }

    @Test
    public void choosesStateCityAndStoreSkippingLevelsWithOneChoice() throws Exception {
        StateListActivity states = signUp();
        assertEquals("[Ohio, Texas]", rows(states));
        // Ohio has two cities and Columbus two stores, so every level is shown, and picking the
        // second store opens RxInfo for it.
        pick(states, 0);
        CityListActivity cities = next(states, CityListActivity.class);
        assertEquals("[Columbus, Dublin]", rows(cities));
        pick(cities, 0);
        LocationListActivity stores = next(cities, LocationListActivity.class);
        assertEquals("[Main Street Pharmacy / 12 Main St, Columbus, OH 43215, Broad Street Pharmacy / 400 Broad St, Columbus, OH 43215]",
                rows(stores));
        pick(stores, 1);
        assertEquals("Broad Street Pharmacy", storeOf(next(stores, RxInfoActivity.class)));

        // Texas has one city with one store: the picker goes straight to RxInfo and closes
        pick(states, 1);
        assertEquals("Congress Avenue Pharmacy", storeOf(next(states, RxInfoActivity.class)));
        assertTrue(states.isFinishing());

        // in pick mode that store comes back as the result instead
        StateListActivity picker = start(StateListActivity.class,
                new Intent(app, StateListActivity.class).setAction(StateListActivity.ACTION_PICK_LOCATION));
        waitUntil(() -> list(picker).getAdapter() != null);
        // Texas again resolves to its single store, which comes back with RESULT_OK in the
        // "location" extra.
        pick(picker, 1);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals("Congress Avenue Pharmacy",
                ((RegistrationLocation) shadowOf(picker).getResultIntent().getParcelableExtra("location")).locationName);
        assertTrue(picker.isFinishing());

        // a custom app lists its own site's stores: site 7 has only Ohio, so its cities show at once
        app.getAppConfig().siteId = 7;
        StateListActivity site = start(StateListActivity.class);
        // With one state the screen opens the cities by itself, so the test waits for that start
        // rather than for a list.
        waitUntil(() -> shadowOf(site).peekNextStartedActivity() != null);
        assertEquals("[Columbus, Dublin]", rows(next(site, CityListActivity.class)));
        // and closes, so Back from the cities doesn't show an empty state list
        assertTrue(site.isFinishing());
    }

    @Test
    public void rxInfoFlagsFieldsAndChecksThePrescriptionAtTheStore() throws Exception {
        RxInfoActivity rxInfo = rxInfoAtDublin();
        // Done on an empty form flags all three fields.
        rxInfo.actionMenuActionRight();
        assertNotNull(error(rxInfo, R.id.editLastName));
        assertNotNull(error(rxInfo, R.id.editRxNumber));
        assertNotNull(error(rxInfo, R.id.editDateOfBirth));

        type(rxInfo, R.id.editLastName, "Doe");
        // A last name alone now passes, but an Rx number containing a letter is still flagged.
        type(rxInfo, R.id.editRxNumber, "10000A");
        rxInfo.actionMenuActionRight();
        assertNull(error(rxInfo, R.id.editLastName));
        assertNotNull(error(rxInfo, R.id.editRxNumber));

        // John Doe's prescription is on record at the Main Street store, not at Dublin
        type(rxInfo, R.id.editRxNumber, "100001");
        // Picking a date clears that field's error.
        pickDateOfBirth(rxInfo, 1970, Calendar.MARCH, 14);
        assertNull(error(rxInfo, R.id.editDateOfBirth));
        rxInfo.actionMenuActionRight();
        waitUntil(() -> alertMessage() != null);
        assertEquals("No prescription at this store matches that last name, Rx number and date of birth.", alertMessage());
        // A failed match keeps the user on RxInfo.
        assertNull(shadowOf(rxInfo).peekNextStartedActivity());
        dialog().dismiss();

        // the picked date of birth outlives a rotation
        RxInfoActivity rotated = rotated(RxInfoActivity.class, rxInfo.getIntent(), r -> pickDateOfBirth(r, 1990, Calendar.NOVEMBER, 23));
        type(rotated, R.id.editLastName, "Smith");
        type(rotated, R.id.editRxNumber, "400001");
        rotated.actionMenuActionRight();
        waitUntil(() -> shadowOf(rotated).peekNextStartedActivity() != null);
        UserAccountActivity account = next(rotated, UserAccountActivity.class);
        // RxInfo passes what it checked to the account screen as a RegistrationParcel under
        // REGISTRATION_ARG_KEY; the Dublin store's id is 1003.
        RegistrationParcel registration = account.getIntent().getParcelableExtra(RxInfoActivity.REGISTRATION_ARG_KEY);
        assertEquals("1003", registration.locationId);
        assertEquals("Smith", registration.lastName);
        // The Rx number is held as an int, not as the typed text.
        assertEquals(400001, registration.rxNumber);
        // 7631 whole days after the epoch times 86,400,000 ms a day gives 659,318,400,000: the
        // picked day at midnight UTC.
        assertEquals(659318400000L, registration.dateOfBirth.getTime());
    }

    @Test
    public void createsTheAccountRefusingATakenUsernameAndLogsIn() throws Exception {
        // A fixed device id is saved before sign-up so the created account's device list can be
        // checked at the end.
        app.getSharedPreferences("RxLocalPrefs", 0).edit().putString("DeviceId", "sams-phone").commit();
        UserAccountActivity account = proveSamSmith(rxInfoAtDublin());
        account.actionMenuActionRight();
        // Done with nothing typed flags username and password.
        assertNotNull(error(account, R.id.editUsername));
        assertNotNull(error(account, R.id.editPassword));

        type(account, R.id.editUsername, "jdoe");
        type(account, R.id.editPassword, "secret4");
        type(account, R.id.editpasswordRepeat, "secret5");
        account.actionMenuActionRight();
        // A taken username passes this screen; only the service rejects it, when the account is
        // created from the contact screen.
        assertNull(error(account, R.id.editUsername));
        assertNotNull(error(account, R.id.editpasswordRepeat));
        assertNull(shadowOf(account).peekNextStartedActivity());

        type(account, R.id.editpasswordRepeat, "secret4");
        account.actionMenuActionRight();
        // A matching password repeat opens the contact screen at once, with no wait for the
        // service.
        ContactInfoActivity contact = next(account, ContactInfoActivity.class);
        contact.actionMenuActionRight();
        assertNotNull(error(contact, R.id.editEmail));
        assertNotNull(error(contact, R.id.editPhone));
        type(contact, R.id.editEmail, "sam@mail.example");
        type(contact, R.id.editPhone, "614-555-0144");
        contact.actionMenuActionRight();
        // Only now, with the contact details complete, does the service answer, and it refuses
        // jdoe.
        waitUntil(() -> alertMessage() != null);
        assertEquals("The username jdoe is already taken.", alertMessage());
        dialog().dismiss();

        // The left action closes the contact screen and returns to the account screen with its
        // fields still filled, so only the username needs changing.
        contact.actionMenuActionLeft();
        assertTrue(contact.isFinishing());
        type(account, R.id.editUsername, "ssmith");
        account.actionMenuActionRight();
        ContactInfoActivity again = next(account, ContactInfoActivity.class);
        type(again, R.id.editEmail, "sam@mail.example");
        type(again, R.id.editPhone, "614-555-0144");
        again.actionMenuActionRight();
        waitUntil(() -> alertMessage() != null);
        assertEquals(again.getString(R.string.registration_complete), alertMessage());
        // Confirming the completion alert returns to login.
        click(dialog(), DialogInterface.BUTTON_POSITIVE);

        LoginActivity login = next(again, LoginActivity.class);
        type(login, R.id.editUsername, "ssmith");
        type(login, R.id.editPassword, "secret4");
        // The new account logs in straight to PIN creation, with its store's address saved.
        login.findViewById(R.id.login).performClick();
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null || alertMessage() != null);
        next(login, PinCreateActivity.class);
        assertEquals("5 Bridge St", RxLocalPrefs.getSharedPrefs(app).getLocation().getAddress());
        JsonObject created = server.findBy("accounts", "username", "ssmith");
        // The service linked the new account to the proven patient's record and to the device id
        // saved at the start.
        assertEquals("[\"P4\"]", created.get("patients").toString());
        assertEquals("[\"sams-phone\"]", created.get("devices").toString());
    }
}
