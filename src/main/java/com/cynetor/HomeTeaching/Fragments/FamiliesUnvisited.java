/*
 * Shows the families that have not been visited within a chosen number of months and lets the user
 * email that list. Turning the month wheel, or first creating the view, builds POST parameters in
 * reqparams and starts a getDataOnline task. The task's onSuccess passes the response to
 * JsonParsing, which fills famList, the months label and the list, and then enables the Email menu
 * item. The processRunning flag allows only one request at a time. The task's onFinally sends the
 * newest reqparams if they changed while it ran.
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
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.cynetor.HomeTeaching.Adapters.FamilyAdapter;
import com.cynetor.HomeTeaching.FamilyProfile;
import com.cynetor.HomeTeaching.Models.Family;
import com.cynetor.HomeTeaching.R;
import com.cynetor.HomeTeaching.Utils.Controller;
import com.cynetor.HomeTeaching.Utils.Logger;
import com.cynetor.HomeTeaching.Utils.MyPersonalPreferences;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.NumericWheelAdapter;

import org.apache.commons.lang3.ArrayUtils;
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

public class FamiliesUnvisited extends Fragment implements View.OnClickListener{
	private View viewInflate = null;
	MyPersonalPreferences mPrefs;
	TextView monthTextView,clearAll,generate,visitedFam,totalFam;
	List reqparams,nameValuePairs;
	Double percentage;
	/**
	 * REQ_TYPE picks how onSuccess handles a response; 1, for the unvisited-families request, is
	 * the only value handled.
	 */
	int REQ_TYPE=-1,selectedQuarter=-1,selectedMonths=-1,numFamiliesTotal=-1,numFamiliesVisit=-1;
	/**
	 * Maps a wheel index to a month count; for example, index 2 gives 3 months.
	 */
	int[] monthsArray={1,2,3,4,5,6};
	String[] monthsTextArray={"Jan","Feb","Mar","Apr","Jun","Jul","Aug","Sep","Oct","Nov","Dec"};
	String PublicResponse;
	Calendar c=Calendar.getInstance();
	int currentMonth = c.get(Calendar.MONTH);
	/**
	 * emailEnabled turns true only after JsonParsing completes. processRunning is true while a
	 * getDataOnline task is in flight.
	 */
	boolean emailEnabled=false,processRunning=false;
	ListView lv;
	List<Family>  famList;
	/**
	 * Set by JsonParsing and read again by sendEmail, so the email repeats the months the server
	 * returned.
	 */
	JSONArray receivedMonthsArray;
    WheelView quarter,year,monthSelector;
    @Override
	public void onClick(View v) {
		switch(v.getId()){
		
		}
		
	}
    @Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
    	// Item id 1 is the id that onOptionsItemSelected matches to send the email.
    	menu.add(0, 1, 0, "Email").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
	}
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            
            case 1: 
            	// Until a report has been parsed, famList and receivedMonthsArray have not been
            	// filled, so the email is blocked.
            	if(emailEnabled){
            		sendEmail();
            	}else{
            		Controller.showToast(getActivity(), "You need to generate a report");
            	}
            break;
            
        }
            
    return super.onOptionsItemSelected(item);
    }
    
    public void sendEmail(){
    	 // A mailto URI with no recipient lets the user choose the address in the mail app.
    	 Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                 "mailto","", null));
          		emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Families Unvisited Report");
          		emailIntent.putExtra(Intent.EXTRA_TEXT, "Months: "+createMonthString(receivedMonthsArray)+"\n \nFamilies Unvisited for "+selectedMonths +" Months: \n \n"+createFamilyString(famList)+"\n \nSent from my Android");
          		
          		startActivity(Intent.createChooser(emailIntent, "Send Email"));
    	
    }
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this call, onCreateOptionsMenu is never called for this fragment, so the Email
		// item would not appear.
		setHasOptionsMenu(true);
	}
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// The view is inflated once and reused when the fragment's view is recreated. This works
		// with setRetainInstance and with onDestroyView detaching the view.
		if (viewInflate == null) {
			viewInflate = inflater.inflate(R.layout.unvisited_families,
					container, false);
			
		}

		return viewInflate;
	}
	
	@Override
	public void onActivityCreated( Bundle savedInstanceState){
		super.onActivityCreated(savedInstanceState);
		// Keeps this fragment instance, and with it the fetched list and the cached view, across
		// configuration changes.
		setRetainInstance(true);
	}
	
	/**
	 * Copies each entry as a string, reverses their order, joins them with commas, and trims
	 * non-word characters from both ends. For example, ["Mar","Feb","Jan"] becomes "Jan,Feb,Mar".
	 */
	public String createMonthString(JSONArray months){
		String monthString="";
		 int k=0;
		 String[] monthStrings = new String[months.length()];
	        for (int i = 0; i < months.length(); i++) {
	        	 monthString+=","+months.optString(i);	
	        	 monthStrings[k]=months.optString(i);
	            k++;
	        }
	        ArrayUtils.reverse(monthStrings);
	        monthString="";
	        for(int j=0;j<monthStrings.length;j++){
	        	monthString+=","+monthStrings[j];
	        	 Logger.Log("MONTH", monthStrings[j]);
	        }
		
		// \W also matches any other punctuation or spaces at either end, so those are removed
		// along with the leading comma.
		return monthString.replaceAll("^\\W+|\\W+$","");//Remove extra comma from the first and last element
	}
	
	/**
	 * Turns each family into a "FamilyName,FirstNames" line in list order. For example, families
	 * (F1,N1) and (F2,N2) give "F1,N1\nF2,N2".
	 */
	public String createFamilyString(List<Family> mlist){
		
		String familyString="";
		
		  for (int i = 0; i < mlist.size(); i++) {
			  familyString+="\n"+mlist.get(i).getFamilyName()
				 		+","+mlist.get(i).getFirstNames();
		  }
		// (?U) makes \W Unicode-aware, so accented letters at either end of the text are kept.
		// Only the leading newline and any edge punctuation are removed.
		return familyString.replaceAll("(?U)^\\W+|\\W+$","");
	}
   
    @Override
	public void onDestroyView(){
		super.onDestroyView();
		
		// The cached view must leave its old parent before onCreateView returns it again, because
		// Android refuses to add a view that already has a parent.
		if (viewInflate != null) {
			ViewGroup parentViewGroup = (ViewGroup) viewInflate.getParent();
			if (parentViewGroup != null) {
				parentViewGroup.removeAllViews();
			}
		}
	}
	
	@Override
	public void onPause(){
		super.onPause();
		
	}
	
	/**
	 * Expects an object holding a "families" array and a "months" array. If "families" is missing
	 * or the text is not JSON, the exception is logged. In that case famList is left as a fresh
	 * empty list, and the label, the list view and emailEnabled keep their previous state.
	 */
	public void JsonParsing(String json){
    	try {
    		famList = new ArrayList<Family>();
    		JSONObject obj=new JSONObject(json);
    		JSONArray familiesArray=obj.getJSONArray("families");
    		for(int i=0;i<familiesArray.length();i++){
    			JSONObject familyObject=familiesArray.optJSONObject(i);
	    		Family mFamily=new Family();
	    		mFamily.setFamilyID(familyObject.optString("FamilyID"));	
	    		mFamily.setGroupID(familyObject.optString("GroupID"));
	        	mFamily.setFamilyName(familyObject.optString("FamilyName"));
	        	mFamily.setFirstNames(familyObject.optString("FirstNames"));
	        	mFamily.setCompID(familyObject.optString("CompID"));
	        	mFamily.setNotes(familyObject.optString("Notes"));
	        	famList.add(mFamily);
    		}
    		receivedMonthsArray=obj.optJSONArray("months");
    		// Runs on the UI thread because it is called from the task's onSuccess, so touching
    		// views here is allowed.
    		monthTextView.setText(createMonthString(receivedMonthsArray));
    		lv.setAdapter(new FamilyAdapter(getActivity(), famList,null));
    		
    		emailEnabled=true;
    	} catch (JSONException e) {
			Logger.Log("EXCEPTION", e.toString());
		}
    	
    }
    @Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mPrefs=new MyPersonalPreferences(getActivity());
		
		// Uses the cached viewInflate, which is the same view that onCreateView returned.
		lv=(ListView) viewInflate.findViewById(R.id.lv);
		
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

	        @Override
	        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
	                long arg3) {
	        	
	        	// Clears any selected companionship and sets the chosen family before
	        	// FamilyProfile opens. arg2 indexes famList because the adapter was built from
	        	// that list.
	        	Controller.SelectedCompanionShipId=null;
	        	
	        	Controller.SelectedFamily=famList.get(arg2);
	        	
	            startActivityForResult(new Intent(getActivity(),FamilyProfile.class), 3);
	        }
	    });
		
		
        monthTextView=(TextView) viewInflate.findViewById(R.id.monthsTv);
        monthSelector=(WheelView) viewInflate.findViewById(R.id.monthWheel);
        // The wheel shows the values 1 to 6 at indexes 0 to 5, which line up with monthsArray.
        NumericWheelAdapter nwa=new NumericWheelAdapter(getActivity(), 1, 6);
        
        monthSelector.setViewAdapter(nwa);
        // The default selection, index 2, means 3 months, and it drives the first request below.
        monthSelector.setCurrentItem(2);
        monthSelector.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// This runs on every step the wheel turns. Each call builds a new parameter list,
				// but a new task starts only when none is running. A running task picks up the
				// latest list in onFinally.
				selectedMonths=monthsArray[monthSelector.getCurrentItem()];
				
	            nameValuePairs = new ArrayList();
	            nameValuePairs.add(new BasicNameValuePair("command", "unvisitedPage"));
	            nameValuePairs.add(new BasicNameValuePair("gid", mPrefs.getGroupID()));
	            nameValuePairs.add(new BasicNameValuePair("months", ""+selectedMonths));
	            reqparams=nameValuePairs;
	            REQ_TYPE=1;
	            if(processRunning==false){
					processRunning=true;
					new getDataOnline(getActivity()).execute();
				}
			}
        });
        
        
        
       
            // Loads the default month count as soon as the view exists, with no need to touch the
            // wheel.
            selectedMonths=monthsArray[monthSelector.getCurrentItem()];
            
            nameValuePairs = new ArrayList();
            nameValuePairs.add(new BasicNameValuePair("command", "unvisitedPage"));
            nameValuePairs.add(new BasicNameValuePair("gid", mPrefs.getGroupID()));
            nameValuePairs.add(new BasicNameValuePair("months", ""+selectedMonths));
            reqparams=nameValuePairs;
            REQ_TYPE=1;
            if(processRunning==false){
				processRunning=true;
				new getDataOnline(getActivity()).execute();
			}
           
          
       
       
       
	}
    public class getDataOnline extends RoboAsyncTask<String> {
		// Taken when the task is made; a turn of the wheel while it runs is fetched in onFinally.
		List params = reqparams;
		
		protected getDataOnline(Context context) {
			super(context);
		}

		/**
		 * Runs off the UI thread. It posts the parameters form-encoded to Controller.ROOT_URL,
		 * reads the whole body as a string, keeps it in PublicResponse and returns it.
		 */
		@Override public String call() throws Exception {
			Logger.Log("On Call", "fired");
			HttpClient httpclient = new DefaultHttpClient();
	        HttpPost httppost = new HttpPost(Controller.ROOT_URL);
	        httppost.setEntity(new UrlEncodedFormEntity(params));
	        HttpResponse response = httpclient.execute(httppost);
	        InputStream is=response.getEntity().getContent();
	        String body=Controller.getStringFromInputStream(is);
	        // The connection manager is shut down only after the body has been fully read into a
	        // string.
	        httpclient.getConnectionManager().shutdown();
	        Logger.Log("VALID RESPONSE", body);
			
	      
				 PublicResponse= body;

			  
	        return body;
		}
		
		/**
		 * Runs after success and after failure alike. It clears the busy flag and closes the
		 * dialog, then compares list references. For example, suppose a task starts with list A
		 * and the wheel then creates B and C. A is not C, so one new task sends C, and B is never
		 * sent.
		 */
		@Override protected void onFinally() throws RuntimeException {
			super.onFinally();
			Logger.Log("On Finally", "fired");
			processRunning=false;
			Controller.postExecutionDialog();
			if(params!=reqparams){
				processRunning=true;
				new getDataOnline(getActivity()).execute();
			}
		}

		@Override protected void onSuccess(String r) throws Exception {
			super.onSuccess(r);
			// A body of exactly "false" is treated as a server-side failure. Any other body is
			// parsed as JSON.
			if(PublicResponse.equals("false")){
				Controller.showToast(getActivity(), "Failure");
			}else{
				switch(REQ_TYPE){
					// PublicResponse holds the same string as r, the body this task just fetched.
					case 1: JsonParsing(PublicResponse);
						break;
				}
			}
			Logger.Log("On Success", "fired"+r);
		}
		
		@Override protected void onException(Exception e) throws RuntimeException {
			super.onException(e);
			Logger.Log("On Exception", "fired"+e);
		}
		
		@Override protected void onInterrupted(Exception e) {
			super.onInterrupted(e);
			Logger.Log("On Interrupted", "fired"+e);
		}

		@Override protected void onPreExecute() throws Exception {
			super.onPreExecute();
			Logger.Log("On PreExecute", "fired");
			// The progress dialog shown here is closed by Controller.postExecutionDialog in
			// onFinally.
			Controller.preExecutionDialog(getActivity(),false);
		}
		
		@Override protected void onThrowable(Throwable t) throws RuntimeException {
			super.onThrowable(t);
			Logger.Log("On Throwable", "fired"+t);
		}
	}

}
