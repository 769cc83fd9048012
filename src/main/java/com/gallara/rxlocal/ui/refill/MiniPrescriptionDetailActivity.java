/*
 * Shows the prescriptions passed in the launching intent as swipeable pages, one per prescription
 * and titled by its Rx number, or an empty view when none were passed. The left action goes back
 * and the right action does nothing.
 */
package com.gallara.rxlocal.ui.refill;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.Menu;

import com.gallara.rxlocal.prescription.Prescription;
import com.gallara.rxlocal.ui.BaseSecureViewPagerCustomActionMenuActivity;
import com.gallara.rxlocalmobile.R;

import java.util.ArrayList;

public class MiniPrescriptionDetailActivity extends BaseSecureViewPagerCustomActionMenuActivity {

	public static final String PRESCRIPTIONS_INTENT_EXTRA_KEY = "prescriptions";

	private ArrayList<Prescription> prescriptions;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// getExtras() must be non-null here; only the list under this key may be missing.
		prescriptions = getIntent().getExtras().getParcelableArrayList(PRESCRIPTIONS_INTENT_EXTRA_KEY);
		// Null and empty both lead to the empty view. Otherwise the pager is built once, so three
		// prescriptions give three pages.
		if(prescriptions==null || prescriptions.size()==0) {
			showEmptyView();
		} else {
			loadPrescriptions();
		}
	}


   	/**
   	 * Called only after the non-empty check, so getCount never sees a null list passed from
   	 * onCreate.
   	 */
   	protected void loadPrescriptions(){
		mFragmentPagerAdapter = new PrescriptionFragmentPagerAdapter(this, getSupportFragmentManager(), prescriptions);
		mViewPager.setAdapter(mFragmentPagerAdapter);
		mTitleIndicator.setViewPager(mViewPager);
	}

	private static class PrescriptionFragmentPagerAdapter extends FragmentStatePagerAdapter {

		private ArrayList<Prescription> mPrescriptions;
      private Context mContext;

		public PrescriptionFragmentPagerAdapter(Context context, FragmentManager fm, ArrayList<Prescription> prescriptions) {
			super(fm);
         mPrescriptions = prescriptions;
         mContext = context;
		}

		@Override
		public String getPageTitle(int pos) {
			Prescription prescription = mPrescriptions.get(pos);
			// Tab titles are Rx numbers, while the action bar title is cleared in
			// onCreateOptionsMenu.
			return prescription.getRxNumber();
		}

		@Override
		public Fragment getItem(int position) {
			MiniPrescriptionDetailFragment page = new MiniPrescriptionDetailFragment();
			Prescription prescription = mPrescriptions.get(position);

			Bundle bundle = new Bundle();
			// Each page gets only its own prescription, stored under the key prescription.
			bundle.putParcelable("prescription", prescription);
			page.setArguments(bundle);

			return page;
		}

		@Override
		public int getCount() {
			return mPrescriptions.size();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		super.setActionMenuActionLeftText(getText(R.string.back).toString());
		// Title and right text are blanked so that only the back label shows.
		super.setActionMenuActionTitleText("");
		super.setActionMenuActionRightText("");
		return true;
	}

	@Override
	public void actionMenuActionLeft() {
		goBack();
	}

	@Override
	public void actionMenuActionRight() {
		// Do nothing on rx detail
	}

}
