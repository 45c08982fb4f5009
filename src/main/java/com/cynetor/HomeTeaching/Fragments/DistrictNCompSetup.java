/*
 * Loads the districts of the stored group, each with its leader and companionships, and shows them
 * in an expandable list. Every request goes through FetchDistrictsIfPresent, which copies
 * reqparams and REQ_TYPE when built and posts them. On success it either parses the body with
 * newJson or, after a type 2 editDistrict call, starts a new districtsAndComps fetch. A fetch
 * starts when the view is created, on resume when firstLaunch is false, on any activity result,
 * and when leaving edit mode. onResume also reads selection state held statically on Controller to
 * send a district leader change.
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
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.cynetor.HomeTeaching.Adapters.AbstractExpandableListAdapter;
import com.cynetor.HomeTeaching.Adapters.AbstractExpandableListAdapterDelete;
import com.cynetor.HomeTeaching.AddNewDistrict;
import com.cynetor.HomeTeaching.Models.CompanionMember;
import com.cynetor.HomeTeaching.Models.DistrictCompanion;
import com.cynetor.HomeTeaching.Models.DistrictLeader;
import com.cynetor.HomeTeaching.Models.DistrictsAndCompsResponse;
import com.cynetor.HomeTeaching.Models.GetDistricts;
import com.cynetor.HomeTeaching.Models.DistrictHeader;
import com.cynetor.HomeTeaching.R;
import com.cynetor.HomeTeaching.Utils.Controller;
import com.cynetor.HomeTeaching.Utils.Logger;
import com.cynetor.HomeTeaching.Utils.MyPersonalPreferences;

import java.io.InputStream;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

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

public class DistrictNCompSetup extends Fragment implements View.OnClickListener{
	/**
	 * Public and static, so it outlives this instance. onResume reloads only when it is false and
	 * then sets it back to true, giving one reload per time it is cleared.
	 */
	public static Boolean firstLaunch=true;
	public static Boolean changeDl=true;
	private View viewInflate = null;
	String PublicResponse;
	MyPersonalPreferences mPrefs;
	List reqparams;
	/**
	 * Copied by each new task when it is built. A value of 2 marks an editDistrict request, and
	 * any other value makes a successful body go to newJson.
	 */
	int REQ_TYPE = -1;
	ListView lv;
	TextView addDistrict, clearAll;
	ExpandableListView explv;
    /**
     * Rebuilt on every newJson call with one GetDistricts per district, in array order. It is null
     * until the first parse.
     */
    public static List<GetDistricts> mDistrictsList =null;

    List nameValuePairs;
    /**
     * Header-to-companionships pairs in response order, backing both the normal and the delete
     * adapter. It stays null until the first parse, which gates the Edit menu.
     */
    List<Map.Entry<DistrictHeader, List<DistrictCompanion>>> objects=null;

	/**
	 * One POST per instance. onPreExecute shows the dialog, call sends params in the background,
	 * onSuccess handles the body, and onFinally closes the dialog.
	 */
	public class FetchDistrictsIfPresent extends RoboAsyncTask<String> {
		// Taken when the task is made, so a task started in the same call cannot change them.
		List params = reqparams;
		int type = REQ_TYPE;
		protected FetchDistrictsIfPresent(Context context) {
			super(context);
		}

		@Override
		public String call() throws Exception {
			Logger.Log("On Call", "fired");
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(
					Controller.ROOT_URL);
			// params is the reqparams list assigned last before this task was created.
			httppost.setEntity(new UrlEncodedFormEntity(
					params));
			HttpResponse response = httpclient.execute(httppost);
			InputStream is = response.getEntity().getContent();
			String s = Controller.getStringFromInputStream(is);
			// Releases the client's connections once the body has been read into a string.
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
			// The body is compared exactly with "false". That case only shows a toast and leaves
			// the list as it was.
			if (t.equals("false"))
				Controller.showToast(getActivity(), "Failure");
			else {
				// After an edit, reload the districts list
				if (type == 2) {
					// REQ_TYPE is reset before the reload task is built. That task therefore
					// copies -1, and its success goes to newJson instead of starting another
					// reload.
					REQ_TYPE=-1;
					nameValuePairs =  new ArrayList();
					nameValuePairs.add(new BasicNameValuePair("command",
					"districtsAndComps"));
	nameValuePairs.add(new BasicNameValuePair("gid", mPrefs.getGroupID()));
	reqparams = nameValuePairs;
		new FetchDistrictsIfPresent(getActivity()).execute();
				} else 
				newJson(t);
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
			 Controller.preExecutionDialog(getActivity(), true);
		}

		@Override
		protected void onThrowable(Throwable t) throws RuntimeException {
			super.onThrowable(t);
			Logger.Log("On Throwable", "fired" + t);
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		Logger.Log("HEHE", "CREATE OPTIONS");
		menu.add(0, 1, 0, "Edit").setShowAsAction(
				MenuItem.SHOW_AS_ACTION_ALWAYS);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 1:
Logger.Log("HEHE","TRUE");
			// Both branches require parsed data; while objects is null, nothing changes and the
			// title stays. Entering edit shows the same objects through a delete adapter with the
			// delete layouts. "Done" refetches, so the normal adapter is rebuilt from new data.
			if (item.getTitle().equals("Edit") && objects!=null) {
				item.setTitle("Done");
				// The empty braces create an anonymous subclass of the adapter.
				AbstractExpandableListAdapterDelete madapt = new AbstractExpandableListAdapterDelete(
						getActivity(), R.layout.exp_group_delete,
						R.layout.exp_group_delete, R.layout.exp_child_delete,
						objects) {
				};
				explv.setAdapter(madapt);
				explv.setGroupIndicator(null);
				explv.setChildIndicator(null);
			} else if (item.getTitle().equals("Done") && objects!=null) {
				item.setTitle("Edit");
				nameValuePairs =  new ArrayList();
				nameValuePairs.add(new BasicNameValuePair("command",
				"districtsAndComps"));
nameValuePairs.add(new BasicNameValuePair("gid", mPrefs.getGroupID()));
reqparams = nameValuePairs;
    new FetchDistrictsIfPresent(getActivity()).execute();
			}
			break;

		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mPrefs = new MyPersonalPreferences(getActivity());
		// The view is inflated once and reused. It works together with setRetainInstance and the
		// detach in onDestroyView.
		if (viewInflate == null)
			viewInflate = inflater.inflate(R.layout.district_comp_setup,
					container, false);
		return viewInflate;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		Logger.Log("HELLO", "1");
		// A false flag is a one-shot request to reload on this resume. It is reset before the
		// fetch starts.
		if (!firstLaunch) {
			Logger.Log("HELLO", "2");
			
			firstLaunch = true;
			nameValuePairs =  new ArrayList();
			nameValuePairs.add(new BasicNameValuePair("command",
			"districtsAndComps"));
nameValuePairs.add(new BasicNameValuePair("gid", mPrefs.getGroupID()));
reqparams = nameValuePairs;
    new FetchDistrictsIfPresent(getActivity()).execute();
		}
		Logger.Log("DDISTRICT LEADER", Controller.changeDistrictLeader+":"+Controller.SelectedTeacher);
		// Sends editDistrict when a teacher is selected and Controller.changeDistrictLeader is
		// false. It needs Controller.SelectedDistrictId and Controller.mDistrict set. REQ_TYPE 2
		// makes a successful response reload the list. If firstLaunch was also false, both tasks
		// start in this call, each with its own reqparams and REQ_TYPE. This resume consumes the
		// flag whether or not a teacher was picked.
		if (Controller.changeDistrictLeader==false && Controller.SelectedTeacher!=null  ) {
		Logger.Log("DDIST", "TRUING");
			nameValuePairs =  new ArrayList();
			nameValuePairs.add(new BasicNameValuePair("command",
					"editDistrict"));
			nameValuePairs.add(new BasicNameValuePair("did", Controller.SelectedDistrictId));
			
			nameValuePairs.add(new BasicNameValuePair("dname", Controller.mDistrict.getDistrictName()));
			nameValuePairs.add(new BasicNameValuePair("lid", Controller.SelectedTeacher.getuserId()));
			reqparams = nameValuePairs;
			REQ_TYPE = 2;
				new FetchDistrictsIfPresent(getActivity()).execute();
		}
		Controller.changeDistrictLeader = true;
		
		}
public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Keeps this instance, with its cached view and parsed data, across configuration changes
		// of the activity.
		setRetainInstance(true);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Detaches the cached view from its previous container so onCreateView can return it
		// again, because a view that still has a parent cannot be added to another.
		if (viewInflate != null) {
			ViewGroup parentViewGroup = (ViewGroup) viewInflate.getParent();
			if (parentViewGroup != null) {
				parentViewGroup.removeAllViews();
			}
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Logger.Log("DDIST RESULT", "DISTRICTNCOMPSETUP");
		// Reloads for any request and result code, and leaves REQ_TYPE as it currently is.
		nameValuePairs =  new ArrayList();
		nameValuePairs.add(new BasicNameValuePair("command",
		"districtsAndComps"));
nameValuePairs.add(new BasicNameValuePair("gid", mPrefs.getGroupID()));
reqparams = nameValuePairs;
		new FetchDistrictsIfPresent(getActivity()).execute();
	}
	
	public void onPause() {
		super.onPause();
	}

	/**
	 * Binds the add button to this fragment's onClick and finds both list views inside the cached
	 * view.
	 */
	public void initViews() {
		addDistrict = (TextView) viewInflate.findViewById(R.id.addDistrict);
		addDistrict.setOnClickListener(this);
		lv = (ListView) viewInflate.findViewById(R.id.lv);
		explv = (ExpandableListView) viewInflate.findViewById(R.id.lvExp);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mPrefs = new MyPersonalPreferences(getActivity());
		Logger.Log("SAVED VALUES", mPrefs.getUserID());
		// Runs before the first fetch so that explv exists when newJson sets its adapter.
		initViews();
		Logger.Log("User TYpe", mPrefs.getAdmin()+"");
			nameValuePairs =  new ArrayList();
			nameValuePairs.add(new BasicNameValuePair("command",
			"districtsAndComps"));
	nameValuePairs.add(new BasicNameValuePair("gid", mPrefs.getGroupID()));
	reqparams = nameValuePairs;
		new FetchDistrictsIfPresent(getActivity()).execute();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.addDistrict:
			// Started with startActivity, so this launch sends no result back to onActivityResult.
			Intent mIntent = new Intent(getActivity(), AddNewDistrict.class);
			startActivity(mIntent);
			break;

		}
	}

	/**
	 * Parses a JSON array of districts into objects and mDistrictsList, then sets a new expandable
	 * adapter. Each district has DistrictID, GroupID, DistrictName, a DistrictLeader object and a
	 * DistrictComp array. Each DistrictComp item holds "Comp ID" and a "Comp Members" array.
	 * optString returns an empty string for a missing key. Both lists are reset first, so a body
	 * that is not a JSON array leaves them empty and an empty adapter is still set.
	 */
	public void newJson(String jsonString) {
		mDistrictsList =  new ArrayList();
		objects = new ArrayList<Map.Entry<DistrictHeader, List<DistrictCompanion>>>();
		try {
			
			JSONArray reader = new JSONArray(jsonString);
			List<DistrictsAndCompsResponse> mDis = new ArrayList();
			Logger.Log("SIZE OF JSONARRAY", reader.length()+":");
			for (int i = 0; i < reader.length(); i++) {
				JSONObject mObj = reader.optJSONObject(i);
				DistrictsAndCompsResponse mDistrictsAndCompsResponse = new DistrictsAndCompsResponse();
				GetDistricts mDistrictModel = new GetDistricts();
				List<DistrictCompanion> mDistrictCompanionList = new ArrayList();
				
				mDistrictsAndCompsResponse.setDistrictID(mObj.optString("DistrictID"));
				mDistrictModel.setDistrictID(mObj.optString("DistrictID"));
				Logger.Log("DISSS", mObj.optString("DistrictID"));
				mDistrictsAndCompsResponse.setGroupID(mObj.optString("GroupID"));
				mDistrictModel.setGroupID(mObj.optString("GroupID"));
				mDistrictsAndCompsResponse.setDistrictName(mObj.optString("DistrictName"));
				DistrictHeader mDistrictHeader = new DistrictHeader();
				mDistrictModel.setDistrictName(mObj.optString("DistrictName"));
				Logger.Log("DISSS2", mObj.optString("DistrictID"));
				mDistrictHeader.setDistrictID(mObj.optString("DistrictID"));
				mDistrictHeader.setGroupID(mObj.optString("GroupID"));
				mDistrictHeader.setDistrictName(mObj.optString("DistrictName"));
				
				// A single DistrictLeader instance is shared by the header and the response model.
				// Its LeaderID is also copied into the GetDistricts entry.
				JSONObject mLeaderObj = mObj.optJSONObject("DistrictLeader");
				DistrictLeader mDistrictLeader = new DistrictLeader();
				mDistrictLeader.setFirstName(mLeaderObj.optString("FirstName"));
				mDistrictLeader.setLastName(mLeaderObj.optString("LastName"));
				mDistrictLeader.setLeaderID(mLeaderObj.optString("LeaderID"));
				mDistrictModel.setLeaderID(mLeaderObj.optString("LeaderID"));
				mDistrictsList.add(mDistrictModel);
				mDistrictHeader.setDistrictLeader(mDistrictLeader);
				mDistrictsAndCompsResponse.setDistrictLeader(mDistrictLeader);
				
				// Each companionship becomes a DistrictCompanion holding its members in array
				// order. The resulting list instance goes to both the response model and the
				// header pair.
				JSONArray mCompanion = mObj.optJSONArray("DistrictComp");
				for (int j = 0; j<mCompanion.length(); j++)
				{
					JSONObject mObjComp = mCompanion.optJSONObject(j);
					DistrictCompanion mDistrictCompanion = new DistrictCompanion();
					
					mDistrictCompanion.setCompID(mObjComp.optString("Comp ID"));
					
					List<CompanionMember> mCompanionMemberList = new ArrayList();
					JSONArray mMemberArray = mObjComp.optJSONArray("Comp Members");
					for (int k=0; k < mMemberArray.length(); k++)
					{	JSONObject mMember =  mMemberArray.optJSONObject(k);
						CompanionMember mMemberItem = new CompanionMember();
						mMemberItem.setAssignedCompID(mMember.optString("AssignedCompID"));
						mMemberItem.setUserID(mMember.optString("UserID"));
						mMemberItem.setFirstName(mMember.optString("FirstName"));
						mMemberItem.setLastName(mMember.optString("LastName"));
						mCompanionMemberList.add(mMemberItem);
					}
					
					mDistrictCompanion.setCompanionMember(mCompanionMemberList);
					Logger.Log("ORIGINAL", "SIZER"+mDistrictCompanion.getCompanionMember().size());
					mDistrictCompanionList.add(mDistrictCompanion);
					
				}
				Logger.Log("ORIGINAL", "CompanionList"+mDistrictCompanionList.size());
				mDistrictsAndCompsResponse.setDistrictCompanion(mDistrictCompanionList);
				Logger.Log("DIS:ONCE", mDistrictHeader.getDistrictID());
				// One entry per district, in response order, which becomes the group order of the
				// expandable list.
				objects.add(new AbstractMap.SimpleEntry<DistrictHeader, List<DistrictCompanion>>(mDistrictHeader,mDistrictCompanionList));
				 mDis.add(mDistrictsAndCompsResponse);
			}
			
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		// Built after the try block, so the adapter is replaced even when parsing failed.
		AbstractExpandableListAdapter madapt = new AbstractExpandableListAdapter(
				getActivity(), R.layout.exp_group,
				R.layout.exp_group, R.layout.exp_child,
				objects) {
		};
		explv.setAdapter(madapt);
		explv.setGroupIndicator(null);
		explv.setChildIndicator(null);
		
	}

}
