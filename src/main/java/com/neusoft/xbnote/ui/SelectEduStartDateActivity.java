/*
 * Shows a fixed list of start years and returns the one tapped to the calling activity. onCreate
 * builds the list through getData, hands it to EduStartDateAdapter, and registers a click
 * listener. The listener reads the year from the same data list by row position, puts it in the
 * "year" extra, sets result code 8 and closes the screen.
 */
package com.neusoft.xbnote.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.neusoft.xbnote.R;
import com.neusoft.xbnote.adapter.EduStartDateAdapter;
import com.neusoft.xbnote.app.bean.EduStartDate;

import java.util.ArrayList;
import java.util.List;

public class SelectEduStartDateActivity extends Activity {
	private ListView select_edu_start_date_list;
	private EduStartDateAdapter eduStartDateAdapter;
	private EduStartDate eduStartDate;
	/**
	 * Filled by getData and indexed by the click listener, so row positions must match this list's
	 * order.
	 */
	List<EduStartDate> data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_edu_start_date);
		findViews();
		// getData assigns data here, before any click can reach the listener that reads it.
		eduStartDateAdapter = new EduStartDateAdapter(this, getData());
		select_edu_start_date_list.setAdapter(eduStartDateAdapter);
		select_edu_start_date_list
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = new Intent();
						// Position maps straight into data: tapping the third row (position 2)
						// returns "2012".
						intent.putExtra("year", (data.get(position)).getYear());
						// The caller must match result code 8, not RESULT_OK, to pick up the year.
						setResult(8, intent);
						finish();
					}
				});
	}

	private void findViews() {
		select_edu_start_date_list = (ListView) this
				.findViewById(R.id.select_edu_start_date_list);
	}

	/**
	 * Builds 11 entries from 2014 down to 2004. A new EduStartDate is created for each year,
	 * because adding the same instance again would make every row show the last year set.
	 */
	private List<EduStartDate> getData() {
		data = new ArrayList<EduStartDate>();
		eduStartDate = new EduStartDate();
		eduStartDate.setYear("2014");
		data.add(eduStartDate);
		eduStartDate = new EduStartDate();
		eduStartDate.setYear("2013");
		data.add(eduStartDate);
		eduStartDate = new EduStartDate();
		eduStartDate.setYear("2012");
		data.add(eduStartDate);
		eduStartDate = new EduStartDate();
		eduStartDate.setYear("2011");
		data.add(eduStartDate);
		eduStartDate = new EduStartDate();
		eduStartDate.setYear("2010");
		data.add(eduStartDate);
		eduStartDate = new EduStartDate();
		eduStartDate.setYear("2009");
		data.add(eduStartDate);
		eduStartDate = new EduStartDate();
		eduStartDate.setYear("2008");
		data.add(eduStartDate);
		eduStartDate = new EduStartDate();
		eduStartDate.setYear("2007");
		data.add(eduStartDate);
		eduStartDate = new EduStartDate();
		eduStartDate.setYear("2006");
		data.add(eduStartDate);
		eduStartDate = new EduStartDate();
		eduStartDate.setYear("2005");
		data.add(eduStartDate);
		eduStartDate = new EduStartDate();
		eduStartDate.setYear("2004");
		data.add(eduStartDate);
		return data;
	}

}
