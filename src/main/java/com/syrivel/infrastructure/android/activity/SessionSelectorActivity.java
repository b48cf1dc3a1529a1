/*
 * Shows a searchable session list and hands the chosen session back to the caller as an activity
 * result. onCreate adds a search bar above a SessionListView, which is built with an optional date
 * filter parsed from the launching intent. Each keystroke in the search field is passed to the
 * list's filter. When the list reports a pick, its callback copies the session's name, location,
 * start, end and id into fields. returnSelectedSessionToParentActivity then packs those fields
 * into the result intent under the public key constants, hides the keyboard and finishes.
 */
package com.syrivel.infrastructure.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.syrivel.android.R;
import com.syrivel.android.core.utils.SimpleDateFormatCache;
import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.infrastructure.android.view.SessionListView;

import java.util.Date;

public class SessionSelectorActivity extends AppCompatActivity {
	public static final String SESSION_ID = "id";
	public static final String SESSION_NAME = "sessionName";
	public static final String LOCATION = "location";
	/**
	 * Read in onCreate as a date string in the SQL date format; the neighbouring constants name
	 * extras of the result intent.
	 */
	public static final String SESSION_DATE_FILTER_KEY = "filter";
	public static final String START_DATE = "startDate";
	public static final String END_DATE = "endDate";

	protected String location = "";
	protected String sessionName = "";
	protected Date sessionStart;
	protected Date sessionEnd;
	protected Integer foreignObjectId = 0;
	
	private EditText boothLocationEditText;
	private SessionListView sessionListView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_location_search);

		LinearLayout layout = (LinearLayout) findViewById(R.id.location_search_view_container);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		LinearLayout searchbar = (LinearLayout) getLayoutInflater().inflate(R.layout.location_search_bar_layout, null);
		LinearLayout.LayoutParams searchbarLayoutParameters = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Margins and padding are raw pixel values and are not scaled for screen density.
		searchbarLayoutParameters.setMargins(10,20,10,0);
		searchbar.setPadding(0, 10, 0, 20);
		layout.addView(searchbar, searchbarLayoutParameters);

		Date sessionDateFilter = null;
		Bundle extras = getIntent().getExtras();
		// Starts empty, so a missing filter key fails the presence check below and leaves
		// sessionDateFilter null.
		String extra = "";
		if (extras != null) {
			if (extras.containsKey(SESSION_DATE_FILTER_KEY)) {
				extra = extras.getString(SESSION_DATE_FILTER_KEY);
			}
			boolean valuePresence = StringUtils.isNotNullAndNotEmpty(extra);	
			if(valuePresence){
				try {
					// Any parse failure is swallowed, so an unreadable filter string acts like no
					// filter and the list is built with null.
					sessionDateFilter = SimpleDateFormatCache.getSQLDateFormat().parse(extra);
				} catch (Exception e) {}
			}
		}

		// The list must exist before the text watcher is attached below, because the watcher calls
		// sessionListView.filter on every change.
		sessionListView = new SessionListView(SessionSelectorActivity.this, (name, loc, start, end, id) -> {
			sessionName = name;
			location = loc;
			sessionStart = start;
			sessionEnd = end;
			foreignObjectId = id;
			// The fields are set first because returnSelectedSessionToParentActivity reads them
			// instead of taking parameters.
			returnSelectedSessionToParentActivity();
		}, sessionDateFilter);

		boothLocationEditText = findViewById(R.id.location_selection_search_editText);
		boothLocationEditText.addTextChangedListener(filterTextWatcher);

		layout.addView(sessionListView, layoutParams);
	}
	
	/**
	 * The field is created with the activity but only takes effect once onCreate attaches it; only
	 * onTextChanged acts.
	 */
	private TextWatcher filterTextWatcher = new TextWatcher() {

		public void afterTextChanged(Editable s) {}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

		public void onTextChanged(CharSequence s, int start, int before, int count) {
			sessionListView.filter(s);
		}
	};
	
	protected void returnSelectedSessionToParentActivity() {
		Intent mIntent = new Intent();
		mIntent.putExtra(LOCATION, location);
		mIntent.putExtra(SESSION_NAME, sessionName);
		// Dates use the Serializable overload of putExtra, so they must be read back as
		// Serializable extras.
		mIntent.putExtra(START_DATE, sessionStart);
		mIntent.putExtra(END_DATE, sessionEnd);
		mIntent.putExtra(SESSION_ID, foreignObjectId);

		// Closes the keyboard raised by the search field, using the list view's window token,
		// before setResult and finish end the activity.
		hideKeyboard();
		setResult(RESULT_OK, mIntent);

		finish();
	}

	private void hideKeyboard(){
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(sessionListView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}
}
