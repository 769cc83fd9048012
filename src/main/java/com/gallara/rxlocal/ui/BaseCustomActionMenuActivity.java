/*
 * Gives screens a custom action bar with a title, a left side (back icon and text) and a right
 * side (add icon and text). Both views on a side call the same abstract handler,
 * actionMenuActionLeft or actionMenuActionRight. onCreateOptionsMenu installs and wires the bar.
 * The setter and remove methods look their views up in that installed view, so they need
 * onCreateOptionsMenu to have run first.
 */
package com.gallara.rxlocal.ui;

import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallara.rxlocalmobile.R;

public abstract class BaseCustomActionMenuActivity extends BaseActivity {

    public abstract void actionMenuActionLeft();
    public abstract void actionMenuActionRight();

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        ActionBar actionBar=getSupportActionBar();

        actionBar.setDisplayShowHomeEnabled(false);

        final LayoutInflater mInflater = getLayoutInflater();
        final View mActionBarView = mInflater.inflate(R.layout.base_actionbar_layoutv3, null);
        actionBar.setCustomView(mActionBarView);
        // Setting the options to DISPLAY_SHOW_CUSTOM alone clears every other display flag, so the
        // standard title and home views disappear and only the inflated layout shows.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

        View v = getSupportActionBar().getCustomView();
        ImageView imageView = (ImageView) v.findViewById(R.id.action_menuback);

        // The icon and the text on each side share one handler, so a subclass handles one left
        // action and one right action whichever view is tapped.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionMenuActionLeft();
            }
        });

        TextView textLeft = (TextView) v.findViewById(R.id.action_previous);
        textLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionMenuActionLeft();
            }
        });

        TextView textRight = (TextView)v.findViewById(R.id.action_next);
        textRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               actionMenuActionRight();
            }
        });

        ImageView imageViewRight = (ImageView) v.findViewById(R.id.action_menuadd);

        imageViewRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionMenuActionRight();
            }
        });
        // No menu items are added; returning true only lets the menu be shown, while the bar
        // itself is already set up.
        return true;
    }


    public void setActionMenuActionTitleText(String text){

        View v = getSupportActionBar().getCustomView();
        TextView tv = ((TextView)v.findViewById(R.id.action_title));
        tv.setText(text);

    }

    /**
     * The back icon stays visible beside the new text; removeActionMenuLeftIcon hides it.
     */
    public void setActionMenuActionLeftText(String text){

        View v = getSupportActionBar().getCustomView();
        TextView tv = ((TextView)v.findViewById(R.id.action_previous));
        tv.setText(text);
    }

    /**
     * The right side shows either the text or the add icon, and this switches it to the text.
     */
    public void setActionMenuActionRightText(String text){

        View v = getSupportActionBar().getCustomView();
        TextView tv = ((TextView)v.findViewById(R.id.action_next));
        tv.setText(text);
        v.findViewById(R.id.action_next).setVisibility(View.VISIBLE);
        v.findViewById(R.id.action_menuadd).setVisibility(View.GONE);
    }

    public void removeActionMenuLeftIcon(){

        View v = getSupportActionBar().getCustomView();
        v.findViewById(R.id.action_menuback).setVisibility(View.GONE);
    }

    /**
     * Only the text is hidden, so the back icon still calls actionMenuActionLeft.
     */
    public void removeActionMenuLeft(){

        View v = getSupportActionBar().getCustomView();
        v.findViewById(R.id.action_previous).setVisibility(View.GONE);
    }

    /**
     * Both right views are hidden, so nothing on the bar can call actionMenuActionRight.
     */
    public void removeActionMenuRight(){

        View v = getSupportActionBar().getCustomView();
        v.findViewById(R.id.action_menuadd).setVisibility(View.GONE);
        v.findViewById(R.id.action_next).setVisibility(View.GONE);
    }

    public void removeActionMenuTitle(){

        View v = getSupportActionBar().getCustomView();
        v.findViewById(R.id.action_title).setVisibility(View.GONE);
    }

}
