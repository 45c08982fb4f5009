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

import roboguice.util.RoboAsyncTask;

public class AddFamily extends Activity {
	EditText familyNameEt, firstNamesEt;
	MyPersonalPreferences mPrefs;
	String PublicResponse;
	List reqparams, nameValuePairs;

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
				nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("command", "addFamily"));
				nameValuePairs.add(new BasicNameValuePair("gid", mPrefs.getGroupID()));
				nameValuePairs.add(new BasicNameValuePair("famname", familyNameEt.getText().toString()));
				nameValuePairs.add(new BasicNameValuePair("firstnames", firstNamesEt.getText().toString()));
				reqparams = nameValuePairs;
				new getDataOnline(getApplicationContext()).execute();
			}
			return true;
		default:
			return super.onOptionsItemSelected(item);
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
			Logger.Log("VALID RESPONSE", s);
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
			if (PublicResponse.equals("false")) {
				Controller.showToast(getApplicationContext(), "Failure");
			} else {
				setResult(RESULT_OK);
				finish();
			}
			Logger.Log("On Success", "fired" + t);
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
			Controller.preExecutionDialog(AddFamily.this, false);
		}
	}

}
