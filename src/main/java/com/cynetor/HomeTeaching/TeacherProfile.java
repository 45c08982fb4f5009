package com.cynetor.HomeTeaching;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import com.cynetor.HomeTeaching.Utils.Controller;
import com.cynetor.HomeTeaching.Utils.Logger;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import roboguice.util.RoboAsyncTask;

public class TeacherProfile extends Activity {

	EditText firstNameEt, lastNameEt, emailEt, phoneEt;
	String password;

	// ################## webservices ############### //
	List nameValuePairs;
	String PublicResponse;
	List reqparams;
	// 1 = load the user, 2 = save the user
	int REQ_TYPE = -1;
	// ############################################### //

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

		nameValuePairs = new ArrayList();
		nameValuePairs.add(new BasicNameValuePair("command", "userInfo"));
		nameValuePairs.add(new BasicNameValuePair("uid", Controller.SelectedTeacher.getuserId()));
		reqparams = nameValuePairs;
		REQ_TYPE = 1;
		new getDataOnline(getApplicationContext()).execute();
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
				nameValuePairs = new ArrayList();
				nameValuePairs.add(new BasicNameValuePair("command", "editUser"));
				nameValuePairs.add(new BasicNameValuePair("uid", Controller.SelectedTeacher.getuserId()));
				nameValuePairs.add(new BasicNameValuePair("fname", firstNameEt.getText().toString()));
				nameValuePairs.add(new BasicNameValuePair("lname", lastNameEt.getText().toString()));
				nameValuePairs.add(new BasicNameValuePair("password", password));
				nameValuePairs.add(new BasicNameValuePair("email", emailEt.getText().toString()));
				nameValuePairs.add(new BasicNameValuePair("phone", phoneEt.getText().toString()));
				reqparams = nameValuePairs;
				REQ_TYPE = 2;
				new getDataOnline(getApplicationContext()).execute();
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
			// the user record carries the PIN, so its content is not logged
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
		protected void onSuccess(String s) throws Exception {
			super.onSuccess(s);
			if (PublicResponse.equals("false")) {
				Controller.showToast(getApplicationContext(), "Failure");
			} else {
				switch (REQ_TYPE) {
				case 1:
					JsonParsing(PublicResponse);
					break;
				case 2:
					break;
				}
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
			Controller.preExecutionDialog(TeacherProfile.this, false);
		}
	}

}
