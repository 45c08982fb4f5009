package com.cynetor.HomeTeaching;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import com.cynetor.HomeTeaching.Utils.Controller;
import com.cynetor.HomeTeaching.Utils.Logger;
import com.cynetor.HomeTeaching.Utils.ServerRequest;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class TeacherProfile extends Activity {

	EditText firstNameEt, lastNameEt, emailEt, phoneEt;
	String password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.person_form);
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		setTitle("Teacher Profile");

		firstNameEt = (EditText) findViewById(R.id.firstNameEt);
		lastNameEt = (EditText) findViewById(R.id.lastNameEt);
		emailEt = (EditText) findViewById(R.id.emailEt);
		phoneEt = (EditText) findViewById(R.id.phoneEt);

		List nameValuePairs = new ArrayList();
		nameValuePairs.add(new BasicNameValuePair("command", "userInfo"));
		nameValuePairs.add(new BasicNameValuePair("uid", Controller.SelectedTeacher.getuserId()));
		new ServerRequest(this, nameValuePairs) {
			@Override
			protected void onAnswer(String response) {
				JsonParsing(response);
			}
		}.execute();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			setResult(RESULT_OK);
			finish();
			break;

		case 1:
			if (!(Controller.isEmpty(firstNameEt) || Controller.isEmpty(lastNameEt))) {
				List nameValuePairs = new ArrayList();
				nameValuePairs.add(new BasicNameValuePair("command", "editUser"));
				nameValuePairs.add(new BasicNameValuePair("uid", Controller.SelectedTeacher.getuserId()));
				nameValuePairs.add(new BasicNameValuePair("fname", firstNameEt.getText().toString()));
				nameValuePairs.add(new BasicNameValuePair("lname", lastNameEt.getText().toString()));
				nameValuePairs.add(new BasicNameValuePair("password", password));
				nameValuePairs.add(new BasicNameValuePair("email", emailEt.getText().toString()));
				nameValuePairs.add(new BasicNameValuePair("phone", phoneEt.getText().toString()));
				new ServerRequest(this, nameValuePairs) {
					@Override
					protected void onAnswer(String response) {
					}
				}.execute();
			} else {
				Controller.showToast(getApplicationContext(), "Empty fields not allowed");
			}
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		setResult(RESULT_OK);
		super.onBackPressed();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, 1, 0, "Save").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return super.onCreateOptionsMenu(menu);
	}

	public void JsonParsing(String s) {
		try {
			JSONObject mUserObj = new JSONObject(s);
			firstNameEt.setText(mUserObj.optString("FirstName"));
			lastNameEt.setText(mUserObj.optString("LastName"));
			emailEt.setText(mUserObj.optString("Email"));
			phoneEt.setText(mUserObj.optString("Phone"));
			password = mUserObj.optString("Password");
		} catch (JSONException e) {
			Logger.Log("EXCEPTION", e.toString());
		}
	}

}
