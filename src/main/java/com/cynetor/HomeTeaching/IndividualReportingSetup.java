/*
 * Shows one companionship's report: on creation it fills a header with the members of the static
 * mCompanion and a list with the static associate entries. Click and activity-result handlers
 * build form-encoded parameter lists, store them in reqparams, set REQ_TYPE and start
 * CompanionShipUtils. That task posts reqparams to Controller.ROOT_URL off the UI thread and keeps
 * the reply in PublicResponse, then onSuccess picks its UI update by REQ_TYPE. Because the task
 * reads these shared fields only when it runs, each handler sets both before calling execute. Home
 * and back both clear DistrictNCompSetup.firstLaunch and finish with RESULT_OK.
 */
package com.cynetor.HomeTeaching;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.cynetor.HomeTeaching.Adapters.FamilyAdapter;
import com.cynetor.HomeTeaching.Adapters.FamilyDeleteAdapter;
import com.cynetor.HomeTeaching.Adapters.IndividualReportAdapter;
import com.cynetor.HomeTeaching.Adapters.TeacherAdapter;
import com.cynetor.HomeTeaching.Adapters.TeacherDeleteAdapter;
import com.cynetor.HomeTeaching.Fragments.DistrictNCompSetup;
import com.cynetor.HomeTeaching.Models.DistrictCompanion;
import com.cynetor.HomeTeaching.Models.Family;
import com.cynetor.HomeTeaching.Models.FamilyAndVisit;
import com.cynetor.HomeTeaching.Models.GetDistricts;
import com.cynetor.HomeTeaching.Models.Teacher;
import com.cynetor.HomeTeaching.Models.Visit;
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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import roboguice.activity.RoboActivity;
import roboguice.util.RoboAsyncTask;

public class IndividualReportingSetup extends RoboActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	TextView changeDistrict, editSaveCompanion;
	Spinner districtsAvailableSp;
	LinearLayout changer, ll1, ll2;
	TextView mCompanionMembers, addTeacher, addFamily;
	ListView myLv, teacherLv, familyLv;
	MyPersonalPreferences mPrefs;
	/**
	 * After parseAvailableCompanions runs, the selected lists are the same objects as the existing
	 * ones, so adding to a selected list also grows its existing list.
	 */
	List<Teacher> selectedTeachers = new ArrayList<Teacher>();
	List<Family> selectedFamilies = new ArrayList<Family>();
	List<Teacher> existingTeachers = new ArrayList<Teacher>();
	List<Family> existingFamilies = new ArrayList<Family>();
	/**
	 * onSuccess switches on the literals 1 to 5 rather than these names, so changing a value here
	 * means changing the matching case there too.
	 */
	int REQ_TYPE = -1, REQ_EXISTING = 1, REQ_NEW = 2, REQ_ASSIGN_TEACHER = 3,
			REQ_ASSIGN_FAMILY = 4, REQ_CHANGE_DIS = 5;
	/**
	 * Sent as the "cid" parameter of every request; set from Controller.SelectedCompanionShipId
	 * when the data is reloaded, or from the reply to a REQ_NEW request.
	 */
	String createdCompId = null;
	/**
	 * Written by the task on its worker thread in call and read back in onSuccess on the UI
	 * thread.
	 */
	String PublicResponse;
	List reqparams, nameValuePairs;
	List<String> list = null;
	TextView editSaveFamily;
	/**
	 * Static and read only in initViews, so it must be assigned before this activity is created;
	 * the adapter is given this list itself.
	 */
	public static List<FamilyAndVisit> associate=null;
	
	public static DistrictCompanion mCompanion=null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.individual_reporting);
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		setTitle("Individual Report");
		initViews();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			DistrictNCompSetup.firstLaunch = false;
			setResult(RESULT_OK);
			finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Logger.Log("ONBACK", "RIGHTyy");
		// Returning true consumes the key, so the default back handling does not finish the
		// activity a second time; this branch and the home case do the same three steps and should
		// stay in step.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Logger.Log("ONBACK", "RIGHT");
			DistrictNCompSetup.firstLaunch = false;
			setResult(RESULT_OK);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void initViews() {
		mCompanionMembers = (TextView) findViewById(R.id.name);
		if (mCompanion != null) {

			String s = "";
			// Each name is added with a leading separator, so members Ann Lee and Bob Roe build ",
			// Ann Lee, Bob Roe" before the helper call below.
			for (int i = 0; i < mCompanion.getCompanionMember().size(); i++) {
				s= s+", "+mCompanion.getCompanionMember().get(i).getFirstName()+" "+
						mCompanion.getCompanionMember().get(i).getLastName();
			}

			s=Controller.removeBeginAndEndapostrophe(s);
			mCompanionMembers.setText(s);
		}
		myLv = (ListView) findViewById(R.id.listView1);
		if (associate!= null) {
			
			// The loop only logs each visit's ID, getVisited value and comments; the list is not
			// changed.
			for (int i = 0; i < associate.size(); i++) {
				
				Visit mvis=associate.get(i).getVisit();
			Logger.Log("TRY AGAIN", mvis.getVisitID()+":"+mvis.getVisited()+
						":"+
						mvis.getComments());
				
			}
			
			IndividualReportAdapter mAdapt = new IndividualReportAdapter(this,associate);
			myLv.setAdapter(mAdapt);

		}

	}

	@Override
	public void onClick(View v) {
		Logger.Log("HOME BUTTON", "TRUE" + ":" + "hehe");
		switch (v.getId()) {

		case R.id.changeDist:
			// The spinner position is used as an index into DistrictNCompSetup.mDistrictsList, so
			// the spinner must list the districts in that list's order.
			GetDistricts newDist = DistrictNCompSetup.mDistrictsList
					.get(districtsAvailableSp.getSelectedItemPosition());
			nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("command",
					"editCompDistrict"));
			nameValuePairs.add(new BasicNameValuePair("cid", createdCompId));
			nameValuePairs.add(new BasicNameValuePair("did", newDist
					.getDistrictID()));
			// REQ_CHANGE_DIS (5) has no case action in onSuccess, so a successful change only
			// logs; a "false" reply still shows the failure toast.
			REQ_TYPE = REQ_CHANGE_DIS;
			reqparams=nameValuePairs;
			new CompanionShipUtils(this.getApplicationContext()).execute();
			break;
		case R.id.editSaveCompanionShip:
			ll1.setVisibility(View.VISIBLE);
			// The label works as a toggle: when it reads "Save" the list goes back to the
			// read-only TeacherAdapter and the label to "Edit", otherwise the delete adapter is
			// shown. With no teachers selected, saving leaves the delete adapter in place.
			if(editSaveCompanion.getText().toString().equals("Save")){
				editSaveCompanion.setText("Edit");
				if(selectedTeachers.size()>0){
					teacherLv.setAdapter(new TeacherAdapter(this.getApplicationContext(),selectedTeachers,null));
				}
			}
			else{
				editSaveCompanion.setText("Save");
				teacherLv.setAdapter(new TeacherDeleteAdapter(this, selectedTeachers,null));
			}
			addTeacher.setOnClickListener(this);
			break;
		case R.id.addTeacher:
			// Request code 1 is the teacher branch of onActivityResult and 2 below is the family
			// branch; they share values with REQ_EXISTING and REQ_NEW but are a separate set of
			// codes.
			startActivityForResult(new Intent(this.getApplicationContext(),
					SelectTeacher.class), 1);
			break;
		case R.id.editSaveFamily:
			ll2.setVisibility(View.VISIBLE);
			if(editSaveFamily.getText().toString().equals("Save")){
				editSaveFamily.setText("Edit");
				familyLv.setAdapter(new FamilyAdapter(this.getApplicationContext(),selectedFamilies,null));
			}
			else{
				editSaveFamily.setText("Save");
				familyLv.setAdapter(new FamilyDeleteAdapter(this, selectedFamilies,null));
			}
			addFamily.setOnClickListener(this);
			break;
		case R.id.addFamily:
			// A family can only be picked once at least one teacher is in selectedTeachers.
			if (selectedTeachers == null || selectedTeachers.size() == 0) {
				Controller.showToast(this.getApplicationContext(),
						"Please add a teacher first");
				return;
			}
			Intent mIntent = new Intent(this.getApplicationContext(),
					SelectFamily.class);
			startActivityForResult(mIntent, 2);
			break;

		}

	}

	/**
	 * Appends each family under "Families" and each teacher under "Comp Members" to the existing
	 * lists, with missing fields read as empty strings and a missing array skipped. On a
	 * JSONException, any items parsed before the error are kept and the views are still rebound
	 * below. It ends by showing both sections in "Edit" mode with their add buttons active.
	 */
	public void parseAvailableCompanions(String resp) {

		try {
			JSONObject mObject = new JSONObject(resp);

			JSONArray mFamilies = mObject.optJSONArray("Families");
			JSONArray mTeachers = mObject.optJSONArray("Comp Members");

			int i;
			if (mFamilies != null && mFamilies.length() != 0) {
				for (i = 0; i < mFamilies.length(); i++) {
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
				for (i = 0; i < mTeachers.length(); i++) {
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
		// The selected lists now alias the existing lists instead of copying them.
		selectedTeachers = existingTeachers;
		selectedFamilies = existingFamilies;

		teacherLv.setAdapter(new TeacherAdapter(this.getApplicationContext(),
				selectedTeachers,null));
		familyLv.setAdapter(new FamilyAdapter(this.getApplicationContext(),
				selectedFamilies,null));
		ll1.setVisibility(View.VISIBLE);
		ll2.setVisibility(View.VISIBLE);
		editSaveFamily.setText("Edit");
		editSaveCompanion.setText("Edit");
		addTeacher.setOnClickListener(this);
		addFamily.setOnClickListener(this);
	}

	/**
	 * A RESULT_OK from request 1 or 2 assigns the picked teacher or family; every other case
	 * reloads the whole companionship. For example, cancelling the teacher picker gives
	 * requestCode 1 with a non-OK result, which falls to the reload branch.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (resultCode == RESULT_OK && requestCode == 1) {
			if (Controller.SelectedTeacher != null) {
				// The local list is updated before the server replies, and it is not rolled back
				// if the reply is "false".
				selectedTeachers.add(Controller.SelectedTeacher);
				Logger.Log("CID", createdCompId+":"+Controller.SelectedTeacher.getuserId());
				nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("command",
						"assignToComp"));
				nameValuePairs.add(new BasicNameValuePair("cid", createdCompId));
				nameValuePairs.add(new BasicNameValuePair("uid",
						Controller.SelectedTeacher.getuserId()));
				REQ_TYPE = REQ_ASSIGN_TEACHER;
				reqparams=nameValuePairs;
				new CompanionShipUtils(this.getApplicationContext()).execute();
							
			}
		} else if (resultCode == RESULT_OK && requestCode == 2) {
			if (Controller.SelectedFamily != null) {
				selectedFamilies.add(Controller.SelectedFamily);
				nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("command",
						"assignFamily"));
				nameValuePairs.add(new BasicNameValuePair("cid", createdCompId));
				nameValuePairs.add(new BasicNameValuePair("fid",
						Controller.SelectedFamily.getFamilyID()));
				REQ_TYPE = REQ_ASSIGN_FAMILY;
				reqparams=nameValuePairs;
				new CompanionShipUtils(this.getApplicationContext()).execute();
			}
		} else {
			// Fresh lists drop the aliasing left by the last parse, so the reload below starts
			// from empty rather than appending duplicates.
			selectedTeachers = new ArrayList<Teacher>();
			selectedFamilies = new ArrayList<Family>();
			existingFamilies = new ArrayList<Family>();
			existingTeachers = new ArrayList<Teacher>();
			createdCompId = Controller.SelectedCompanionShipId;
			nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("command",
					"compInfoAndFamilies"));
			nameValuePairs.add(new BasicNameValuePair("cid",
					Controller.SelectedCompanionShipId));
			REQ_TYPE = REQ_EXISTING;
			reqparams=nameValuePairs;
			new CompanionShipUtils(this.getApplicationContext()).execute();
		}
	}

	/**
	 * RoboAsyncTask calls onPreExecute to show the progress dialog, runs call on a worker thread,
	 * then calls onSuccess or the error hooks, and always ends in onFinally, which closes the
	 * dialog.
	 */
	public class CompanionShipUtils extends RoboAsyncTask<String> {
		protected CompanionShipUtils(Context context) {
			super(context);
		}

		@Override
		public String call() throws Exception {
			Logger.Log("On Call", "fired");
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(
					Controller.ROOT_URL);
			// reqparams is read here when the task runs, not when the task is built, so it holds
			// whatever the last handler stored.
			httppost.setEntity(new UrlEncodedFormEntity(reqparams));
			HttpResponse response = httpclient.execute(httppost);
			InputStream is = response.getEntity().getContent();
			String s = Controller.getStringFromInputStream(is);
			// The body has already been read into a string, so shutting down the connection
			// manager here does not lose the reply.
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
			// A literal "false" body is the failure signal; any other body is handled by request
			// type. An exception in call skips this method and is only logged.
			if (PublicResponse.equals("false")) {
				Controller.showToast(getApplicationContext(), "Failure");
			} else {
				switch (REQ_TYPE) {
				case 1:// REQ_EXISTING
					parseAvailableCompanions(PublicResponse);
					break;
				case 2:// REQ_NEW
					// The cleaned ID is stored both globally and in createdCompId, so later
					// requests send it as "cid".
					PublicResponse=Controller.removeBeginAndEndapostrophe(PublicResponse);
					Controller.CreatedCompanionShipId=PublicResponse;
					createdCompId = PublicResponse;
					break;
				case 3:// REQ_ASSIGN_TEACHER
					// Rebinding a new adapter redraws the list with the item added in
					// onActivityResult.
					teacherLv.setAdapter(new TeacherAdapter(
							IndividualReportingSetup.this,
							selectedTeachers,null));
					break;
				case 4:// REQ_ASSIGN_FAMILY
					familyLv.setAdapter(new FamilyAdapter(
							IndividualReportingSetup.this,
							selectedFamilies,null));
					break;
				case 5:
					break;
				default:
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
			Controller.preExecutionDialog(IndividualReportingSetup.this, false);
		}

		@Override
		protected void onThrowable(Throwable t) throws RuntimeException {
			super.onThrowable(t);
			Logger.Log("On Throwable", "fired" + t);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
	}
	

}
