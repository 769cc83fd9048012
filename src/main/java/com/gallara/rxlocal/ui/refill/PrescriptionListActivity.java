/*
 * Shows one patient's prescriptions in an expandable list with two fixed groups, which are the
 * refillable ones and the recently submitted ones, and sends a chosen set either to the pickup
 * options screen or to the detail screen. Two selection records run side by side. The list's own
 * checked positions are changed only by long-presses and restored state, and they drive the action
 * mode and its title. selectedPrescriptions is changed by taps, select all and long-presses, and
 * it is what the refill and details actions send. The adapter reads patient only when the list
 * asks for counts and rows, so patient must be assigned in onCreate before the first layout.
 */
package com.gallara.rxlocal.ui.refill;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.view.ActionMode;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.gallara.rxlocal.patient.Patient;
import com.gallara.rxlocal.prescription.Prescription;
import com.gallara.rxlocal.ui.BaseSecureCustomActionMenuActivity;
import com.gallara.rxlocal.ui.profile.PocketProfileActivity;
import com.gallara.rxlocalmobile.R;
import com.gallara.util.RxLocalLogger;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Lists one patient's prescriptions in two groups: group 0 holds those available for refill, and
 * every other group index holds the previously requested ones. Tapping a child toggles its row
 * checkbox and selectedPrescriptions. Long-pressing toggles the list's own checked state, the
 * action mode and selectedPrescriptions.
 */
public class PrescriptionListActivity extends BaseSecureCustomActionMenuActivity
        implements ExpandableListView.OnGroupClickListener, ExpandableListView.OnChildClickListener,
        AdapterView.OnItemLongClickListener {
    /**
     * Injected by ButterKnife.inject in onCreate, so it is null until that call.
     */
    @InjectView(android.R.id.list)
    ExpandableListView mListView;
    /**
     * Prescriptions picked for the refill and details actions, compared with equals through
     * contains and remove.
     */
    ArrayList<Prescription> selectedPrescriptions;
    /**
     * Item id of the details action in the action mode menu.
     */
    private final int MENU_INFO = 0;
    /**
     * Item id of the refill action in the action mode menu.
     */
    private final int MENU_REFILL = 1;
    private Patient patient;
    public static String ARG_PATIENT = "patient";
    /**
     * Bundle key under which the flat positions of checked list rows are saved.
     */
    public static String ARG_CHECKED_POSITIONS = "selectedPatients";
    /**
     * Non-null only while an action mode started by refreshActionMode is open.
     */
    private ActionMode mActionMode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.TAG = "PrescriptionListActivity";
        setContentView(R.layout.activity_prescription_list);
        showHomeAsUp();
        ButterKnife.inject(this);
        // The listeners must be in place before the adapter is set, because the first layout after
        // onCreate can raise clicks.
        mListView.setOnGroupClickListener(this);
        mListView.setOnChildClickListener(this);
        mListView.setLongClickable(true);
        mListView.setItemsCanFocus(false);
        // Multiple-choice mode lets long-presses check several rows through setItemChecked.
        mListView.setChoiceMode(ExpandableListView.CHOICE_MODE_MULTIPLE);
        mListView.setOnItemLongClickListener(this);
        selectedPrescriptions = new ArrayList<>();
        loadAdapter();
        // On a restore only the patient and the checked list positions come back, and
        // selectedPrescriptions starts empty. Restoring checked positions calls refreshActionMode,
        // which can reopen the action mode.
        if (savedInstanceState != null) {
            patient = savedInstanceState.getParcelable(ARG_PATIENT);
            ArrayList<Integer> checkedPositions = savedInstanceState.getIntegerArrayList(ARG_CHECKED_POSITIONS);
            setCheckedPositions(checkedPositions);
        } else {
            // Throws if the intent has no extras, so callers must pass the patient under
            // ARG_PATIENT.
            patient = getIntent().getExtras().getParcelable(ARG_PATIENT);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        if (patient != null) {
            savedInstanceState.putParcelable(ARG_PATIENT, patient);
        }
        // Checked positions are saved only when at least one id is checked, and a missing key
        // restores as null, which setCheckedPositions skips.
        if (mListView.getCheckedItemIds().length > 0) {
            savedInstanceState.putIntegerArrayList(ARG_CHECKED_POSITIONS, getCheckedPositions());
        }
    }

    /**
     * Collects only the keys whose value is true, since the sparse array also keeps positions that
     * were unchecked. For example {3: true, 5: false} gives [3].
     */
    private ArrayList<Integer> getCheckedPositions() {
        ArrayList<Integer> checkedPositions = new ArrayList<Integer>();
        SparseBooleanArray array = mListView.getCheckedItemPositions();
        for (int i = 0; i < array.size(); i++) {
            int pos = array.keyAt(i);
            boolean isChecked = array.valueAt(i);
            if (isChecked) {
                checkedPositions.add(pos);
            }
        }
        return checkedPositions;
    }

    /**
     * Null means nothing was saved. Positions are flat list indexes, so they point to the same
     * rows only if both groups keep their sizes.
     */
    private void setCheckedPositions(ArrayList<Integer> checkedPositions) {
        if (checkedPositions != null) {
            for (Integer i : checkedPositions) {
                mListView.setItemChecked(i, true);
            }
            refreshActionMode();
        }
    }

    private void loadAdapter() {
        mListView.setAdapter(new PrescriptionListAdapter());
    }

    /**
     * Group 0 indexes the refillable list and any other group indexes the previously requested
     * list. An out-of-range child throws from the list's get.
     */
    private Prescription getPrescription(int groupPosition, int childPosition) {
        return (groupPosition == 0)
                ? patient.availableForRefillPrescriptions.get(childPosition)
                : patient.previouslyRequestedPrescriptions.get(childPosition);
    }

    /**
     * Sends selectedPrescriptions (filled by taps, select all and long-presses), which may be
     * empty, under "prescriptions".
     */
    private void viewPrescriptionDetails() {
        Intent i = new Intent(this, PrescriptionDetailActivity.class);
        i.putExtra("prescriptions", selectedPrescriptions);
        startActivity(i);
    }

    /**
     * A null prescription starts nothing. Otherwise it sends a one-element list under the same
     * "prescriptions" key as the multi-item version.
     */
    private void viewPrescriptionDetails(Prescription rx) {
        ArrayList<Prescription> prescriptions = new ArrayList<Prescription>();
        if (rx != null) {
            prescriptions.add(rx);
            Intent i = new Intent(this, PrescriptionDetailActivity.class);
            i.putExtra("prescriptions", prescriptions);
            startActivity(i);
        }
    }

    /**
     * Wraps a single prescription so that it goes through the same intent building as a
     * multi-selection.
     */
    private void loadPickupOptions(Prescription rx) {
        ArrayList<Prescription> list = new ArrayList<>();
        list.add(rx);
        loadPickupOptions(list);
    }

    /**
     * Shows a toast instead of starting the screen when nothing is selected, so
     * PickupOptionsActivity never gets an empty list from this path.
     */
    private void loadPickupOptions() {
        if (selectedPrescriptions == null || selectedPrescriptions.size() == 0) {
            Toast.makeText(this, getString(R.string.no_prescriptions_selected), Toast.LENGTH_LONG).show();
        } else {
            loadPickupOptions(selectedPrescriptions);
        }
    }

    /**
     * Counts how many of the chosen prescriptions are already in the previously requested list.
     * For example, three chosen items with one of them recently submitted send
     * recentlySubmittedRxCount = 1 next to the list and the patient's email.
     */
    private void loadPickupOptions(ArrayList<Prescription> prescriptions) {
        int previouslyRequestedRxCount = 0;
        for (Prescription rx : prescriptions) {
            if (patient.previouslyRequestedPrescriptions.contains(rx)) {
                previouslyRequestedRxCount++;
            }
        }

        Intent i = new Intent(this, PickupOptionsActivity.class);
        i.putParcelableArrayListExtra("prescription", prescriptions);
        i.putExtra("Email", patient.emailAddress);
        i.putExtra("recentlySubmittedRxCount", previouslyRequestedRxCount);

        startActivity(i);
    }

    /**
     * Opens the action mode on the first checked id, closes it when none are left, and retitles it
     * on every call. One checked id uses n_refill formatted with 1. Three use n_refills formatted
     * with 3. mActionMode is cleared after finish so that a later check starts a new mode.
     */
    private void refreshActionMode() {
        int checkedCount = mListView.getCheckedItemIds().length;
        if (checkedCount > 0 && mActionMode == null) {
            mActionMode = startSupportActionMode(new PrescriptionListActionMode());
        }
        if (checkedCount == 0 && mActionMode != null) {
            mActionMode.finish();
            mActionMode = null;
        }
        if (mActionMode != null) {
            int i = (checkedCount == 1) ? R.string.n_refill : R.string.n_refills;
            mActionMode.setTitle(String.format(getString(i), checkedCount));
        }
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // Returning false leaves the default group expand and collapse behaviour in place.
        return false;
    }

    /**
     * Only the row checkbox and selectedPrescriptions change here. The list's checked state does
     * not, so a tap alone never opens the action mode. Rows of the recently submitted group are
     * toggled too, even though their checkbox is invisible. Returning true consumes the click.
     */
    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        CheckBox chkBox = (CheckBox) v.findViewById(R.id.checkBox);
        chkBox.toggle();
        Prescription rx = getPrescription(groupPosition, childPosition);
        if (chkBox.isChecked()) {
            if (!selectedPrescriptions.contains(rx)) {
                selectedPrescriptions.add(rx);
            }
        } else {
            if (selectedPrescriptions.contains(rx)) {
                selectedPrescriptions.remove(rx);
            }
        }
        return true;
    }

    /**
     * Acts only when the id's packed type is a child, so group headers fall through unconsumed. It
     * flips the list's checked state for that flat position and mirrors the change into
     * selectedPrescriptions.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int flatPos, long id) {
        boolean consumed = false;
        if (ExpandableListView.getPackedPositionType(id) == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
            consumed = true;
            boolean isChecked = mListView.isItemChecked(flatPos);
            mListView.setItemChecked(flatPos, !isChecked);
            // The action items and "refill selected" send selectedPrescriptions, so it follows too.
            Prescription rx = (Prescription) view.findViewById(R.id.icon).getTag();
            // Removing first and then adding only when the row became checked keeps at most one
            // copy. A prescription that was checked by a tap and is then long-pressed from
            // unchecked ends up in the list once.
            selectedPrescriptions.remove(rx);
            if (!isChecked) {
                selectedPrescriptions.add(rx);
            }
            refreshActionMode();
        }
        return consumed;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // The custom header shows a back label on the left, the patient's first name (or a generic
        // label when it is null) as the title, and a profile label on the right.
        super.setActionMenuActionLeftText(getText(R.string.patients).toString());
        if (patient.firstName != null) {
            super.setActionMenuActionTitleText(patient.firstName);
        } else {
            super.setActionMenuActionTitleText(getText(R.string.patient).toString());
        }
        super.setActionMenuActionRightText(getText(R.string.profile).toString());
        TextView selectAll = (TextView) findViewById(R.id.selectall);
        selectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkall();
            }
        });
        TextView requestpickup = (TextView) findViewById(R.id.refillselected);
        requestpickup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadPickupOptions();
            }
        });
        return true;
    }

    /**
     * Walks only the row views the list currently has attached, so rows scrolled off screen are
     * not selected. Views without a visible checkbox are skipped, which excludes headers and
     * recently submitted rows. It ticks checkboxes and fills selectedPrescriptions but leaves the
     * list's checked state and the action mode as they were.
     */
    public void checkall() {
        for (int i = 0; i <= mListView.getChildCount(); i++) {
            View v = mListView.getChildAt(i);
            if (v != null) {
                final CheckBox cb = (CheckBox) v.findViewById(R.id.checkBox);
                if (cb != null && cb.getVisibility() == View.VISIBLE) {
                    cb.setChecked(true);
                    ImageView img = (ImageView) v.findViewById(R.id.icon);
                    if (img != null) {
                        Prescription rx = (Prescription) img.getTag();
                        if (rx != null && !selectedPrescriptions.contains(rx)) {
                            selectedPrescriptions.add(rx);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void actionMenuActionLeft() {
        goBack();
    }

    @Override
    public void actionMenuActionRight() {
        // Opens the profile for this patient, passed under "Patient".
        Intent i = new Intent(getApplicationContext(), PocketProfileActivity.class);
        i.putExtra("Patient", patient);
        startActivity(i);
    }

    /**
     * Returns true for every item, so no menu selection reaches the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                goBack();
                break;
            // Any menu item other than home opens the profile, passing the Patient under
            // "Patient" as the right action does.
            default:
                RxLocalLogger.log("Loading pocket profile");
                Intent i = new Intent(getApplicationContext(), PocketProfileActivity.class);
                i.putExtra("Patient", patient);
                startActivity(i);
        }

        return true;
    }

    /**
     * Callback for the contextual bar opened by refreshActionMode. It has two always-shown actions
     * with text: details and refill.
     */
    private final class PrescriptionListActionMode implements ActionMode.Callback {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            MenuItem mi = menu.add(Menu.NONE, MENU_INFO, 0, R.string.details).setIcon(R.drawable.ic_info);
            MenuItemCompat.setShowAsAction(mi, MenuItemCompat.SHOW_AS_ACTION_WITH_TEXT
                    | MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
            mi = menu.add(Menu.NONE, MENU_REFILL, 0, R.string.refill);
            MenuItemCompat.setShowAsAction(mi, MenuItemCompat.SHOW_AS_ACTION_WITH_TEXT
                    | MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // False tells the framework that the menu built in onCreateActionMode needs no update.
            return false;
        }

        /**
         * Details sends selectedPrescriptions as it stands. Refill first checks that the list has
         * checked ids, and loadPickupOptions then checks selectedPrescriptions on its own, so
         * either check can end in the no-selection toast.
         */
        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            switch (item.getItemId()) {
                case MENU_INFO:
                    viewPrescriptionDetails();
                    break;
                case MENU_REFILL:
                    if (mListView.getCheckedItemIds().length > 0) {
                        RxLocalLogger.log(String.format(Locale.US, "%d refills selected", mListView.getCheckedItemIds().length));
                        loadPickupOptions();
                    } else {
                        Toast.makeText(PrescriptionListActivity.this, getString(R.string.no_prescriptions_selected),
                                Toast.LENGTH_LONG).show();
                    }
                    break;
            }
            return true;
        }

        /**
         * Unchecks every flat position, groups included, and clears mActionMode so that the next
         * long-press can open a fresh mode. selectedPrescriptions is left as it is.
         */
        @Override
        public void onDestroyActionMode(ActionMode mode) {
            for (int i = 0; i < mListView.getCount(); i++) {
                mListView.setItemChecked(i, false);
            }
            mActionMode = null;
        }
    }

    /**
     * Adapter over the patient's two prescription lists. Group 0 is refillable and group 1 is
     * recently submitted.
     */
    private final class PrescriptionListAdapter extends BaseExpandableListAdapter {
        @Override
        public Prescription getChild(int groupPosition, int childPosition) {
            return PrescriptionListActivity.this.getPrescription(groupPosition, childPosition);
        }

        /**
         * The prescription's hashCode serves as the row id. Because hasStableIds returns true,
         * these ids are what getCheckedItemIds reports to refreshActionMode and to the refill
         * action.
         */
        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return getChild(groupPosition, childPosition).hashCode();
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            LayoutInflater inflater = getLayoutInflater();
            RelativeLayout rowView;
            if (convertView == null) {
                rowView = (RelativeLayout) inflater.inflate(R.layout.list_row_triple, parent, false);
            } else {
                rowView = (RelativeLayout) convertView;
            }
            Prescription rx = getChild(groupPosition, childPosition);
            TextView lblTitle = (TextView) rowView.findViewById(R.id.txtName);
            TextView lblDescription = (TextView) rowView.findViewById(R.id.subTxtName);
            TextView lblDescription2 = (TextView) rowView.findViewById(R.id.subTxtName2);
            String directions;
            // Picks the singular format for exactly one remaining refill and the plural one
            // otherwise. For example, 2 remaining gives n_refills formatted with 2.
            String s = (rx.getRefillsRemaining() == 1) ? getString(R.string.n_refill) : getString(R.string.n_refills);
            directions = String.format(s, rx.getRefillsRemaining());
            // Generic items show the dispensed name as the title and the prescribed drug on a
            // second line. Other items hide that line, which a reused row needs because the line
            // may have been shown before.
            if (rx.isGeneric()) {
                lblTitle.setText(rx.getDispensedItemName());
                lblDescription.setText(getString(R.string.substitution_for) + rx.getDrugName());
                lblDescription.setVisibility(View.VISIBLE);
                lblDescription2.setText(getString(R.string.Rx) + rx.getRxNumber() + getString(R.string.dash) + directions);
            } else {
                lblTitle.setText(rx.getDrugName());
                lblDescription.setVisibility(View.GONE);
                lblDescription2.setText("Rx " + rx.getRxNumber() + getString(R.string.dash) + directions);
            }
            // The selected checkbox is the only field of the child item that the user
            // might modify, so hide the checkbox for recently submitted refills. A reused row
            // gets both its visibility and its tick back from this row.
            CheckBox chk = (CheckBox) rowView.findViewById(R.id.checkBox);
            chk.setVisibility(groupPosition != 0 ? View.INVISIBLE : View.VISIBLE);
            chk.setChecked(selectedPrescriptions.contains(rx));
            (rowView.findViewById(R.id.icon)).setTag(rx);
            (rowView.findViewById(R.id.icon)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v != null) {
                        Prescription rx = (Prescription) v.getTag();
                        if (rx != null) {
                            viewPrescriptionDetails(rx);
                        }
                    }
                }
            });
            return rowView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return (groupPosition == 0) ? patient.availableForRefillPrescriptions.size()
                    : patient.previouslyRequestedPrescriptions.size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return (groupPosition == 0) ? patient.availableForRefillPrescriptions
                    : patient.previouslyRequestedPrescriptions;
        }

        @Override
        public int getGroupCount() {
            // Always two sections, even when one of them is empty.
            return 2;
        }

        @Override
        public long getGroupId(int groupPosition) {
            return 0;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            LayoutInflater inflater = getLayoutInflater();
            View rowView;
            if (convertView == null) {
                rowView = inflater.inflate(R.layout.list_prescription_section_header, parent, false);
            } else {
                rowView = convertView;
            }
            TextView label = (TextView) rowView.findViewById(R.id.text1);
            label.setText((groupPosition == 0) ? R.string.active
                    : R.string.recently_submitted);
            // Expands the group each time its header is drawn, so both sections stay open whenever
            // they are shown.
            mListView.expandGroup(groupPosition);
            return rowView;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }
}
