/*
 * Main menu screen. It inflates its layout, binds the header views with ButterKnife, hides the
 * action bar and shows either a text title or an image header. The contact, refill and reminder
 * handlers each start their matching activity; the contact and refill handlers log the choice
 * before starting, and the reminders handler logs it first. The settings button is wired through
 * @OnClick instead. Back sends the user to the home screen rather than finishing this activity.
 */
package com.gallara.rxlocal.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.gallara.rxlocal.ui.contactus.ContactActivity;
import com.gallara.rxlocal.ui.patient.PatientListActivity;
import com.gallara.rxlocal.ui.reminder.ReminderListActivity;
import com.gallara.rxlocal.ui.settings.SettingsActivity;
import com.gallara.rxlocalmobile.R;
import com.gallara.util.RxLocalLogger;

public class MainMenuActivity extends BaseSecureActivity {

    @InjectView(R.id.imgHeader)
    ImageView imgHeader;
    @InjectView(R.id.appTitle)
    TextView appTitle;

    public static final String INTENT_EXTRA_IS_PICKUP = "IsPickup";
    public static final String INTENT_EXTRA_PICKUP_TIME = "PickupTime";
    public static final String INTENT_EMAIL = "Email";
    private final int MENU_POS_LOGOUT = 4;
    private final int MENU_POS_CHANGE_INFO = 2;
    private final int MENU_POS_CHANGE_STORE = 3;

    @Override
    public void onCreate(Bundle savedInstanceBundle) {
        super.onCreate(savedInstanceBundle);
        setContentView(R.layout.activity_main_menu);
        // Must follow setContentView, since the bound views are looked up in the inflated layout;
        // a missing one makes the binding throw.
        ButterKnife.inject(this);
        getSupportActionBar().hide();

        //Show the image header when no text title is configured
        if(this.getString(R.string.appTitle).isEmpty())
        {
            appTitle.setVisibility(View.GONE);
            imgHeader.setVisibility(View.VISIBLE);

        }else{
            appTitle.setVisibility(View.VISIBLE);
            imgHeader.setVisibility(View.GONE);
        }

    }

    @Override
    public void onBackPressed() {

        //Go to the home screen instead of leaving the main menu
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        // super.onBackPressed is not called, so this activity is not finished; the home screen is
        // brought to the front instead.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Has the public void (View) signature a layout onClick attribute needs; unlike settings, it
     * is not bound through ButterKnife.
     */
    public void onContactClick(View view){
        //Switch to Contact Us
        Intent i = new Intent(this, ContactActivity.class);
        RxLocalLogger.log("Contact Us selected on main menu.");
        startActivity(i);
    }

    public void onRefillClick(View view){
        //Switch to Refill page
        Intent i = new Intent(this, PatientListActivity.class);
        RxLocalLogger.log("Refills selected on main menu.");
        startActivity(i);
    }

    public void onRemindersClick(View view){
        //Go to reminders page
        RxLocalLogger.log("Reminders selected on main menu.");
        Intent i = new Intent(this, ReminderListActivity.class);
        startActivity(i);
    }

    @OnClick(R.id.btnSettings)
    public void onSettingsClick(View view){
        Intent i = new Intent(this, SettingsActivity.class);
        startActivity(i);
    }

}
