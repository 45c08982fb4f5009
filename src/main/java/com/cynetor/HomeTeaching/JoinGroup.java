/*
 * Signs a user in with a user ID and pincode by posting a joinGroup command to Controller.ROOT_URL
 * through the getDataOnline task. A reply other than "false" goes to jsonParsing, which stores
 * each profile field in MyPersonalPreferences, marks the user as signed in, closes the welcome
 * screen and opens MainActivity on a fragment chosen by the Admin value. Launching with the extra
 * "demo" set to "demo" sends a request for a fixed demo account at once. The request parameters
 * and reply travel through the shared reqparams and PublicResponse fields.
 */
package com.cynetor.HomeTeaching;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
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

public class JoinGroup extends Activity implements View.OnClickListener {
	TextView joinGroup;
	EditText userIdEt, pincodeEt;
	Intent launchIntent;
	MyPersonalPreferences mPrefs;
	/**
	 * Written by the task's call on a worker thread and read in onSuccess on the UI thread.
	 */
	String PublicResponse;
	List reqparams, nameValuePairs;
	String ProgressMessage = "Please wait ... ";
	Button left, mid, right;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		launchIntent = getIntent();
		// Comparing from the literal side keeps this false, with no exception, when the extra is
		// absent.
		if (launchIntent != null && "demo".equals(launchIntent.getStringExtra("demo"))) {
			Logger.Log("SIGN AS DEMO", "YES");
			ProgressMessage = "Signing As Demo User";
			nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("command", "joinGroup"));
			nameValuePairs.add(new BasicNameValuePair("uid", "1"));
			nameValuePairs.add(new BasicNameValuePair("password", "test"));
			reqparams = nameValuePairs;
			// The demo request is started before the layout is set and before mPrefs is assigned
			// below, both later in this same method.
			new getDataOnline(this.getApplicationContext()).execute();
		}
		setContentView(R.layout.join_group);
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		setTitle("Sign In");
		mPrefs = new MyPersonalPreferences(getApplicationContext());
		initViews();
	}

	/**
	 * requestWindowFeature only works when called before setContentView, so this must run before
	 * that call in onCreate.
	 */
	public void setFullscreen() {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	public void initViews() {
		joinGroup = (TextView) findViewById(R.id.joinGroup);
		joinGroup.setOnClickListener(this);
		userIdEt = (EditText) findViewById(R.id.userIdEt);
		pincodeEt = (EditText) findViewById(R.id.pincodeEt);

	}

	/**
	 * optString saves an empty string for any missing key, so a partial reply is stored without
	 * error. A reply that is not a JSON object throws before anything is saved, and only a toast
	 * shows. Because both flags are set to true just before the check, the branch depends only on
	 * Admin: "2" opens District And Comp Setup, any other value such as "1" or "" opens the
	 * reporting fragment.
	 */
	public void jsonParsing(String jsonString) {
		try {
			JSONObject reader = new JSONObject(jsonString);
			String UserID = reader.optString("UserID");
			mPrefs.saveUserID(UserID);
			String Password = reader.optString("Password");
			mPrefs.savePassword(Password);
			String GroupID = reader.optString("GroupID");
			mPrefs.saveGroupID(GroupID);
			String FirstName = reader.optString("FirstName");
			mPrefs.saveFirstName(FirstName);
			String LastName = reader.optString("LastName");
			mPrefs.saveLastName(LastName);
			String Email = reader.optString("Email");
			mPrefs.saveEmail(Email);
			String Phone = reader.optString("Phone");
			mPrefs.savePhone(Phone);
			String Admin = reader.optString("Admin");
			mPrefs.saveAdmin(Admin);
			String ReportTools = reader.optString("ReportTools");
			mPrefs.saveReportTools(ReportTools);
			String Linked = reader.optString("Linked");
			mPrefs.saveLinked(Linked);
			String DateAdded = reader.optString("DateAdded");
			mPrefs.saveDateAdded(DateAdded);
			mPrefs.saveGroupCreated(true);
			mPrefs.saveSignedIn(true);
			if (mPrefs.getGroupCreated() && mPrefs.getSignedIn() && mPrefs.getAdmin().equals("2")) {
				Controller.SelectedFragTitle = "District And Comp Setup";
				Controller.SelectedFragName = "DistrictNCompSetup";
				// WelcomeActivity.welcomeAct must hold a live instance here; closing it keeps back
				// navigation from MainActivity from returning to the welcome screen.
				WelcomeActivity.welcomeAct.finish();
				Intent i = new Intent(this, MainActivity.class);
				startActivity(i);
			} else {
				Controller.SelectedFragTitle = "Report your HT/VT";
				Controller.SelectedFragName = "MyReportingFragment";
				WelcomeActivity.welcomeAct.finish();
				Intent i = new Intent(this, MainActivity.class);
				startActivity(i);
			}

		} catch (JSONException e) {
			Logger.Log("PRINT EXCEPTION", e.toString());
			e.printStackTrace();
			Controller.showToast(getApplicationContext(), "Failure");
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Once signed in, leaving this screen, for example when MainActivity starts, also finishes
		// it.
		if (mPrefs.getGroupCreated() && mPrefs.getSignedIn()) {
			finish();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

		case android.R.id.home:
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.joinGroup:
			// Both fields must be non-empty by Controller.isEmpty before any request is sent.
			if (Controller.isEmpty(userIdEt) || Controller.isEmpty(pincodeEt)) {
				Toast.makeText(getApplicationContext(), "Please enter valid params", Toast.LENGTH_SHORT).show();

			} else {

				nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("command", "joinGroup"));
				nameValuePairs.add(new BasicNameValuePair("uid", userIdEt.getText().toString()));
				nameValuePairs.add(new BasicNameValuePair("password", pincodeEt.getText().toString()));
				reqparams = nameValuePairs;
				new getDataOnline(this.getApplicationContext()).execute();

			}
			break;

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
			String s = Controller.getStringFromInputStream(is);

			// the response carries the user's credentials, so its content is not logged
			Logger.Log("VALID RESPONSE", "received");
			PublicResponse = s;

			return s;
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
			// A literal "false" body means the sign-in failed; any other body is treated as the
			// profile JSON.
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
		protected void onInterrupted(Exception e) {
			super.onInterrupted(e);
			Logger.Log("On Interrupted", "fired" + e);
		}

		@Override
		protected void onPreExecute() throws Exception {
			super.onPreExecute();
			Logger.Log("On PreExecute", "fired");
			Controller.preExecutionDialog(JoinGroup.this, false);
		}

		@Override
		protected void onThrowable(Throwable t) throws RuntimeException {
			super.onThrowable(t);
			Logger.Log("On Throwable", "fired" + t);
		}

	}

}
