package com.cynetor.HomeTeaching;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import com.cynetor.HomeTeaching.Utils.Controller;
import com.cynetor.HomeTeaching.Utils.MyPersonalPreferences;
import com.cynetor.HomeTeaching.Utils.ServerRequest;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class AddFamily extends Activity {
	EditText familyNameEt, firstNamesEt;
	MyPersonalPreferences mPrefs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_family);
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		setTitle("Add Family");
		mPrefs = new MyPersonalPreferences(getApplicationContext());
		familyNameEt = (EditText) findViewById(R.id.familyNameEt);
		firstNamesEt = (EditText) findViewById(R.id.firstNamesEt);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, 1, 0, "Done").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		case 1:
			if (Controller.isEmpty(familyNameEt) || Controller.isEmpty(firstNamesEt)) {
				Controller.showToast(getApplicationContext(), "Empty fields not allowed");
			} else {
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("command", "addFamily"));
				nameValuePairs.add(new BasicNameValuePair("gid", mPrefs.getGroupID()));
				nameValuePairs.add(new BasicNameValuePair("famname", familyNameEt.getText().toString()));
				nameValuePairs.add(new BasicNameValuePair("firstnames", firstNamesEt.getText().toString()));
				new ServerRequest(this, nameValuePairs) {
					@Override
					protected void onAnswer(String response) {
						setResult(RESULT_OK);
						finish();
					}
				}.execute();
			}
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

}
