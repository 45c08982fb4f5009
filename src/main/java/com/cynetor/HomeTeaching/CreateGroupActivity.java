package com.cynetor.HomeTeaching;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Toast;

import com.cynetor.HomeTeaching.Utils.Controller;
import com.cynetor.HomeTeaching.Utils.Logger;
import com.cynetor.HomeTeaching.Utils.MyPersonalPreferences;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import roboguice.util.RoboAsyncTask;

public class CreateGroupActivity extends Activity {
	EditText firstNameEt, lastNameEt, emailEt, phoneEt, pinEt;
	MyPersonalPreferences mPrefs;
	String PublicResponse;
	List reqparams, nameValuePairs;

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
				nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("command", "createGroup"));
				nameValuePairs.add(new BasicNameValuePair("mode", getIntent().getStringExtra("mode")));
				nameValuePairs.add(new BasicNameValuePair("fname", firstNameEt.getText().toString()));
				nameValuePairs.add(new BasicNameValuePair("lname", lastNameEt.getText().toString()));
				nameValuePairs.add(new BasicNameValuePair("email", emailEt.getText().toString()));
				nameValuePairs.add(new BasicNameValuePair("phone", phoneEt.getText().toString()));
				nameValuePairs.add(new BasicNameValuePair("password", pinEt.getText().toString()));
				reqparams = nameValuePairs;
				new getDataOnline(getApplicationContext()).execute();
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

	public class getDataOnline extends RoboAsyncTask<String> {
		protected getDataOnline(Context context) {
			super(context);
		}

		@Override
		public String call() throws Exception {
			Logger.Log("On Call", "fired");
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(Controller.ROOT_URL);
			httppost.setEntity(new UrlEncodedFormEntity(reqparams));
			HttpResponse response = httpclient.execute(httppost);
			InputStream is = response.getEntity().getContent();
			PublicResponse = Controller.getStringFromInputStream(is);
			// the response carries the user's credentials, so its content is not logged
			Logger.Log("VALID RESPONSE", "received");
			return PublicResponse;
		}

		@Override
		protected void onFinally() throws RuntimeException {
			super.onFinally();
			Logger.Log("On Finally", "fired");
			Controller.postExecutionDialog();
		}

		@Override
		protected void onSuccess(String t) throws Exception {
			super.onSuccess(t);
			if (PublicResponse.equals("false")) {
				Controller.showToast(getApplicationContext(), "Failure");
			} else {
				jsonParsing(PublicResponse);
			}
			Logger.Log("On Success", "fired");
		}

		@Override
		protected void onException(Exception e) throws RuntimeException {
			super.onException(e);
			Logger.Log("On Exception", "fired" + e);
		}

		@Override
		protected void onPreExecute() throws Exception {
			super.onPreExecute();
			Logger.Log("On PreExecute", "fired");
			Controller.preExecutionDialog(CreateGroupActivity.this, false);
		}
	}

}
