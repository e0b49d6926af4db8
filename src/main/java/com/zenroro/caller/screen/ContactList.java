/*
 * Reads every phone-number row from the contacts provider, sorted by display name, into
 * ContactBean objects, and passes each number through Common.FixPhoneNumber. It stores the list
 * through Common.setArListContact and shows the same list in a ListView. All of this runs on the
 * main thread in onCreate, and the cursor is closed before the adapter is built.
 */
package com.zenroro.caller.screen;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenroro.caller.screen.bean.ContactBean;

import java.util.ArrayList;

/**
 * Lists the phone's contacts by name and number, and keeps the list in Common.
 */
public class ContactList extends Activity {

	ListView listview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contactlist);
		listview = (ListView) findViewById(R.id.listView_contacts);

		ArrayList<ContactBean> contacts = new ArrayList<ContactBean>();
		Cursor cursor = getContentResolver().query(Phone.CONTENT_URI,
				new String[] { Phone.DISPLAY_NAME, Phone.NUMBER }, null, null, Phone.DISPLAY_NAME + " ASC");
		// The column indexes are looked up once before the loop, not once per row.
		int name = cursor.getColumnIndex(Phone.DISPLAY_NAME);
		int number = cursor.getColumnIndex(Phone.NUMBER);
		while (cursor.moveToNext()) {
			contacts.add(new ContactBean(cursor.getString(name),
					Common.FixPhoneNumber(this, cursor.getString(number))));
		}
		// The cursor can be closed here because every value has already been copied into the
		// beans.
		cursor.close();
		Common.setArListContact(contacts);

		// The anonymous adapter reuses convertView when the list hands one back and inflates
		// contactrow only for a new row. Each row shows the name and the number as it was fixed
		// while reading.
		listview.setAdapter(new ArrayAdapter<ContactBean>(this, R.layout.contactrow, contacts) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View row = convertView != null ? convertView
						: getLayoutInflater().inflate(R.layout.contactrow, parent, false);
				((TextView) row.findViewById(R.id.lblName)).setText(getItem(position).getName());
				((TextView) row.findViewById(R.id.lblNumber)).setText(getItem(position).getNumber());
				return row;
			}
		});
	}
}
