/*
 * Loads the account's patients from PatientService with the stored security token and lists their
 * first names. The loaded list is kept in mPatients, so a tapped row maps back to its Patient,
 * which is passed to PrescriptionListActivity. The right action starts PatientAddActivity for a
 * result under REQ_ADD_PATIENT. onActivityResult calls loadPatients again only when that request
 * returns RESULT_OK. Each load shows the loading indicator and hides it on both success and
 * failure.
 */
package com.gallara.rxlocal.ui.patient;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.gallara.rxlocal.RxLocalApp;
import com.gallara.rxlocal.RxLocalPrefs;
import com.gallara.rxlocal.patient.Patient;
import com.gallara.rxlocal.service.PatientService;
import com.gallara.rxlocal.ui.BaseSecureCustomActionMenuActivity;
import com.gallara.rxlocal.ui.refill.PrescriptionListActivity;
import com.gallara.rxlocalmobile.R;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Lists the account's patients. Tapping one opens its prescriptions; the add icon adds a patient
 * and the list reloads after a successful add.
 */
public class PatientListActivity extends BaseSecureCustomActionMenuActivity implements AdapterView.OnItemClickListener {

    /**
     * Request code that lets onActivityResult recognise the add-patient result. Any other code, or
     * a result other than RESULT_OK such as a cancelled add, leaves the list as it is.
     */
    private static final int REQ_ADD_PATIENT = 1;

    @Inject
    PatientService mPatientService;

    private ListView mListView;
    private List<Patient> mPatients;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patient_list);
        // Injection fills mPatientService; it has to run before loadPatients below, which calls
        // the service.
        RxLocalApp.from(this).inject(this);

        mListView = (ListView) findViewById(android.R.id.list);
        mListView.setOnItemClickListener(this);

        loadPatients();
    }

    private void loadPatients() {
        showLoading();
        // The call is asynchronous: onCreate returns at once, and the list stays empty until
        // success sets an adapter.
        mPatientService.listPatients(RxLocalPrefs.getSharedPrefs(this).getSecurityToken(), new Callback<List<Patient>>() {
            @Override
            public void success(List<Patient> patients, Response response) {
                ((RxLocalApp) getApplication()).reportNetworkPerformance(response);
                hideLoading();
                mPatients = patients;

                // Rows follow mPatients, so a row position is also the patient's index.
                ArrayList<String> names = new ArrayList<>();
                for (Patient patient : patients) {
                    names.add(patient.firstName);
                }
                // Each load replaces the previous adapter with a new one, so a reload after an add
                // shows the freshly fetched list in full.
                mListView.setAdapter(new ArrayAdapter<>(PatientListActivity.this, R.layout.list_row_single, R.id.text1, names));
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                hideLoading();
                handleError(retrofitError);
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent i = new Intent(this, PrescriptionListActivity.class);
        // Only the first name is shown in the row, but the whole Patient object goes to the next
        // screen as an extra.
        i.putExtra(PrescriptionListActivity.ARG_PATIENT, mPatients.get(position));
        startActivity(i);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQ_ADD_PATIENT && resultCode == RESULT_OK) {
            loadPatients();
        }
    }

    /**
     * The right side keeps the default add icon.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        super.setActionMenuActionLeftText(getText(R.string.back).toString());
        super.setActionMenuActionTitleText(getText(R.string.patients).toString());
        return true;
    }

    @Override
    public void actionMenuActionLeft() {
        goBack();
    }

    @Override
    public void actionMenuActionRight() {
        startActivityForResult(new Intent(this, PatientAddActivity.class), REQ_ADD_PATIENT);
    }
}
