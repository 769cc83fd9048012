/*
 * Locks the app behind a four-digit PIN typed into a single EditText, txtMaster, which this
 * activity watches as a TextWatcher. onTextChanged mirrors the typed length as bullets in four
 * display fields. afterTextChanged hands the text to processPin once it reaches four characters. A
 * valid PIN clears the lock status in prefs and finishes the activity; a wrong one increments
 * tryCount, vibrates and clears the input, and the second wrong entry forces a logout. Tapping any
 * PIN field or the layout shows the keyboard again, and the back button is ignored.
 */
package com.gallara.rxlocal.ui.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.gallara.rxlocal.RxLocalPrefs;
import com.gallara.rxlocal.ui.BaseCustomActionMenuActivity;
import com.gallara.rxlocalmobile.R;
import com.gallara.util.RxLocalLogger;

public class PinLoginActivity extends BaseCustomActionMenuActivity implements TextWatcher {

    @InjectView(R.id.txtMaster)
    EditText txtMaster;
    @InjectView(R.id.editPinChar1)
    EditText editPinChar1;
    @InjectView(R.id.editPinChar2)
    EditText editPinChar2;
    @InjectView(R.id.editPinChar3)
    EditText editPinChar3;
    @InjectView(R.id.editPinChar4)
    EditText editPinChar4;
    @InjectView(R.id.pin_login_layout)
    LinearLayout layout;

    @InjectView(R.id.imgHeaderLogo)
    ImageView imgHeader;
    @InjectView(R.id.appTitle)
    TextView appTitle;

    RxLocalPrefs prefs;
    InputMethodManager imm;

    /**
     * Wrong entries so far. It starts at 0 and is bumped on the first failure; the next failure
     * finds it at 1 and logs out.
     */
    int tryCount = 0;

    public PinLoginActivity() {
        TAG = "PinLoginActivity";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pin_login);
        // Must follow setContentView, because the injector throws for the first view it cannot
        // find in the inflated layout.
        ButterKnife.inject(this);
        prefs = RxLocalPrefs.getSharedPrefs(this);
        imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);


        // Keeps the soft keyboard up, since typing on it into txtMaster is the only way to enter a
        // PIN.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        //set listener
        txtMaster.addTextChangedListener(this);

        // When the app title string is empty, the title view is removed from the layout and the
        // header image gets a fixed height of getDPI(80).
        if (getString(R.string.appTitle).isEmpty()) {
            appTitle.setVisibility(View.GONE);
            imgHeader.getLayoutParams().height = getDPI(80);
        }

    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // With the left action removed and actionMenuActionLeft doing nothing, the right logout
        // action is the only menu route off this screen.
        super.removeActionMenuLeft();
        super.removeActionMenuLeftIcon();
        super.setActionMenuActionTitleText(getText(R.string.enter_your_pin).toString());
        super.setActionMenuActionRightText(getText(R.string.logout).toString());

        return true;
    }
    @Override
    public void actionMenuActionLeft() {

        //no Action
    }
    @Override
    public void actionMenuActionRight() {
        logOut(true);

    }
    /**
     * Wired by the injector as a click handler on all five inputs and the layout, so any tap
     * brings the keyboard back, for example after the user dismissed it.
     */
    @OnClick({R.id.txtMaster, R.id.editPinChar1, R.id.editPinChar2, R.id.editPinChar3, R.id.editPinChar4, R.id.pin_login_layout})
    public void onTouch(View v){
        showImeKeyboard();
    }

    /**
     * Aims the keyboard at txtMaster even when a display field was tapped, because only txtMaster
     * has the text listener.
     */
    private void showImeKeyboard() {
        //Show the Android Keyboard
        imm.showSoftInput(txtMaster, InputMethodManager.SHOW_IMPLICIT);
    }

    private void hideImeKeyboard() {
        //Hide the Android Keyboard
        imm.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    /**
     * Determine if entered pin is valid and finish Activity if so
     * increase count if not
     * logout if > user tries
     * @param pin entered pin (must be 4 digits)
     *
     */
    private void processPin(String pin){

        //determine if pin value saved in prefs can match pin value entered
        if (prefs.isPinValid(pin)) {
            //finish this Activity
            // - user will then have access to app
            RxLocalPrefs.getSharedPrefs(this).setLockStatus(false, getActivityName(this));
            // overridePendingTransition is placed right after finish so the fade-out applies to
            // this activity's exit. The keyboard is hidden afterwards because
            // SOFT_INPUT_STATE_ALWAYS_VISIBLE had kept it open.
            this.finish();
            overridePendingTransition(0, android.R.anim.fade_out);
            hideImeKeyboard();

            RxLocalLogger.log("PIN login successful.");
        }else{
            // Trace: on the first wrong PIN, tryCount is 0, so the else branch runs and sets it to
            // 1. On the second wrong PIN, this branch forces the logout.
            if (tryCount == 1) {
                //force a logout action
                RxLocalLogger.log("Failed PIN login and logout was forced");
                toastError("FAIL. Logging out.");
                logOut();
            }else {
                RxLocalLogger.log("PIN was incorrect.");
                toastError(R.string.pin_incorrect_error, Toast.LENGTH_SHORT, Gravity.TOP);
                tryCount++;
                Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(300);
                // Clearing the text fires onTextChanged again, which blanks all four bullets.
                // afterTextChanged then sees length 0, so processPin is not re-entered.
                txtMaster.setText("");
            }
        }

    }

    @Override
    public void onBackPressed() {

        //disable back normal button
    }

    @Override
    public void afterTextChanged(Editable s) {

        // Only a length of exactly 4 submits. After a wrong PIN the text is cleared, so the next
        // four characters submit again.
        if (s.length() == 4){
            processPin(s.toString());
        }

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        // -- Set the displayed dot for the entered digit --
        //get entered digits as a String
        String typedPinDigit = txtMaster.getText().toString();

        //check number of digits entered
        char[] digits = typedPinDigit.toCharArray();
        String bullet = "●";
        // Trace: with "12" typed, the length is 2, so fields 1 and 2 show a bullet and fields 3
        // and 4 are emptied.
        editPinChar1.setText(digits.length > 0 ? bullet : "");
        editPinChar2.setText(digits.length > 1 ? bullet : "");
        editPinChar3.setText(digits.length > 2 ? bullet : "");
        editPinChar4.setText(digits.length > 3 ? bullet : "");

    }
}
