/*
 * Shows one family's profile from a server and lets the user edit its names and notes or change
 * its assigned companionship. onCreate posts a "familyProfile" request for
 * Controller.SelectedFamily, and when REQ_TYPE is 1 the background task's onSuccess passes the
 * JSON to JsonParsing, which fills the views. The Save menu item and the result returned from
 * AllAvailableCompanionships each build new form fields, set REQ_TYPE to 2 and post again; those
 * replies are only checked for "false". The task reads the shared fields reqparams, REQ_TYPE and
 * PublicResponse, so every request must set them before calling execute.
 */
package com.cynetor.HomeTeaching;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cynetor.HomeTeaching.Models.CompanionMember;
import com.cynetor.HomeTeaching.Models.Family;
import com.cynetor.HomeTeaching.Models.Visit;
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

/**
 * Acts as the click listener for addCompanion, which opens the companionship picker.
 */
public class FamilyProfile extends Activity implements View.OnClickListener{

	EditText familyNameEt, firstNamesEt, notesEt;
	TextView lastVisitedTv, assignedCompanionShipTv, addCompanion;
	MyPersonalPreferences mPrefs;
	List<Family> famList;

	// ################## webservices ############### //
	List nameValuePairs;
	/**
	 * Raw body of the latest server reply: written by call() on the background thread and read by
	 * onSuccess.
	 */
	String PublicResponse;
	/**
	 * Form fields the next task will post; they are read when call() runs, not when the task is
	 * created.
	 */
	List reqparams;
	/**
	 * 1 means a profile load whose reply is parsed, 2 means an edit or assignment whose reply is
	 * not parsed; -1 until the first request.
	 */
	int REQ_TYPE = -1;
	// ############################################### //


	JSONArray receivedMonthsArray;
	List<CompanionMember> mList = new ArrayList<CompanionMember>();
	/**
	 * Replaced by JsonParsing; its CompID is the fallback cid when saving without a new
	 * companionship pick.
	 */
	Family mFamily = new Family();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.family_profile);
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);

		initViews();

		// ########### WEBSERVICES BLOCK ###################### //
		nameValuePairs = new ArrayList();
		// REQ_TYPE 1 below makes onSuccess hand the reply to JsonParsing.
		nameValuePairs.add(new BasicNameValuePair("command","familyProfile"));
		nameValuePairs.add(new BasicNameValuePair("fid",Controller.SelectedFamily.getFamilyID()));
		reqparams = nameValuePairs;
		REQ_TYPE=1;
		new getDataOnline(getApplicationContext()).execute();
		// ##################################################### //


	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Returns RESULT_OK to the caller and closes the screen.
		case android.R.id.home:
			setResult(RESULT_OK);
			FamilyProfile.this.finish();
			break;

		// Id 1 is the Save item added in onCreateOptionsMenu.
		case 1:
			// ############### check for edit fields ############## //			
			if(!(familyNameEt.getText().toString().length() == 0 || firstNamesEt.getText().toString().length()==0)){
				nameValuePairs = new ArrayList();
				nameValuePairs.add(new BasicNameValuePair("command","editFamily"));
				nameValuePairs.add(new BasicNameValuePair("fid",Controller.SelectedFamily.getFamilyID()));
				// A companionship picked in this session wins; otherwise the one from the loaded
				// profile is sent, unless it is missing or the text "null", in which case no cid
				// is posted.
				if(Controller.SelectedCompanionShipId==null){
					Logger.Log("TRIAL", "1:"+mFamily.getCompID());
					if(mFamily.getCompID()!=null && !mFamily.getCompID().equals("null")){
						Logger.Log("TRIAL", "2.1");
						nameValuePairs.add(new BasicNameValuePair("cid",mFamily.getCompID()));
					}else{
						Logger.Log("TRIAL", "2");
					}
				}else{
					Logger.Log("TRIAL", "3");
					nameValuePairs.add(new BasicNameValuePair("cid",Controller.SelectedCompanionShipId));
				}
				nameValuePairs.add(new BasicNameValuePair("famname",familyNameEt.getText().toString()));
				nameValuePairs.add(new BasicNameValuePair("firstnames",firstNamesEt.getText().toString()));
				nameValuePairs.add(new BasicNameValuePair("notes",notesEt.getText().toString()));

				reqparams = nameValuePairs;
				// Type 2 leaves the reply unparsed, so the form keeps what the user typed.
				REQ_TYPE=2;
				Logger.Log("FAMILY PARAMS",Controller.SelectedFamily.getFamilyID()+":"+Controller.SelectedFamily.getCompID()+":"+familyNameEt.getText().toString()+":"+firstNamesEt.getText().toString()+":"+notesEt.getText().toString());
				new getDataOnline(getApplicationContext()).execute();
			}else{
				Controller.showToast(getApplicationContext(),"Empty fields not allowed");
			}
			break;
		}
		return super.onOptionsItemSelected(item);
	}


	/**
	 * Same exit as the home button, so the caller gets RESULT_OK either way.
	 */
	public void onMyBackPressed(){
		Logger.Log("HEHE", "ONMYBACK1");
		setResult(RESULT_OK);
		Logger.Log("HEHE", "ONMYBACK2");
		FamilyProfile.this.finish();
		Logger.Log("HEHE", "ONMYBACK3");
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The result is set and finish called before super handles the key.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			onMyBackPressed();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item id 1 must match case 1 in onOptionsItemSelected.
		menu.add(0, 1, 0, "Save")
		.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return super.onCreateOptionsMenu(menu);
	}


	/**
	 * Starts from fresh objects on each call, so a section absent from the reply ("Last Visited",
	 * "Family Info" or "Comp Members") leaves the new object's defaults rather than earlier data.
	 */
	public void JsonParsing(String s){
		Visit mVisit = new Visit();
		mFamily = new Family();
		mList = new ArrayList<CompanionMember>();
		String assignedCompanionship="";

		Logger.Log("HEHE", "1");
		//parsing json string starts here
		try{

			JSONObject mainObj = new JSONObject(s);
			//parsing visit object
			JSONObject visitObj = mainObj.optJSONObject("Last Visited");
			if(visitObj!=null){
				mVisit.setComments(visitObj.optString("Comments"));
				mVisit.setFamilyId(visitObj.optString("FamilyID"));
				mVisit.setVisitDate(visitObj.optString("VisitDate"));
				mVisit.setVisited(visitObj.optString("Visited"));
				mVisit.setVisitID(visitObj.optString("VisitID"));
			}

			//parsing Family object
			JSONObject familyObj = mainObj.optJSONObject("Family Info");
			if(familyObj!=null){
				mFamily.setCompID(familyObj.optString("CompID"));
				mFamily.setFamilyID(familyObj.optString("FamilyID"));
				mFamily.setFamilyName(familyObj.optString("FamilyName"));
				mFamily.setFirstNames(familyObj.optString("FirstNames"));
				mFamily.setGroupID(familyObj.optString("GroupID"));
				mFamily.setNotes(familyObj.optString("Notes"));
			}

			//parsing assigned companion object
			JSONArray memberArray = mainObj.optJSONArray("Comp Members");
			if(memberArray!=null){
				for(int i=0;i<memberArray.length();i++){
					CompanionMember mMember = new CompanionMember();
					JSONObject mMemberObj = memberArray.optJSONObject(i);
					mMember.setAssignedCompID(mMemberObj.optString("AssignedCompID"));
					mMember.setFirstName(mMemberObj.optString("FirstName"));
					mMember.setLastName(mMemberObj.optString("LastName"));
					mMember.setUserID(mMemberObj.optString("UserID"));
					// Each member adds "First Last," to the text, so two members give "Ann Lee,Bob
					// Roe," with a trailing comma.
					assignedCompanionship=assignedCompanionship + mMember.getFirstName()+" "+ mMember.getLastName()+",";
					mList.add(mMember);
				}
			}
			// A missing or empty member list shows "Unassigned" and hides addCompanion; onClick
			// also refuses to open the picker while the text reads that way.
			if(memberArray==null || memberArray.length()==0){
				assignedCompanionship="Unassigned";
				addCompanion.setVisibility(View.INVISIBLE);

			}
		}catch(JSONException e){
			// A parse error is only logged; the views below are still filled from whatever was
			// parsed before it.
			Logger.Log("EXCEPTION", e.toString());
		}

		// #####################End Parsing of JSON String ############################ //


		assignedCompanionShipTv.setText(assignedCompanionship);
		lastVisitedTv.setText(mVisit.getVisitDate());
		familyNameEt.setText(mFamily.getFamilyName());
		firstNamesEt.setText(mFamily.getFirstNames());
		// Notes are shown only when present and not the text "null"; otherwise a single space is
		// shown.
		if(mFamily.getNotes()!=null&&!mFamily.getNotes().equals("null"))
			notesEt.setText(mFamily.getNotes());
		else
			notesEt.setText(" ");
		notesEt.setSingleLine(false);
		notesEt.setHorizontalScrollBarEnabled(false);

	}

	public void initViews(){
		familyNameEt = (EditText) findViewById(R.id.familyName);
		firstNamesEt = (EditText) findViewById(R.id.firstNames);
		notesEt = (EditText) findViewById(R.id.notes);
		lastVisitedTv = (TextView) findViewById(R.id.lastVisited);
		assignedCompanionShipTv = (TextView) findViewById(R.id.assignedCompanionShip);
		addCompanion = (TextView) findViewById(R.id.textView2);
		addCompanion.setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Logger.Log("ONACTV", "HEHE:"+resultCode+":"+requestCode);
		// Only result code 1 for request 1, the picker started from onClick, triggers an
		// assignment.
		if(resultCode==1){
			if(requestCode==1){
				Logger.Log("ONACTV", "HEHE1"+Controller.SelectedCompanionShipId+":"+Controller.SelectedCompanion);
				if(Controller.SelectedCompanionShipId != null && Controller.SelectedCompanion!=null){
					Logger.Log("ONACTV", "HEHE2");
					String assignedCompanion ="";
					for(int i=0;i<Controller.SelectedCompanion.getCompanionMember().size();i++){
						// Builds ",First Last" per member, e.g. ",Ann Lee,Bob Roe", then passes it
						// through Controller.removeBeginAndEndapostrophe before display.
						assignedCompanion = assignedCompanion+","+Controller.SelectedCompanion.getCompanionMember().get(i).getFirstName()+" "+Controller.SelectedCompanion.getCompanionMember().get(i).getLastName();
					}
					assignedCompanion=Controller.removeBeginAndEndapostrophe(assignedCompanion);
					assignedCompanionShipTv.setText(assignedCompanion);
					// ############### ASSIGN FAMILY WEBSERVICES ################ //					
					nameValuePairs = new ArrayList();
					nameValuePairs.add(new BasicNameValuePair("command","assignFamily"));
					nameValuePairs.add(new BasicNameValuePair("fid",Controller.SelectedFamily.getFamilyID()));
					nameValuePairs.add(new BasicNameValuePair("cid",Controller.SelectedCompanionShipId));

					reqparams = nameValuePairs;
					// Like Save, the assignFamily reply is not parsed.
					REQ_TYPE=2;
					new getDataOnline(getApplicationContext()).execute();
					// ########################################################## //
				}

			}

		}
	}


	/**
	 * call() runs off the UI thread and posts reqparams; onPreExecute shows a dialog and onFinally
	 * closes it, so the dialog ends whether the request succeeds or fails.
	 */
	public class getDataOnline extends RoboAsyncTask<String> {

		protected getDataOnline(Context context) {
			super(context);
		}

		@Override
		public String call() throws Exception {
			Logger.Log("On Call", "fired");

			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(Controller.ROOT_URL);
			//Post Data
			httppost.setEntity(new UrlEncodedFormEntity(reqparams));
			//Making server call
			HttpResponse response = httpclient.execute(httppost);
			InputStream is = response.getEntity().getContent();
			String s = Controller.getStringFromInputStream(is);

			Logger.Log("VALID RESPONSE", s);
			// Stored in the field too, because onSuccess reads PublicResponse rather than its
			// argument.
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
		protected void onSuccess(String s)
				throws Exception {
			super.onSuccess(s);
			// A body of exactly "false" is the server's failure signal; any other body counts as
			// success.
			if(PublicResponse.equals("false")){
				Controller.showToast(getApplicationContext(), "Failure");
			}else{

				switch (REQ_TYPE){
				case 1:
					JsonParsing(PublicResponse);
					break;
				case 2:
					break;
				}

			}
			Logger.Log("On Success", "fired"+s);
		}

		@Override
		protected void onException(Exception e)
				throws RuntimeException {
			// Failures are only logged; the user sees the dialog close and no message.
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
			// Given the activity rather than the application context, since a dialog is shown.
			Controller.preExecutionDialog(FamilyProfile.this,false);
		}

		@Override
		protected void onThrowable(Throwable t) throws RuntimeException {
			super.onThrowable(t);
			Logger.Log("On Throwable", "fired"+t);
		}
	}


	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.textView2:
			// The case-insensitive check keeps the picker closed while no companionship is
			// assigned; its result arrives in onActivityResult with request code 1.
			if(!assignedCompanionShipTv.getText().toString().equalsIgnoreCase("unassigned")){
				startActivityForResult(new Intent(getApplicationContext(),AllAvailableCompanionships.class),1);
			}
		}
	}


}
