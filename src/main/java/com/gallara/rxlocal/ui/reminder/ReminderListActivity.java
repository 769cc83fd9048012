/*
 * Lists the reminders held by the app's ReminderManager, each row showing the medications, repeat
 * days and times. Tapping a row, or choosing Edit in its long-press menu, opens
 * ReminderMedicationListActivity with that reminder as JSON; the right action opens it with no
 * reminder to add one. Delete removes the reminder, saves the list and redraws. Rows, clicks and
 * menus all read reminderManager.getAll() at the adapter position. Back and the left action start
 * MainMenuActivity instead of finishing this screen.
 */
package com.gallara.rxlocal.ui.reminder;

import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.gallara.rxlocal.RxLocalApp;
import com.gallara.rxlocal.reminder.Reminder;
import com.gallara.rxlocal.reminder.ReminderManager;
import com.gallara.rxlocal.ui.BaseSecureCustomActionMenuActivity;
import com.gallara.rxlocal.ui.MainMenuActivity;
import com.gallara.rxlocalmobile.R;

public class ReminderListActivity extends BaseSecureCustomActionMenuActivity implements AdapterView.OnItemClickListener {

	ReminderManager reminderManager;
	ListView listView;
	ArrayAdapter<Reminder> adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reminder_list);

		listView = (ListView) findViewById(android.R.id.list);
		listView.setOnItemClickListener(this);

		// The empty view shows whenever the adapter has no rows.
		listView.setEmptyView(findViewById(android.R.id.empty));
		// Long-pressing a row then builds its menu in onCreateContextMenu.
		registerForContextMenu(listView);

		RxLocalApp app = (RxLocalApp) getApplication();
		reminderManager = app.getReminderManager();

		loadListAdapter();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		super.setActionMenuActionLeftText(getText(R.string.back).toString());
		super.setActionMenuActionTitleText(getText(R.string.reminders).toString());

		return true;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Redraws on every return, so reminders changed in ReminderMedicationListActivity show up
		// without rebuilding the adapter.
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onBackPressed() {
		Intent i = new Intent(this, MainMenuActivity.class);
		startActivity(i);
	}

	@Override
	public void actionMenuActionLeft() {
		Intent i = new Intent(this, MainMenuActivity.class);
		startActivity(i);
	}

	@Override
	public void actionMenuActionRight() {
		addReminder();
	}

	private void editReminder(int position) {
		Reminder selectedReminder = reminderManager.getAll().get(position);
		Intent i = new Intent(this, ReminderMedicationListActivity.class);
		// The edit screen receives the whole reminder serialized under the "medicationlist" key.
		i.putExtra("medicationlist", selectedReminder.toJsonString());
		startActivity(i);
	}

	private void deleteReminder(int position) {
		Reminder selectedReminder = reminderManager.getAll().get(position);
		reminderManager.Delete(selectedReminder);
		// Saving right after the delete persists the removal before the rows are redrawn.
		reminderManager.saveReminders();
		adapter.notifyDataSetChanged();
	}

	public void addReminder() {
		Intent i = new Intent(this, ReminderMedicationListActivity.class);
		startActivity(i);
	}

	private void loadListAdapter() {
		// Rows reuse convertView when the list recycles one, and only the three texts are reset
		// for each position.
		adapter = new ArrayAdapter<Reminder>(this, R.layout.list_reminder_row, reminderManager.getAll()) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {

				LayoutInflater inflater = getLayoutInflater();
				View rowView = null;
				if (convertView == null) {
					rowView = inflater.inflate(R.layout.list_reminder_row, parent, false);
				} else {
					rowView = convertView;
				}

				Reminder reminder = reminderManager.getAll().get(position);

				TextView txtName = (TextView) rowView.findViewById(R.id.txtName);
				TextView txtDays = (TextView) rowView.findViewById(R.id.txtDays);
				TextView txtTimes = (TextView) rowView.findViewById(R.id.txtTimes);

				txtName.setText(reminder.getMedicationsDescription(getApplicationContext()));
				txtDays.setText(reminder.getRepeatDescription(getApplicationContext()));
				// Times are joined with ", ", for example two times appear as one line separated
				// by a comma.
				txtTimes.setText(reminder.getTimesDescription(getApplicationContext(), ", "));

				return rowView;
			}
		};

		listView.setAdapter(adapter);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
		// A clicked row whose view id equals MENU_ITEM_ADD (1) adds a reminder; every other row
		// opens for editing.
		switch (view.getId()) {
		case MENU_ITEM_ADD:
			addReminder();
			break;
		default:
			editReminder(position);
			break;
		}
	}

	/**
	 * Item ids for the context menu; MENU_ITEM_ADD is also compared with a clicked row's view id
	 * in onItemClick.
	 */
	private final int MENU_ITEM_ADD = 1;
	private final int MENU_ITEM_DELETE = 2;
	private final int MENU_ITEM_EDIT = 3;

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		// Only the list gets a menu. Edit has order Menu.NONE (0) and Delete has order 1, so Edit
		// is listed first.
		if (v.getId() == android.R.id.list) {
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
			Reminder reminder = reminderManager.getAll().get(info.position);
			menu.setHeaderTitle(reminder.getMedicationsDescription(getApplicationContext()));

			menu.add(Menu.NONE, MENU_ITEM_EDIT, Menu.NONE, R.string.edit);
			menu.add(Menu.NONE, MENU_ITEM_DELETE, 1, R.string.delete);
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// info.position is the long-pressed row, which indexes getAll() just as the adapter does.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		switch (item.getItemId()) {
		case MENU_ITEM_EDIT:
			editReminder(info.position);

			break;
		case MENU_ITEM_DELETE:
			deleteReminder(info.position);

			break;
		}
		return true;
	}

}
