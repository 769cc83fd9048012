/*
 * Shows the details of the first prescription in a list passed in through the launching intent,
 * and lets the user start a medication reminder for those prescriptions. onCreate reads the list
 * and, when it is not empty, calls loadPrescriptionsV2, which binds views, attaches the adapter
 * and then fills the shared details list in that order. onResume loads the pill image for the
 * current prescription. The action-menu buttons and options items either go back or open the
 * reminder screen with the prescriptions serialized as JSON.
 */
package com.gallara.rxlocal.ui.refill;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.gallara.rxlocal.RxLocalApp;
import com.gallara.rxlocal.RxLocalPrefs;
import com.gallara.rxlocal.prescription.Prescription;
import com.gallara.rxlocal.reminder.PatientReminderMedCollection;
import com.gallara.rxlocal.reminder.Reminder;
import com.gallara.rxlocal.security.SecurityToken;
import com.gallara.rxlocal.service.ItemService;
import com.gallara.rxlocal.ui.BaseSecureCustomActionMenuActivity;
import com.gallara.rxlocal.ui.reminder.ReminderMedicationListActivity;
import com.gallara.rxlocalmobile.R;
import com.gallara.util.ImageLoader;

import java.text.DateFormat;
import java.util.ArrayList;

import javax.inject.Inject;


public class PrescriptionDetailActivity extends BaseSecureCustomActionMenuActivity {

	/**
	 * Key under which callers put a parcelable ArrayList of Prescription into the intent extras.
	 */
	public static final String PRESCRIPTIONS_INTENT_EXTRA_KEY = "prescriptions";

	private ArrayList<Prescription> prescriptions;
	/**
	 * Label/value rows for the details ListView; the adapter holds this same list, so rows added
	 * to it after the adapter is set still show up.
	 */
	private ArrayList<Pair<String,String>> details = new ArrayList<Pair<String,String>>();

	/**
	 * Set in onCreate only when the prescription list is non-empty, and onResume and
	 * loadPrescription rely on it being set then.
	 */
	Prescription currentRx;

	@Inject ItemService mItemService;
	ArrayAdapter adapter;
	ImageLoader imageLoader;
	private ListView mDetailsListView;

	private TextView txtDrugNameLine1;				// 1 for non-generics... 2 for generics
	private TextView txtDrugNameLine2;				// Non - nulls for generics
	private TextView txtSub;					// "Substitution for"
	private TextView txtImprintDescription;
	private TextView txtImprintSideA;
	private TextView txtImprintSideB;
	private TextView txtPatientName;
	private TextView txtExpires;
	private TextView txtLastFilled;
	private TextView txtRefills;
	private TextView txtStatus;
	private TextView txtDaysSupply;
	private ImageView imgView;


	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// The service is built here by hand from the application config; onResume needs it to
		// build the image URL.
		mItemService = new ItemService(getApplicationContext(),((RxLocalApp) getApplication()).getAppConfig());

		// get the prescriptions
		prescriptions = getIntent().getExtras().getParcelableArrayList(PRESCRIPTIONS_INTENT_EXTRA_KEY);

		setContentView(R.layout.prescription_detailv2);

		imageLoader = ((RxLocalApp)getApplication()).getImageLoader();

		// With a null or empty list nothing is loaded: the views stay unbound, and the menu and
		// onResume check the same condition so that they skip their prescription-dependent work.
		if(prescriptions != null && prescriptions.size() != 0) {
			currentRx = prescriptions.get(0);
			loadPrescriptionsV2();
		}
    }

	/**
	 * Binds only the views that loadList, loadPrescription and onResume use, so it must run before
	 * any of them.
	 */
	private void findViews() {
		mDetailsListView = (ListView) findViewById(R.id.list);
		txtDrugNameLine1 = (TextView) findViewById(R.id.txtNameLine1);
		txtDrugNameLine2 = (TextView) findViewById(R.id.txtNameLine2);
		txtSub = (TextView) findViewById(R.id.txtSubFor);
		txtImprintDescription = (TextView) findViewById(R.id.txtImprintDescription);
		txtImprintSideA = (TextView) findViewById(R.id.txtImprintSideA);
		txtImprintSideB = (TextView) findViewById(R.id.txtImprintSideB);
		imgView = (ImageView) findViewById(R.id.imgPillView);
	}
	/**
	 * Adds six rows in a fixed order: Patient, Status, Days Supply, Refills, Expires, Last Filled.
	 * The details list is never cleared, so a second call would append duplicate rows.
	 */
	private void loadPrescription() {



		if(currentRx.isGeneric()) {		// Reminder - The ListView pulls it's own data from the details ArrayList
			txtDrugNameLine1.setText(currentRx.getDispensedItemName());
			txtDrugNameLine2.setText(currentRx.getDrugName());
			txtDrugNameLine2.setVisibility(View.VISIBLE);
			txtSub.setVisibility(View.VISIBLE);
		} else {
			txtDrugNameLine1.setText(currentRx.getDrugName());
			txtDrugNameLine2.setVisibility(View.GONE);
			txtSub.setVisibility(View.GONE);
		}


		details.add(new Pair<String, String>("Patient", currentRx.getPatientName()));
		details.add(new Pair<String, String>("Status", currentRx.getStatusText()));
		details.add(new Pair<String, String>("Days Supply", Integer.toString(currentRx.getDaysSupply())));
		details.add(new Pair<String, String>("Refills", Integer.toString(currentRx.getRefillsRemaining())));

		txtImprintDescription.setText(currentRx.getItemImprintDescription());
		// An imprint side that is present is shown with its label, for example side 1 "A1" becomes
		// the side_one string followed by ": A1". An empty or null side clears the text.
		if (!TextUtils.isEmpty(currentRx.getItemImprintSide1())){
			String side1Description = String.format("%s: %s", getString(R.string.side_one), currentRx.getItemImprintSide1());
			txtImprintSideA.setText(side1Description);
		} else {
			txtImprintSideA.setText(null);
		}

		if (!TextUtils.isEmpty(currentRx.getItemImprintSide2())){
			String side2Description = String.format("%s: %s", getString(R.string.side_two), currentRx.getItemImprintSide2());
			txtImprintSideB.setText(side2Description);
		} else {
			txtImprintSideB.setText(null);
		}

		// format expiration...
		String expires = "?";
	    // Uses the device's locale date format, so the same expiration date can appear as
	    // day/month or month/day depending on the user's settings.
	    DateFormat format = android.text.format.DateFormat.getDateFormat(this);
		// A missing expiration or last-filled date is shown as "?" rather than left blank.
		if(currentRx.getExpiration() != null)
			expires = format.format(currentRx.getExpiration());

		String lastfilled = "?";
		if(currentRx.getLastFilled() != null )
			lastfilled = format.format(currentRx.getLastFilled());

		details.add(new Pair<String, String>("Expires", expires));
		details.add(new Pair<String, String>("Last Filled", lastfilled));

	}

	protected void loadList(){
		// The row layout is inflated only when the ListView has no recycled view to reuse. Each
		// row's two text views are then filled from the pair at that position.
		adapter = new ArrayAdapter<Pair<String,String>>(this, R.layout.list_row_single_two_columns_regular,details) {
		   @Override
		   public View getView(int position, View convertView, ViewGroup parent) {

			   LayoutInflater inflater = getLayoutInflater();
			   View rowView;


			   if (convertView == null) {
				   rowView = inflater.inflate(R.layout.list_row_single_two_columns_regular, parent, false);
			   } else {
				   rowView = convertView;
			   }

			   Pair<String,String> KVP = details.get(position);
			   TextView label1 = (TextView) rowView.findViewById(R.id.text1);
			   label1.setText(KVP.first);

			   TextView label2 = (TextView) rowView.findViewById(R.id.text2);
			   label2.setText(KVP.second);




			   return rowView;
		   }
		};
		mDetailsListView.setAdapter(adapter);

	}

	/**
	 * The order matters: findViews supplies mDetailsListView to loadList, and loadPrescription
	 * fills details after the adapter is attached. The caller must set currentRx first.
	 */
	protected void loadPrescriptionsV2() {

		findViews();	// views that are static in the layout
		loadList();		// populate list based on this prescription.  A prescription must be set!!
		loadPrescription(); // populate the static views
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu){
		super.onCreateOptionsMenu(menu);

		// With prescriptions, the title shows the first Rx number, the left button shows the
		// patient's first name and the right button offers to add a reminder. Without them, only a
		// "back" label is shown.
		if(prescriptions != null && prescriptions.size() > 0){
			super.setActionMenuActionTitleText(prescriptions.get(0).getRxNumber());
			super.setActionMenuActionLeftText(prescriptions.get(0).getPatientFirstName());
			super.setActionMenuActionRightText(getText(R.string.add_reminder).toString());
		}
		else {
			super.setActionMenuActionRightText(getText(R.string.back).toString());
			super.setActionMenuActionTitleText("");
			super.setActionMenuActionLeftText("");
		}

		return true;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The image URL comes from the stored security token and the current prescription's NDC,
		// and ImageLoader puts the image into imgView. This runs on every resume, not just on the
		// first one.
		if (prescriptions != null && prescriptions.size() > 0) {
			SecurityToken token = RxLocalPrefs.getSharedPrefs((RxLocalApp) getApplication()).getSecurityToken();
			String imageUrl = mItemService.getItemUrl(token, currentRx.getNDC());
			imageLoader.DisplayImage(imageUrl, imgView);
		}
	}

	@Override
	public void actionMenuActionLeft(){
		goBack();
	}

	@Override
	public void actionMenuActionRight(){

		// With no prescriptions the right button reads "back".
		if (prescriptions == null || prescriptions.size() == 0) {
			goBack();
			return;
		}

		// deal with med reminder stuffs here

		Reminder newReminder = new Reminder();
		ArrayList<PatientReminderMedCollection> list = new ArrayList<PatientReminderMedCollection>();
		// All passed prescriptions go into a single PatientReminderMedCollection, which is sent to
		// the reminder screen as a JSON string under "medicationlist".
		list.add(new PatientReminderMedCollection(prescriptions));
		newReminder.setMedications(list);
		Intent i = new Intent(this, ReminderMedicationListActivity.class);
		i.putExtra("medicationlist", newReminder.toJsonString());
		startActivity(i);

	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Always returns true. Home is consumed without doing anything, and any other item starts
		// the same reminder flow as the right action button.
		boolean retval = true;

		switch(item.getItemId())
		{
		case android.R.id.home:
			break;

		default:

			// deal with med reminder stuffs here

			Reminder newReminder = new Reminder();
			ArrayList<PatientReminderMedCollection> list = new ArrayList<PatientReminderMedCollection>();
			list.add(new PatientReminderMedCollection(prescriptions));
			newReminder.setMedications(list);
			Intent i = new Intent(this, ReminderMedicationListActivity.class);
			i.putExtra("medicationlist", newReminder.toJsonString());
			startActivity(i);

			retval = true;
			break;
		}

	    return retval;
	}


	private void toggleForPharmacySoftwareVersion() {
	}

    // Inner classes to provide fragments to the viewpager
    private static class PrescriptionFragmentPagerAdapter extends FragmentStatePagerAdapter {

    	/**
    	 * Serves one page per prescription. The page title is the Rx number, and each fragment
    	 * gets its prescription as the "prescription" argument.
    	 */
    	private ArrayList<Prescription> mPrescriptions;
    	private Context mContext;
        public PrescriptionFragmentPagerAdapter(Context context, FragmentManager fm, ArrayList<Prescription> prescriptions) {
            super(fm);
            mPrescriptions = prescriptions;
            mContext = context;
        }

        @Override
        public String getPageTitle(int index) {
            return mPrescriptions.get(index).getRxNumber();
        }

        @Override
        public Fragment getItem(int index) {
            // Each call creates a new fragment with its own arguments Bundle, so the pager can
            // recreate pages from those arguments.
            PrescriptionDetailFragment page = new PrescriptionDetailFragment();
            Prescription rx = mPrescriptions.get(index);
            Bundle bundle = new Bundle();
            bundle.putParcelable("prescription", rx);
            page.setArguments(bundle);
            return page;
        }

        @Override
        public int getCount() {
            return mPrescriptions.size();
        }
    }
}
