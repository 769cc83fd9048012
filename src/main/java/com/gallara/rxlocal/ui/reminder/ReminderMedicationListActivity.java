/*
 * Lets the user choose, patient by patient, which medications a reminder covers, then hands the
 * reminder on to the repeat-editing screen. On create it reads a reminder as JSON from the intent
 * extra, or starts a new one, and seeds selectedMeds, keyed by patient name, from that reminder's
 * medications. It then fetches the reminder medications asynchronously and shows them in an
 * expandable list with one group per patient. Child taps add or remove a medication in
 * selectedMeds, and the adapter reads selectedMeds to draw each checkbox. "Next" requires at least
 * one selected medication, writes the selection into the reminder and starts the repeat screen
 * with the reminder serialized.
 */
package com.gallara.rxlocal.ui.reminder;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.gallara.rxlocal.RxLocalApp;
import com.gallara.rxlocal.RxLocalPrefs;
import com.gallara.rxlocal.reminder.PatientReminderMedCollection;
import com.gallara.rxlocal.reminder.Reminder;
import com.gallara.rxlocal.reminder.ReminderManager;
import com.gallara.rxlocal.security.SecurityToken;
import com.gallara.rxlocal.service.PatientService;
import com.gallara.rxlocal.service.contract.patient.ReminderMedResult;
import com.gallara.rxlocal.service.contract.patient.ReminderMedication;
import com.gallara.rxlocal.ui.BaseSecureCustomActionMenuActivity;
import com.gallara.rxlocalmobile.R;

import java.util.ArrayList;
import java.util.HashMap;

import javax.inject.Inject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ReminderMedicationListActivity extends BaseSecureCustomActionMenuActivity implements ExpandableListView.OnGroupClickListener, ExpandableListView.OnChildClickListener {

	@InjectView(android.R.id.list)
	ExpandableListView mListView;

	@Inject
	PatientService mPatientService;

	public static final String REMINDERMEDLIST_EXTRA_KEY = "medicationlist";

	ReminderMedListAdapter mAdapter;
	PatientReminderMedCollection[] mMedicationList;
	Reminder reminder;
	boolean isNew;

	private HashMap<String, ArrayList<ReminderMedication>> selectedMeds;

	public void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_reminder_medications);
		// Injection must happen before loadMedicationList, which uses mPatientService.
		RxLocalApp.from(this).inject(this);
		// Binds mListView, so it has to come after setContentView has inflated the layout.
		ButterKnife.inject(this);
		showHomeAsUp();
		// Must exist before loadReminder, which fills it from an existing reminder.
		selectedMeds = new HashMap<String, ArrayList<ReminderMedication>>();
		// Order matters: this runs before loadReminder, while reminder is still null for a new
		// reminder; afterwards it would hold a fresh Reminder and the null check here would never
		// hide the view.
		configurebutton();
		loadReminder();
		mListView.setOnGroupClickListener(this);
		mListView.setOnChildClickListener(this);

		loadMedicationList();
	};

	private Reminder GetCurrentReminder() {
		// Parses the extra again on every call and overwrites the reminder field when the extra is
		// present; without the extra it returns whatever the field already holds.
		Bundle extras = getIntent().getExtras();
		String string = null;
		if (extras != null) {
			string = extras.getString(REMINDERMEDLIST_EXTRA_KEY);
		}
		
		if (string != null)
			reminder = Reminder.fromJsonString(string);
		
		return reminder;

	}

	public void configurebutton() {
		if (GetCurrentReminder() == null)
							findViewById(R.id.vert2).setVisibility(View.GONE);
		else {

			((TextView) findViewById(R.id.delete)).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					new AlertDialog.Builder(ReminderMedicationListActivity.this).setTitle(
							R.string.delete_questionmark).setPositiveButton(R.string.yes,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									delete();
								}

							}).setNegativeButton(R.string.no, null).show();
				}
			});
		}
	}

	/**
	 * Deletes the stored copy, found by the id of the reminder from the extra, saves the reminder
	 * list, and then navigates back whether or not anything was deleted.
	 */
	public void delete() {
		Reminder currentReminder = this.GetCurrentReminder();
		if (currentReminder != null) {
			RxLocalApp app = (RxLocalApp) getApplication();
			ReminderManager remindermanager = app.getReminderManager();
			Reminder deleteme = remindermanager.getById(currentReminder.getId());
			remindermanager.Delete(deleteme);
			remindermanager.saveReminders();
		}
		goBack();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		super.removeActionMenuLeftIcon();
		super.setActionMenuActionLeftText(getText(R.string.cancel).toString());
		super.setActionMenuActionTitleText(getText(R.string.medication).toString());
		super.setActionMenuActionRightText(getText(R.string.next).toString());
		return true;
	}

	/**
	 * With no extra the reminder is new and starts with nothing selected; otherwise each patient's
	 * saved medications become that patient's selection, and a repeated patient name keeps the
	 * later list.
	 */
	private void loadReminder() {
		Bundle extras = getIntent().getExtras();
		String string = null;
		if (extras != null) {
			string = extras.getString(REMINDERMEDLIST_EXTRA_KEY);
		}
		if (string == null) {
			isNew = true;
			reminder = new Reminder();
		} else {
			reminder = Reminder.fromJsonString(string);
			if (reminder != null) {
				for (PatientReminderMedCollection r : reminder.getMedications()) {
					selectedMeds.put(r.getPatientName(), r.getMedications());
				}
			}
		}
	}

	@Override
	public void actionMenuActionRight() {
		saveAndExit();
	}

	public void updateReminderObject() {
		if (reminder != null) {
			reminder.setMedications(getSelectedArray());
		}
	}

	public void nextActivity() {
		Intent i = new Intent(this, ReminderRepeatEditActivity.class);
		i.putExtra(ReminderRepeatEditActivity.REMINDER_REPEAT_KEY, reminder.toJsonString());
		startActivityForResult(i, 0);
	}

	/**
	 * Runs when the user taps "Next"; on failure it shows an error and stays on this screen.
	 */
	public void saveAndExit() {
		if (Validate()) {
			updateReminderObject();
			nextActivity();
		} else {
			super.handleError(getText(R.string.no_medications_selected).toString(), getText(R.string.please_select_meds).toString());
		}
	}

	/** Make sure at least one medication is selected **/
	private boolean Validate() {
		boolean hasMedications = false;
		for (PatientReminderMedCollection patientReminderMedCollection : getSelectedArray()) {
			if (patientReminderMedCollection.getMedications().size() > 0) {
				hasMedications = true;
				break;
			}
		}
		return hasMedications;
	}

	/**
	 * Builds one collection per patient key, including patients whose lists are now empty; the
	 * order follows HashMap iteration and is unspecified.
	 */
	private ArrayList<PatientReminderMedCollection> getSelectedArray() {
		ArrayList<PatientReminderMedCollection> medsArray = new ArrayList<PatientReminderMedCollection>(selectedMeds.size());
		for (String patientname : selectedMeds.keySet()) {
			PatientReminderMedCollection patientReminderMedCollection = new PatientReminderMedCollection(patientname);
			patientReminderMedCollection.setMedications(selectedMeds.get(patientname));
			medsArray.add(patientReminderMedCollection);
		}
		return medsArray;
	}

	private void loadMedicationList() {
		SecurityToken token = RxLocalPrefs.getSharedPrefs(this).getSecurityToken();
		showLoading();
		// Runs asynchronously; the list stays empty until success rebuilds the adapter from the
		// result.
		mPatientService.getReminderMeds(token, new Callback<ReminderMedResult>() {

			@Override
			public void success(ReminderMedResult reminderMedResult, Response response) {
				((RxLocalApp) getApplication()).reportNetworkPerformance(response);
				hideLoading();
				if (reminderMedResult.isError) {
					handleError(reminderMedResult);
				} else {

					// The zero-length array only gives toArray its element type; toArray allocates
					// an array of the right size.
					mMedicationList = new PatientReminderMedCollection[0];
					mMedicationList = reminderMedResult.reminderMeds.toArray(mMedicationList);

					loadAdapter();

					if (mAdapter != null) {
						mAdapter.notifyDataSetChanged();
					}
				}

			}

			@Override
			public void failure(RetrofitError retrofitError) {
				hideLoading();
				handleError(retrofitError);

			}
		});
	}

	/**
	 * Expands every group so that all medications are visible without a tap.
	 */
	private void loadAdapter() {
		mAdapter = new ReminderMedListAdapter(this);
		mListView.setAdapter(mAdapter);
		for (int i = 0; i < mMedicationList.length; i++) {
			mListView.expandGroup(i);
		}
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		// Only flips the visible box; the selection state that survives row reuse lives in
		// selectedMeds.
		CheckBox chkBox = ((CheckBox) v.findViewById(R.id.checkBox));
		chkBox.toggle();
		ReminderMedication med = mMedicationList[groupPosition].getMedications().get(childPosition);
		String patientName = mMedicationList[groupPosition].getPatientName();
		// contains and remove compare with ReminderMedication.equals, so medications restored from
		// the extra count as selected only if they are equal to the fetched ones.
		if (selectedMeds.containsKey(patientName)) {
			if (selectedMeds.get(patientName).contains(med))
				selectedMeds.get(patientName).remove(med);
			else {
				selectedMeds.get(patientName).add(med);
			}
		} else {
			ArrayList<ReminderMedication> newList = new ArrayList<ReminderMedication>();
			newList.add(med);
			selectedMeds.put(patientName, newList);
		}
		// Returning true marks the click as handled.
		return true;

	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
		// Returning false leaves the list's default expand and collapse behaviour on group taps.
		return false;
	}

	@Override
	public void actionMenuActionLeft() {
		goBack();
	}

	/**
	 * Reads the outer activity's mMedicationList and selectedMeds directly, so it must only be set
	 * after mMedicationList is assigned.
	 */
	class ReminderMedListAdapter extends BaseExpandableListAdapter {

		private Context mContext;

		public ReminderMedListAdapter(Context context) {
			mContext = context;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return mMedicationList[groupPosition].getMed(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return 0;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			LayoutInflater inflater = getLayoutInflater();
			// Reuses a recycled row when one is given and inflates a new row otherwise.
			View rowView = convertView;
			if (convertView == null) {
				rowView = inflater.inflate(R.layout.list_reminder_med_row, parent, false);
			}
			ReminderMedication med = mMedicationList[groupPosition].getMed(childPosition);
			TextView txtName = (TextView) ((rowView != null) ? rowView.findViewById(R.id.txtName) : null);
			TextView txtName2 = (TextView) ((rowView != null) ? rowView.findViewById(R.id.subTxtName) : null);
			TextView txtName3 = (TextView) ((rowView != null) ? rowView.findViewById(R.id.subTxtName2) : null);
			CheckBox box = (CheckBox) rowView.findViewById(R.id.checkBox);

			String patientName = mMedicationList[groupPosition].getPatientName();
			ArrayList<ReminderMedication> selectedMedsForPatient = selectedMeds.get(patientName);
			// The checkbox is set on every bind because a recycled row still shows the state of
			// its previous medication.
			if (selectedMedsForPatient != null)
				box.setChecked(selectedMedsForPatient.contains(med));
			 else
				box.setChecked(false);
			
			
			// A generic shows the dispensed item as its main name plus a "substitution for" line
			// naming the prescribed drug; otherwise the drug name is shown and that second line is
			// hidden.
			if (med.isGeneric()) {
				txtName.setText(med.getDispensedItemName());
				txtName2.setText(getString(R.string.substitution_for) + med.getDrugName());
				txtName2.setVisibility(View.VISIBLE);
				txtName3.setText(med.getDirections());
			} else {
				txtName.setText(med.getDrugName());
				txtName2.setVisibility(View.GONE);
				txtName3.setText(med.getDirections());
			}

			return rowView;
		}

		public void onIconClick() {
			goBack();

		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return mMedicationList[groupPosition].getMedications().size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return mMedicationList[groupPosition];
		}

		@Override
		public int getGroupCount() {
			return mMedicationList.length;
		}

		@Override
		public long getGroupId(int groupPosition) {
			return 0;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			LayoutInflater inflater = getLayoutInflater();
			View rowView = convertView;
			if (convertView == null) {
				rowView = inflater.inflate(R.layout.list_prescription_section_header, parent, false);
			}
			TextView label = (TextView) rowView.findViewById(R.id.text1);

			label.setText(mMedicationList[groupPosition].getPatientName().toUpperCase());

			return rowView;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
	}
}
