/*
 * Shows a group's teachers in two lists, unassigned and assigned, and keeps them in step with a
 * server through form-encoded POST requests. Each action (first display, return from the add or
 * profile screens, leaving edit mode, cancelling a delete, a resume after anyUpdates is cleared)
 * fills nameValuePairs, copies it into reqparams, sets REQ_TYPE and then builds a TeacherRequest,
 * which snapshots those two fields. The task posts in the background; for type 1 it hands the body
 * to parseTeachers, which rebuilds both lists, their adapters and their click handlers, while type
 * 3 only reports a delete. The root view is inflated once and reused because the instance is
 * retained.
 */
package com.cynetor.HomeTeaching.Fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cynetor.HomeTeaching.Adapters.TeacherAdapter;
import com.cynetor.HomeTeaching.Adapters.TeacherDeleteNewAdapter;
import com.cynetor.HomeTeaching.AddTeacher;
import com.cynetor.HomeTeaching.Models.Teacher;
import com.cynetor.HomeTeaching.R;
import com.cynetor.HomeTeaching.TeacherProfile;
import com.cynetor.HomeTeaching.Utils.Controller;
import com.cynetor.HomeTeaching.Utils.Logger;
import com.cynetor.HomeTeaching.Utils.MaterialDialog;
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

import roboguice.util.RoboAsyncTask;

public class TeachersFragment extends Fragment implements View.OnClickListener{
    
	/**
	 * Same value as Activity.RESULT_OK, compared with resultCode in onActivityResult.
	 */
	private static final int RESULT_OK = -1;
	private View viewInflate = null;
	MyPersonalPreferences mPrefs;
	ListView unAssLv,AssLv;
	/**
	 * Replaced as a whole by each parseTeachers call; the adapters and item click handlers index
	 * into these fields, so they are rebuilt together.
	 */
	List<Teacher> unAssignedList;
	List<Teacher> AssignedList;
	TeacherAdapter unAssignedAdapter;
	TeacherAdapter assignedAdapter;
	EditText mFnameEt,mLnameEt,mEmailEt,mPhoneEt;
	String fName,lName,mEmail,mPhone;
	String PublicResponse;
	private String contactId;
	private String name;
	
	/**
	 * Static, so it is shared by every instance; onResume reloads only when it is false.
	 */
	public static Boolean anyUpdates = true;
	
	/**
	 * Working list for the next request; reqparams is the field TeacherRequest actually reads when
	 * it is constructed.
	 */
	List nameValuePairs;
	List reqparams;
	
	TextView addUser;
	TextView importContact;
	int PICK_CONTACT = 1;
	String DEBUG_TAG = "SELECT TEACHER LOG";
	
	View v = null;
	/**
	 * 1 means fetch and parse all teachers, 3 means delete one user; -1 until the first request is
	 * set up.
	 */
	int REQ_TYPE = -1;
    
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		
		
		}
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
	    super.onCreateOptionsMenu(menu, inflater);
	    // Item ids 1 and 2 are the cases handled in onOptionsItemSelected.
	    MenuItem addMI = menu.add(0, 1, 0, "Add");
	    addMI.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
	    MenuItem edit = menu.add(0, 2, 0, "Edit");
	    edit.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
	    
	}
	
	@Override
	public void onResume() {
	    super.onResume();
	    Logger.Log("HELLO", "1");
		// Setting the flag back to true before the request means one cleared flag causes exactly
		// one reload.
		if(anyUpdates == false){
			Logger.Log("HELLO", "2");
			anyUpdates = true;
			nameValuePairs = new ArrayList<NameValuePair>();
    		nameValuePairs.add(new BasicNameValuePair("command","allTeachers"));
    		nameValuePairs.add(new BasicNameValuePair("gid", mPrefs.getGroupID()));
    		reqparams = nameValuePairs;
    		REQ_TYPE = 1;
    		new TeacherRequest(getActivity()).execute();
		}
	     
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	    	case 1:
	    		// Request code 1; an OK result from this screen reloads the lists in
	    		// onActivityResult.
	    		startActivityForResult(new Intent(getActivity(),AddTeacher.class), 1);
	            break;
	    	
	    	case 2:
	    		// The item's title holds the mode: "Edit" means normal view, "Done" means the
	    		// delete adapters are showing.
	    		if(item.getTitle().equals("Edit")){
	    			item.setTitle("Done");
	    			// The delete adapters get the same list objects, so removals made through them
	    			// change unAssignedList and AssignedList directly.
	    			unAssLv.setAdapter(new TeacherDeleteNewAdapter(getActivity(),unAssignedList,null));
	    			AssLv.setAdapter(new TeacherDeleteNewAdapter(getActivity(),AssignedList,null));
	    		}else{
	    			item.setTitle("Edit");
	    				// Leaving edit mode reloads from the server; parseTeachers then puts plain
	    				// TeacherAdapter instances back on both lists.
	    				nameValuePairs = new ArrayList<NameValuePair>();
	    	    		nameValuePairs.add(new BasicNameValuePair("command","allTeachers"));
	    	    		nameValuePairs.add(new BasicNameValuePair("gid", mPrefs.getGroupID()));
	    	    		reqparams = nameValuePairs;
	    	    		REQ_TYPE = 1;
	    	    		new TeacherRequest(getActivity()).execute();
	    			
	    		}
	    		break;
	    		
	    	default:
	    		break;
	    }
	    return super.onOptionsItemSelected(item);
	}
	
	
		/**
		 * Asks before deleting the teacher at pos in mList, which madapt displays.
		 */
		public void removeConfirmation(final TeacherAdapter madapt,final List<Teacher> mList,final int pos){
        final MaterialDialog mDialog = new MaterialDialog(getActivity());
        mDialog.setMessage("Delete?");
        // The positive button is labelled "Cancel"; it reloads the full list from the server,
        // which also undoes any local changes.
        mDialog.setPositiveButton("Cancel", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	nameValuePairs = new ArrayList<NameValuePair>();
        		nameValuePairs.add(new BasicNameValuePair("command","allTeachers"));
        		nameValuePairs.add(new BasicNameValuePair("gid", mPrefs.getGroupID()));
        		reqparams = nameValuePairs;
        		REQ_TYPE = 1;
        		new TeacherRequest(getActivity()).execute();
                mDialog.dismiss();
            }
        });
        // The negative button, labelled "Ok", performs the delete: it posts deleteUser, then
        // removes the row locally at once without waiting for the server's answer.
        mDialog.setNegativeButton("Ok", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	nameValuePairs = new ArrayList<NameValuePair>();
        		nameValuePairs.add(new BasicNameValuePair("command","deleteUser"));
        		// The uid must be read before the remove below, which shifts every later item down
        		// by one.
        		nameValuePairs.add(new BasicNameValuePair("uid", mList.get(pos).getuserId()));
        		reqparams = nameValuePairs;
        		REQ_TYPE = 3;
        		new TeacherRequest(getActivity()).execute();
            	mList.remove(mList.get(pos));
                madapt.notifyDataSetChanged();
                mDialog.dismiss();
            }
        });
        mDialog.show();
	 }
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if(requestCode == 1){
			if(resultCode == RESULT_OK){
				nameValuePairs = new ArrayList<NameValuePair>();
	    		nameValuePairs.add(new BasicNameValuePair("command","allTeachers"));
	    		nameValuePairs.add(new BasicNameValuePair("gid", mPrefs.getGroupID()));
	    		reqparams = nameValuePairs;
	    		REQ_TYPE = 1;
	    		new TeacherRequest(getActivity()).execute();
			}
		}
		
		// Codes 2 and 3 are treated alike; 3 is the code used when a teacher profile is opened
		// from either list.
		if(requestCode == 3 || requestCode == 2){
			if(resultCode == RESULT_OK){
				nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("command","allTeachers"));
	    		nameValuePairs.add(new BasicNameValuePair("gid", mPrefs.getGroupID()));
	    		reqparams = nameValuePairs;
	    		REQ_TYPE = 1;
	    		new TeacherRequest(getActivity()).execute();
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);

	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
	
		// Inflated only once; a retained fragment returns the same view on later calls.
		if (viewInflate == null) {
			viewInflate = inflater.inflate(R.layout.teachers_fragment, container, false);
		}
		return viewInflate;
		
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
        // Keeps this instance, and so viewInflate and the lists, across activity recreation.
        setRetainInstance(true);
	}
	
	@Override
 	public void onDestroyView() {
 	        super.onDestroyView();
 	        if (viewInflate != null) {
 	           // A view that still has a parent cannot be added to a new one, so the old parent is
 	           // emptied; this removes all of its children, not only this view.
 	           ViewGroup parentViewGroup = (ViewGroup) viewInflate.getParent();
 	           if (parentViewGroup != null) {
 	               parentViewGroup.removeAllViews();
 	           }
 	        }
 	}
	
	/**
	 * Expects an object with "unassignedTeachers" and "assignedTeachers" arrays of objects
	 * carrying UserID, FirstName and LastName; a missing field becomes an empty string, and a
	 * missing array throws a JSONException that is only logged.
	 */
	public void parseTeachers(String json){
		try {
			Logger.Log("REACH", "1");
			JSONObject mObject = new JSONObject(json);
			JSONArray unAssigned = mObject.getJSONArray("unassignedTeachers");
			// Both lists are replaced before parsing, so a missing "assignedTeachers" key leaves
			// the new unassigned list filled but not yet bound to any adapter.
			unAssignedList = new ArrayList<Teacher>();
			AssignedList = new ArrayList<Teacher>();
			JSONObject teacherObj;
			Logger.Log("REACH", "2");
			for (int i = 0; i < unAssigned.length(); i++) {
				teacherObj = unAssigned.optJSONObject(i);
				Teacher mTeacher = new Teacher();
				mTeacher.setUserID(teacherObj.optString("UserID"));
				mTeacher.setfirstName(teacherObj.optString("FirstName"));
				mTeacher.setlastName(teacherObj.optString("LastName"));
				unAssignedList.add(mTeacher);
			}
			Logger.Log("REACH", "3");
			JSONArray Assigned = mObject.getJSONArray("assignedTeachers");
			for (int i = 0; i < Assigned.length(); i++) {
				teacherObj = Assigned.optJSONObject(i);
				Teacher mTeacher = new Teacher();
				mTeacher.setUserID(teacherObj.optString("UserID"));
				mTeacher.setfirstName(teacherObj.optString("FirstName"));
				mTeacher.setlastName(teacherObj.optString("LastName"));
				AssignedList.add(mTeacher);
			}
			Logger.Log("REACH", "4");
			
			assignedAdapter = new TeacherAdapter(getActivity(), AssignedList,null);
			unAssignedAdapter = new TeacherAdapter(getActivity(), unAssignedList,null);
			unAssLv.setAdapter(unAssignedAdapter);
			Logger.Log("REACH", "5");
			AssLv.setAdapter(assignedAdapter);
			Logger.Log("REACH", "6");
			
			// Replaces the empty listeners set in initialiseDataAndViews now that the lists have
			// content.
			AssLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The chosen teacher is handed to TeacherProfile through a static field; when
					// it returns with an OK result under code 3, the lists are reloaded.
					Controller.SelectedTeacher = AssignedList.get(position);
					startActivityForResult(new Intent(getActivity(),TeacherProfile.class),3);
				}
			});
			
			unAssLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Controller.SelectedTeacher = unAssignedList.get(position);
					startActivityForResult(new Intent(getActivity(),TeacherProfile.class),3);
				}
			});
			
		} catch (JSONException e) {
			Logger.Log("Exception", e.toString());
		}
	}
	
	/**
	 * Background request runner shared by every screen action. It takes reqparams and REQ_TYPE
	 * from the fragment when it is built, so callers must set both fields before creating it.
	 */
	public class TeacherRequest extends RoboAsyncTask<String>{
		/**
		 * Copied when the task is constructed, so later changes to reqparams or REQ_TYPE by
		 * another action do not affect a task already built.
		 */
		List params = reqparams;
		int type = REQ_TYPE;
    	
    	protected TeacherRequest(Context context) {
    	    super(context);
    	 
    	}
    	
    	@Override
    	protected void onPreExecute() throws Exception {
    	    super.onPreExecute();
    	    Logger.Log("On PreExecute", "fired");
    	    // The progress dialog shown here is dismissed in onFinally.
    	    Controller.preExecutionDialog(getActivity(),false);
    	 
    	}
    	
    	
    	@Override
    	public String call() throws Exception {
    	    Logger.Log("On Call","fired");
  		
  		// Create a new HttpClient and Post Header
            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(Controller.ROOT_URL);
  		
            // Sends pairs such as command=allTeachers and gid from the stored group id as a
            // URL-encoded form body.
            httppost.setEntity(new UrlEncodedFormEntity(params));
            
            // Execute HTTP Post Request
            HttpResponse response = httpclient.execute(httppost);
            InputStream in = response.getEntity().getContent();
            String line = Controller.getStringFromInputStream(in);
            // The body is already read into a string, so the connection can be released before
            // returning.
            httpclient.getConnectionManager().shutdown();
            
            Logger.Log("VALID RESPONSE", line);
            // The last body received; onSuccess reads its own result, since another task may
            // have written this field meanwhile.
            PublicResponse=line;
            return line;
    	    
    	}
    	
    	@Override
    	protected void onSuccess(String result) throws Exception {
    	    super.onSuccess(result);
    	    // A body of exactly "false" counts as a failure for every request type.
    	    if(result.equals("false")){
    	    	Controller.showToast(getActivity(), "Failure");
    	    }else{
    	    	// Uses the task's own snapshot, not the fragment's current REQ_TYPE.
    	    	switch (type) {
				case 1:
					parseTeachers(result);
					break;
				
				case 3:
					Controller.showToast(getActivity(), "Delete success");
					break;
				default:
					break;
				}
    	    }
    	    
    	    
    	    Logger.Log("On Success","fired"+result);
    	 
    	}
    	 
    	@Override
    	protected void onException(Exception e) throws RuntimeException {
    	    super.onException(e);
    	    
    	    Logger.Log("On Exception","fired"+e);
    	 
    	}
    	 
    	@Override
    	protected void onFinally() throws RuntimeException {
    	    super.onFinally();
    	    Logger.Log("On Finally","fired");
    	    
    	     // onFinally runs after success or exception, so the dialog is dismissed in both
    	     // cases.
    	     Controller.postExecutionDialog();
    	 
    	}
    	
    	@Override
    	protected void onInterrupted(Exception e) {
    		super.onInterrupted(e);
    		Logger.Log("On Interrupted","fired"+e);
    	}
    	
    	
    	@Override
    	protected void onThrowable(Throwable t) throws RuntimeException {
    		super.onThrowable(t);
    		Logger.Log("On Throwable","fired"+t);
    	}
    	
   	
}
    
    @Override
    public void onPause() {
    	super.onPause();
    	
    }
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mPrefs = new MyPersonalPreferences(getActivity());
		initialiseDataAndViews();
		 // The first load runs after the ListViews are bound, because parseTeachers sets adapters
		 // on them.
		 nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("command","allTeachers"));
		nameValuePairs.add(new BasicNameValuePair("gid", mPrefs.getGroupID()));
		reqparams = nameValuePairs;
		REQ_TYPE = 1;
		new TeacherRequest(getActivity()).execute();
		
 }
	 
	 public void JsonParsing(String line){
			
	 }
	
	public void initialiseDataAndViews(){
	    
		mPrefs = new MyPersonalPreferences(getActivity());
		
		 // Looks up the lists in the cached viewInflate, so onCreateView must already have run.
		 unAssLv = (ListView) viewInflate.findViewById(R.id.unAssignedList);
		 // Empty placeholder until parseTeachers installs listeners that open the profile.
		 unAssLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int pos, long id) {
			}
		});
		 
		 AssLv = (ListView) viewInflate.findViewById(R.id.AssignedList);
		 AssLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int pos, long id) {
			}
		});
		
		
	}
	
}
