/*
 * Shared base for the app's activities, adding a single reusable progress dialog, error alerts,
 * field error marks, toasts, keyboard and action-bar helpers, and logout. It counts started
 * activities in the app object. When the last one stops while the user is logged in, the lock
 * status is set, and activities flagged secure hand themselves to SecureActivityProxy on every
 * resume.
 */
package com.gallara.rxlocal.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.gallara.rxlocal.RxLocalApp;
import com.gallara.rxlocal.RxLocalPrefs;
import com.gallara.rxlocal.service.contract.ServiceResult;
import com.gallara.rxlocal.ui.ui.LoginActivity;
import com.gallara.rxlocalmobile.R;

import retrofit.RetrofitError;

/**
 * Root of the app's activities: loading indicator, error dialogs, field validation, toasts, keyboard,
 * navigation, logout, and the PIN lock of secure screens.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Only one value exists; goHome ignores it and always opens LoginActivity.
     */
    public enum HomeType {Login}

    protected String TAG = "BaseActivity";

    /**
     * Read on each resume, so it must be set before onResume to take effect for that resume.
     */
    private boolean isSecure;
    /**
     * The single progress dialog; null when none is showing.
     */
    private ProgressDialog loadingDialog;

    public void setIsSecure(boolean isSecure) {
        this.isSecure = isSecure;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Incremented here and decremented in onStop, so it counts activities of this class
        // between onStart and onStop.
        RxLocalApp.from(this).startedActivities++;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isSecure) {
            // Called on every resume despite its name, so it also runs when the activity returns
            // to the foreground.
            SecureActivityProxy.onCreate(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // A newly started activity's onStart runs before the previous one's onStop, so moving
        // between screens never brings the count to zero; it reaches zero only when none is
        // visible, and the lock is then set for a logged-in user.
        if (--RxLocalApp.from(this).startedActivities == 0 && RxLocalPrefs.getSharedPrefs(this).getIsLoggedIn()) {
            RxLocalPrefs.getSharedPrefs(this).setLockStatus(true, getActivityName(this));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            goBack();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void goBack() {
        finish();
    }

    public void goHome(HomeType homeType) {
        Intent intent = new Intent(this, LoginActivity.class);
        // CLEAR_TASK with NEW_TASK empties the whole back stack, so the login screen becomes the
        // only activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * Ends the session: token, PIN and lock are cleared and the login screen is shown.
     */
    public void logOut() {
        RxLocalPrefs prefs = RxLocalPrefs.getSharedPrefs(this);
        prefs.setIsLoggedIn(false);
        prefs.setSecurityToken(null);
        prefs.setPinNumber(null);
        prefs.setLockStatus(false, getActivityName(this));
        goHome(HomeType.Login);
    }

    public void logOut(boolean confirm) {
        // Without confirmation the logout is immediate; otherwise it waits for Yes, and No just
        // closes the dialog.
        if (!confirm) {
            logOut();
            return;
        }
        new AlertDialog.Builder(this)
                .setTitle(R.string.logout)
                .setMessage(R.string.logout_confirmation)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        logOut();
                    }
                })
                .setNegativeButton(R.string.no, null)
                .show();
    }

    public void showLoading() {
        showLoading(getString(R.string.loading));
    }

    public void showLoading(String message) {
        // Dismissing any dialog already shown keeps repeated calls from leaving one behind.
        hideLoading();
        // This overload makes the dialog indeterminate and not cancelable, so only hideLoading
        // removes it.
        loadingDialog = ProgressDialog.show(this, null, message, true);
    }

    public void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    public void handleError(RetrofitError error) {
        handleError(getString(R.string.unexpected_error), error.getMessage());
    }

    public void handleError(ServiceResult result) {
        handleError(getString(R.string.error), result.errorMessage);
    }

    public void handleError(String message) {
        handleError(getString(R.string.error), message);
    }

    public void handleError(String title, String message) {
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.ok, null)
                .show();
    }

    public void showAlert(String message) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(R.string.ok, null)
                .show();
    }

    /**
     * Marks an invalid field with the message, and clears the mark of a valid one.
     */
    public void SetValidation(TextView field, boolean isValid, String message) {
        // Null clears the field's error icon and popup; a non-null message shows them.
        field.setError(isValid ? null : message);
    }

    public void SetValidation(TextView field, boolean isValid, int messageResId) {
        SetValidation(field, isValid, getString(messageResId));
    }

    public void toastError(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    public void toastError(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public void toastError(int resId, int toastLength, int gravity) {
        Toast toast = Toast.makeText(this, resId, toastLength);
        toast.setGravity(gravity, 0, 0);
        toast.show();
    }

    public int getDPI(int dp) {
        // Converts dp to pixels, adding 0.5 so the cast rounds: 3 dp at density 1.5 gives 4.5 +
        // 0.5 = 5.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    public void startActivity(Intent intent, int enterAnim, int exitAnim) {
        startActivity(intent);
        overridePendingTransition(enterAnim, exitAnim);
    }

    public String getActivityName(Activity activity) {
        // Passed with the lock status in onStop and logOut.
        return activity.getClass().getSimpleName();
    }

    public void showHomeAsUp() {
        // Requires a support action bar, since getSupportActionBar returns null when the theme has
        // none.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    public void hideHomeAsUp() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
    }

    public void showKeyboard() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    public void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Any view in this window works, since only its window token is used.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
