/*
 * Shows the change-log entries for the group stored in preferences and lets the user clear them.
 * Each request fills reqparams and REQ_TYPE and then starts getDataOnline, whose onSuccess
 * branches on REQ_TYPE. A type 1 response is parsed by jsonParsing, reversed and shown, and a type
 * 2 response empties the list. The Edit item swaps in a delete adapter, and pressing it again
 * refetches.
 */
package com.cynetor.HomeTeaching.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.cynetor.HomeTeaching.Adapters.ChangeLogAdapter;
import com.cynetor.HomeTeaching.Adapters.ChangeLogDeleteAdapter;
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

public class ChangeLog extends Fragment implements View.OnClickListener {
	private View viewInflate = null;
	/**
	 * Body of the last response, written by call on the background thread and read in onSuccess.
	 */
	String PublicResponse;
	MyPersonalPreferences mPrefs;
	ListView lv;
	TextView clearAll;
	List<ChangeLogInfo> mChangeLogList;
	/**
	 * Chooses how onSuccess handles the body: 1 for getChanges and 2 for clearAllChanges. It is
	 * read when the result arrives, not when the task starts.
	 */
	int REQ_TYPE=-1;
	List nameValuePairs;
	List reqparams;
	
	/**
	 * Runs one POST for each execute. onPreExecute shows the progress dialog, and onFinally closes
	 * it whether the call succeeded or failed.
	 */
	public class getDataOnline extends RoboAsyncTask<String> {
		protected getDataOnline(Context context) {
			super(context);
		}

		@Override
		public String call() throws Exception {
			Logger.Log("On Call", "fired");
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(
					Controller.ROOT_URL);
			httppost.setEntity(new UrlEncodedFormEntity(
					reqparams));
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
			// A body of exactly "false" only shows a toast, and the list is left unchanged.
			if (PublicResponse.equals("false"))
				Controller.showToast(getActivity(), "Failure");
			else {
				switch (REQ_TYPE) {
				case 1:
					jsonParsing(PublicResponse);
					break;
				case 2:
					// After clearing, a fresh empty list backs both the screen and any later Edit
					// adapter.
					mChangeLogList = new ArrayList();
					ChangeLogAdapter mAdapter = new ChangeLogAdapter(getActivity(),mChangeLogList,false);
					lv.setAdapter(mAdapter);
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
			Controller.preExecutionDialog(getActivity(), false);
		}

		@Override
		protected void onThrowable(Throwable t) throws RuntimeException {
			super.onThrowable(t);
			Logger.Log("On Throwable", "fired" + t);
		}
	}

    /**
     * One change-log entry; each field is the raw string from the matching JSON key.
     */
    public class ChangeLogInfo{
    	public String ChangeID;
    	public String GroupID;
    	public String Description;
    	public String Date;
    	public String Cleared;
    	
    }
    
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// Item id 1 is what onOptionsItemSelected switches on, and its title doubles as the
		// edit-mode flag.
		menu.add(0, 1, 0, "Edit").setShowAsAction(
				MenuItem.SHOW_AS_ACTION_ALWAYS);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 1:
			// "Edit" switches to the delete adapter over mChangeLogList. "Done" returns to the
			// normal view by refetching from the server rather than reusing the local list.
			if (item.getTitle().equals("Edit")) {
				item.setTitle("Done");
				lv.setAdapter(new ChangeLogDeleteAdapter(getActivity(), mChangeLogList,null));
			} else {
				item.setTitle("Edit");
				nameValuePairs = new ArrayList();
				nameValuePairs.add(new BasicNameValuePair("command","getChanges"));
				nameValuePairs.add(new BasicNameValuePair("gid",mPrefs.getGroupID()));
				reqparams = nameValuePairs;
				REQ_TYPE = 1;
				new getDataOnline(getActivity()).execute();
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
		viewInflate = inflater.inflate(R.layout.change_log, container, false);
		return viewInflate;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setRetainInstance(true);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Detaches the cached view from its old container so onCreateView can hand it to a new
		// one, because a view that still has a parent cannot be added again.
		if (viewInflate != null) {
			ViewGroup parentViewGroup = (ViewGroup) viewInflate.getParent();
			if (parentViewGroup != null) {
				parentViewGroup.removeAllViews();
			}
		}
	}

	public void onPause() {
		super.onPause();
	}
	
	/**
	 * Fills a new mChangeLogList from a JSON array and shows it in reverse array order. A missing
	 * key or a non-array body throws, and the error is logged. The adapter is then left as it was,
	 * and the list holds only the entries read before the failure.
	 */
	public void jsonParsing(String jsonString) {
		try {
			JSONArray reader = new JSONArray(jsonString);
			mChangeLogList = new ArrayList();
			for (int i = 0; i < reader.length(); i++) {
				JSONObject miniReader = reader.getJSONObject(i);
				ChangeLogInfo info = new ChangeLogInfo();
				info.ChangeID = miniReader.getString("ChangeID");
				info.GroupID =  miniReader.getString("GroupID");
				info.Description = miniReader.getString("Description");
				info.Date = miniReader.getString("Date");
				info.Cleared = miniReader.getString("Cleared");
				mChangeLogList.add(info);
			}
			
			mChangeLogList = reverse(mChangeLogList);
			
			ChangeLogAdapter mAdapter = new ChangeLogAdapter(getActivity(),mChangeLogList,false);
			lv.setAdapter(mAdapter);

		} catch (JSONException e) {
			Logger.Log("PRINT EXCEPTION",e.toString());
			e.printStackTrace();
		}
	}

	
	
	/**
	 * Reverses in place and returns the same list by moving the last element to position i on each
	 * pass. For [a,b,c,d] the passes give [d,a,b,c], then [d,c,a,b], then [d,c,b,a]. An empty or
	 * one-element list never enters the loop.
	 */
	public List<ChangeLogInfo> reverse(List<ChangeLogInfo> list) {
		int j=list.size()-1;
		for (int i=0; i<j; i++) {

		//Move element 'j' to 'i'

		list.add(i,list.remove(j));

		}

		return list;
		}
	
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// These lookups come before the first task starts, because onSuccess and jsonParsing write
		// to lv.
		lv = (ListView) viewInflate.findViewById(R.id.lv);
		clearAll = (TextView) viewInflate.findViewById(R.id.clearAll);
		clearAll.setOnClickListener(this);
		nameValuePairs = new ArrayList();
		nameValuePairs.add(new BasicNameValuePair("command","getChanges"));
		nameValuePairs.add(new BasicNameValuePair("gid",mPrefs.getGroupID()));
		reqparams = nameValuePairs;
		REQ_TYPE = 1;
		new getDataOnline(getActivity()).execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.clearAll:
			nameValuePairs = new ArrayList();
			nameValuePairs.add(new BasicNameValuePair("command","clearAllChanges"));
			nameValuePairs.add(new BasicNameValuePair("gid",mPrefs.getGroupID()));
			reqparams = nameValuePairs;
			REQ_TYPE = 2;
			new getDataOnline(getActivity()).execute();

			break;
		}

	}

}
