/*
 * Shows a month-by-month report for the signed-in user. Each tap on the next or previous arrow
 * steps a zero-based month, rolling the year at either end, and builds a form of command, user id
 * and first-of-month date. getDataOnline then POSTs that form in the background, and parseReport
 * turns a good reply into companionship entries, each with its members and family visits, for an
 * expandable list. monthNumber and sentYear hold the month being requested, while shownMonth and
 * shownYear hold the month last loaded; when a request ends the task resets the requested month to
 * the loaded one.
 */
package com.cynetor.HomeTeaching.Fragments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cynetor.HomeTeaching.Adapters.MyReportingExpandable;
import com.cynetor.HomeTeaching.Models.CompanionMember;
import com.cynetor.HomeTeaching.Models.DistrictCompanion;
import com.cynetor.HomeTeaching.Models.Family;
import com.cynetor.HomeTeaching.Models.FamilyAndVisit;
import com.cynetor.HomeTeaching.Models.FamilyItem;
import com.cynetor.HomeTeaching.Models.Visit;
import com.cynetor.HomeTeaching.R;
import com.cynetor.HomeTeaching.Utils.Controller;
import com.cynetor.HomeTeaching.Utils.JsonTags;
import com.cynetor.HomeTeaching.Utils.Logger;
import com.cynetor.HomeTeaching.Utils.MyPersonalPreferences;

import java.io.InputStream;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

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

/**
 * Handles clicks for the four image buttons wired in onViewCreated.
 */
public class MyReportingFragment extends Fragment implements View.OnClickListener {

	/**
	 * Root view, inflated once and returned again on later onCreateView calls while this retained
	 * instance lives.
	 */
	private View viewInflate = null;

	/**
	 * Form pairs for the next request; each click replaces the list before a task is built, and
	 * the task copies this reference when it is created.
	 */
	List reqparams;
	/**
	 * Read in onSuccess when the reply arrives, not when the task is built; every shown request
	 * sets it to 1, the only value that parses the report.
	 */
	int REQTYPE;
	final int COMPLETE_REQUEST = 1;
	final int COMPANION_TEACHING_FAMILIES = 2;
	/**
	 * One-based month sent to the server, always monthNumber + 1, e.g. index 11 is sent as 12.
	 */
	int sentMonthNum;
	/**
	 * Zero-based month index, 0 to 11, used directly as an index into mMonthArray.
	 */
	int monthNumber = 0;
	String mMonthArray[] = { "January", "February", "March", "April", "May",
			"June", "July", "August", "September", "October", "November",
			"December" };
	List nameValuePairs;
	List<FamilyItem> mFamlist;
	List<FamilyAndVisit> mFamVisitList;
	/**
	 * Raw body of the latest reply, written from the background thread in call().
	 */
	String PublicResponse;
	String taskStr = "0";
	int taskInt = 0;
	TextView userIdTv;
	ListView familiesList, companionList;
	TextView mMonthTv;
	MyPersonalPreferences mPrefs;
	ImageView nextMon, prevMon, fb, youtube;
	Boolean editable = false;
	ExpandableListView expLv;
	int sentYear = Controller.getCurrentYear();
	// The month and year whose families are shown; when a request fails the title goes back to them.
	int shownMonth = Controller.getCurrentMonth(), shownYear = sentYear;
	List<String> cidList;

	/**
	 * RoboAsyncTask runs onPreExecute, then call() off the main thread, then onSuccess or
	 * onException, then onFinally, so onFinally always sees any state onSuccess set.
	 */
	public class getDataOnline extends RoboAsyncTask<String> {
		// Taken when the task is made, so a later tap cannot change what this one sends or shows.
		List params = reqparams;
		int month = monthNumber, year = sentYear;

		protected getDataOnline(Context context) {
			super(context);
		}

		@Override
		public String call() throws Exception {
			Logger.Log("On Call", "fired");
			// A new client is made for each request, and its connection manager is shut down after
			// the body is read.
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(
					Controller.ROOT_URL);
			httppost.setEntity(new UrlEncodedFormEntity(params));
			HttpResponse response = httpclient.execute(httppost);
			InputStream is = response.getEntity().getContent();
			// The body is read fully into a string before the shutdown below, since shutting down
			// releases the connection the stream reads from.
			String s = Controller.getStringFromInputStream(is);
			httpclient.getConnectionManager().shutdown();
			Logger.Log("VALID RESPONSE", s);
			PublicResponse = s;
			return s;
		}

		@Override
		protected void onException(Exception e) throws RuntimeException {
			super.onException(e);
			Logger.Log("On Exception", "fired" + e);
			// Network or parsing failures only show a toast; the title is put back to the loaded
			// month in onFinally.
			Controller.showToast(getActivity(), getString(R.string.failure));
		}

		@Override
		protected void onFinally() throws RuntimeException {
			super.onFinally();
			Logger.Log("On Finally", "fired");
			// Dismisses the progress dialog shown in onPreExecute.
			Controller.postExecutionDialog();
			// Runs after onSuccess, so a successful request has already moved shownMonth to this
			// task's month and the title stays put. Example: March is loaded, a tap on next shows
			// April, the request fails, so monthNumber returns to 2 and the title reads March
			// again.
			monthNumber = shownMonth;
			sentYear = shownYear;
			mMonthTv.setText(mMonthArray[monthNumber]);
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
		protected void onSuccess(String t) throws Exception {
			super.onSuccess(t);
			// A body of exactly "false" counts as a failed request; shownMonth is not moved, so
			// onFinally reverts the title.
			if (t.equals("false")) {
				Controller.showToast(getActivity(), getString(R.string.failure));
			} else
				switch (REQTYPE) {
				case 1:
					parseReport(t);
					// Recorded only after the list is rebuilt, so that onFinally keeps this month
					// as the shown one.
					shownMonth = month;
					shownYear = year;
					break;

				default:
					break;
				}
		}

		@Override
		protected void onThrowable(Throwable t) throws RuntimeException {
			super.onThrowable(t);
			Logger.Log("On Throwable", "fired" + t);
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (viewInflate == null) {
			viewInflate = inflater.inflate(R.layout.my_reporting, container,
					false);
		}
		// Made again on each call, since onCreateView runs again whenever the retained fragment
		// gets a new view.
		mPrefs = new MyPersonalPreferences(getActivity());
		return viewInflate;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Keeps this instance across configuration changes, which lets the cached viewInflate and
		// the month fields survive.
		setRetainInstance(true);

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (viewInflate != null) {
			// A View that still has a parent cannot be added to a new one, so the cached view is
			// detached here; removeAllViews clears every child of that old parent, not only this
			// view.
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

	/**
	 * Parses a flat JSON array where each element is a family with a nested visit object, and
	 * appends one family-and-visit pair per element to mFamVisitList. A JSONException stops the
	 * loop, but the pairs already appended are kept.
	 */
	public void jsonFamVisit(String jsonStr) {
		try {
			JSONArray mArray = new JSONArray(jsonStr);
			for (int i = 0; i < mArray.length(); i++) {
				JSONObject mObj = mArray.optJSONObject(i);

				Family mFamily = new Family();
				mFamily.setFamilyID(mObj.optString(JsonTags.familyId));
				mFamily.setFamilyName(mObj.optString(JsonTags.familyName));
				mFamily.setFirstNames(mObj.optString(JsonTags.firstNames));

				Visit mVisit = new Visit();
				JSONObject visitObj = mObj.optJSONObject(JsonTags.visit);
				mVisit.setVisitID(visitObj.optString(JsonTags.visitId));
				mVisit.setFamilyId(visitObj.optString(JsonTags.familyId));
				mVisit.setVisitDate(visitObj.optString(JsonTags.visitDate));
				mVisit.setVisited(visitObj.optString(JsonTags.visited));
				mVisit.setComments(visitObj.optString(JsonTags.comments));

				FamilyAndVisit mFamV = new FamilyAndVisit();
				mFamV.setFamily(mFamily);
				mFamV.setVisit(mVisit);

				mFamVisitList.add(mFamV);
			}
		} catch (JSONException e) {
			Logger.Log("JSON:EXCEPTION", "" + e);
		}
	}

	/**
	 * Expects a JSON array of companionships, each with an id, a member array and a
	 * family-and-visit array, and builds one entry per companionship in server order. The entries
	 * then go to a new adapter on expLv, replacing whatever it showed before.
	 */
	public void parseReport(String s) {
		List<Map.Entry<DistrictCompanion, List<FamilyAndVisit>>> objects = new ArrayList<Map.Entry<DistrictCompanion, List<FamilyAndVisit>>>();
		try {
			JSONArray mainArr = new JSONArray(s);
			for (int i = 0; i < mainArr.length(); i++) {
				JSONObject miniObj = mainArr.optJSONObject(i);

				DistrictCompanion mDistrictCompanion = new DistrictCompanion();

				mDistrictCompanion.setCompID(miniObj
						.optString(JsonTags.companionId));

				JSONArray mArray = miniObj
						.optJSONArray(JsonTags.companionMembers);
				List<CompanionMember> mList = new ArrayList<CompanionMember>();
				for (int j = 0; j < mArray.length(); j++) {
					JSONObject mMemberObj = mArray.optJSONObject(j);

					CompanionMember member = new CompanionMember();
					member.setAssignedCompID(mMemberObj
							.optString(JsonTags.assignedCompId));
					member.setFirstName(mMemberObj.optString(JsonTags.firstName));
					member.setLastName(mMemberObj.optString(JsonTags.lastName));
					member.setUserID(mMemberObj.optString(JsonTags.UserId));

					mList.add(member);
				}

				mDistrictCompanion.setCompanionMember(mList);

				JSONArray fArray = miniObj.optJSONArray(JsonTags.famNvisits);
				List<FamilyAndVisit> fList = new ArrayList<FamilyAndVisit>();

				for (int j = 0; j < fArray.length(); j++) {
					FamilyAndVisit mFamVisit = new FamilyAndVisit();
					Visit mVisit = new Visit();
					Family mFamily = new Family();
					JSONObject mFamilyObj = fArray.optJSONObject(j);
					JSONObject mVisitObj = mFamilyObj
							.optJSONObject(JsonTags.visit);
					mVisit.setComments(mVisitObj.optString(JsonTags.Comments));
					mVisit.setFamilyId(mVisitObj.optString(JsonTags.familyId));
					mVisit.setVisitDate(mVisitObj.optString(JsonTags.visitDate));
					mVisit.setVisited(mVisitObj.optString(JsonTags.Visited));
					mVisit.setVisitID(mVisitObj.optString(JsonTags.VisitId));

					mFamily.setFamilyID(mFamilyObj
							.optString(JsonTags.familyId));
					mFamily.setFamilyName(mFamilyObj
							.optString(JsonTags.familyName));
					mFamily.setFirstNames(mFamilyObj
							.optString(JsonTags.firstNames));

					mFamVisit.setFamily(mFamily);
					mFamVisit.setVisit(mVisit);

					fList.add(mFamVisit);
				}
				// A SimpleEntry is used as an ordered pair rather than a map, so two
				// companionships with the same id stay as separate groups.
				objects.add(new AbstractMap.SimpleEntry<DistrictCompanion, List<FamilyAndVisit>>(
						mDistrictCompanion, fList));

			}
		} catch (JSONException e) {
			// On a parse error the entries built so far are still shown by the adapter below.
			Logger.Log("TRIAL", "" + e);
		}
		// The same layout is given for the first two arguments, then the family layout, along with
		// the parsed entries.
		MyReportingExpandable madapt = new MyReportingExpandable(getActivity(),
				R.layout.my_reporting_companionship_ex_item,
				R.layout.my_reporting_companionship_ex_item,
				R.layout.my_reporting_family_exp, objects) {
		};

		expLv.setAdapter(madapt);
		// Clearing both indicators removes the default expand arrows from groups and children.
		expLv.setGroupIndicator(null);
		expLv.setChildIndicator(null);
	}

	/**
	 * Returns the strings with duplicates removed. With ignoreCase a case-insensitive TreeSet
	 * keeps the first spelling seen and sorts the result, e.g. ["b","A","a"] gives ["A","b"].
	 * Otherwise a LinkedHashSet keeps the first occurrence in input order, e.g. ["x","y","x"]
	 * gives ["x","y"].
	 */
	public static List<String> removeDupList(List<String> list,
			boolean ignoreCase) {

		Set<String> set;
		if (ignoreCase) {
			set = new TreeSet<String>(String.CASE_INSENSITIVE_ORDER);
		} else {
			set = new LinkedHashSet<String>();
		}
		set.addAll(list);

		return new ArrayList<String>(set);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebarbuttonRight:
			// Moving past December rolls over to January of the next year
			if (monthNumber == 11) {
				// Example: index 11 goes to index 0 and sentMonthNum 1, and the year goes up by
				// one.
				sentYear++;
				monthNumber = 0;
				sentMonthNum = monthNumber + 1;
				nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair(JsonTags.command,
						JsonTags.myReportingScreen));
				nameValuePairs.add(new BasicNameValuePair(JsonTags.userId,
						mPrefs.getUserID()));
				// The date is built unpadded as year-month-1, e.g. sentYear + "-1-1", and
				// converted by Controller.S2Date before it is sent.
				String date = Controller.S2Date(sentYear + "-" + sentMonthNum
						+ "-1");
				nameValuePairs.add(new BasicNameValuePair(JsonTags.date, date));
				Logger.Log("DATE ISSUE", date);
				reqparams = nameValuePairs;
				REQTYPE = 1;
				// The task copies reqparams, monthNumber and sentYear when it is built, so all
				// three must be set before this line.
				new getDataOnline(getActivity()).execute();
			} else {
				monthNumber++;
				sentMonthNum = monthNumber + 1;
				nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair(JsonTags.command,
						JsonTags.myReportingScreen));
				nameValuePairs.add(new BasicNameValuePair(JsonTags.userId,
						mPrefs.getUserID()));
				String date = Controller.S2Date(sentYear + "-" + sentMonthNum
						+ "-1");
				nameValuePairs.add(new BasicNameValuePair(JsonTags.date, date));
				Logger.Log("DATE ISSUE", date);
				reqparams = nameValuePairs;
				REQTYPE = 1;
				new getDataOnline(getActivity()).execute();
			}
			// The title shows the requested month at once; onFinally may set it back if the
			// request fails.
			mMonthTv.setText(mMonthArray[monthNumber]);
			break;
		case R.id.previous:
			// Moving before January rolls back to December of the previous year
			if (monthNumber == 0) {
				sentYear--;
				// Example: index 0 goes to sentMonthNum 12 and index 11, and the year goes down by
				// one.
				sentMonthNum = 12;
				monthNumber = sentMonthNum - 1;
				nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair(JsonTags.command,
						JsonTags.myReportingScreen));
				nameValuePairs.add(new BasicNameValuePair(JsonTags.userId,
						mPrefs.getUserID()));
				String date = Controller.S2Date(sentYear + "-" + sentMonthNum
						+ "-1");
				nameValuePairs.add(new BasicNameValuePair(JsonTags.date, date));
				Logger.Log("DATE ISSUE", date);
				reqparams = nameValuePairs;
				REQTYPE = 1;
				new getDataOnline(getActivity()).execute();
			} else {
				// Months inside a year just step the index, e.g. index 4 (May) becomes 3 and is
				// sent as 4.
				monthNumber--;
				sentMonthNum = monthNumber + 1;
				nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair(JsonTags.command,
						JsonTags.myReportingScreen));
				nameValuePairs.add(new BasicNameValuePair(JsonTags.userId,
						mPrefs.getUserID()));
				String date = Controller.S2Date(sentYear + "-" + sentMonthNum
						+ "-1");
				nameValuePairs.add(new BasicNameValuePair(JsonTags.date, date));
				Logger.Log("DATE ISSUE", date);
				reqparams = nameValuePairs;
				REQTYPE = 1;
				new getDataOnline(getActivity()).execute();
			}
			mMonthTv.setText(mMonthArray[monthNumber]);
			break;
		case R.id.imageView1:
			// Opens the page URL from string resources with ACTION_VIEW, leaving the choice of app
			// to the system.
			String url = getString(R.string.fb_page);
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse(url));
			startActivity(i);
			break;
		case R.id.imageView3:
			String url1 = getString(R.string.youtube_page);
			Intent i1 = new Intent(Intent.ACTION_VIEW);
			i1.setData(Uri.parse(url1));
			startActivity(i1);
			break;
		default:
			break;
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Looks views up in viewInflate, which is the same view onCreateView returned as this
		// callback's view argument.
		expLv = (ExpandableListView) viewInflate.findViewById(R.id.explv);
		userIdTv = (TextView) viewInflate.findViewById(R.id.userId);
		mMonthTv = (TextView) viewInflate.findViewById(R.id.titlebarbuttonmid);
		nextMon = (ImageView) viewInflate
				.findViewById(R.id.titlebarbuttonRight);
		nextMon.setOnClickListener(this);
		prevMon = (ImageView) viewInflate.findViewById(R.id.previous);
		fb = (ImageView) viewInflate.findViewById(R.id.imageView1);
		fb.setOnClickListener(this);
		youtube = (ImageView) viewInflate.findViewById(R.id.imageView3);
		youtube.setOnClickListener(this);
		prevMon.setOnClickListener(this);
		// Each new view starts at the current month and year, whatever month was browsed before.
		monthNumber = Controller.getCurrentMonth();
		sentYear = Controller.getCurrentYear();
		mMonthTv.setText(mMonthArray[monthNumber]);
		userIdTv.setText(mPrefs.getUserID());
		nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair(JsonTags.command,
				JsonTags.myReportingScreen));
		nameValuePairs.add(new BasicNameValuePair(JsonTags.userId, mPrefs
				.getUserID()));
		// Uses the current year, which equals the sentYear just set, and the one-based month.
		String date = Controller.S2Date(Controller.getCurrentYear() + "-"
				+ (monthNumber + 1) + "-1");
		nameValuePairs.add(new BasicNameValuePair(JsonTags.date, date));
		Logger.Log("VALUES", mPrefs.getUserID() + ":" + date);
		reqparams = nameValuePairs;
		REQTYPE = 1;
		// Fires the first request for the current month as soon as the view exists.
		new getDataOnline(getActivity()).execute();
	}

	public static void updateReporting() {
	}

}
