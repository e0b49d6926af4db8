/*
 * Adapts a list of CallData to calllogrow views and reuses convertView when it is given. Each
 * call's Date is split into a day part from the formatter, plus the hour, a zero-padded minute and
 * an AM/PM mark read through a Calendar.
 */
package com.zenroro.caller.screen;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zenroro.caller.screen.bean.CallData;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

/**
 * A row per call: the name (the number where there is none), the number, the type and the
 * date with a 12-hour time.
 */
public class CustomAdapter extends ArrayAdapter<CallData> {

	/**
	 * Gives a two-digit day, a short month name in the default locale and a four-digit year. One
	 * formatter serves every row, because getView runs on the main thread.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy");

	public CustomAdapter(Context context, List<CallData> list) {
		super(context, R.layout.calllogrow, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if (row == null) {
			row = LayoutInflater.from(getContext()).inflate(R.layout.calllogrow, parent, false);
		}
		CallData call = getItem(position);
		// A Calendar is needed to read HOUR_OF_DAY and MINUTE. For minute 5, "%02d" gives 05, so
		// the time reads as the 12-hour hour from Common, then :05, then the mark.
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(call.getDate());
		String name = call.getName();

		((TextView) row.findViewById(R.id.lblName)).setText(name == null || name.length() == 0 ? call.getNumber() : name);
		((TextView) row.findViewById(R.id.lblNumber)).setText(call.getNumber());
		((TextView) row.findViewById(R.id.lblType)).setText(call.getDir());
		((TextView) row.findViewById(R.id.lblTime)).setText(sdf.format(call.getDate()) + " "
				+ Common.getHourIn12Format(calendar.get(Calendar.HOUR_OF_DAY)) + ":"
				+ String.format("%02d", calendar.get(Calendar.MINUTE)) + " " + Common.getAMPM(calendar));
		return row;
	}
}
