/*
 * Shows the medications of one reminder, found by the id in the launching intent, as pages of a
 * view pager. There is one page per patient collection, titled with that patient's first name in
 * upper case. Each page is a ReminderMedicationDetailFragment that receives its collection as a
 * JSON string in its arguments. The right action (OK) leaves through goBack, and any options item
 * finishes the screen.
 */
package com.gallara.rxlocal.ui.reminder;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.gallara.rxlocal.RxLocalApp;
import com.gallara.rxlocal.reminder.PatientReminderMedCollection;
import com.gallara.rxlocal.reminder.Reminder;
import com.gallara.rxlocal.reminder.ReminderManager;
import com.gallara.rxlocal.ui.BaseSecureViewPagerCustomActionMenuActivity;
import com.gallara.rxlocalmobile.R;

import java.util.ArrayList;

public class IncomingReminderActivity extends BaseSecureViewPagerCustomActionMenuActivity {

	public static final String REMINDER_ID_EXTRA = "reminderId";
	ReminderManager rm;
	Reminder reminder;
	TextView txtDirections;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		String reminderId = getIntent().getStringExtra(REMINDER_ID_EXTRA);
		RxLocalApp app = (RxLocalApp) getApplication();
		rm = app.getReminderManager();

		// If no reminder matches the id, no adapter is set and the pager stays empty.
		reminder = rm.getById(reminderId);
		if (reminder != null) {

			// With zero medications the empty view gets explanatory text, but the adapter is still
			// loaded below.
			if (reminder.getTotalMedicationCount() == 0) {
				showEmptyView();
				((TextView) findViewById(R.id.emptyTitle)).setText(R.string.no_medications_specified);
				((TextView) findViewById(R.id.emptySubTitle)).setText(R.string.no_reminder_meds_warning);
			}

			// mViewPager, mFragmentPagerAdapter and mTitleIndicator come from the base class; the
			// indicator is bound only after the pager has its adapter.
			mViewPager = (ViewPager) findViewById(R.id.viewpager);
			loadAdapter();
		}
	}

	private void loadAdapter() {
		mFragmentPagerAdapter = new ReminderMedicationFragmentAdapter(getSupportFragmentManager(),
				reminder.getMedications());

		mViewPager.setAdapter(mFragmentPagerAdapter);
		mTitleIndicator.setViewPager(mViewPager);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		super.removeActionMenuLeftIcon();
		super.removeActionMenuLeft();

		super.setActionMenuActionTitleText(getText(R.string.medication_reminder).toString());
		super.setActionMenuActionRightText(getText(R.string.ok).toString());

		return true;
	}

	@Override
	public void actionMenuActionLeft() {
	}

	@Override
	public void actionMenuActionRight() {
		goBack();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		finish();
		return true;
	}

	/**
	 * Creates each page fragment on demand from the collection at that index, so getCount and the
	 * page titles follow the same list.
	 */
	private static class ReminderMedicationFragmentAdapter extends FragmentStatePagerAdapter {
		private ArrayList<PatientReminderMedCollection> mReminderMedCollections;

		public ReminderMedicationFragmentAdapter(FragmentManager fm, ArrayList<PatientReminderMedCollection> reminderMedCollections) {
			super(fm);
			mReminderMedCollections = reminderMedCollections;
		}

		@Override
		public String getPageTitle(int index) {
			// toUpperCase uses the default locale.
			return mReminderMedCollections.get(index).getFirstName().toUpperCase();
		}

		@Override
		public Fragment getItem(int index) {
			ReminderMedicationDetailFragment page = new ReminderMedicationDetailFragment();
			PatientReminderMedCollection medCollection = mReminderMedCollections.get(index);
			Bundle bundle = new Bundle();
			// The collection is passed as JSON so the fragment can rebuild it from its arguments,
			// including when the system recreates the fragment.
			bundle.putString(ReminderMedicationDetailFragment.COLLECTION_KEY, medCollection.toJson());
			page.setArguments(bundle);
			return page;
		}

		@Override
		public int getCount() {
			return mReminderMedCollections.size();
		}
	}

}
