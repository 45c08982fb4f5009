/*
 * Lets the user pick a quarter and a year on two wheels, then shows how many of the group's
 * families were visited in that quarter, as a count and a percentage. When the view is created it
 * posts a "totalFams" request for the group's family total. Tapping generate posts
 * "totalVisitedQuarter" with the first day of each month in the chosen quarter. Both requests go
 * through the inner RoboAsyncTask, which reads the shared reqparams and REQ_TYPE fields and stores
 * the reply in PublicResponse, so onSuccess picks its branch by whichever REQ_TYPE was set last.
 * The Email menu item works only after a quarter report has succeeded.
 */
package com.cynetor.HomeTeaching.Fragments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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

import com.cynetor.HomeTeaching.R;
import com.cynetor.HomeTeaching.Utils.Controller;
import com.cynetor.HomeTeaching.Utils.Logger;
import com.cynetor.HomeTeaching.Utils.MyPersonalPreferences;

import java.io.InputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.NumericWheelAdapter;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

import roboguice.util.RoboAsyncTask;

public class WardQuarterlyReport extends Fragment implements View.OnClickListener{

	private View viewInflate = null;
	TextView generate;	
	MyPersonalPreferences mPrefs ;
	/**
	 * REQ_TYPE is 1 for the family-total request and 2 for the quarter request. The -1 starting
	 * values mean "not yet known", and onSuccess tests numFamiliesTotal against that.
	 */
	int REQ_TYPE = -1, selectedQuarter = -1  ,selectedYear = -1, numFamiliesTotal=-1, numFamiliesVisit = -1;
	/**
	 * Each request builds a fresh nameValuePairs list and points reqparams at it; call() sends
	 * reqparams as the form body.
	 */
	List nameValuePairs,reqparams;
	TextView totalFam,visitedFam;
	WheelView quarter,year;
	String PublicResponse;
	/**
	 * Maps a quarter wheel index to its quarter number.
	 */
	int quarterArray[] = new int[]{1,2,3,4};
	/**
	 * Filled in onViewCreated in the same order the year wheel shows its years.
	 */
	ArrayList<Integer> yearArray = new ArrayList<Integer>();
	/**
	 * Stays null until a quarter report succeeds; the email sends it unrounded.
	 */
	Double percentage;
	TextView  clearAll;
	ListView lv;
	List<ChangeLog.ChangeLogInfo> mChangeLogList;
	/**
	 * Set true only after a successful quarter report, and never set back to false here.
	 */
	boolean emailEnabled = false;

	@Override
	public void onClick(View v) {
		// Only the generate view is handled; other ids fall through to default.
		switch (v.getId()) {
		case R.id.generate:
			REQ_TYPE = 2;
			nameValuePairs = new ArrayList();
			nameValuePairs.add(new BasicNameValuePair("command","totalVisitedQuarter"));
			nameValuePairs.add(new BasicNameValuePair("gid",mPrefs.getGroupID()));

			// The wheels give zero-based indexes, mapped here to values: quarter index 2 gives 3,
			// and year index 0 gives currentYear-2.
			selectedQuarter = quarterArray[quarter.getCurrentItem()];
			selectedYear = yearArray.get(year.getCurrentItem());			
			String cDate1 = null, cDate2= null,cDate3= null; 
			
			Logger.Log("DATES", selectedQuarter+":"+selectedYear);
			
			// First day of each month in the selected quarter
			switch (selectedQuarter) {
			case 1:
				// getInstance starts from the current moment, and year, month and day are all set
				// before getTime. The formatted result is therefore the first of the month
				// whatever today's day is, even on a 31st.
				Calendar cal = Calendar.getInstance();
				cal.set(Calendar.YEAR, selectedYear);
				cal.set(Calendar.MONTH, Calendar.JANUARY);			
				cal.set(Calendar.DAY_OF_MONTH, 1);
				Date date1 = cal.getTime();
				// Formats as yyyy-MM-dd, so quarter 2 sends yyyy-04-01, yyyy-05-01 and yyyy-06-01
				// for the selected year.
				DateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd");
				cDate1 = outputFormat.format(date1);

				cal = Calendar.getInstance();
				cal.set(Calendar.YEAR, selectedYear);
				cal.set(Calendar.MONTH, Calendar.FEBRUARY);			
				cal.set(Calendar.DAY_OF_MONTH, 1);
				Date date2 = cal.getTime();
				outputFormat = new SimpleDateFormat("yyyy-MM-dd");
				cDate2 = outputFormat.format(date2);

				cal = Calendar.getInstance();
				cal.set(Calendar.YEAR, selectedYear);
				cal.set(Calendar.MONTH, Calendar.MARCH);			
				cal.set(Calendar.DAY_OF_MONTH, 1);
				Date date3 = cal.getTime();
				outputFormat = new SimpleDateFormat("yyyy-MM-dd");
				cDate3 = outputFormat.format(date3);

				Logger.Log("DATES", cDate1+":"+cDate2+":"+cDate3);

				break;
			case 2:
				cal = Calendar.getInstance();
				cal.set(Calendar.YEAR, selectedYear);
				cal.set(Calendar.MONTH, Calendar.APRIL);			
				cal.set(Calendar.DAY_OF_MONTH, 1);
				date1 = cal.getTime();
				outputFormat = new SimpleDateFormat("yyyy-MM-dd");
				cDate1 = outputFormat.format(date1);

				cal = Calendar.getInstance();
				cal.set(Calendar.YEAR, selectedYear);
				cal.set(Calendar.MONTH, Calendar.MAY);			
				cal.set(Calendar.DAY_OF_MONTH, 1);
				date2 = cal.getTime();
				outputFormat = new SimpleDateFormat("yyyy-MM-dd");
				cDate2 = outputFormat.format(date2);

				cal = Calendar.getInstance();
				cal.set(Calendar.YEAR, selectedYear);
				cal.set(Calendar.MONTH, Calendar.JUNE);			
				cal.set(Calendar.DAY_OF_MONTH, 1);
				date3 = cal.getTime();
				outputFormat = new SimpleDateFormat("yyyy-MM-dd");
				cDate3 = outputFormat.format(date3);
				
				Logger.Log("DATES", cDate1+":"+cDate2+":"+cDate3);

				break;
			case 3:
				cal = Calendar.getInstance();
				cal.set(Calendar.YEAR, selectedYear);
				cal.set(Calendar.MONTH, Calendar.JULY);			
				cal.set(Calendar.DAY_OF_MONTH, 1);
				date1 = cal.getTime();
				outputFormat = new SimpleDateFormat("yyyy-MM-dd");
				cDate1 = outputFormat.format(date1);

				cal = Calendar.getInstance();
				cal.set(Calendar.YEAR, selectedYear);
				cal.set(Calendar.MONTH, Calendar.AUGUST);			
				cal.set(Calendar.DAY_OF_MONTH, 1);
				date2 = cal.getTime();
				outputFormat = new SimpleDateFormat("yyyy-MM-dd");
				cDate2 = outputFormat.format(date2);

				cal = Calendar.getInstance();
				cal.set(Calendar.YEAR, selectedYear);
				cal.set(Calendar.MONTH, Calendar.SEPTEMBER);			
				cal.set(Calendar.DAY_OF_MONTH, 1);
				date3 = cal.getTime();
				outputFormat = new SimpleDateFormat("yyyy-MM-dd");
				cDate3 = outputFormat.format(date3);
				
				Logger.Log("DATES", cDate1+":"+cDate2+":"+cDate3);


				break;
			case 4:
				cal = Calendar.getInstance();
				cal.set(Calendar.YEAR, selectedYear);
				cal.set(Calendar.MONTH, Calendar.OCTOBER);			
				cal.set(Calendar.DAY_OF_MONTH, 1);
				date1 = cal.getTime();
				outputFormat = new SimpleDateFormat("yyyy-MM-dd");
				cDate1 = outputFormat.format(date1);

				cal = Calendar.getInstance();
				cal.set(Calendar.YEAR, selectedYear);
				cal.set(Calendar.MONTH, Calendar.NOVEMBER);			
				cal.set(Calendar.DAY_OF_MONTH, 1);
				date2 = cal.getTime();
				outputFormat = new SimpleDateFormat("yyyy-MM-dd");
				cDate2 = outputFormat.format(date2);

				cal = Calendar.getInstance();
				cal.set(Calendar.YEAR, selectedYear);
				cal.set(Calendar.MONTH, Calendar.DECEMBER);			
				cal.set(Calendar.DAY_OF_MONTH, 1);
				date3 = cal.getTime();
				outputFormat = new SimpleDateFormat("yyyy-MM-dd");
				cDate3 = outputFormat.format(date3);
				
				Logger.Log("DATES", cDate1+":"+cDate2+":"+cDate3);


				break;
			}
			// quarterArray holds only 1 to 4, so one case above always runs and none of the three
			// dates is null here.
			nameValuePairs.add(new BasicNameValuePair("date1",cDate1));
			nameValuePairs.add(new BasicNameValuePair("date2",cDate2));
			nameValuePairs.add(new BasicNameValuePair("date3",cDate3));
			reqparams = nameValuePairs;

			// The task reads reqparams and REQ_TYPE when it runs, so these must be set before
			// execute.
			new getDataOnline(WardQuarterlyReport.this.getActivity()).execute();
			break;

		default:
			break;
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

		super.onCreateOptionsMenu(menu, inflater);
		//Email
		menu.add(Menu.NONE, 1,Menu.NONE, "Email")
		.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {

		case 1: 
			// Stops an email that would carry the -1 and null starting values.
			if(emailEnabled){
				sendEmail();	
			}else{
				Controller.showToast(getActivity(), "You need to generate a report");
			}

			break;

		default:
			break;

		}

		// Returns the superclass result even when the email item was handled here.
		return super.onOptionsItemSelected(item);
	}

	public void sendEmail(){
		// SENDTO with a mailto Uri and an empty address limits the chooser to email apps and
		// leaves the recipient for the user to fill in.
		Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
				"mailto", "", null));
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Ward Quarterly Report");
		// Built from the fields left by the last successful requests, so it matches the most
		// recent report on screen.
		emailIntent.putExtra(Intent.EXTRA_TEXT, "Quarter: " + selectedQuarter + " Year: "
				+ selectedYear + "\n \nTotal Families: " + numFamiliesTotal + "\nFamilies Visited: "
				+ numFamiliesVisit + "\nPercentage: "
				+ percentage + "\n \nSent from my Android");
		startActivity(Intent.createChooser(emailIntent, "Send Email"));
	}



	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Without this the fragment's onCreateOptionsMenu is not called and the Email item never
		// appears.
		this.setHasOptionsMenu(true);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The view is inflated once and kept. Together with the retained instance, later calls
		// return the same view and its state.
		if (viewInflate == null) {
			viewInflate = inflater.inflate(R.layout.ward_quarterly_reports, container, false);	       
		} 
		return viewInflate;

	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Keeps this fragment object, and so its fields, across activity recreation.
		setRetainInstance(true);
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// The retained view may still sit in the old container; removing it from that parent lets
		// onCreateView hand it back for attaching again.
		if (null != viewInflate) {
			ViewGroup parentViewGroup = (ViewGroup) viewInflate.getParent();
			if (null != parentViewGroup) {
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
		// Runs on every view creation, so the family-total request below is sent again each time.
		mPrefs =new MyPersonalPreferences(getActivity());
		generate =(TextView)viewInflate.findViewById(R.id.generate);
		generate.setOnClickListener(this);
		totalFam =(TextView)viewInflate.findViewById(R.id.totalFamilies);
		visitedFam =(TextView)viewInflate.findViewById(R.id.visitedFamilies);
		quarter =(WheelView)viewInflate.findViewById(R.id.quarter);
		// The adapter shows 1 to 4, and index 1 selects quarter 2 as the starting choice.
		quarter.setViewAdapter(new NumericWheelAdapter(getActivity(), 1, 4));  
		quarter.setCurrentItem(1);
		// The listener does nothing; the wheel's position is read only when generate is tapped.
		quarter.addChangingListener(new OnWheelChangedListener() {     
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
			}
		});

		Controller.getDateNtime();
		Calendar c = Calendar.getInstance();
		int currentYear = c.get(Calendar.YEAR);		
		yearArray.add(currentYear-2);
		yearArray.add(currentYear-1);
		yearArray.add(currentYear);

		year =(WheelView)viewInflate.findViewById(R.id.year);
		// Shows currentYear-2 through currentYear, so index 1 starts on last year, matching
		// yearArray.
		year.setViewAdapter(new NumericWheelAdapter(getActivity(), currentYear-2, currentYear));  
		year.setCurrentItem(1);
		year.addChangingListener(new OnWheelChangedListener() {     
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
			}
		});


		// The total must arrive before a quarter report, since the percentage divides by it.
		nameValuePairs = new ArrayList();
		nameValuePairs.add(new BasicNameValuePair("command","totalFams"));
		nameValuePairs.add(new BasicNameValuePair("gid",mPrefs.getGroupID()));
		reqparams = nameValuePairs;
		REQ_TYPE = 1;
		new getDataOnline(WardQuarterlyReport.this.getActivity()).execute();

	}



	/**
	 * Background POST shared by both request types; its callbacks update this fragment's views and
	 * fields.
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
			httppost.setEntity(new UrlEncodedFormEntity(reqparams));
			HttpResponse response = httpclient.execute(httppost);
			InputStream is = response.getEntity().getContent();
			String responseString = Controller.getStringFromInputStream(is);
			httpclient.getConnectionManager().shutdown();
			Logger.Log("VALID RESPONSE", responseString);
			// Stored in the field as well, and onSuccess reads and rewrites that field rather than
			// its argument.
			PublicResponse = responseString;
			return responseString;
		}

		@Override
		protected void onFinally() throws RuntimeException {

			super.onFinally();
			Logger.Log("On Finally", "fired");
			// onFinally runs after success or failure, closing the dialog that onPreExecute
			// opened.
			Controller.postExecutionDialog();
		}

		@Override
		protected void onSuccess(String t) throws Exception {

			super.onSuccess(t);
			// A literal "false" body means the server refused; any other body is treated as a
			// quoted number.
			if (PublicResponse.equals("false")) {
				Controller.showToast(WardQuarterlyReport.this.getActivity(), "Failure");	
			}else{
				switch (REQ_TYPE) {
				case 1:
					// Strips the quote characters so a body of "20" with its quotes parses as the
					// integer 20.
					PublicResponse  =  PublicResponse.replace("\"", "");
					totalFam.setText(PublicResponse);					
					numFamiliesTotal = Integer.parseInt(PublicResponse);
					break;
				case 2:
					// Without the total (its request failed) there is no percentage to give.
					if (numFamiliesTotal < 0) {
						Controller.showToast(WardQuarterlyReport.this.getActivity(), "Failure");
						break;
					}
					PublicResponse  =  PublicResponse.replace("\"", "");
					numFamiliesVisit = Integer.parseInt(PublicResponse);	
					// Casting to double first avoids integer division, so 7 of 20 gives 35.0. A
					// total of 0 gives Infinity, or NaN when 0 were visited.
					Double visitedPercent = (double)numFamiliesVisit/numFamiliesTotal *100 ;					
					percentage = visitedPercent;
					// Rounds to one decimal for display only, so 1 visited of 3 shows 33.3 while
					// percentage keeps the full value.
					String percentText = String.format("%.1f", visitedPercent);	
					Logger.Log("ROUND OFF", visitedPercent+"<----");
					visitedFam.setText(numFamiliesVisit + " ---> "+ percentText + " %");	
					// Unlocks the Email menu item.
					emailEnabled = true;
					break;

				default:
					break;
				}

			}
			Logger.Log("On Success", "fired"+t);
			
		}

		@Override
		protected void onException(Exception e) throws RuntimeException {
			super.onException(e);
			Logger.Log("On Exception", "fired" + e);
			// Both request types report a network or server exception with the same toast.
			Controller.showToast(WardQuarterlyReport.this.getActivity(), "Failure");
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
			// Opens the progress dialog that onFinally closes.
			Controller.preExecutionDialog(getActivity(), false);
		}

		@Override
		protected void onThrowable(Throwable t) throws RuntimeException {
			super.onThrowable(t);
			Logger.Log("On Throwable", "fired" + t);
		}

	}	
}
