/*
 * Lists a group's families in two ListViews, unassigned and assigned, and opens a family's profile
 * when a row is tapped. Each load builds an "allFamilies" request with the group id from
 * preferences, stores it in reqparams and runs FetchAllFamilies. That task POSTs the request,
 * keeps the body in PublicResponse and hands it to parseFamilies, which rebuilds both Family lists
 * and their adapters. Loads run when the view is created, when AddFamily or FamilyProfile returns
 * RESULT_OK, and when the Edit action is switched back from Save. The tasks and the fragment share
 * reqparams and PublicResponse, so reqparams must be set before each execute().
 */
package com.cynetor.HomeTeaching.Fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.cynetor.HomeTeaching.Adapters.FamilyAdapter;
import com.cynetor.HomeTeaching.Adapters.FamilyDeleteNewAdapter;
import com.cynetor.HomeTeaching.AddFamily;
import com.cynetor.HomeTeaching.FamilyProfile;
import com.cynetor.HomeTeaching.Models.Family;
import com.cynetor.HomeTeaching.R;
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

public class FamiliesFragment extends Fragment implements View.OnClickListener {
	/**
	 * Same value as Activity.RESULT_OK (-1); result codes returned by AddFamily and FamilyProfile
	 * are compared against it.
	 */
	private static final int RESULT_OK = -1;
	private View viewInflate = null;
	TextView addUser, importContact;
	MyPersonalPreferences mPrefs;
	String fName, lName, mEmail, mPhone;
	int PICK_CONTACT = 1;
	String DEBUG_TAG = "SELECT TEACHER LOG";
	View v = null;
	/**
	 * reqparams holds the request the next task will post; every load replaces it before calling
	 * execute().
	 */
	List nameValuePairs, reqparams;
	String PublicResponse;
	ListView unAssLv,AssLv;
	/**
	 * Each parseFamilies call rebuilds these lists; the row click listeners read the fields at
	 * click time, so they index into the latest lists.
	 */
	List<Family> unAssignedList,AssignedList;
	FamilyAdapter unAssignedAdapter,assignedAdapter;
	private String contactId;
	private String name;
	boolean editMode = false;
	int REQ_TYPE = -1;

	@Override
	public void onClick(View v) {
		int id = v.getId();

	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// Item ids 1 (Add) and 2 (Edit) are what onOptionsItemSelected switches on.
		MenuItem addMI = menu.add(0, 1, 0, "Add");
		addMI.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		MenuItem edit = menu.add(0, 2, 0, "Edit");
		edit.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 1:
			// onActivityResult matches request code 1 and refetches the lists when AddFamily
			// returns RESULT_OK.
			startActivityForResult(new Intent(getActivity(), AddFamily.class),
					1);
			break;
		case 2:
			// Item 2 toggles on its title: "Edit" switches both lists to FamilyDeleteNewAdapter
			// and shows "Save"; any other title goes back to "Edit" and refetches.
			if (item.getTitle().equals("Edit")) {
				item.setTitle("Save");
				// The delete adapters wrap the same list objects the normal adapters use, so
				// entering edit mode needs no fetch.
				unAssLv.setAdapter(new FamilyDeleteNewAdapter(getActivity(),
						unAssignedList, null));
				AssLv.setAdapter(new FamilyDeleteNewAdapter(getActivity(),
						AssignedList, null));
	} else {
				item.setTitle("Edit");
				nameValuePairs = new ArrayList();
				nameValuePairs
						.add(new BasicNameValuePair("command", "allFamilies"));
				nameValuePairs.add(new BasicNameValuePair("gid", mPrefs
						.getGroupID()));
				reqparams = nameValuePairs;
				// The refetch makes parseFamilies set plain FamilyAdapter instances again, which
				// takes both lists out of edit mode.
				new FetchAllFamilies(getActivity()).execute();
	}
		}
		return super.onOptionsItemSelected(item);
	}

	// Call Back method to get the Message form other Activity
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Logger.Log("HELLO", "TC1:" + requestCode + ":" + resultCode);
		// Codes 1 (AddFamily), 2 and 3 (FamilyProfile) trigger the same refetch, and only when the
		// child returned RESULT_OK; a cancelled child leaves the lists as they are.
		if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				nameValuePairs = new ArrayList();
				nameValuePairs
						.add(new BasicNameValuePair("command", "allFamilies"));
				nameValuePairs.add(new BasicNameValuePair("gid", mPrefs
						.getGroupID()));
				reqparams = nameValuePairs;
				new FetchAllFamilies(getActivity()).execute();
			}
		}
			if (requestCode == 3 || requestCode == 2) {
				if (resultCode == RESULT_OK) {
					nameValuePairs = new ArrayList();
					nameValuePairs.add(new BasicNameValuePair("command",
							"allFamilies"));
					nameValuePairs.add(new BasicNameValuePair("gid", mPrefs
							.getGroupID()));
					reqparams = nameValuePairs;
					new FetchAllFamilies(getActivity()).execute();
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
		if (viewInflate == null) {
			viewInflate = inflater.inflate(R.layout.families_fragment,
					container, false);
		}
		return viewInflate;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Retaining the instance keeps viewInflate, the lists and mPrefs across configuration
		// changes, which is what lets onCreateView hand back the cached view.
		setRetainInstance(true);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The cached view must be detached from its old parent before it can be added to a new
		// container; removeAllViews clears every child of that parent.
		if (viewInflate != null) {
			ViewGroup parentViewGroup = (ViewGroup) viewInflate.getParent();
			if (parentViewGroup != null) {
				parentViewGroup.removeAllViews();
			}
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
		// The ListViews must be looked up before the fetch starts, because parseFamilies sets
		// adapters on unAssLv and AssLv when the reply arrives.
		initialiseDataAndViews();
		nameValuePairs = new ArrayList();
		nameValuePairs.add(new BasicNameValuePair("command", "allFamilies"));
		nameValuePairs.add(new BasicNameValuePair("gid", mPrefs.getGroupID()));
		reqparams = nameValuePairs;
		// First load of both lists, for the group id stored in preferences.
		new FetchAllFamilies(getActivity()).execute();
	}
	
	
	
	public class FetchAllFamilies extends RoboAsyncTask<String> {
		protected FetchAllFamilies(Context context) {
			super(context);
		}

		@Override
		public String call() throws Exception {

			Logger.Log("On Call", "fired");
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(Controller.ROOT_URL);
			// reqparams is read here on the background thread, so it must be set before execute()
			// and stay unchanged while the task runs.
			httppost.setEntity(new UrlEncodedFormEntity(reqparams));
			// Execute HTTP Post Request
			HttpResponse response = httpclient.execute(httppost);
			InputStream is = response.getEntity().getContent();
			String s = Controller.getStringFromInputStream(is);
			Logger.Log("VALID RESPONSE", s);
			// onSuccess reads this field rather than its argument.
			PublicResponse = s;
			return s;

		}

		@Override
		protected void onFinally() throws RuntimeException {
			super.onFinally();
			Logger.Log("On Finally", "fired");
			// Called whether the request succeeded or failed, pairing with preExecutionDialog in
			// onPreExecute.
			Controller.postExecutionDialog();
		}

		@Override
		protected void onSuccess(String t) throws Exception {
			super.onSuccess(t);
			// A body of exactly false is the failure reply; any other body is parsed as the
			// families JSON.
			if (PublicResponse.equals("false")) {
				Controller.showToast(getActivity(), "Failure");
			} else {
				parseFamilies(PublicResponse);
				// The Handler is created in onSuccess, which runs on the UI thread, so the delayed
				// Runnable also runs there.
				final Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						// After 5000 ms, when Controller.NewFamilyCreatedId is non-null, reqparams
						// is replaced by a familyInfo request carrying that id as fid.
						if (Controller.NewFamilyCreatedId != null) {
							nameValuePairs = new ArrayList();
							nameValuePairs.add(new BasicNameValuePair(
									"command", "familyInfo"));
							nameValuePairs.add(new BasicNameValuePair("fid",
									Controller.NewFamilyCreatedId));
							Logger.Log("AGAIN USERID", Controller.NewFamilyCreatedId);
							reqparams = nameValuePairs;
						}

					}
				}, 5000);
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
			Controller.preExecutionDialog(getActivity(), false);
		}

		@Override
		protected void onThrowable(Throwable t) throws RuntimeException {
			super.onThrowable(t);
			Logger.Log("On Throwable", "fired" + t);
		}

	}
	
	/**
	 * Expects an object with arrays unassignedFamilies and assignedFamilies whose elements carry
	 * CompID, FamilyID, FamilyName, FirstNames, GroupID and Notes; optString gives an empty string
	 * for a missing field. Example: one element under unassignedFamilies and an empty
	 * assignedFamilies array give one unassigned Family and an empty assigned list.
	 */
	public void parseFamilies(String json) {
		try {
			JSONObject mObject = new JSONObject(json);
			// getJSONArray throws JSONException when the key is missing or not an array; the catch
			// below then logs it and no adapters are set.
			JSONArray unAssigned = mObject.getJSONArray("unassignedFamilies");
			// Both lists are replaced before the second array is read; if assignedFamilies is then
			// missing, the fields hold the new unassigned entries and an empty assigned list while
			// the screen keeps the old adapters.
			unAssignedList = new ArrayList();
			AssignedList = new ArrayList();
			for (int i = 0; i < unAssigned.length(); i++) {
				JSONObject familyObj = unAssigned.optJSONObject(i);
				Family mFamily = new Family();
				mFamily.setCompID(familyObj.optString("CompID"));
				mFamily.setFamilyID(familyObj.optString("FamilyID"));
				mFamily.setFamilyName(familyObj.optString("FamilyName"));
				mFamily.setFirstNames(familyObj.optString("FirstNames"));
				mFamily.setGroupID(familyObj.optString("GroupID"));
				mFamily.setNotes(familyObj.optString("Notes"));
				unAssignedList.add(mFamily);
			}

			JSONArray Assigned = mObject.getJSONArray("assignedFamilies");
			for (int i = 0; i < Assigned.length(); i++) {
				JSONObject familyObj = Assigned.optJSONObject(i);
				Family mFamily = new Family();
				mFamily.setCompID(familyObj.optString("CompID"));
				mFamily.setFamilyID(familyObj.optString("FamilyID"));
				mFamily.setFamilyName(familyObj.optString("FamilyName"));
				mFamily.setFirstNames(familyObj.optString("FirstNames"));
				mFamily.setGroupID(familyObj.optString("GroupID"));
				mFamily.setNotes(familyObj.optString("Notes"));
				AssignedList.add(mFamily);
		}
			// Populating ListViews
			assignedAdapter = new FamilyAdapter(getActivity(), AssignedList,
					null);
			unAssignedAdapter = new FamilyAdapter(getActivity(),
					unAssignedList, null);
			unAssLv.setAdapter(new FamilyAdapter(getActivity(), unAssignedList,
					null));
			AssLv.setAdapter(assignedAdapter);
			// Click Events for the ListViews
			AssLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
						long arg3) {
					// The companionship selection is cleared so FamilyProfile gets only the family
					// picked here; request code 3 turns a RESULT_OK from it into a refetch in
					// onActivityResult.
					Controller.SelectedCompanionShipId = null;
					Controller.SelectedFamily = AssignedList.get(arg2);
					startActivityForResult(new Intent(getActivity(),
							FamilyProfile.class), 3);
				}
			});
			unAssLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
						long arg3) {
					// Same flow as the assigned list, but indexing unAssignedList.
					Controller.SelectedCompanionShipId = null;
					Controller.SelectedFamily = unAssignedList.get(arg2);
					startActivityForResult(new Intent(getActivity(),
							FamilyProfile.class), 3);
				}
			});
		} catch (JSONException e1) {
			Logger.Log("Exception", e1.toString());
		}
	}

	public void initialiseDataAndViews() {
		mPrefs = new MyPersonalPreferences(getActivity());
		// viewInflate must already be set by onCreateView; the no-op listeners set here stay until
		// parseFamilies replaces them after a successful fetch.
		unAssLv = (ListView) viewInflate.findViewById(R.id.unAssignedList);
		unAssLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
					long arg3) {

			}
		});
		AssLv = (ListView) viewInflate.findViewById(R.id.AssignedList);
		AssLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
					long arg3) {

			}
		});
	}

	public void JsonParsing(String json) {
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
			// Execute HTTP Post Request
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
				Controller.showToast(getActivity(), "Failure");
			} else {
				// REQ_TYPE 1 passes the body to JsonParsing and 3 only logs; any other value
				// leaves just the final log line.
				switch (REQ_TYPE) {
				case 1:
					JsonParsing(PublicResponse);
					break;
				case 3:
					Logger.Log("DELETED", "HAHA:DELETED");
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
			Controller.preExecutionDialog(getActivity(), false);
		}

		@Override
		protected void onThrowable(Throwable t) throws RuntimeException {
			super.onThrowable(t);
			Logger.Log("On Throwable", "fired" + t);
		}

	}
}
