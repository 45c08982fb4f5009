package com.cynetor.HomeTeaching;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Toast;

import com.cynetor.HomeTeaching.Utils.Controller;
import com.cynetor.HomeTeaching.Utils.Logger;
import com.cynetor.HomeTeaching.Utils.MyPersonalPreferences;
import com.cynetor.HomeTeaching.Utils.ServerRequest;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class CreateGroupActivity extends Activity {
	EditText firstNameEt, lastNameEt, emailEt, phoneEt, pinEt;
	MyPersonalPreferences mPrefs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.create_group);
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		setTitle("Create Group");
		mPrefs = new MyPersonalPreferences(getApplicationContext());
		firstNameEt = (EditText) findViewById(R.id.firstNameEt);
		lastNameEt = (EditText) findViewById(R.id.lastNameEt);
		emailEt = (EditText) findViewById(R.id.emailEt);
		phoneEt = (EditText) findViewById(R.id.phoneEt);
		pinEt = (EditText) findViewById(R.id.pinEt);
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
			if (Controller.isEmpty(firstNameEt) || Controller.isEmpty(lastNameEt) || Controller.isEmpty(emailEt)
					|| Controller.isEmpty(phoneEt) || Controller.isEmpty(pinEt)) {
				Toast.makeText(getApplicationContext(), "Please enter valid params", Toast.LENGTH_SHORT).show();
			} else {
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("command", "createGroup"));
				nameValuePairs.add(new BasicNameValuePair("mode", getIntent().getStringExtra("mode")));
				nameValuePairs.add(new BasicNameValuePair("fname", firstNameEt.getText().toString()));
				nameValuePairs.add(new BasicNameValuePair("lname", lastNameEt.getText().toString()));
				nameValuePairs.add(new BasicNameValuePair("email", emailEt.getText().toString()));
				nameValuePairs.add(new BasicNameValuePair("phone", phoneEt.getText().toString()));
				nameValuePairs.add(new BasicNameValuePair("password", pinEt.getText().toString()));
				new ServerRequest(this, nameValuePairs) {
					@Override
					protected void onAnswer(String response) {
						jsonParsing(response);
					}
				}.execute();
			}
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	public void jsonParsing(String jsonString) {
		try {
			JSONObject reader = new JSONObject(jsonString);
			mPrefs.saveUserID(reader.optString("UserID"));
			mPrefs.savePassword(reader.optString("Password"));
			mPrefs.saveGroupID(reader.optString("GroupID"));
			mPrefs.saveFirstName(reader.optString("FirstName"));
			mPrefs.saveLastName(reader.optString("LastName"));
			mPrefs.saveEmail(reader.optString("Email"));
			mPrefs.savePhone(reader.optString("Phone"));
			mPrefs.saveAdmin(reader.optString("Admin"));
			mPrefs.saveReportTools(reader.optString("ReportTools"));
			mPrefs.saveLinked(reader.optString("Linked"));
			mPrefs.saveDateAdded(reader.optString("DateAdded"));
			mPrefs.saveGroupCreated(true);
			mPrefs.saveSignedIn(true);
			WelcomeActivity.welcomeAct.finish();
			PurchaseActivity.purchaseAct.finish();
			Controller.SelectedFragTitle = "District And Comp Setup";
			Controller.SelectedFragName = "DistrictNCompSetup";
			startActivity(new Intent(this, MainActivity.class));
			finish();
		} catch (JSONException e) {
			Logger.Log("PRINT EXCEPTION", e.toString());
		}
	}

}
