/*
 * Fills a freshly inflated layout from the Prescription passed as an argument. It uses the
 * two-line name form for a generic and the one-line form otherwise. PrescriptionDetailFragment
 * reuses this behaviour unchanged.
 */
package com.gallara.rxlocal.ui.refill;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gallara.rxlocal.prescription.Prescription;
import com.gallara.rxlocalmobile.R;

/**
 * One prescription page: drug name (for a generic, the dispensed item and what it substitutes
 * for), Rx number and patient. The prescription comes in the "prescription" argument.
 */
public class MiniPrescriptionDetailFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mini_prescription_detail, container, false);
        Prescription rx = getArguments().getParcelable("prescription");

        TextView txtNameLine1 = (TextView) view.findViewById(R.id.txtNameLine1);
        TextView txtNameLine2 = (TextView) view.findViewById(R.id.txtNameLine2);
        // Example: for a generic, line one shows the dispensed item, and line two shows the
        // substitution label, a space, then the prescribed drug name.
        if (rx.isGeneric()) {
            txtNameLine1.setText(rx.getDispensedItemName());
            txtNameLine2.setText(getString(R.string.substitution_for) + " " + rx.getDrugName());
        } else {
            txtNameLine1.setText(rx.getDrugName());
            // The view is inflated anew on every call, so the hidden second line never has to be
            // made visible again.
            txtNameLine2.setVisibility(View.GONE);
        }
        ((TextView) view.findViewById(R.id.txtRxNumber)).setText(getString(R.string.Rx) + rx.getRxNumber());
        ((TextView) view.findViewById(R.id.txtPatientName)).setText(rx.getPatientName());
        return view;
    }
}
