/*
 * Loads and shows one month's group report: a pie chart of taught, not taught and unreported
 * shares, and an expandable list of districts with their companionships and families. Loads start
 * on view creation, on previous/next taps, on resume when updateFrag is set, and on an activity
 * result. Each builds the same four POST parameters (command, gid, uid, date), stores them in
 * reqparams and starts a getDataOnline task, which copies them when it is constructed. The task
 * posts them off the UI thread, and onSuccess passes the body to parseReport, which fills the list
 * and then calls initChart. monthNumber, sentMonthNum and sentYear hold the requested month while
 * a load is pending, shownMonth and shownYear hold the month on screen, and onFinally copies the
 * latter back into the former.
 */
package com.cynetor.HomeTeaching.Fragments;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.utils.Legend;
import com.cynetor.HomeTeaching.Adapters.GroupReportingAdapter;
import com.cynetor.HomeTeaching.Models.CompanionMember;
import com.cynetor.HomeTeaching.Models.CustomPieChart;
import com.cynetor.HomeTeaching.Models.DistrictCompanion;
import com.cynetor.HomeTeaching.Models.DistrictLeader;
import com.cynetor.HomeTeaching.Models.Family;
import com.cynetor.HomeTeaching.Models.FamilyAndVisit;
import com.cynetor.HomeTeaching.Models.GroupReportingResponse;
import com.cynetor.HomeTeaching.Models.DistrictReportHeader;
import com.cynetor.HomeTeaching.Models.Visit;
import com.cynetor.HomeTeaching.R;
import com.cynetor.HomeTeaching.Utils.Controller;
import com.cynetor.HomeTeaching.Utils.JsonTags;
import com.cynetor.HomeTeaching.Utils.Logger;
import com.cynetor.HomeTeaching.Utils.MyPersonalPreferences;

import java.io.InputStream;
import java.text.DecimalFormat;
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

public class GroupReportingFragment extends Fragment implements View.OnClickListener {

	TextView mMonthTv, unreported, untaught, taught, clearAll;
	PieChart mPieChart;
	/**
	 * 0-based index into mMonthArray (0 is Jan, 11 is Dec); every place that changes it also sets
	 * sentMonthNum to one more, the 1-based month written into the request date.
	 */
	int monthNumber = 0;
	int sentMonthNum = monthNumber + 1;
	int sentYear = Controller.getCurrentYear();
	// The month and year whose figures are shown; when a request fails the label goes back to them.
	int shownMonth = Controller.getCurrentMonth(), shownYear = sentYear;
	Resources mResources;
	ImageView prev, next;
	ExpandableListView explv;
	ListView lv;
	List<ChangeLog.ChangeLogInfo> mChangeLogList;
	/**
	 * reqparams hands the parameters to the next getDataOnline constructed, which copies the
	 * reference into its own field.
	 */
	List nameValuePairs, reqparams;
	MyPersonalPreferences mPrefs;
	String PublicResponse;
	/**
	 * When true, onResume clears it and reloads the current month; nothing in this class sets it
	 * to true.
	 */
	public static Boolean updateFrag = false;

	/**
	 * Indexed by monthNumber, so the label text follows directly from the 0-based month.
	 */
	String[] mMonthArray = { "Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul",
			"Aug", "Sep", "Oct", "Nov", "Dec" };

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.previous:

			// Going back from January wraps to December of the year before: from Jan of year Y
			// (monthNumber 0) this asks for Y-1-12-1, with monthNumber 11.
			if (monthNumber == 0) {

				sentYear = sentYear - 1;
				sentMonthNum = 12;
				monthNumber = sentMonthNum - 1;
				nameValuePairs = new ArrayList();
				nameValuePairs
						.add(new BasicNameValuePair("command",
								"groupReportingScreen"));
				nameValuePairs.add(new BasicNameValuePair("gid", mPrefs
						.getGroupID()));
				nameValuePairs.add(new BasicNameValuePair("uid", mPrefs
						.getUserID()));
				// The month and day are joined without zero padding, giving
				// "<sentYear>-12-1" before S2Date.
				String date = Controller.S2Date(sentYear + "-" + sentMonthNum
						+ "-1");
				nameValuePairs.add(new BasicNameValuePair(JsonTags.date, date));
				Logger.Log("DATE ISSUE", date);
				// The task takes reqparams when it is made, so this list has to be assigned
				// before it is created.
				reqparams = nameValuePairs;
				REQ_TYPE = 1;
				new getDataOnline(getActivity()).execute();

			} else {
				// Example: monthNumber 4 (May) becomes 3, so sentMonthNum 4 asks for April of the
				// same year.
				monthNumber = monthNumber - 1;
				sentMonthNum = monthNumber + 1;
				nameValuePairs = new ArrayList();
				nameValuePairs
						.add(new BasicNameValuePair("command",
								"groupReportingScreen"));
				nameValuePairs.add(new BasicNameValuePair("gid", mPrefs
						.getGroupID()));
				nameValuePairs.add(new BasicNameValuePair("uid", mPrefs
						.getUserID()));
				String date = Controller.S2Date(sentYear + "-" + sentMonthNum
						+ "-1");
				nameValuePairs.add(new BasicNameValuePair(JsonTags.date, date));
				Logger.Log("DATE ISSUE", date);
				reqparams = nameValuePairs;
				REQ_TYPE = 1;
				new getDataOnline(getActivity()).execute();

			}
			// Runs before any of the task's callbacks, which are posted to the UI thread, so the
			// label shows the requested month while loading; onFinally later sets it to whatever
			// month is shown.
			mMonthTv.setText(mMonthArray[monthNumber]);
			break;

		case R.id.titlebarbuttonRight:

			// Going forward from December wraps to January of the next year, the mirror of the
			// previous-button case.
			if (monthNumber == 11) {
				sentYear = sentYear + 1;
				monthNumber = 0;
				sentMonthNum = 1;
				nameValuePairs = new ArrayList();
				nameValuePairs
						.add(new BasicNameValuePair("command",
								"groupReportingScreen"));
				nameValuePairs.add(new BasicNameValuePair("gid", mPrefs
						.getGroupID()));
				nameValuePairs.add(new BasicNameValuePair("uid", mPrefs
						.getUserID()));
				String date = Controller.S2Date(sentYear + "-" + sentMonthNum
						+ "-1");
				nameValuePairs.add(new BasicNameValuePair(JsonTags.date, date));
				Logger.Log("DATE ISSUE", date);
				reqparams = nameValuePairs;
				REQ_TYPE = 1;
				new getDataOnline(getActivity()).execute();
			} else {
				// Example: monthNumber 2 (Mar) becomes 3, so sentMonthNum 4 asks for April.
				monthNumber = monthNumber + 1;
				sentMonthNum = monthNumber + 1;
				nameValuePairs = new ArrayList();
				nameValuePairs
						.add(new BasicNameValuePair("command",
								"groupReportingScreen"));
				nameValuePairs.add(new BasicNameValuePair("gid", mPrefs
						.getGroupID()));
				nameValuePairs.add(new BasicNameValuePair("uid", mPrefs
						.getUserID()));
				String date = Controller.S2Date(sentYear + "-" + sentMonthNum
						+ "-1");
				nameValuePairs.add(new BasicNameValuePair(JsonTags.date, date));
				Logger.Log("DATE ISSUE", date);
				reqparams = nameValuePairs;
				REQ_TYPE = 1;
				new getDataOnline(getActivity()).execute();

			}

			mMonthTv.setText(mMonthArray[monthNumber]);
			break;

		default:

			break;
		}

	}

	// Inflated once and reused across view recreations
	private View viewInflate = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// With setRetainInstance(true) the same instance, and so this view, is reused when the
		// activity is recreated; inflating only once keeps the charts and list bound to one view
		// tree.
		if (viewInflate == null) {
			viewInflate = inflater.inflate(R.layout.group_reporting_layout,
					container, false);
		}

		mResources = getResources();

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
		// A view that still has a parent cannot be added to another one, so the reused view is
		// detached here; this removes every child of that parent, not only this view.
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

	/**
	 * Configures the chart1 view, then builds three slices from the response's string values in
	 * the fixed order taught, not taught, unreported; the colours and legend labels follow the
	 * same order.
	 */
	public void initChart(PieChart pie, CustomPieChart info) {

		PieChart chart = (PieChart) viewInflate.findViewById(R.id.chart1);

		chart.setDescription("");

		chart.setDrawCenterText(false);
		chart.setDrawHoleEnabled(false);

		chart.setRotationAngle(0);

		chart.setDrawXValues(false);
		chart.setRotationEnabled(false);
		chart.setUsePercentValues(false);
		chart.setDrawUnitsInChart(false);
		// Slice values and x labels are hidden on the chart, so the rounded percentages appear
		// only in the legend text.
		chart.setValueTextColor(Color.TRANSPARENT);

		ArrayList<Entry> yVals1 = new ArrayList<Entry>();
		ArrayList<String> xVals = new ArrayList<String>();

		// The strings come straight from the JSON; an empty string, which optString gives for a
		// missing key, makes Float.valueOf throw NumberFormatException.
		Float taughtValue = Float.valueOf(info.getTaught());
		Float notTaughtValue = Float.valueOf(info.getnotTaught());
		Float unreportedValue = Float.valueOf(info.getunReported());

		// The pattern "#" has no fraction digits, so the value is rounded: "66.7" gives the legend
		// label "Taught-67%".
		String forTaughtValue = new DecimalFormat("#").format(taughtValue);
		String forNotTaughtValue = new DecimalFormat("#").format(notTaughtValue);
		String forUnreportedValue = new DecimalFormat("#")
				.format(unreportedValue);

		// The second argument is the x index, matching the position of the label in xVals and of
		// the colour in colors.
		yVals1.add(new Entry(taughtValue, 0));
		yVals1.add(new Entry(notTaughtValue, 1));
		yVals1.add(new Entry(unreportedValue, 2));

		xVals.add("Taught-" + forTaughtValue + "%");
		xVals.add("Not Taught-" + forNotTaughtValue + "%");
		xVals.add("?-" + forUnreportedValue + "%");

		PieDataSet set1 = new PieDataSet(yVals1, " ");
		set1.setSliceSpace(3f);

		ArrayList<Integer> colors = new ArrayList<Integer>();

		colors.add(mResources.getColor(R.color.pie_chart_taught));
		colors.add(mResources.getColor(R.color.pie_chart_untaught));
		colors.add(mResources.getColor(R.color.pie_chart_nataught));

		set1.setColors(colors);

		PieData data = new PieData(xVals, set1);

		chart.setData(data);
		chart.invalidate();

		Legend legend = chart.getLegend();

		legend.setPosition(Legend.LegendPosition.RIGHT_OF_CHART_CENTER);
		legend.setTextSize(12f);
		legend.setFormSize(15f);

		legend.setXEntrySpace(5f);
		legend.setYEntrySpace(5f);

	}

	int REQ_TYPE = -1;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		Logger.Log("YES", "ONVIEWCREATED");

		// Runs after onCreateView on each view creation; it wires the buttons, creates mPrefs and
		// starts the first load, so onResume and onActivityResult rely on it having run.
		explv = ((ExpandableListView) viewInflate.findViewById(R.id.explv));

		// Each view creation resets the shown month and year to the current ones.
		monthNumber = Controller.getCurrentMonth();
		sentYear = Controller.getCurrentYear();

		sentMonthNum = monthNumber + 1;

		mMonthTv = (TextView) viewInflate.findViewById(R.id.mMonth);
		mMonthTv.setText(mMonthArray[monthNumber]);

		prev = (ImageView) viewInflate.findViewById(R.id.previous);
		next = (ImageView) viewInflate.findViewById(R.id.titlebarbuttonRight);

		next.setOnClickListener(this);
		prev.setOnClickListener(this);

		// Get prefs
		mPrefs = new MyPersonalPreferences(getActivity());

		nameValuePairs = new ArrayList();
		nameValuePairs.add(new BasicNameValuePair("command",
				"groupReportingScreen"));
		nameValuePairs.add(new BasicNameValuePair("gid", mPrefs
				.getGroupID()));
		nameValuePairs.add(new BasicNameValuePair("uid", mPrefs
				.getUserID()));
		
		// Uses the current year directly, the same value just stored in sentYear.
		String date = Controller.S2Date(Controller.getCurrentYear()+"-"+sentMonthNum+"-1");
		
		nameValuePairs.add(new BasicNameValuePair(JsonTags.date,date));
		Logger.Log("DATE ISSUE", date);
		reqparams = nameValuePairs;
		REQ_TYPE = 1;
		new getDataOnline(getActivity()).execute();
	}

	/**
	 * Rebuilt by each parseReport and handed to the adapter: the district headers with their
	 * companionships as groups, and each companionship with its families.
	 */
	List<Map.Entry<DistrictReportHeader, List<DistrictCompanion>>> objects = null;
	List<Map.Entry<DistrictCompanion, List<FamilyAndVisit>>> miniObjects = null;

	@Override
	public void onResume() {
		super.onResume();

		// The flag is cleared before the request starts, so one set flag gives one reload.
		if (updateFrag) {

			updateFrag = false;
			nameValuePairs = new ArrayList();
			nameValuePairs.add(new BasicNameValuePair("command",
					"groupReportingScreen"));
			nameValuePairs.add(new BasicNameValuePair("gid", mPrefs
					.getGroupID()));
			nameValuePairs.add(new BasicNameValuePair("uid", mPrefs
					.getUserID()));
			// Recomputed from monthNumber, which onFinally keeps equal to the shown month.
			sentMonthNum = monthNumber + 1;
			String date = Controller.S2Date(sentYear + "-" + sentMonthNum + "-1");

			nameValuePairs.add(new BasicNameValuePair(JsonTags.date, date));
			Logger.Log("DATE ISSUE", date);

			reqparams = nameValuePairs;
			REQ_TYPE = 1;
			new getDataOnline(getActivity()).execute();
		}

	}

	/**
	 * Turns the response into the two adapter lists and the monthly chart values, sets the
	 * adapter, then draws the chart; it must run on the UI thread, as it does from onSuccess.
	 */
	public void parseReport(String resp) {

		Logger.Log("TRIAL", "1");
		List<GroupReportingResponse> mDis = new ArrayList<GroupReportingResponse>();
		CustomPieChart mMonthlyPie = null;
		miniObjects = new ArrayList<Map.Entry<DistrictCompanion, List<FamilyAndVisit>>>();
		objects = new ArrayList<Map.Entry<DistrictReportHeader, List<DistrictCompanion>>>();

		try {
			Logger.Log("TRIAL", "2");
			// The body must hold a MonthlyPieChart object; without it optJSONObject gives null and
			// the next setter call throws NullPointerException.
			JSONObject mainObject = new JSONObject(resp);
			JSONObject monthlyPieChartJson = mainObject
					.optJSONObject("MonthlyPieChart");
			CustomPieChart mMonthlyPieChart = new CustomPieChart();
			mMonthlyPie = mMonthlyPieChart;
			mMonthlyPieChart.setnotTaught(monthlyPieChartJson
					.optString("Not Taught"));
			mMonthlyPieChart.setTaught(monthlyPieChartJson
					.optString("Taught"));
			mMonthlyPieChart.setunReported(monthlyPieChartJson
					.optString("Unreported"));

			Logger.Log("TRIAL", "3");
			JSONArray districtsArrayJson = mainObject
					.optJSONArray("Districts");
			// Only Districts may be absent; then both lists stay empty and just the monthly chart
			// is drawn.
			if (districtsArrayJson != null) {
				for (int i = 0; i < districtsArrayJson.length(); i++) {

					DistrictReportHeader mDistrictHeader = new DistrictReportHeader();
					Logger.Log("TRIAL", "4");
					JSONObject singleResponse = districtsArrayJson
							.optJSONObject(i);
					// Every district must hold DistrictLeader and a Companionships array, every
					// companionship Comp Members and Families, and every family a Visit object; an
					// absent one gives null and the call on it throws NullPointerException.
					JSONObject dlResponse = singleResponse
							.optJSONObject("DistrictLeader");
					GroupReportingResponse singleItem = new GroupReportingResponse();
					CustomPieChart mChart = new CustomPieChart();
					DistrictLeader mLeader = new DistrictLeader();
					List<DistrictCompanion> mDistrictCompanionList = new ArrayList<DistrictCompanion>();
					singleItem.setDistrictID(singleResponse
							.optString("DistrictID"));
					singleItem.setDistrictName(singleResponse
							.optString("DistrictName"));
					singleItem.setGroupID(singleResponse.optString("GroupID"));
					mLeader.setFirstName(dlResponse.optString("FirstName"));
					mLeader.setLastName(dlResponse.optString("LastName"));
					mLeader.setLeaderID(dlResponse.optString("LeaderID"));
					singleItem.setDistrictLeader(mLeader);
					mChart.setnotTaught(singleResponse.optString("Not Taught"));
					mChart.setTaught(singleResponse.optString("Taught"));
					mChart.setunReported(singleResponse
							.optString("Unreported"));
					singleItem.setmChart(mChart);
					JSONArray mCompanionShipsResponse = singleResponse
							.optJSONArray("Companionships");

					mDistrictHeader.setDistrictID(singleResponse.optString("DistrictID"));
					mDistrictHeader.setDistrictLeader(mLeader);
					mDistrictHeader.setDistrictName(singleResponse
							.optString("DistrictName"));
					mDistrictHeader.setGroupID(singleResponse.optString("GroupID"));
					mDistrictHeader.setmChart(mChart);
					Logger.Log("TRIAL", "5");
					for (int j = 0; j < mCompanionShipsResponse.length(); j++) {
						JSONObject mObjComp = mCompanionShipsResponse
								.optJSONObject(j);
						DistrictCompanion mDistrictCompanion = new DistrictCompanion();
						mDistrictCompanion.setCompID(mObjComp
								.optString("Comp ID"));
						List<CompanionMember> mCompanionMemberList = new ArrayList<CompanionMember>();
						JSONArray mMemberArray = mObjComp
								.optJSONArray("Comp Members");
						for (int k = 0; k < mMemberArray.length(); k++) {
							JSONObject mMember = mMemberArray.optJSONObject(k);
							CompanionMember mMemberItem = new CompanionMember();
							mMemberItem.setAssignedCompID(mMember
									.optString("AssignedCompID"));
							mMemberItem.setUserID(mMember.optString("UserID"));
							mMemberItem.setFirstName(mMember
									.optString("FirstName"));
							mMemberItem.setLastName(mMember
									.optString("LastName"));

							mCompanionMemberList.add(mMemberItem);

						}
						mDistrictCompanion
								.setCompanionMember(mCompanionMemberList);
						Logger.Log("ORIGINAL", "SIZER"
								+ mDistrictCompanion.getCompanionMember().size());
						// The companion is added before its flag and families are set; the list
						// holds the same object, so those later setters still show in it.
						mDistrictCompanionList.add(mDistrictCompanion);
						mDistrictCompanion.setallReported(mObjComp
								.optBoolean("All Reported"));

						JSONArray fArray = mObjComp.optJSONArray("Families");

						List<FamilyAndVisit> fList = new ArrayList<FamilyAndVisit>();

						for (int l = 0; l < fArray.length(); l++) {

							FamilyAndVisit mFamVisit = new FamilyAndVisit();
							Visit mVisit = new Visit();
							Family mFamily = new Family();

							JSONObject mFamilyObj = fArray.optJSONObject(l);

							JSONObject mVisitObj = mFamilyObj
									.optJSONObject("Visit");

							mVisit.setComments(mVisitObj.optString("Comments"));
							mVisit.setFamilyId(mVisitObj
									.optString("FamilyID"));
							mVisit.setVisitDate(mVisitObj
									.optString("VisitDate"));
							mVisit.setVisited(mVisitObj.optString("Visited"));
							mVisit.setVisitID(mVisitObj.optString("VisitID"));

							Logger.Log(
									"VISITED, VISITID",
									mVisit.getVisited() + ":"
											+ mVisit.getVisitID());

							mFamily.setFamilyID(mFamilyObj
									.optString("FamilyID"));
							mFamily.setFamilyName(mFamilyObj
									.optString("Family Name"));
							mFamily.setFirstNames(mFamilyObj
									.optString("First Names"));

							mFamVisit.setFamily(mFamily);
							mFamVisit.setVisit(mVisit);

							fList.add(mFamVisit);
						}

						mDistrictCompanion.setmFamVisit(fList);

						// miniObjects is flat: one entry per companionship across all districts,
						// in the order districts and then companionships appear, and its family
						// list is the same list stored in the companion.
						miniObjects
								.add(new AbstractMap.SimpleEntry<DistrictCompanion, List<FamilyAndVisit>>(
										mDistrictCompanion, fList));

						Logger.Log("TRIAL", "6");
					}

					singleItem
							.setDistrictCompanion(mDistrictCompanionList);

					objects.add(new AbstractMap.SimpleEntry<DistrictReportHeader, List<DistrictCompanion>>(
							mDistrictHeader, mDistrictCompanionList));

					mDis.add(singleItem);
				}

			}

		} catch (JSONException e) {
			// A body that is not JSON, such as an error page, fails the request: onException
			// shows "Failure" and the screen keeps the month it shows.
			Logger.Log("EXCEPTION", e.toString());
			throw new RuntimeException(e);
		}

		// The list is set before the chart, so if initChart throws on a bad value the new list is
		// already showing.
		GroupReportingAdapter madapt = new GroupReportingAdapter(getActivity(),
				R.layout.group_reporting_group, R.layout.group_reporting_group,
				R.layout.exp_child, objects, miniObjects) {
		};
		explv.setAdapter(madapt);
		// Clearing both indicators removes the default expand arrows from groups and children.
		explv.setGroupIndicator(null);
		explv.setChildIndicator(null);

		initChart(mPieChart, mMonthlyPie);

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// Reloads regardless of requestCode and resultCode, using sentYear and sentMonthNum as
		// onFinally left them, which is the shown month.
		nameValuePairs = new ArrayList();
		nameValuePairs
				.add(new BasicNameValuePair("command", "groupReportingScreen"));
		nameValuePairs.add(new BasicNameValuePair("gid", mPrefs.getGroupID()));
		nameValuePairs.add(new BasicNameValuePair("uid", mPrefs.getUserID()));
		String date = Controller.S2Date(sentYear + "-" + sentMonthNum + "-1");
		nameValuePairs.add(new BasicNameValuePair(JsonTags.date, date));
		Logger.Log("DATE ISSUE", date);
		reqparams = nameValuePairs;
		REQ_TYPE = 1;
		new getDataOnline(getActivity()).execute();

	}

	/**
	 * One task per load; callbacks run on the UI thread in the order onPreExecute, then onSuccess
	 * or an error callback, then onFinally.
	 */
	public class getDataOnline extends RoboAsyncTask<String> {
		// Taken when the task is made, so a later tap cannot change what this one sends or shows.
		List params = reqparams;
		/**
		 * month and year record which month this task asked for, so onSuccess can mark that month
		 * as shown even if a later tap has changed the fragment's fields.
		 */
		int month = monthNumber, year = sentYear;

		protected getDataOnline(Context context) {
			super(context);
		}

		/**
		 * Runs on a background thread: posts the URL-encoded params to Controller.ROOT_URL and
		 * returns the whole body as a string.
		 */
		@Override
		public String call() throws Exception {

			Logger.Log("On Call", "fired");

			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(
					Controller.ROOT_URL);

			httppost.setEntity(new UrlEncodedFormEntity(params));

			HttpResponse response = httpclient.execute(httppost);

			InputStream is = response.getEntity().getContent();

			String s = Controller.getStringFromInputStream(is);
			// The connection manager is shut down only after the body has been read into a string,
			// since the stream depends on the connection.
			httpclient.getConnectionManager().shutdown();
			Logger.Log("VALID RESPONSE", s);
			// The last body received; onSuccess judges its own result, since another request may
			// have written this field meanwhile.
			PublicResponse = s;

			return s;
		}

		@Override
		protected void onFinally() throws RuntimeException {
			super.onFinally();

			Logger.Log("On Finally", "fired");
			// onFinally runs after success and after failure alike, so the dialog opened in
			// onPreExecute is always closed here, and the label shows the month whose figures
			// are shown.
			Controller.postExecutionDialog();
			// Because onSuccess runs before onFinally, a successful load has already moved
			// shownMonth and shownYear to this task's month, so the label stays on it; after a
			// "false" body or an exception they are unchanged: a failed tap from Mar to Apr puts
			// monthNumber back to 2 and the label back to Mar.
			monthNumber = shownMonth;
			sentMonthNum = shownMonth + 1;
			sentYear = shownYear;
			mMonthTv.setText(mMonthArray[monthNumber]);
		}

		@Override
		protected void onSuccess(String t) throws Exception {
			super.onSuccess(t);
			// A body of exactly "false" is treated as a failure from the server: a toast is shown,
			// nothing is parsed and the shown month does not change.
			if (t.equals("false")) {
				Controller.showToast(getActivity(), "Failure");
			}

			else {

				// REQ_TYPE is read from the fragment when the callback runs, not copied into the
				// task; every caller sets it to 1.
				switch (REQ_TYPE) {
				case 1:
					parseReport(t);
					// Set only after parseReport returns, so a parse that throws leaves the
					// previous month marked as shown.
					shownMonth = month;
					shownYear = year;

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
			// Covers failures in call() and exceptions thrown from onSuccess, such as the
			// RuntimeException from parseReport.
			Controller.showToast(getActivity(), "Failure");

		}

		@Override
		protected void onInterrupted(Exception e) {
			super.onInterrupted(e);

			// Only logs; no toast is shown for an interrupted task.
			Logger.Log("On Interrupted", "fired" + e);
		}

		@Override
		protected void onPreExecute() throws Exception {
			super.onPreExecute();
			Logger.Log("On PreExecute", "fired");
			// Opens the progress dialog that onFinally closes.
			Controller.preExecutionDialog(getActivity(), false);

		}

		@Override
		protected void onThrowable(Throwable t) throws RuntimeException {
			// Only logs the throwable; the failure toast comes from onException.
			super.onThrowable(t);

			Logger.Log("On Throwable", "fired" + t);

		}

	}

}
