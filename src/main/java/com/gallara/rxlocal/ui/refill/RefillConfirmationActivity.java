/*
 * Shows the result of a submitted refill. It reads a pickup time in milliseconds, a pickup flag
 * and an email from the intent, then shows either a formatted pickup date and time or a delivery
 * notice, and fills in the email when one was sent. The OK button and the back key both start the
 * main menu.
 */
package com.gallara.rxlocal.ui.refill;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.gallara.rxlocal.ui.BaseSecureCustomActionMenuActivity;
import com.gallara.rxlocal.ui.MainMenuActivity;
import com.gallara.rxlocalmobile.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class RefillConfirmationActivity extends BaseSecureCustomActionMenuActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_confirmation);
        // A missing PickupTime reads as 0 and a missing IsPickup as true.
        long pickupTimeMillis = getIntent().getLongExtra("PickupTime", 0);
        boolean isPickup = getIntent().getBooleanExtra("IsPickup", true);
        String email = getIntent().getStringExtra("Email");
        // A pickup with time 0 or below takes the delivery branch, just as a non-pickup does.
        if (isPickup && pickupTimeMillis > 0) {
            Date pickupTime = new Date(pickupTimeMillis);
            showPickupTimeAlert(pickupTime, email);
        } else {
            showPickupTimeAlert(null, email);
        }
        TextView ok = (TextView) findViewById(R.id.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goHome();
            }
        });
    }

    private void showPickupTimeAlert(Date pickup, String email) {
        if (pickup != null) {
            // The date and time are formatted in the device's default time zone, as in 03/14/2024
            // and 3:30 PM.
            String pickupDate = new SimpleDateFormat("MM/dd/yyyy").format(pickup);
            String pickupTime = new SimpleDateFormat("h:mm a").format(pickup);
            String.format(getString(R.string.refill_ready_at),
                    String.format("%s %s", pickupDate, pickupTime));
            Calendar now = Calendar.getInstance();
            now.add(Calendar.DAY_OF_YEAR, 0);
            Calendar pickupCal = Calendar.getInstance();
            pickupCal.setTime(pickup);
            // A pickup on the same calendar day as now replaces the date with the today string,
            // giving that string followed by, for example, ", 3:30 PM".
            if (now.get(Calendar.YEAR) == pickupCal.get(Calendar.YEAR)
                    && now.get(Calendar.DAY_OF_YEAR) == pickupCal.get(Calendar.DAY_OF_YEAR)) {
                pickupDate = getString(R.string.today);
            }
            ((TextView) findViewById(R.id.txtPickupTime)).setText(pickupDate + ", " + pickupTime);
        } else {
            // When not in pickup show Message code to display additional info
            findViewById(R.id.txtPickupTime).setVisibility(View.GONE);
            ((TextView) findViewById(R.id.txtest)).setText("Please contact store for delivery details");
        }
        if (email != null) {
            // The email is shown whenever one was passed in
            ((TextView) findViewById(R.id.txtEmail)).setText(email);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // The header keeps only the title. The left icon and text and the right action are
        // removed.
        super.removeActionMenuLeftIcon();
        super.setActionMenuActionLeftText("");
        super.setActionMenuActionTitleText(getText(R.string.refill_submitted).toString());
        super.removeActionMenuRight();
        super.setColor(getResources().getColor(R.color.theme_primary));
        return true;
    }

    /**
     * Left and right header actions are no-ops on this screen.
     */
    @Override
    public void actionMenuActionLeft() {
    }

    @Override
    public void actionMenuActionRight() {
    }

    /**
     * Starts a new main menu activity each time it is called. This activity is not finished here.
     */
    public void goHome() {
        Intent intent = new Intent(this, MainMenuActivity.class);
        startActivity(intent);
    }

    /**
     * Back goes to the main menu instead of returning to the screen that opened this one.
     */
    @Override
    public void onBackPressed() {
        goHome();
    }
}
