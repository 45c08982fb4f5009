/*
 * Edits a companionship: its teachers and the families they visit. When a companionship id was
 * chosen earlier, creation loads its current members and families, and REQ_TYPE tells the shared
 * background task's onSuccess which parser to run. The Edit/Save labels toggle edit mode, and
 * saving with teachers picked posts a new companionship. Teachers and families are picked in child
 * activities that leave the choice in static Controller fields, which onActivityResult reads into
 * the selection lists and shows in the two list views.
 */
package com.cynetor.HomeTeaching;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cynetor.HomeTeaching.Adapters.FamilyAdapter;
import com.cynetor.HomeTeaching.Adapters.TeacherAdapter;
import com.cynetor.HomeTeaching.Models.Family;
import com.cynetor.HomeTeaching.Models.Teacher;
import com.cynetor.HomeTeaching.Utils.Controller;
import com.cynetor.HomeTeaching.Utils.Logger;
import com.cynetor.HomeTeaching.Utils.MyPersonalPreferences;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.WheelView;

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

public class EditCompanionShip extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	WheelView districtsAvailable;
	ListView teacherLv;
	ListView familyLv;
	TextView addTeacher, editSaveCompanion, editSaveFamily, addFamily;

	LinearLayout ll1, ll2;

	MyPersonalPreferences mPrefs;

	List nameValuePairs;

	List reqparams;

	/**
	 * Raw reply stored by call() so that onSuccess can parse it on the UI thread.
	 */
	String PublicResponse;

	List<Teacher> selectedTeachers = new ArrayList<Teacher>();

	List<Family> selectedFamilies = new ArrayList<Family>();

	/**
	 * The existing lists hold what the server returned, and the selected lists hold what the user
	 * picked. Each list view shows one or the other, whichever adapter was set last.
	 */
	List<Teacher> existingTeachers = new ArrayList<Teacher>();

	List<Family> existingFamilies = new ArrayList<Family>();

	/**
	 * Chooses the onSuccess handling: REQ_EXISTING (1) parses the loaded companionship, and -1
	 * skips parsing.
	 */
	int REQ_TYPE = -1;

	int REQ_EXISTING = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_companionship_setup);
		initViews();
		mPrefs = new MyPersonalPreferences(getApplicationContext());
		// Without a chosen companionship id nothing is loaded, and both lists start empty.
		if (Controller.SelectedCompanionShipId != null) {
			nameValuePairs = new ArrayList();
			nameValuePairs.add(new BasicNameValuePair("command",
					"compInfoAndFamilies"));
			nameValuePairs.add(new BasicNameValuePair("cid",
					Controller.SelectedCompanionShipId));
			REQ_TYPE = REQ_EXISTING;
			reqparams = nameValuePairs;
			new CompanionShipUtils(getApplicationContext()).execute();
		}

	}

	public void initViews() {
		districtsAvailable = (WheelView) findViewById(R.id.availableDistrict);
		teacherLv = (ListView) findViewById(R.id.teacherList);
		teacherLv.setOnItemClickListener(this);
		familyLv = (ListView) findViewById(R.id.familyList);
		familyLv.setOnItemClickListener(this);
		ll1 = (LinearLayout) findViewById(R.id.hiddenLL1);
		ll2 = (LinearLayout) findViewById(R.id.hiddenLL2);
		editSaveCompanion = (TextView) findViewById(R.id.editSaveCompanionShip);
		editSaveCompanion.setOnClickListener(this);
		editSaveFamily = (TextView) findViewById(R.id.editSaveFamily);
		editSaveFamily.setOnClickListener(this);
		addTeacher = (TextView) findViewById(R.id.addTeacher);
		addFamily = (TextView) findViewById(R.id.addFamily);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		// Each tap swaps the label between Edit and Save, and only a tap that shows Save posts.
		// The first tap on "Edit" reveals ll1 and turns the label to "Save".
		case R.id.editSaveCompanionShip:
			ll1.setVisibility(View.VISIBLE);
			if (editSaveCompanion.getText().toString().equals("Save")) {
				editSaveCompanion.setText("Edit");
				if (selectedTeachers.size() > 0) {
					nameValuePairs = new ArrayList();
					nameValuePairs.add(new BasicNameValuePair("command",
							"addCompanionship"));
					nameValuePairs.add(new BasicNameValuePair("gid", mPrefs
							.getGroupID()));
					nameValuePairs.add(new BasicNameValuePair("did",
							Controller.SelectedDistrictId));
					// Each selected teacher becomes a numbered parameter starting at 1; with two
					// teachers the request carries comp1 and comp2 holding their user ids.
					for (int i = 0; i < selectedTeachers.size(); i++) {
						nameValuePairs.add(new BasicNameValuePair("comp"
								+ (i + 1), selectedTeachers.get(i).getuserId()));
					}
					// REQ_TYPE is set to -1 before execute so that the save reply is not parsed as
					// companionship data.
					REQ_TYPE = -1;
					reqparams = nameValuePairs;
					new CompanionShipUtils(getApplicationContext()).execute();
				}

			} else {
				editSaveCompanion.setText("Save");
			}
			// The add-teacher label gets its click listener only here, so it does nothing until
			// the Edit/Save control has been tapped once.
			addTeacher.setOnClickListener(this);
			break;

		case R.id.addTeacher:
			startActivityForResult(new Intent(getApplicationContext(),
					SelectTeacher.class), 1);
			break;
		case R.id.editSaveFamily:
			ll2.setVisibility(View.VISIBLE);
			if (editSaveFamily.getText().toString().equals("Save")) {
				editSaveFamily.setText("Edit");
			} else {
				editSaveFamily.setText("Save");
			}
			addFamily.setOnClickListener(this);
			break;
		// Families can be added only after at least one teacher has been picked on this screen;
		// teachers loaded from the server do not count.
		case R.id.addFamily:
			if (selectedTeachers == null
					|| selectedTeachers.size() == 0) {
				Controller.showToast(getApplicationContext(),
						"Please add a teacher first");
			} else {
				startActivityForResult(new Intent(getApplicationContext(),
						SelectFamily.class), 2);
			}
			break;
		}
	}

	/**
	 * Shared request task for loading and saving. call() posts reqparams off the UI thread and
	 * closes the client's connection manager after reading the body, and the callbacks show and
	 * close a progress dialog around it.
	 */
	public class CompanionShipUtils extends
			RoboAsyncTask<String> {
		protected CompanionShipUtils(Context context) {
			super(context);
		}

		/*
		 * 
		 * New JSON Structure
		 * 
		 * 
		 * { Families:[ { cid:,fid:,gid:,name:,firstname:, } ], Comp Members:[
		 * { ass_compid:,uid:,firstname:,lastname,} ] }
		 * 
		 * 
		 * 
		 * 
		 */
		@Override
		public String call() throws Exception {
			Logger.Log("On Call", "fired");
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(Controller.ROOT_URL);
			httppost.setEntity(new UrlEncodedFormEntity(reqparams));
			HttpResponse response = httpclient.execute(httppost);
			InputStream is = response.getEntity().getContent();
			String s = Controller.getStringFromInputStream(is);
			httpclient.getConnectionManager().shutdown();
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
				// Only case 1, REQ_EXISTING, is handled; any other type just logs the success.
				switch (REQ_TYPE) {
				case 1:
					parseAvailableCompanions(PublicResponse);
					break;
				}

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
			Controller.preExecutionDialog(EditCompanionShip.this, false);
		}

		@Override
		protected void onThrowable(Throwable t) throws RuntimeException {
			super.onThrowable(t);
			Logger.Log("On Throwable", "fired" + t);
		}

	}

	/**
	 * Appends the "Families" and "Comp Members" arrays into the existing lists and skips an absent
	 * or empty array. It reads keys such as CompID and FamilyID. The adapters are set after the
	 * catch, so whatever parsed before an error is still shown.
	 */
	public void parseAvailableCompanions(String s) {
		try {
			JSONObject mObject = new JSONObject(s);
			JSONArray mFamilies = mObject.optJSONArray("Families");
			JSONArray mTeachers = mObject.optJSONArray("Comp Members");
			// optJSONArray returns null for a missing key, hence the null check before looping.
			if (mFamilies != null && mFamilies.length() != 0) {
				for (int i = 0; i < mFamilies.length(); i++) {
					JSONObject mFamObj = mFamilies.optJSONObject(i);
					Family mFamily = new Family();
					mFamily.setCompID(mFamObj.optString("CompID"));
					mFamily.setFamilyID(mFamObj.optString("FamilyID"));
					mFamily.setFamilyName(mFamObj.optString("FamilyName"));
					mFamily.setFirstNames(mFamObj.optString("FirstNames"));
					mFamily.setGroupID(mFamObj.optString("GroupID"));
					mFamily.setNotes(mFamObj.optString("Notes"));
					existingFamilies.add(mFamily);
				}
			}
			if (mTeachers != null && mTeachers.length() != 0) {
				for (int i = 0; i < mTeachers.length(); i++) {
					JSONObject mTeachObj = mTeachers.optJSONObject(i);
					Teacher mTeacher = new Teacher();
					mTeacher.setfirstName(mTeachObj.optString("FirstName"));
					mTeacher.setlastName(mTeachObj.optString("LastName"));
					mTeacher.setUserID(mTeachObj.optString("UserID"));
					existingTeachers.add(mTeacher);
				}
			}
		} catch (JSONException e) {
			Logger.Log("EXCEPTION", e.toString());
			Controller.showToast(getApplicationContext(), "Failure");
		}
		teacherLv.setAdapter(new TeacherAdapter(getApplicationContext(),
				existingTeachers, null));
		familyLv.setAdapter(new FamilyAdapter(getApplicationContext(),
				existingFamilies, null));
	}

	/**
	 * Request code 1 comes from SelectTeacher and 2 from SelectFamily. Each result adds the static
	 * Controller choice to the selection list and points the list view at that list, replacing the
	 * display of the loaded items.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && requestCode == 1) {
			if (Controller.SelectedTeacher != null) {
				selectedTeachers.add(Controller.SelectedTeacher);
				teacherLv.setAdapter(new TeacherAdapter(this, selectedTeachers,
						null));
			}
		}
		if (resultCode == RESULT_OK && requestCode == 2) {
			if (Controller.SelectedFamily != null) {
				selectedFamilies.add(Controller.SelectedFamily);
				familyLv.setAdapter(new FamilyAdapter(this, selectedFamilies,
						null));
			}
		}
	}

	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

	}

}
