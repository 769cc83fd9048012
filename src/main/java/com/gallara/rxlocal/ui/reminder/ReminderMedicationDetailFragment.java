/*
 * Lists one patient's reminder medications, rebuilding the collection from the JSON that the pager
 * adapter puts under COLLECTION_KEY. Each row shows the drug name, or for a generic the dispensed
 * item name plus a "substitution for" line, then the directions and a 75 by 75 pill image. The
 * image URL comes from ItemService using the stored security token. Tapping a row's icon opens
 * MiniPrescriptionDetailActivity with a one-item list holding a Prescription built from that
 * medication and the patient's name.
 */
package com.gallara.rxlocal.ui.reminder;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallara.rxlocal.RxLocalApp;
import com.gallara.rxlocal.RxLocalPrefs;
import com.gallara.rxlocal.prescription.Prescription;
import com.gallara.rxlocal.reminder.PatientReminderMedCollection;
import com.gallara.rxlocal.security.SecurityToken;
import com.gallara.rxlocal.service.ItemService;
import com.gallara.rxlocal.service.contract.patient.ReminderMedication;
import com.gallara.rxlocal.ui.refill.MiniPrescriptionDetailActivity;
import com.gallara.rxlocalmobile.R;
import com.gallara.util.ImageLoader;

import java.util.ArrayList;

import javax.inject.Inject;

public class ReminderMedicationDetailFragment extends ListFragment {
	PatientReminderMedCollection mData;
	@Inject
	ItemService mItemService;
	ImageLoader imageLoader;
	public static final String COLLECTION_KEY = "medCollection";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();

		// Injection must run before getView uses mItemService.
		RxLocalApp.from(getActivity()).inject(this);

		// The fragment must be created with arguments holding this key, as
		// ReminderMedicationDetailFragment's pager adapter does.
		String collectionJson = args.getString(COLLECTION_KEY);
		mData = PatientReminderMedCollection.fromJson(collectionJson);

		RxLocalApp app = (RxLocalApp) getActivity().getApplication();
		imageLoader = app.getImageLoader();

		ArrayAdapter<ReminderMedication> adapter = new ArrayAdapter<ReminderMedication>(getActivity(), R.layout.list_reminder_medication_detail_row, mData.getMedications()) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View rowView = null;
				if (convertView == null) {
					rowView = inflater.inflate(R.layout.list_reminder_medication_detail_row, parent, false);
				} else {
					rowView = convertView;
				}

				ReminderMedication med = mData.getMedications().get(position);

				TextView text = (TextView) rowView.findViewById(R.id.text);
				TextView text1 = (TextView) rowView.findViewById(R.id.text1);
				TextView text2 = (TextView) rowView.findViewById(R.id.text2);

				// For a generic, the dispensed item is shown first with the prescribed drug
				// beneath it; otherwise the second line is hidden so recycled rows do not keep
				// stale text.
				if (med.isGeneric()) {
					text.setText(med.getDispensedItemName());
					text1.setText(getText(R.string.substitution_for) + " " + med.getDrugName());
					text1.setVisibility(View.VISIBLE);
				} else {
					text.setText(med.getDrugName());
					text1.setVisibility(View.GONE);
				}
				
				text2.setText(getString(R.string.directions_label) + "\n"+ med.getDirections());

				ImageView thumbnail = (ImageView) rowView.findViewById(R.id.imgPillView);

				// The token is read again each time a row is bound, and the URL asks for a 75 by
				// 75 image of the medication's NDC.
				SecurityToken token = RxLocalPrefs.getSharedPrefs(getActivity()).getSecurityToken();
				String imageUrl = mItemService.getItemUrl(token, med.getNDC(), 75, 75);
				imageLoader.DisplayImage(imageUrl, thumbnail);

				// The icon carries its medication as a tag, so the shared click handler knows
				// which row was tapped; recycled rows are tagged again here.
				rowView.findViewById(R.id.icon).setTag(med);
				rowView.findViewById(R.id.icon).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						if (v == null)
							return;

						// v is the icon itself, and findViewById on a view returns that view when
						// the ids match, so the tag comes from the tapped icon.
						ReminderMedication medication = (ReminderMedication) v.findViewById(R.id.icon).getTag();

						if (medication == null)
							return;

						mData.getPatientName();

						ArrayList<Prescription> prescriptions = new ArrayList<Prescription>();
						// The detail screen takes a list under "prescriptions", so the single
						// prescription is wrapped in one.
						Prescription prescription = new Prescription(medication, mData.getPatientName());
						prescriptions.add(prescription);

						Intent i = new Intent(getActivity().getApplicationContext(), MiniPrescriptionDetailActivity.class);
						i.putExtra("prescriptions", prescriptions);
						startActivity(i);

					}
				});

				return rowView;
			}
		};

		setListAdapter(adapter);
	}

}
