/*
 * Holds static dialog helpers. askCurrentPassword builds an AlertDialog around a masked text field
 * and reports the typed text back through CurrentPasswordListener.
 */
package com.gallara.rxlocal.ui.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.InputType;
import android.widget.EditText;

import com.gallara.rxlocalmobile.R;

/**
 * Dialogs shared by the settings screens.
 */
public class SettingsHelper {

    public interface CurrentPasswordListener {
        void onPasswordEntered(String password);
    }

    /**
     * Asks for the current password; OK hands the entered text to the listener, Cancel does
     * nothing.
     */
    public static void askCurrentPassword(Activity activity, final CurrentPasswordListener listener) {
        final EditText input = new EditText(activity);
        // The text class combined with the password variation hides the typed characters.
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        new AlertDialog.Builder(activity)
                .setTitle(R.string.enter_current_password)
                .setView(input)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The text is passed on exactly as typed, even when it is empty; checking
                        // it is left to the listener.
                        listener.onPasswordEntered(input.getText().toString());
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .create()
                .show();
    }
}
