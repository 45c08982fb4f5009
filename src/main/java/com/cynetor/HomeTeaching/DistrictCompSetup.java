/*
 * Shows an admin's districts and their companionships for the user's group, loaded from the
 * server. On creation, if the saved preferences mark the user as admin, it builds a form request
 * and runs a background task. The task posts the request, keeps the raw body in a shared field
 * and, back on the UI thread, turns it into a district, companionship and member tree that fills
 * the list. A progress dialog is shown in onPreExecute and closed in onFinally, and a parallel
 * profile task follows the same post-then-parse path. Tapping the add-district label opens
 * AddNewDistrict.
 */
package com.cynetor.HomeTeaching;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.cynetor.HomeTeaching.Adapters.DistrictsAndCompsAdapter;
import com.cynetor.HomeTeaching.Adapters.GetDistrictAdapter;
import com.cynetor.HomeTeaching.Models.CompanionMember;
import com.cynetor.HomeTeaching.Models.DistrictCompanion;
import com.cynetor.HomeTeaching.Models.DistrictLeader;
import com.cynetor.HomeTeaching.Models.DistrictsAndCompsResponse;
import com.cynetor.HomeTeaching.Models.GetDistricts;
import com.cynetor.HomeTeaching.Utils.Controller;
import com.cynetor.HomeTeaching.Utils.Logger;
import com.cynetor.HomeTeaching.Utils.MyPersonalPreferences;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import roboguice.util.RoboAsyncTask;

public class DistrictCompSetup extends Activity implements View.OnClickListener {
	Button left, mid, right;
	TextView addDistrict;

	ListView lv;

	/**
	 * Raw response body: written by a task's call() on the background thread and read back in its
	 * onSuccess on the UI thread, so it holds whichever request finished last.
	 */
	String PublicResponse;

	MyPersonalPreferences mPrefs;

	List nameValuePairs;

	/**
	 * Form parameters that every task posts; it must be assigned before execute(), because call()
	 * reads it only when the request is sent.
	 */
	List reqparams;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature only takes effect before content is added, so this has to come
		// before setContentView.
		setFullscreen();
		setContentView(R.layout.district_comp_setup);
		mPrefs = new MyPersonalPreferences(getApplicationContext());
		Logger.Log("SAVED VALUES", "***:"
				+ mPrefs.getUserID());
		initViews();
	
		Logger.Log("User TYpe", mPrefs.getAdmin() + "");
		// Only the admin value "1" starts the fetch; for any other user type the list is left
		// without an adapter.
		if(mPrefs.getAdmin().equalsIgnoreCase("1")){
			nameValuePairs = new ArrayList();
			nameValuePairs
					.add(new BasicNameValuePair("command", "districtsAndComps"));
			nameValuePairs.add(new BasicNameValuePair("gid", mPrefs.getGroupID()));
			// reqparams and nameValuePairs point to the same list, so later additions to either
			// one would also be posted.
			reqparams = nameValuePairs;
			new FetchDistrictsIfPresent(getApplicationContext()).execute();
		}
	
	}

	/**
	 * The static Controller fields are set before MainActivity starts so that it can read which
	 * fragment to open once it is created.
	 */
	public void NavigateToSpecificFragment() {
		Controller.SelectedFragTitle = "Change Log";
		Controller.SelectedFragName = "ChangeLog";
		Intent i = new Intent(this, MainActivity.class);
		startActivity(i);
	}

	public void setFullscreen() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	public void initViews() {
		left = (Button) findViewById(R.id.titlebarbuttonLeft);
		// Only the middle title-bar button stays visible, and it serves as the screen title.
		left.setVisibility(View.INVISIBLE);
		mid = (Button) findViewById(R.id.titlebarbuttonmid);
		mid.setText("District/Comp Setup");
		mid.setTextColor(getResources().getColor(R.color.black));
		right = (Button) findViewById(R.id.titlebarbuttonRight);
		right.setVisibility(View.INVISIBLE);
		addDistrict = (TextView) findViewById(R.id.addDistrict);
		addDistrict.setOnClickListener(this);
		lv = (ListView) findViewById(R.id.lv);
	}

	/**
	 * Flattens a JSON array of district objects into GetDistricts rows and shows them with
	 * GetDistrictAdapter, reading no leader or companionship data. A malformed array is only
	 * logged, and the list keeps its previous adapter.
	 */
	public void jsonParsing(String jsonString) {
		try {
			JSONArray reader = new JSONArray(jsonString);
			Logger.Log("SIZE OF JSONARRAY", reader.length() + ":");
			List<GetDistricts> mDistrictsList = new ArrayList<GetDistricts>();
			for (int i = 0; i < reader.length(); i++) {
				JSONObject mObj = reader.getJSONObject(i);
				GetDistricts mDistrict = new GetDistricts();
				// optString yields an empty string for a missing key, so incomplete rows are still
				// listed.
				mDistrict.setDistrictID(mObj.optString("DistrictID"));
				mDistrict.setGroupID(mObj.optString("GroupID"));
				mDistrict.setLeaderID(mObj.optString("LeaderID"));
				mDistrict.setDistrictName(mObj.optString("DistrictName"));
				mDistrictsList.add(mDistrict);
				Logger.Log("DISTRICT NAME", mDistrict.getDistrictName() + "");
			}
			lv.setAdapter(new GetDistrictAdapter(getApplicationContext(),
					mDistrictsList));
		} catch (JSONException e) {
			Logger.Log("PRINT EXCEPTION", e.toString());
			e.printStackTrace();

		}

	}

	/**
	 * Background fetch of districts with their companionships. call() runs off the UI thread, and
	 * the onPreExecute, onSuccess, onException and onFinally callbacks run on it, so only they
	 * touch views.
	 */
	public class FetchDistrictsIfPresent extends
			RoboAsyncTask<String> {
		protected FetchDistrictsIfPresent(Context context) {
			super(context);
		}

		/*
		 * 
		 * New JSON Structure
		 * 
		 * [ { "DistrictID": "", "DistrictName": "",
		 * "DistrictLeader": { "LeaderID": "", "FirstName": "", "LastName":
		 * "" }, "GroupID": "", "DistrictComp": [ { "Comp ID": "",
		 * "Comp Members": [ { "AssignedCompID": "",
		 * "UserID": "", "FirstName": "", "LastName": "" } ] } ] } ]
		 * 
		 * 
		 */
		@Override
		public String call() throws Exception {
			Logger.Log("On Call", "fired");
			HttpClient httpclient = new DefaultHttpClient();
			// Form-encoded POST of reqparams to the shared root URL; the body is read whole into a
			// string.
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
			// Runs after success and after failure alike, so the dialog opened in onPreExecute is
			// always closed.
			Controller.postExecutionDialog();
		}

		@Override
		protected void onSuccess(String t) throws Exception {
			super.onSuccess(t);
			// The server answers with the bare text "false" to signal failure; any other body is
			// treated as the JSON array described above.
			if (PublicResponse.equals("false")) {
				Controller.showToast(getApplicationContext(), "Failure");
			} else {
				newJson(PublicResponse);
			}
			Logger.Log("On Success", "fired" + t);
		}

		@Override
		protected void onException(Exception e) throws RuntimeException {
			super.onException(e);
			Logger.Log("On Exception", "fired" + e);
			// A network or parsing exception from call() ends here, and the user gets the same
			// "Failure" toast as for a "false" reply.
			Controller.showToast(getApplicationContext(), "Failure");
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
			Controller.preExecutionDialog(DistrictCompSetup.this, false);
		}

		@Override
		protected void onThrowable(Throwable t) throws RuntimeException {
			super.onThrowable(t);
			Logger.Log("On Throwable", "fired" + t);
		}

	}

	/*
	 * 
	 * New JSON Structure
	 * 
	 * [ { "DistrictID": "", "DistrictName": "",
	 * "DistrictLeader": { "LeaderID": "", "FirstName": "", "LastName":
	 * "" }, "GroupID": "", "DistrictComp": [ { "Comp ID": "",
	 * "Comp Members": [ { "AssignedCompID": "",
	 * "UserID": "", "FirstName": "", "LastName": "" } ] } ] } ]
	 * 
	 * 
	 */
	public void newJson(String jsonString) {
		// Builds one response object per district, each holding its leader and a list of
		// companionships, which in turn hold their member lists. For example, one district with
		// two comps of two members each gives mDis size 1, a companion list of size 2 and two
		// member lists of size 2.
		List<DistrictsAndCompsResponse> mDis = new ArrayList<DistrictsAndCompsResponse>();
		try {
			JSONArray reader = new JSONArray(jsonString);
			Logger.Log("SIZE OF JSONARRAY", reader.length() + ":");
			for (int i = 0; i < reader.length(); i++) {
				JSONObject mObj = reader.optJSONObject(i);
				DistrictsAndCompsResponse mDistrictsAndCompsResponse = new DistrictsAndCompsResponse();
				// A fresh companion list for each district keeps companionships from leaking
				// between districts.
				List<DistrictCompanion> mDistrictCompanionList = new ArrayList<DistrictCompanion>();
				mDistrictsAndCompsResponse.setDistrictID(mObj
						.optString("DistrictID"));
				mDistrictsAndCompsResponse.setGroupID(mObj
						.optString("GroupID"));
				mDistrictsAndCompsResponse.setDistrictName(mObj
						.optString("DistrictName"));
				// The leader comes from a nested object, and its three fields are copied into a
				// separate DistrictLeader.
				JSONObject mLeaderObj = mObj.optJSONObject("DistrictLeader");
				DistrictLeader mDistrictLeader = new DistrictLeader();
				mDistrictLeader.setFirstName(mLeaderObj.optString("FirstName"));
				mDistrictLeader.setLastName(mLeaderObj.optString("LastName"));
				mDistrictLeader.setLeaderID(mLeaderObj.optString("LeaderID"));
				mDistrictsAndCompsResponse.setDistrictLeader(mDistrictLeader);
				JSONArray mCompanion = mObj.optJSONArray("DistrictComp");
				for (int j = 0; j < mCompanion.length(); j++) {
					JSONObject mObjComp = mCompanion.optJSONObject(j);
					DistrictCompanion mDistrictCompanion = new DistrictCompanion();
					// The keys "Comp ID" and "Comp Members" contain spaces and must match the
					// server's field names exactly.
					mDistrictCompanion.setCompID(mObjComp.optString("Comp ID"));
					List<CompanionMember> mCompanionMemberList = new ArrayList<CompanionMember>();
					JSONArray mMemberArray = mObjComp
							.optJSONArray("Comp Members");
					for (int k = 0; k < mMemberArray.length(); k++) {
						JSONObject mMember = mMemberArray.optJSONObject(k);
						CompanionMember mMemberItem = new CompanionMember();
						mMemberItem.setAssignedCompID(mMember
								.optString("AssignedCompID"));
						mMemberItem.setUserID(mMember.optString("UserID"));
						mMemberItem.setFirstName(mMember.optString("FirstName"));
						mMemberItem.setLastName(mMember.optString("LastName"));
						mCompanionMemberList.add(mMemberItem);
					}
					mDistrictCompanion.setCompanionMember(mCompanionMemberList);
					Logger.Log("ORIGINAL",
							"SIZER"
									+ mDistrictCompanion.getCompanionMember()
											.size());
					mDistrictCompanionList.add(mDistrictCompanion);
				}
				Logger.Log("ORIGINAL",
						"CompanionList" + mDistrictCompanionList.size());
				mDistrictsAndCompsResponse
						.setDistrictCompanion(mDistrictCompanionList);
				mDis.add(mDistrictsAndCompsResponse);

			}
		
			// The adapter is set only after every district has parsed; a JSONException midway
			// skips it, and the list keeps its old contents.
			lv.setAdapter(new DistrictsAndCompsAdapter(getApplicationContext(),
					mDis, null));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same post-and-store flow as FetchDistrictsIfPresent, but a successful body goes to
	 * jsonParsingProfile. It posts whatever reqparams currently holds, so the caller must set that
	 * field first, and on failure it only logs, with no toast.
	 */
	public class GetUserProfile extends RoboAsyncTask<String> {
		protected GetUserProfile(Context context) {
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
				jsonParsingProfile(PublicResponse);
			}
			Logger.Log("On Success", "fired" + t);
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
			Controller.preExecutionDialog(DistrictCompSetup.this, false);
		}

		@Override
		protected void onThrowable(Throwable t) throws RuntimeException {
			super.onThrowable(t);
			Logger.Log("On Throwable", "fired" + t);
		}

	}

	/**
	 * Expects a JSON object whose "User Info" value is the text "false" on failure. Otherwise it
	 * reads the "Assigned Comps" array, and a missing key throws a JSONException that is only
	 * logged.
	 */
	public void jsonParsingProfile(String jsonString) {
		try {
			JSONObject reader = new JSONObject(jsonString);
			Logger.Log("SIZE OF JSONOBJ", reader.length() + ":");
			if (reader.getString("User Info").equalsIgnoreCase("false")) {
				Controller.showToast(getApplicationContext(), "Failure");
			} else {
				JSONArray assignedCompanions = reader
						.getJSONArray("Assigned Comps");
				for (int i = 0; i < assignedCompanions.length(); i++) {
				}

			}
		} catch (JSONException e) {
			Logger.Log("PRINT EXCEPTION", e.toString());
			e.printStackTrace();
		}
	}


	/**
	 * Only the add-district label is registered with this listener, so no other view id reaches
	 * the switch.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.addDistrict:
			startActivity(new Intent(getApplicationContext(),
					AddNewDistrict.class));
			break;
		}
	}
}
