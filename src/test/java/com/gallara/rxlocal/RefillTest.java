/*
 * Drives the refill screens end to end in Robolectric against PharmacyServer. A signed-in account
 * opens the patient list from the main menu, then a patient's prescription list, and from there
 * the detail, pocket profile and pickup-options screens. Small helpers find views, click adapter
 * rows with the right child view, render rows through the adapter, and read the prescriptions
 * handed to the next screen. Server answers arrive asynchronously, so the tests wait through
 * waitUntil. next() consumes each started intent, so checks that must leave it in place use peek.
 */
package com.gallara.rxlocal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.gallara.rxlocal.patient.Patient;
import com.gallara.rxlocal.prescription.Prescription;
import com.gallara.rxlocal.reminder.Reminder;
import com.gallara.rxlocal.ui.MainMenuActivity;
import com.gallara.rxlocal.ui.patient.PatientAddActivity;
import com.gallara.rxlocal.ui.patient.PatientListActivity;
import com.gallara.rxlocal.ui.profile.PocketProfileActivity;
import com.gallara.rxlocal.ui.profile.ProfileListFragment;
import com.gallara.rxlocal.ui.refill.PickupOptionsActivity;
import com.gallara.rxlocal.ui.refill.PrescriptionDetailActivity;
import com.gallara.rxlocal.ui.refill.PrescriptionListActivity;
import com.gallara.rxlocal.ui.refill.RefillConfirmationActivity;
import com.gallara.rxlocal.ui.reminder.ReminderMedicationListActivity;
import com.gallara.rxlocalmobile.R;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class RefillTest extends AppTest {

    /**
     * The standard list id shared by the patient and prescription list screens.
     */
    private static final int LIST = android.R.id.list;

    @SuppressWarnings("unchecked")
    private <T extends View> T view(Activity activity, int id) {
        // Unchecked cast to whatever type the caller assigns; a mismatch throws ClassCastException
        // at the call site.
        return (T) activity.findViewById(id);
    }

    private void click(Activity activity, int id) {
        view(activity, id).performClick();
    }

    private String text(Activity activity, int id) {
        return ((TextView) view(activity, id)).getText().toString();
    }

    private void clickItem(AdapterView<?> list, int position) {
        // Children exist only for laid-out rows, so the row's child view is found by subtracting
        // the first visible position. Afterwards the main looper idles so posted work runs.
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, list.getItemIdAtPosition(position));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String row(Activity activity, int position, int id) {
        AdapterView<ListAdapter> list = view(activity, LIST);
        // Builds a fresh row from the adapter with no convertView, so the text doesn't depend on
        // which rows are on screen.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    /**
     * Opens Refills by its position among the settings button's siblings, so a change in the
     * menu's layout order breaks it; a set adapter marks the patient list as loaded.
     */
    private PatientListActivity patients(MainMenuActivity menu) throws Exception {
        ((ViewGroup) view(menu, R.id.btnSettings).getParent()).getChildAt(3).performClick(); // Refills
        PatientListActivity list = next(menu, PatientListActivity.class);
        waitUntil(() -> ((AdapterView<?>) view(list, LIST)).getAdapter() != null);
        return list;
    }

    private PatientListActivity patients() throws Exception {
        // Signs in over HTTP and starts the main menu directly, skipping the login screens.
        signIn("jdoe", "secret1");
        return patients(start(MainMenuActivity.class));
    }

    private PrescriptionListActivity prescriptions(PatientListActivity list, int patient) throws Exception {
        clickItem(view(list, LIST), patient);
        return next(list, PrescriptionListActivity.class);
    }

    private void pickDate(PatientAddActivity add, int year, int month, int day) {
        // The date field opens its picker on touch, so a touch-down is dispatched rather than a
        // click; months count from 0 as in DatePicker.
        view(add, R.id.editDateOfBirth).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        ((DatePickerDialog) dialog()).updateDate(year, month, day);
        click(dialog(), DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void patientsOpenPrescriptionsAndAddOnlyMatches() throws Exception {
        PatientListActivity list = patients();
        AdapterView<?> rows = view(list, LIST);
        assertEquals("John", rows.getItemAtPosition(0));
        clickItem(rows, 1);
        assertEquals("P2", ((Patient) next(list, PrescriptionListActivity.class).getIntent().getParcelableExtra("patient")).patientId);

        click(list, R.id.action_menuadd);
        // Peeking keeps the for-result request, so its intent can be fed back to the list after
        // next() consumes it.
        Intent addIntent = shadowOf(list).peekNextStartedActivityForResult().intent;
        PatientAddActivity add = next(list, PatientAddActivity.class);
        // Empty and unparseable fields get errors on the fields themselves, with no dialog.
        type(add, R.id.editDateOfBirth, "not a date");
        click(add, R.id.action_next);
        assertNotNull(error(add, R.id.editLastName));
        assertNotNull(error(add, R.id.editRxNumber));
        assertEquals(add.getString(R.string.date_field_error), error(add, R.id.editDateOfBirth).toString());
        assertNull(dialog());

        type(add, R.id.editLastName, "Major");
        type(add, R.id.editRxNumber, "300001");
        pickDate(add, 1985, 0, 10);
        click(add, R.id.action_next);
        waitUntil(() -> alertMessage() != null);
        assertEquals("The last name, Rx number and date of birth do not match the pharmacy's records.", alertMessage());
        // A mismatch reported by the server leaves the add screen open.
        assertFalse(add.isFinishing());

        // the right date, picked before a rotation
        PatientAddActivity rotated = rotated(PatientAddActivity.class, add.getIntent(), a -> pickDate(a, 1985, 0, 9));
        // Only the date was set before recreation and must survive it; name and Rx number are
        // typed into the new instance.
        type(rotated, R.id.editLastName, "Major");
        type(rotated, R.id.editRxNumber, "300001");
        click(rotated, R.id.action_next);
        waitUntil(rotated::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(rotated).getResultCode());
        // The activities were built separately, so the result is handed to the list by hand; the
        // list's count then reaches three.
        shadowOf(list).receiveResult(addIntent, Activity.RESULT_OK, null);
        waitUntil(() -> rows.getCount() == 3);
        assertEquals("Mary", rows.getItemAtPosition(2));
    }

    @Test
    public void prescriptionsInTwoGroupsSelectedThreeWays() throws Exception {
        PrescriptionListActivity rx = prescriptions(patients(), 0);
        // Rows 0 and 3 are group headers, with prescriptions 100001 and 100002 at rows 1 and 2
        // between them.
        assertEquals(rx.getString(R.string.active), row(rx, 0, R.id.text1));
        assertEquals("Atorvastatin 20mg", row(rx, 1, R.id.txtName));
        assertEquals("Rx 100001 - 3 refills", row(rx, 1, R.id.subTxtName2));
        assertEquals(rx.getString(R.string.recently_submitted), row(rx, 3, R.id.text1));
        // the brand-name row reused for the generic keeps the substitution line
        AdapterView<ListAdapter> rows = view(rx, LIST);
        // Building row 2 first and passing its view as convertView for row 1 exercises view
        // recycling.
        View reused = rows.getAdapter().getView(1, rows.getAdapter().getView(2, null, rows), rows);
        assertEquals(View.VISIBLE, reused.findViewById(R.id.subTxtName).getVisibility());

        // With nothing selected, refill shows a toast and starts no activity.
        click(rx, R.id.refillselected);
        assertEquals(rx.getString(R.string.no_prescriptions_selected), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(rx).getNextStartedActivity());

        clickItem(view(rx, LIST), 2);
        assertEquals("100002 ", refillSelected(rx));
        click(rx, R.id.selectall);
        // The expected string lists 100002 before 100001, so the extra keeps that order.
        assertEquals("100002 100001 ", refillSelected(rx));

        // In a fresh instance a long press checks row 1, and refill then carries only 100001.
        PrescriptionListActivity again = start(PrescriptionListActivity.class, rx.getIntent());
        ListView list2 = view(again, LIST);
        list2.getOnItemLongClickListener().onItemLongClick(list2, list2.getChildAt(1), 1, list2.getItemIdAtPosition(1));
        assertTrue(list2.isItemChecked(1));
        assertEquals("100001 ", refillSelected(again));
    }

    @Test
    @Config(qualifiers = "h1000dp") // every row laid out at once, so the re-layout swaps their views
    public void selectAllAfterLongPressSelectsEveryRefillable() throws Exception {
        // 100001 was submitted before, so it is also a row of the second group (no checkbox)
        server.findBy("patients", "patientId", "P1").add("submitted", new JsonParser().parse("[\"100001\"]"));
        // Adding 100001 to the patient's submitted list on the server makes it appear in both
        // groups.
        PrescriptionListActivity rx = prescriptions(patients(), 0);
        ListView list = view(rx, LIST);
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(2), 2, list.getItemIdAtPosition(2));
        // requestLayout and an idle force a re-layout, which with every row on screen hands the
        // rows different views; select all must still pick each refillable prescription once.
        list.requestLayout();
        shadowOf(Looper.getMainLooper()).idle();
        click(rx, R.id.selectall);
        assertEquals("100002 100001 ", refillSelected(rx));
    }

    /**
     * Clicks refill and joins the Rx numbers of the started activity's prescription extra, each
     * followed by a space; getNextStartedActivity consumes that intent.
     */
    private String refillSelected(PrescriptionListActivity rx) {
        click(rx, R.id.refillselected);
        String numbers = "";
        for (Prescription p : shadowOf(rx).getNextStartedActivity().<Prescription>getParcelableArrayListExtra("prescription")) {
            numbers += p.rxNumber + " ";
        }
        return numbers;
    }

    @Test
    public void rowIconOpensDetailsAndAddReminder() throws Exception {
        PrescriptionListActivity rx = prescriptions(patients(), 0);
        ((AdapterView<?>) view(rx, LIST)).getChildAt(1).findViewById(R.id.icon).performClick();
        PrescriptionDetailActivity detail = next(rx, PrescriptionDetailActivity.class);
        assertEquals("Atorvastatin 20mg", text(detail, R.id.txtNameLine1));
        assertEquals("Side 1: PD 155", text(detail, R.id.txtImprintSideA));
        AdapterView<?> details = view(detail, R.id.list);
        String shown = "";
        // Concatenates each detail item's toString so the whole list is compared in one assertion.
        for (int i = 0; i < details.getCount(); i++) {
            shown += details.getItemAtPosition(i);
        }
        // Expected dates use the same Android date format for this context, so the check holds in
        // any locale.
        DateFormat date = android.text.format.DateFormat.getDateFormat(detail);
        assertEquals("Pair{Patient John Doe}Pair{Status Ready to refill}Pair{Days Supply 30}Pair{Refills 3}Pair{Expires "
                + date.format(new Date(1814313600000L)) + "}Pair{Last Filled " + date.format(new Date(1795132800000L)) + "}", shown);

        ImageView pill = view(detail, R.id.imgPillView);
        // The pill image arrives after the screen starts, so the test waits for its bitmap.
        waitUntil(() -> ((BitmapDrawable) pill.getDrawable()).getBitmap() != null);
        // The expected colour is the hashCode of that string with the alpha byte forced to 0xff,
        // i.e. fully opaque, read at pixel (5, 5).
        assertEquals(0xff000000 | "00071015523".hashCode(), ((BitmapDrawable) pill.getDrawable()).getBitmap().getPixel(5, 5));

        click(detail, R.id.action_next);
        Intent intent = shadowOf(detail).getNextStartedActivity();
        // The next action opens the reminder medication list, with the prescription carried as a
        // Reminder in JSON.
        assertEquals(ReminderMedicationListActivity.class.getName(), intent.getComponent().getClassName());
        Reminder reminder = Reminder.fromJsonString(intent.getStringExtra("medicationlist"));
        assertEquals("100001", reminder.getMedications().get(0).getMed(0).rxNumber);

        // with no prescriptions the right button reads back, and goes back
        PrescriptionDetailActivity empty = start(PrescriptionDetailActivity.class,
                new Intent(app, PrescriptionDetailActivity.class).putExtra("prescriptions", new ArrayList<Prescription>()));
        // With an empty prescriptions extra, the same action finishes the screen and starts
        // nothing.
        click(empty, R.id.action_next);
        assertTrue(empty.isFinishing());
        assertNull(shadowOf(empty).getNextStartedActivity());
    }

    @Test
    public void pocketProfilePagesAndPrescriberDial() throws Exception {
        PatientListActivity patients = patients();
        PrescriptionListActivity rx = prescriptions(patients, 0);
        click(rx, R.id.action_next);
        PocketProfileActivity profile = next(rx, PocketProfileActivity.class);
        ViewPager pager = view(profile, R.id.viewpager);
        assertEquals("[Allergens, Insurance, Medications, Prescribers]", titles(pager));

        pager.setCurrentItem(3);
        shadowOf(Looper.getMainLooper()).idle();
        // After selecting page 3 and idling, the test takes that page's fragment from the adapter;
        // tapping its first row, the prescriber, dials.
        clickItem(((ProfileListFragment) pager.getAdapter().instantiateItem(pager, 3)).getListView(), 0);
        Intent dial = shadowOf(profile).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:614-555-0700", dial.getDataString());

        // the other menu path (Jane: no allergens)
        PrescriptionListActivity jane = prescriptions(patients, 1);
        // An options item with id 0 is the other path to the profile; this patient's pager has no
        // Allergens page.
        jane.onOptionsItemSelected(new RoboMenuItem(0));
        assertEquals("[Insurance, Medications, Prescribers]", titles(view(next(jane, PocketProfileActivity.class), R.id.viewpager)));
    }

    /**
     * Waits for the pager's adapter, then lists the page titles in order; ArrayList.toString gives
     * the bracketed, comma-separated form.
     */
    private String titles(ViewPager pager) throws Exception {
        waitUntil(() -> pager.getAdapter() != null);
        ArrayList<CharSequence> titles = new ArrayList<>();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            titles.add(pager.getAdapter().getPageTitle(i));
        }
        return titles.toString();
    }

    @Test
    public void pickupOptionsSubmitAndConfirm() throws Exception {
        PrescriptionListActivity rx = prescriptions(patients(), 0);
        clickItem(view(rx, LIST), 1);
        // The lower bound for the shown pickup time is now plus two hours, 120 * 60000 = 7,200,000
        // ms, taken before the screen starts.
        long earliest = System.currentTimeMillis() + 120 * 60000;
        // rotated while the options load: the email still reaches the confirmation
        click(rx, R.id.refillselected);
        // The no-op consumer means the screen is recreated right after setup, while the options
        // may still be loading.
        PickupOptionsActivity pickup = rotated(PickupOptionsActivity.class, shadowOf(rx).getNextStartedActivity(), p -> { });
        waitUntil(() -> loaded(pickup));
        DateFormat format = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT);
        String time = text(pickup, R.id.txtPickupTime);
        // A minute boundary may pass between computing earliest and the screen's own time, so the
        // text for either minute is accepted.
        assertTrue(time.equals(format.format(new Date(earliest))) || time.equals(format.format(new Date(earliest + 60000))));
        assertEquals("Prescriptions selected: 1", text(pickup, R.id.txtPrescriptionCount));
        assertTrue(text(pickup, R.id.txtDelivery).startsWith("Deliver to (within"));
        assertTrue(text(pickup, R.id.txtCall).startsWith("To arrange the delivery"));
        assertEquals("12 Main St \n Columbus, OH  43215", text(pickup, R.id.txtDeliveryAddress));
        assertEquals("614-555-0100", text(pickup, R.id.txtPhoneNumber));
        // Delivery shows flipper child 1 and pickup shows child 0.
        click(pickup, R.id.radioDelivery);
        assertEquals(1, ((ViewFlipper) view(pickup, R.id.viewFlipper)).getDisplayedChild());
        click(pickup, R.id.radioPickup);
        assertEquals(0, ((ViewFlipper) view(pickup, R.id.viewFlipper)).getDisplayedChild());

        type(pickup, R.id.comments, "Please use the side door");
        RefillConfirmationActivity confirmation = submit(pickup);
        long pickupTime = confirmation.getIntent().getLongExtra("PickupTime", 0);
        // The chosen time must lie between earliest and two hours after this check.
        assertTrue(pickupTime >= earliest && pickupTime <= System.currentTimeMillis() + 120 * 60000);
        // The confirmation's time line ends with the time in h:mm a form.
        assertTrue(text(confirmation, R.id.txtPickupTime).endsWith(new SimpleDateFormat("h:mm a").format(new Date(pickupTime))));
        assertEquals("jdoe@mail.example", text(confirmation, R.id.txtEmail));
        click(confirmation, R.id.ok);

        // again: now recently submitted and flagged; delivery this time
        rx = prescriptions(patients(next(confirmation, MainMenuActivity.class)), 0);
        // After submitting, the prescription also shows at row 4 in the recently submitted group.
        assertEquals("Rx 100001 - 3 refills", row(rx, 4, R.id.subTxtName2));
        clickItem(view(rx, LIST), 1);
        PickupOptionsActivity again = pickupOptions(rx);
        // The recently-filled warning is formatted with a count of 1.
        assertEquals(again.getString(R.string.recently_filled_warning, 1), text(again, R.id.txtRecentlySubmittedWarning));
        click(again, R.id.radioDelivery);
        confirmation = submit(again);
        // For delivery the confirmation hides the pickup time and asks the user to contact the
        // store.
        assertEquals(View.GONE, view(confirmation, R.id.txtPickupTime).getVisibility());
        assertEquals("Please contact store for delivery details", text(confirmation, R.id.txtest));
        // Back from the confirmation leads to the main menu.
        confirmation.onBackPressed();
        next(confirmation, MainMenuActivity.class);
    }

    private PickupOptionsActivity pickupOptions(PrescriptionListActivity rx) throws Exception {
        click(rx, R.id.refillselected);
        PickupOptionsActivity pickup = next(rx, PickupOptionsActivity.class);
        waitUntil(() -> loaded(pickup));
        return pickup;
    }

    private boolean loaded(PickupOptionsActivity pickup) {
        // Loaded means a pickup time is shown and the call text has left its label_call_store
        // placeholder; both must hold.
        return text(pickup, R.id.txtPickupTime).length() > 0
                && !text(pickup, R.id.txtCall).equals(pickup.getString(R.string.label_call_store));
    }

    private RefillConfirmationActivity submit(PickupOptionsActivity pickup) throws Exception {
        click(pickup, R.id.submit);
        // Peeking keeps the started intent for next(), which checks its class and starts it.
        waitUntil(() -> shadowOf(pickup).peekNextStartedActivity() != null);
        return next(pickup, RefillConfirmationActivity.class);
    }
}
