/*
 * Android screen that either loads an existing companionship's teachers and families from the
 * server or creates a new companionship, then lets the user add teachers and families through
 * picker activities and move the companionship to another district. Every server call follows one
 * pattern: the caller fills reqparams and REQ_TYPE, then starts a CompanionShipUtils task, which
 * posts the form to Controller.ROOT_URL and, in onSuccess, acts according to REQ_TYPE. Selections
 * and ids are passed in and out through static fields on Controller and DistrictNCompSetup.
 * Leaving by the home or back key asks the server to delete the companionship when notEmpty is
 * still false.
 */
package com.cynetor.HomeTeaching;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.cynetor.HomeTeaching.Adapters.FamilyAdapter;
import com.cynetor.HomeTeaching.Adapters.FamilyDeleteAdapter;
import com.cynetor.HomeTeaching.Adapters.TeacherAdapter;
import com.cynetor.HomeTeaching.Adapters.TeacherDeleteAdapter;
import com.cynetor.HomeTeaching.Fragments.DistrictNCompSetup;
import com.cynetor.HomeTeaching.Models.Family;
import com.cynetor.HomeTeaching.Models.GetDistricts;
import com.cynetor.HomeTeaching.Models.Teacher;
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

import roboguice.activity.RoboActivity;
import roboguice.util.RoboAsyncTask;

public class CompanionShipSetup extends RoboActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Body of the latest server response; call() writes it on the background thread and onSuccess
	 * reads it instead of its own parameter.
	 */
	String PublicResponse;
	/**
	 * After parseAvailableCompanions these selected lists are the same objects as the existing
	 * lists, so an addition to one shows up in the other.
	 */
	List<Teacher> selectedTeachers = new ArrayList<Teacher>();
	List<Family> selectedFamilies = new ArrayList<Family>();
	List<Teacher> existingTeachers = new ArrayList<Teacher>();
	List<Family> existingFamilies = new ArrayList<Family>();

	TextView addTeacher;
	TextView addFamily;
	ListView teacherLv;
	ListView familyLv;
	MyPersonalPreferences mPrefs;

	LinearLayout ll1;
	LinearLayout ll2;
	
	TextView changeDistrict;
	
	Spinner districtsAvailableSp;
	LinearLayout changer;
	/**
	 * Kind of request the next task stands for; onSuccess switches on the literals 1 to 4,
	 * matching REQ_EXISTING to REQ_ASSIGN_FAMILY, so 5 and the 7 used for deletion only log. It is
	 * read when the task finishes, so it must be set before execute().
	 */
	int REQ_TYPE = -1;
	int REQ_EXISTING = 1;
	int REQ_NEW = 2;
	int REQ_ASSIGN_TEACHER = 3;
	int REQ_ASSIGN_FAMILY = 4;
	int REQ_CHANGE_DIS = 5;

	List nameValuePairs;

	TextView editDoneCompanion;

	TextView editDoneFamily;

	/**
	 * Raw list of BasicNameValuePair that the task form-encodes as the POST body; it is read
	 * inside call(), so it must be assigned before the task starts.
	 */
	List reqparams;

	/**
	 * Companionship id sent as "cid" in every later request; it comes from Controller for an
	 * existing companionship or from the server reply to addCompanionship.
	 */
	String createdCompId = null;
	/**
	 * District names in the same order as DistrictNCompSetup.mDistrictsList, so a spinner position
	 * indexes both lists.
	 */
	List<String> list = null;
	
	/**
	 * Becomes true once an existing companionship is loaded or a teacher or family assignment
	 * succeeds; while false, leaving the screen deletes the companionship.
	 */
	boolean notEmpty = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.companionship_setup);
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		this.setTitle("Companionship Setup");
		initViews();
		 mPrefs = new  MyPersonalPreferences(getApplicationContext());
		// A non-null selected id means editing an existing companionship; otherwise a new one is
		// created in the selected group and district.
		if (!(Controller.SelectedCompanionShipId == null)) {
			/* Fetching from server the teachers and families in the selected companionship */
			createdCompId = Controller.SelectedCompanionShipId;
			notEmpty = true;
			nameValuePairs = new ArrayList();
			nameValuePairs.add(new BasicNameValuePair("command",
					"compInfoAndFamilies"));
			nameValuePairs.add(new BasicNameValuePair("cid",
					Controller.SelectedCompanionShipId));
			REQ_TYPE = REQ_EXISTING;
			reqparams = nameValuePairs;
			// The reply is parsed by case 1 in onSuccess, which fills both lists.
			new CompanionShipUtils(getApplicationContext()).execute();

		} else {

			/*
			 * Creating a new companionship in the selected group and
			 * district
			 */
			nameValuePairs = new ArrayList();
			nameValuePairs.add(new BasicNameValuePair("command",
					"addCompanionship"));
			nameValuePairs.add(new BasicNameValuePair("gid",
					Controller.SelectedGroupId));
			nameValuePairs.add(new BasicNameValuePair("did",
					Controller.SelectedDistrictId));
			REQ_TYPE = REQ_NEW;
			reqparams = nameValuePairs;
			// The server replies with the new id in quotes; case 2 strips them and stores it in
			// createdCompId.
			new CompanionShipUtils(getApplicationContext()).execute();

		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// Home behaves like back: it deletes an untouched companionship and returns RESULT_OK
			// to the caller.
			DistrictNCompSetup.firstLaunch = false;
			if (!notEmpty) {
				Controller.SelectedCompanionShipId = null;
				deleteEmptyComp();
			}
			setResult(RESULT_OK);
			finish();
			break;
		default:
			break;
		}
		// The super call still runs after finish(), and its result is returned.
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Logger.Log("ONBACK","RIGHTyy");
	    // Only the back key is consumed; other keys go to the default handling.
	    if (keyCode ==  KeyEvent.KEYCODE_BACK) {
	    	Logger.Log("ONBACK","RIGHT");
			if (!notEmpty) {
				Controller.SelectedCompanionShipId = null;
				deleteEmptyComp();
			}
			DistrictNCompSetup.firstLaunch = false;
			setResult(RESULT_OK);
			finish();
	        return true;
	    }
	    return super.onKeyDown(keyCode, event);
	}

	public void initViews() {

		changer = (LinearLayout) findViewById(R.id.changer);
		
		// The district changer is only shown when editing an existing companionship.
		if (!(Controller.SelectedCompanionShipId == null)) {
			changer.setVisibility(View.VISIBLE);
		}

		
		
				changeDistrict = (TextView) findViewById(R.id.changeDist);
				changeDistrict.setOnClickListener(this);
				

				districtsAvailableSp = (Spinner) findViewById(R.id.spinner);
				int mpos = 0;
				// The spinner is only filled when a district list is loaded and non-empty.
				if(!(DistrictNCompSetup.mDistrictsList == null)){
					if(DistrictNCompSetup.mDistrictsList.size()!=0){
						list = new ArrayList<String>();
						for(int i=0;i<DistrictNCompSetup.mDistrictsList.size();i++){
							list.add(DistrictNCompSetup.mDistrictsList.get(i).getDistrictName());
						}
						ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
								android.R.layout.simple_spinner_item, list);
						dataAdapter
								.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						districtsAvailableSp.setAdapter(dataAdapter);
						
						for(int i=0;i<DistrictNCompSetup.mDistrictsList.size();i++){
							// Finds the current district's index, e.g. ids [a, b, c] with
							// SelectedDistrictId b gives mpos 1; with no match mpos stays 0 and
							// the first district is selected.
							if(Controller.SelectedDistrictId.equals(DistrictNCompSetup.mDistrictsList.get(i).getDistrictID())){
								mpos = i;
								break;
							}
						}
						districtsAvailableSp.setSelection(mpos);
					}
				}
				

		teacherLv = (ListView) findViewById(R.id.teacherList);
		teacherLv.setOnItemClickListener(this);
		familyLv = (ListView) findViewById(R.id.familyList);
		familyLv.setOnItemClickListener(this);
		ll1 = (LinearLayout) findViewById(R.id.hiddenLL1);
		ll1.setOnClickListener(this);
		ll2 = (LinearLayout) findViewById(R.id.hiddenLL2);
		ll2.setOnClickListener(this);
		editDoneCompanion = (TextView) findViewById(R.id.editSaveCompanionShip);
		editDoneCompanion.setOnClickListener(this);
		editDoneFamily = (TextView) findViewById(R.id.editSaveFamily);
		editDoneFamily.setOnClickListener(this);
		addTeacher = (TextView) findViewById(R.id.addTeacher);
		addFamily = (TextView) findViewById(R.id.addFamily);

		// This listener replaces the one set above, so the activity's own onItemClick is never
		// called for these lists. Request code 3 reaches the reload branch of onActivityResult
		// when the profile closes.
		teacherLv.setOnItemClickListener(new ListView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				Controller.SelectedTeacher = selectedTeachers
						.get(arg2);
				startActivityForResult(new Intent(
						getApplicationContext(), TeacherProfile.class), 3);
			}

		});

		familyLv.setOnItemClickListener(new ListView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				Controller.SelectedFamily = selectedFamilies
						.get(arg2);
				startActivityForResult(new Intent(
						getApplicationContext(), FamilyProfile.class), 3);
			}

		});

	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) {

	}

	@Override
	public void onClick(View v) {
		Logger.Log("HOME BUTTON","TRUE:hehe");
		switch (v.getId()) {
		case R.id.changeDist: 
			// The spinner position indexes mDistrictsList directly because the spinner entries
			// were built from it in the same order.
			GetDistricts newDist=DistrictNCompSetup.mDistrictsList.get(districtsAvailableSp.getSelectedItemPosition());
			nameValuePairs = new ArrayList();
			nameValuePairs.add(new BasicNameValuePair("command",
					"editCompDistrict"));
			nameValuePairs.add(new BasicNameValuePair("cid",
					createdCompId));
			nameValuePairs.add(new BasicNameValuePair("did",
					newDist.getDistrictID()));
			REQ_TYPE = REQ_CHANGE_DIS;
			reqparams = nameValuePairs;
			new CompanionShipUtils(getApplicationContext()).execute();
			break;
		// The label acts as a toggle: "Done" goes back to the read-only adapter (only if there are
		// teachers), anything else shows the delete adapter and sets "Done". The add link only
		// gets its listener here or after a load.
		case R.id.editSaveCompanionShip:
			ll1.setVisibility(View.VISIBLE);
			if (editDoneCompanion.getText().toString().equals("Done")) {
				editDoneCompanion.setText("Edit");
				if (selectedTeachers.size() > 0) {
					teacherLv.setAdapter(new TeacherAdapter(
							getApplicationContext(),
							selectedTeachers, null));
				}
			} else {
				editDoneCompanion.setText("Done");
				teacherLv.setAdapter(new TeacherDeleteAdapter(this,
						selectedTeachers, null));
			}
			addTeacher.setOnClickListener(this);
			break;
		case R.id.hiddenLL1:
			// pop up teacher selection dialog
			startActivityForResult(new Intent(getApplicationContext(),
					SelectTeacher.class), 1);
			break;
		case R.id.addTeacher:
			// pop up teacher selection dialog
			startActivityForResult(new Intent(getApplicationContext(),
					SelectTeacher.class), 1);
			break;
		case R.id.editSaveFamily:
			ll2.setVisibility(View.VISIBLE);
			if (editDoneFamily.getText().toString().equals("Done")) {
				editDoneFamily.setText("Edit");
				familyLv.setAdapter(new FamilyAdapter(
						getApplicationContext(), selectedFamilies, null));
			} else {
				editDoneFamily.setText("Done");
				familyLv.setAdapter(new FamilyDeleteAdapter(this,
						selectedFamilies, null));
			}
			addFamily.setOnClickListener(this);
			break;

		// Families can only be picked once the companionship has at least one teacher.
		case R.id.hiddenLL2:
			if (selectedTeachers == null
					|| selectedTeachers.size() == 0) {
				Controller.showToast(getApplicationContext(),
						"Please add a teacher first");
			} else {
				// pop up family selection dialog
				startActivityForResult(new Intent(getApplicationContext(),
						SelectFamily.class), 2);
			}
			break;
		case R.id.addFamily:
			if (selectedTeachers == null
					|| selectedTeachers.size() == 0) {
				Controller.showToast(getApplicationContext(),
						"Please add a teacher first");
			} else {
				// pop up family selection dialog
				startActivityForResult(new Intent(getApplicationContext(),
						SelectFamily.class), 2);
			}
			break;
		default:
			break;
		}

	}
	
	/**
	 * Expects a JSON object with arrays "Families" and "Comp Members"; a missing array is skipped,
	 * and a missing field becomes an empty string through optString. Parsed entries are appended
	 * to the existing lists, so callers start them empty.
	 */
	public void parseAvailableCompanions(String s) {
		try {
			JSONObject mObject = new JSONObject(s);
			JSONArray mFamilies = mObject.optJSONArray("Families");
			JSONArray mTeachers = mObject.optJSONArray("Comp Members");
			if (mFamilies != null && !(mFamilies.length() == 0)) {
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
			if (mTeachers != null && !(mTeachers.length() == 0)) {
				for (int i = 0; i < mTeachers.length(); i++) {
					JSONObject mTeachObj = mTeachers.optJSONObject(i);
					Teacher mTeacher = new Teacher();
					mTeacher.setAssignedCompID(mTeachObj
							.optString("AssignedCompID"));
					mTeacher.setfirstName(mTeachObj.optString("FirstName"));
					mTeacher.setlastName(mTeachObj.optString("LastName"));
					mTeacher.setUserID(mTeachObj.optString("UserID"));
					existingTeachers.add(mTeacher);
				}
			}
		} catch (JSONException e) {
			Logger.Log("EXCEPTION", e.toString());
		}

		// The selected lists now point at the parsed lists, and the adapters below are bound to
		// those same objects.
		selectedTeachers = existingTeachers;
		selectedFamilies = existingFamilies;

		teacherLv.setAdapter(new TeacherAdapter(getApplicationContext(),
				selectedTeachers, null));
		familyLv.setAdapter(new FamilyAdapter(getApplicationContext(),
				selectedFamilies, null));
		ll1.setVisibility(View.VISIBLE);
		ll2.setVisibility(View.VISIBLE);
		editDoneFamily.setText("Edit");
		editDoneCompanion.setText("Edit");
		addTeacher.setOnClickListener(this);
		addFamily.setOnClickListener(this);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 1 is the teacher picker: the teacher is added locally, and after assignToComp
		// succeeds, case 3 reloads both lists from the server.
		if (resultCode == RESULT_OK && requestCode == 1) {

			if (!(Controller.SelectedTeacher == null)) {
				selectedTeachers.add(Controller.SelectedTeacher);
				Logger.Log("CID",
						createdCompId + ":"
								+ Controller.SelectedTeacher.getuserId());
				nameValuePairs = new ArrayList();
				nameValuePairs.add(new BasicNameValuePair("command",
						"assignToComp"));
				nameValuePairs.add(new BasicNameValuePair("cid", createdCompId));
				nameValuePairs.add(new BasicNameValuePair("uid",
						Controller.SelectedTeacher.getuserId()));
				REQ_TYPE = REQ_ASSIGN_TEACHER;
				reqparams = nameValuePairs;
				new CompanionShipUtils(getApplicationContext()).execute();

			}
		} else if (resultCode == RESULT_OK && requestCode == 2) {
			if (!(Controller.SelectedFamily == null)) {
				selectedFamilies.add(Controller.SelectedFamily);
				nameValuePairs = new ArrayList();
				nameValuePairs.add(new BasicNameValuePair("command",
						"assignFamily"));
				nameValuePairs.add(new BasicNameValuePair("cid", createdCompId));
				nameValuePairs.add(new BasicNameValuePair("fid",
						Controller.SelectedFamily.getFamilyID()));
				REQ_TYPE = REQ_ASSIGN_FAMILY;
				reqparams = nameValuePairs;
				new CompanionShipUtils(getApplicationContext()).execute();

			}

		} 
		else {
			reloadCompanionShip();
		}

	}

	/* Fetching from server the teachers and families in this companionship again */
	void reloadCompanionShip() {
		// Fresh lists keep the parse from appending to earlier entries; the adapters bound to the
		// old lists are replaced when the parse finishes.
		selectedTeachers = new ArrayList<Teacher>();
		selectedFamilies = new ArrayList<Family>();
		existingFamilies = new ArrayList<Family>();
		existingTeachers = new ArrayList<Teacher>();
		nameValuePairs = new ArrayList();
		nameValuePairs.add(new BasicNameValuePair("command",
				"compInfoAndFamilies"));
		nameValuePairs.add(new BasicNameValuePair("cid",
				createdCompId));
		REQ_TYPE = REQ_EXISTING;
		reqparams = nameValuePairs;
		new CompanionShipUtils(getApplicationContext()).execute();
	}

	/***
	 * ASYNC PROCESSING
	 */

	public class CompanionShipUtils extends RoboAsyncTask<String> {

		protected CompanionShipUtils(Context context) {
			super(context);
		}

		/**
		 * Runs off the UI thread, so it only builds and sends the request and stores the reply for
		 * onSuccess.
		 */
		@Override
		public String call() throws Exception {
			Logger.Log("On Call", "fired");
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(
					Controller.ROOT_URL);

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
			// The server signals failure with the literal body "false"; any other body is handled
			// by request type.
			if(PublicResponse.equals("false")){
				Controller.showToast(getApplicationContext(), "Failure");
			}
			else {
				switch(REQ_TYPE){
				case 1 : parseAvailableCompanions(PublicResponse);
					notEmpty = true;break;
				// Case 2 is a new companionship: the unquoted id is stored both in Controller and
				// in this activity for later requests.
				case 2 : 
					PublicResponse = Controller.removeBeginAndEndapostrophe(PublicResponse);
					Controller.CreatedCompanionShipId = PublicResponse;
					createdCompId = PublicResponse;
					break;
				// After a teacher assignment the lists are reloaded from the server rather than
				// kept from the local addition.
				case 3 : 
					reloadCompanionShip();
					notEmpty = true;break;
				// The family was already added locally in onActivityResult, so rebinding the
				// adapter shows it.
				case 4 : 
					familyLv.setAdapter(new FamilyAdapter(
							CompanionShipSetup.this,
							selectedFamilies, null));
					notEmpty = true;break;
				}
			}
			Logger.Log("On Success", "fired"+t);
		}

		@Override
		protected void onException(Exception e) throws RuntimeException {
			super.onException(e);
			Logger.Log("On Exception", "fired"+e);
		}

		@Override
		protected void onInterrupted(Exception e) {
			super.onInterrupted(e);
			Logger.Log("On Interrupted", "fired"+e);

		}

		@Override
		protected void onPreExecute() throws Exception {
			super.onPreExecute();
			Logger.Log("On PreExecute", "fired");
			// The dialog is tied to this activity while the task itself holds the application
			// context.
			Controller.preExecutionDialog(CompanionShipSetup.this, false);
		}

		@Override
		protected void onThrowable(Throwable t) throws RuntimeException {
			super.onThrowable(t);
			Logger.Log("On Throwable", "fired"+t);

		}

	}
	
	
	/**
	 * Started just before finish(); REQ_TYPE 7 matches no case in onSuccess, so a successful reply
	 * only gets logged.
	 */
	public void deleteEmptyComp() {
		
		nameValuePairs = new ArrayList();
		nameValuePairs.add(new BasicNameValuePair("command",
				"deleteCompanionship"));
		nameValuePairs.add(new BasicNameValuePair("cid", createdCompId));
		reqparams = nameValuePairs;
		REQ_TYPE = 7;
		new CompanionShipUtils(getApplicationContext()).execute();
	}
}
