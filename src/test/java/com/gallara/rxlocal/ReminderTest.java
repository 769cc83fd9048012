/*
 * Drives the reminder screens end to end under Robolectric: it signs in, walks the chain from the
 * reminder list through medication choice, repeat rule and time list back to the list, and checks
 * what each screen shows, refuses and saves. The private helpers are the building blocks:
 * openReminders and addReminder reach or fill the list, right presses the next action, and tap,
 * row, pickTime and longPress act on lists and dialogs. After each step that posts work, the main
 * looper is idled so dialogs and started screens exist before they are asserted. Alarms are read
 * through the AlarmManager shadow to check that saving, deleting and firing a reminder schedule or
 * cancel them.
 */
package com.gallara.rxlocal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.gallara.rxlocal.ui.MainMenuActivity;
import com.gallara.rxlocal.ui.refill.MiniPrescriptionDetailActivity;
import com.gallara.rxlocal.ui.reminder.IncomingReminderActivity;
import com.gallara.rxlocal.ui.reminder.ReminderListActivity;
import com.gallara.rxlocal.ui.reminder.ReminderMedicationListActivity;
import com.gallara.rxlocal.ui.reminder.ReminderRepeatEditActivity;
import com.gallara.rxlocal.ui.reminder.TimeListActivity;
import com.gallara.rxlocalmobile.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Calendar;

public class ReminderTest extends AppTest {

    /**
     * Finds the main menu entry by its visible text rather than by an id, clicks the first match
     * and returns the reminder list that the click starts; if no view carries that text,
     * found.get(0) throws and the test fails.
     */
    private ReminderListActivity openReminders() throws Exception {
        MainMenuActivity menu = start(MainMenuActivity.class);
        ArrayList<View> found = new ArrayList<View>();
        menu.getWindow().getDecorView().findViewsWithText(found, menu.getString(R.string.reminders), View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        return next(menu, ReminderListActivity.class);
    }

    /**
     * Presses the action bar's next button, then idles the main looper so that whatever the click
     * posted (an alert, a toast, a started screen or a dialog) has run before the caller checks
     * it.
     */
    private void right(Activity activity) {
        activity.findViewById(R.id.action_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The medication list once the service's answer is shown. */
    private ExpandableListView medications(ReminderMedicationListActivity meds) throws Exception {
        // The adapter is set only after the medication data arrives, so waiting for it keeps the
        // group and row assertions from running against an empty list.
        ExpandableListView list = (ExpandableListView) meds.findViewById(android.R.id.list);
        waitUntil(() -> list.getExpandableListAdapter() != null);
        return list;
    }

    /** The row of the list at flat position, as the list binds it. */
    private View row(AdapterView<?> list, int position) {
        // Passing null as the convert view binds a fresh row on each call, so a checkbox read from
        // it reflects the adapter's data rather than a view left on screen.
        return list.getAdapter().getView(position, null, list);
    }

    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Taps the medication row showing name. */
    private View tap(ExpandableListView list, String name) {
        // Walks flat positions, skipping group headers (rows without a checkbox), and clicks the
        // first child row whose name matches; the clicked row is returned so its checkbox can be
        // inspected, and no match throws an AssertionError carrying the name.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = row(list, i);
            if (row.findViewById(R.id.checkBox) != null && name.equals(text(row, R.id.txtName))) {
                list.performItemClick(row, i, 0);
                return row;
            }
        }
        throw new AssertionError(name);
    }

    /**
     * Idles first so that the time dialog opened by the previous step exists, then sets hour and
     * minute in 24-hour terms (21 means 9 pm) and confirms; the final idle lets the time list
     * update before it is read.
     */
    private void pickTime(int hour, int minute) {
        shadowOf(Looper.getMainLooper()).idle();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        assertTrue(picker.isShowing());
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Long-presses the row and picks the context menu item with that title. */
    private void longPress(ListView list, int position, int title) {
        // Idling lays the list out so getChildAt returns a row; child indexes count from the first
        // visible row, so position matches the adapter position only while the list is unscrolled.
        shadowOf(Looper.getMainLooper()).idle();
        list.getChildAt(position).showContextMenu();
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        // Scans the context-menu entries, which are shown as a list in an alert dialog, for the
        // one whose title equals the string resource, then clicks it by index.
        int index = 0;
        while (!((MenuItem) menu.getListView().getAdapter().getItem(index)).getTitle().equals(list.getContext().getString(title))) {
            index++;
        }
        shadowOf(menu).clickOnItem(index);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Shadow of the application's AlarmManager; alarms set by any screen during the test are
     * recorded here.
     */
    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Activity.ALARM_SERVICE));
    }

    /** Adds a daily 8:00 reminder for Lisinopril (John) and Levothyroxine (Jane); returns the list. */
    private ReminderListActivity addReminder(ReminderListActivity list) throws Exception {
        // The repeat screen is passed untouched, so the reminder keeps its preset daily rule, and
        // the 8:00 pick answers the picker that an empty time list opens on arrival.
        list.findViewById(R.id.action_menuadd).performClick();
        ReminderMedicationListActivity meds = next(list, ReminderMedicationListActivity.class);
        ExpandableListView medList = medications(meds);
        tap(medList, "Lisinopril 10mg");
        tap(medList, "Levothyroxine 50mcg");
        right(meds);
        ReminderRepeatEditActivity repeat = next(meds, ReminderRepeatEditActivity.class);
        right(repeat);
        TimeListActivity times = next(repeat, TimeListActivity.class);
        pickTime(8, 0);
        right(times);
        return next(times, ReminderListActivity.class);
    }

    @Test
    public void createRefusesMissingChoicesAndListsTheSavedReminder() throws Exception {
        signIn("jdoe", "secret1");
        ReminderListActivity list = openReminders();
        ListView rows = (ListView) list.findViewById(android.R.id.list);
        // A signed-in user with no reminders sees zero rows and the empty view.
        assertEquals(0, rows.getCount());
        assertEquals(View.VISIBLE, list.findViewById(android.R.id.empty).getVisibility());

        list.findViewById(R.id.action_menuadd).performClick();
        ReminderMedicationListActivity meds = next(list, ReminderMedicationListActivity.class);
        ExpandableListView medList = medications(meds);
        // vert2 is hidden when adding; the edit test expects it visible, so its visibility tells a
        // new reminder from an edited one.
        assertEquals(View.GONE, meds.findViewById(R.id.vert2).getVisibility());
        // Two patient groups, both expanded, so flat positions run 0 for the first header, 1 to 3
        // for its medications, 4 for the second header and 5 for its first medication.
        assertEquals(2, medList.getExpandableListAdapter().getGroupCount());
        assertEquals("JOHN DOE", text(row(medList, 0), R.id.text1));
        assertTrue(medList.isGroupExpanded(0) && medList.isGroupExpanded(1));
        assertEquals("Atorvastatin 20mg", text(row(medList, 1), R.id.txtName));
        // a brand-name row reused for a generic keeps the substitution line
        View reused = medList.getAdapter().getView(1, row(medList, 2), medList);
        assertEquals(View.VISIBLE, reused.findViewById(R.id.subTxtName).getVisibility());
        assertEquals("JANE DOE", text(row(medList, 4), R.id.text1));
        assertEquals("Levothyroxine 50mcg", text(row(medList, 5), R.id.txtName));

        // Pressing next with nothing checked raises an alert and stays on this screen.
        right(meds);
        assertEquals(meds.getString(R.string.please_select_meds), alertMessage());
        dialog().dismiss();
        // Tapping toggles the row's checkbox, and the returned view shows it checked.
        assertTrue(((CheckBox) tap(medList, "Atorvastatin 20mg").findViewById(R.id.checkBox)).isChecked());
        tap(medList, "Levothyroxine 50mcg");
        right(meds);

        ReminderRepeatEditActivity repeat = next(meds, ReminderRepeatEditActivity.class);
        // Weekly with no day chosen is refused by toast and starts no screen; choosing Monday lets
        // it through.
        repeat.findViewById(R.id.rdoWeekly).performClick();
        right(repeat);
        assertEquals(repeat.getString(R.string.no_days_selected), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(repeat).getNextStartedActivity());
        repeat.findViewById(R.id.monday).performClick();
        right(repeat);

        TimeListActivity times = next(repeat, TimeListActivity.class);
        // With no times yet, the time screen opens a picker on arrival; cancelling it leaves the
        // list empty, so next is refused.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof TimePickerDialog);
        ShadowDialog.getLatestDialog().cancel();
        right(times);
        assertEquals(times.getString(R.string.no_times_specified), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(times).getNextStartedActivity());
        times.findViewById(R.id.AddTime).performClick();
        pickTime(8, 0);
        times.findViewById(R.id.AddTime).performClick();
        pickTime(21, 0);
        // After adding 8:00 and 21:00, tapping the first row reopens the picker to change it to
        // 9:30, and deleting the second row leaves one row.
        ListView timeRows = (ListView) times.findViewById(android.R.id.list);
        timeRows.performItemClick(row(timeRows, 0), 0, 0);
        pickTime(9, 30);
        longPress(timeRows, 1, R.string.delete);
        assertEquals(1, timeRows.getCount());
        assertTrue(text(row(timeRows, 0), R.id.text1).startsWith("9:30"));
        right(times);

        // Back on the list, the saved reminder shows both medications, the weekly rule as "Every
        // Mon" and the edited time.
        ReminderListActivity saved = next(times, ReminderListActivity.class);
        rows = (ListView) saved.findViewById(android.R.id.list);
        assertEquals(1, rows.getCount());
        String names = text(row(rows, 0), R.id.txtName);
        assertTrue(names, names.contains("Atorvastatin 20mg") && names.contains("Levothyroxine 50mcg"));
        assertEquals("Every Mon", text(row(rows, 0), R.id.txtDays));
        assertTrue(text(row(rows, 0), R.id.txtTimes).startsWith("9:30"));
    }

    @Test
    public void editPreselectsAndUpdatesInPlaceAndDeleteRemoves() throws Exception {
        signIn("jdoe", "secret1");
        ReminderListActivity list = addReminder(openReminders());
        ListView rows = (ListView) list.findViewById(android.R.id.list);
        // Tapping a saved row reopens the same chain in edit mode with its choices preset.
        rows.performItemClick(row(rows, 0), 0, 0);

        ReminderMedicationListActivity meds = next(list, ReminderMedicationListActivity.class);
        ExpandableListView medList = medications(meds);
        assertEquals(View.VISIBLE, meds.findViewById(R.id.vert2).getVisibility());
        // Position 2, chosen by addReminder, is checked and position 1 is not; tapping
        // Atorvastatin adds it to the selection.
        assertTrue(((CheckBox) row(medList, 2).findViewById(R.id.checkBox)).isChecked());
        assertFalse(((CheckBox) row(medList, 1).findViewById(R.id.checkBox)).isChecked());
        tap(medList, "Atorvastatin 20mg");
        right(meds);
        ReminderRepeatEditActivity repeat = next(meds, ReminderRepeatEditActivity.class);
        assertTrue(((RadioButton) repeat.findViewById(R.id.rdoDaily)).isChecked());
        repeat.findViewById(R.id.rdoMonthly).performClick();
        right(repeat);
        TimeListActivity times = next(repeat, TimeListActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        // The time list already holds the saved time, so no picker opens on arrival; the latest
        // dialog is the earlier, closed one.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, ((ListView) times.findViewById(android.R.id.list)).getCount());
        right(times);

        list = next(times, ReminderListActivity.class);
        rows = (ListView) list.findViewById(android.R.id.list);
        // Still one row: saving an edit replaces the reminder rather than adding a second one.
        assertEquals(1, rows.getCount());
        assertTrue(text(row(rows, 0), R.id.txtName).contains("Atorvastatin 20mg"));
        assertTrue(text(row(rows, 0), R.id.txtDays).startsWith("Monthly on day"));

        // Edit in the long-press menu opens the same chain; its delete area removes the reminder
        longPress(rows, 0, R.string.edit);
        meds = next(list, ReminderMedicationListActivity.class);
        medications(meds);
        // The delete area asks for confirmation; accepting finishes the screen, empties the
        // reminder manager and cancels the alarm.
        meds.findViewById(R.id.delete).performClick();
        click(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(meds.isFinishing());
        assertEquals(0, app.getReminderManager().getAll().size());
        assertEquals(0, alarms().getScheduledAlarms().size());

        // Delete in the long-press menu
        list = addReminder(list);
        // One reminder with one daily time schedules exactly one alarm, even though it covers two
        // medications.
        assertEquals(1, alarms().getScheduledAlarms().size());
        rows = (ListView) list.findViewById(android.R.id.list);
        // Deleting from the context menu removes the row, shows the empty view and cancels the
        // alarm.
        longPress(rows, 0, R.string.delete);
        assertEquals(0, rows.getCount());
        assertEquals(View.VISIBLE, list.findViewById(android.R.id.empty).getVisibility());
        assertEquals(0, alarms().getScheduledAlarms().size());
    }

    @Test
    public void remindersSurviveRestart() throws Exception {
        signIn("jdoe", "secret1");
        addReminder(openReminders());
        // a restarted app starts without its reminder manager and reads the saved reminders
        ReflectionHelpers.setField(app, "reminderManager", null);
        ListView rows = (ListView) openReminders().findViewById(android.R.id.list);
        assertEquals(1, rows.getCount());
        // "Every day" is the daily rule that addReminder leaves untouched, here read back after
        // the manager was dropped.
        assertEquals("Every day", text(row(rows, 0), R.id.txtDays));
    }

    @Test
    public void alarmOpensTheReminderPagedByPatient() throws Exception {
        signIn("jdoe", "secret1");
        addReminder(openReminders());
        // The reminder's alarm is set for hour 8 in local time and lies later than the current
        // time.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.triggerAtTime);
        assertEquals(8, at.get(Calendar.HOUR_OF_DAY));
        assertTrue(alarm.triggerAtTime > System.currentTimeMillis());

        // Firing the alarm's PendingIntent starts a screen whose intent carries the reminder's id
        // as reminderId.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(app).getNextStartedActivity();
        String id = app.getReminderManager().getAll().get(0).getId();
        assertEquals(id, intent.getStringExtra("reminderId"));
        // getNextScheduledAlarm took the alarm off the shadow's list, so this peek sees an alarm
        // scheduled when it fired, at the same trigger time.
        assertEquals(alarm.triggerAtTime, alarms().peekNextScheduledAlarm().triggerAtTime);
        IncomingReminderActivity incoming = start(IncomingReminderActivity.class, intent);
        shadowOf(Looper.getMainLooper()).idle();

        // One page per patient; which patient comes first is read from the current page title, and
        // the expected medication follows that title.
        ViewPager pager = (ViewPager) incoming.findViewById(R.id.viewpager);
        assertEquals(2, pager.getAdapter().getCount());
        ListView page = (ListView) pager.getChildAt(0).findViewById(android.R.id.list);
        View med = page.getChildAt(0);
        String title = pager.getAdapter().getPageTitle(pager.getCurrentItem()).toString();
        assertEquals(title.equals("JOHN") ? "Lisinopril 10mg" : "Levothyroxine 50mcg", text(med, R.id.text));
        // John's brand-name row reused on Jane's page for her generic keeps the substitution line
        ListView other = (ListView) pager.getChildAt(1).findViewById(android.R.id.list);
        ListView brand = title.equals("JOHN") ? page : other;
        ListView generic = brand == page ? other : page;
        View reused = generic.getAdapter().getView(0, brand.getAdapter().getView(0, null, brand), generic);
        assertEquals(View.VISIBLE, reused.findViewById(R.id.text1).getVisibility());
        // The row's icon opens a prescription detail with a single page for that medication.
        med.findViewById(R.id.icon).performClick();
        Intent detail = shadowOf(app).getNextStartedActivity();
        MiniPrescriptionDetailActivity mini = start(MiniPrescriptionDetailActivity.class, detail);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((ViewPager) mini.findViewById(R.id.viewpager)).getAdapter().getCount());

        // Next on the incoming reminder closes it.
        right(incoming);
        assertTrue(incoming.isFinishing());
    }
}
