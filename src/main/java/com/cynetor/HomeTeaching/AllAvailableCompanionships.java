/*
 * Shows companionships grouped by district in an expandable list, under a hint naming the family
 * chosen in Controller, and fills the list only when the stored admin flag is "1". onCreate puts
 * the command and group id into reqparams and starts FetchDistrictsIfPresent. That task posts
 * reqparams to Controller.ROOT_URL on a background thread, stores the body in PublicResponse and,
 * on success, hands it to newJson, which builds the adapter. Both inner tasks share reqparams and
 * PublicResponse with the activity and open and close a progress dialog through Controller.
 * onPause closes the screen once Controller holds a selected companionship id.
 */
package com.cynetor.HomeTeaching;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.cynetor.HomeTeaching.Adapters.AllAvailableCompanions;
import com.cynetor.HomeTeaching.Models.CompanionMember;
import com.cynetor.HomeTeaching.Models.DistrictCompanion;
import com.cynetor.HomeTeaching.Models.DistrictLeader;
import com.cynetor.HomeTeaching.Models.DistrictsAndCompsResponse;
import com.cynetor.HomeTeaching.Models.DistrictHeader;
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

/***
 * Lists all companionships grouped by district, so one can be reassigned to the selected family.
 */
public class AllAvailableCompanionships extends Activity implements View.OnClickListener { 


    /**
     * Expandable list with one group per district and one child per companionship; it gets an
     * adapter only when newJson runs.
     */
    ExpandableListView lv;



    /**
     * Form fields for the POST; onCreate points reqparams at this same list, so both names refer
     * to one object.
     */
    List nameValuePairs;
    List reqparams;


    /**
     * Body of the last HTTP response, written by a task's call() on its background thread and read
     * back in that task's onSuccess.
     */
    String PublicResponse;

    Button left, mid, right;
    TextView familyTv;


    public static Activity AllAvailAct;

    MyPersonalPreferences mPrefs;


    /**
     * The Controller title and name are written before the intent starts, so MainActivity is
     * launched while they hold the change-log values.
     */
    public void NavigateToSpecificFragment()
    {

        //TO NAVIGATE BACK TO MAIN ACTIVITY FROM THIS, MANUALLY SET THIS
        Controller.SelectedFragTitle = "Change Log";
        Controller.SelectedFragName = "ChangeLog";
        Intent i = new Intent(AllAvailableCompanionships.this,MainActivity.class);
        startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android accepts window feature requests only
        // before content is added.
        setFullscreen();

        setContentView(R.layout.all_available_companionships);

        mPrefs = new MyPersonalPreferences(getApplicationContext());

        Logger.Log("SAVED VALUES", "***:" + mPrefs.getUserID());

        initViews();
        Logger.Log("User TYpe",mPrefs.getAdmin()+ "");
        // Only an admin flag of "1", in any letter case, starts the fetch; for any other value the
        // list is left without an adapter.
        if(mPrefs.getAdmin().equalsIgnoreCase("1"))
        {
            nameValuePairs = new ArrayList();
            nameValuePairs.add(new BasicNameValuePair("command", "allCompsByDistrict"));
            nameValuePairs.add(new BasicNameValuePair("gid",mPrefs.getGroupID()));
            reqparams =  nameValuePairs;
            new FetchDistrictsIfPresent(getApplicationContext()).execute();
        }


    }

    public void setFullscreen() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * Controller.SelectedFamily must be set before this activity is created, since its family name
     * is read here to build the hint text.
     */
    public void initViews() {

        familyTv = (TextView) findViewById(R.id.familyNameInfo);
        familyTv.setOnClickListener(this);

        String s = "Click on a companionship to reassign to the " +Controller.SelectedFamily.getFamilyName() + " family";

        familyTv.setText(s);

        lv = (ExpandableListView) findViewById(R.id.lv);

    }
    /**
     * Turns the district JSON array into one map entry per district, with the header (id, group,
     * name, leader) as key and its parsed companionships as value, then binds the entries to the
     * list. For example, an array of two districts where the first holds three comps and the
     * second none gives two groups with three and zero children.
     */
    public  void newJson(String jsonString)
    {

        List<Map.Entry<DistrictHeader,List<DistrictCompanion>>> objects = new ArrayList<Map.Entry<DistrictHeader, List<DistrictCompanion>>>();

        try {

            JSONArray reader = new JSONArray(jsonString);
            List<DistrictsAndCompsResponse> mDis = new ArrayList<DistrictsAndCompsResponse>();
            Logger.Log("SIZE OF JSONARRAY", reader.length() + ":");
            for(int i =0; i<reader.length();i++)
            {
                JSONObject mObj = reader.optJSONObject(i);


                DistrictsAndCompsResponse mDistrictsAndCompsResponse = new DistrictsAndCompsResponse();
                List<DistrictCompanion> mDistrictCompanionList = new ArrayList<DistrictCompanion>();



                // optString returns an empty string for a missing key, so absent text fields leave
                // empty values rather than raising an error.
                mDistrictsAndCompsResponse.setDistrictID(mObj.optString("DistrictID"));
                mDistrictsAndCompsResponse.setGroupID(mObj.optString("GroupID"));
                mDistrictsAndCompsResponse.setDistrictName(mObj.optString("DistrictName"));
                DistrictHeader mDistrict = new DistrictHeader();
                mDistrict.setDistrictID(mObj.optString("DistrictID"));
                mDistrict.setGroupID(mObj.optString("GroupID"));
                mDistrict.setDistrictName(mObj.optString("DistrictName"));
                JSONObject mLeaderObj = mObj.optJSONObject("DistrictLeader");
                DistrictLeader mDistrictLeader = new DistrictLeader();
                mDistrictLeader.setFirstName(mLeaderObj.optString("FirstName"));
                mDistrictLeader.setLastName(mLeaderObj.optString("LastName"));
                mDistrictLeader.setLeaderID(mLeaderObj.optString("LeaderID"));
                mDistrict.setDistrictLeader(mDistrictLeader);
                mDistrictsAndCompsResponse.setDistrictLeader(mDistrictLeader);
                JSONArray mCompanion = mObj.optJSONArray("DistrictComp");
                for(int j = 0;j<mCompanion.length();j++){
                    JSONObject mObjComp = mCompanion.optJSONObject(j);
                    DistrictCompanion mDistrictCompanion = new DistrictCompanion();
                    // These keys contain a space and are matched exactly as written.
                    mDistrictCompanion.setCompID(mObjComp.optString("Comp ID"));
                    List<CompanionMember> mCompanionMemberList = new ArrayList<CompanionMember>();
                    JSONArray mMemberArray = mObjComp.optJSONArray("Comp Members");
                    for(int k =0; k<mMemberArray.length();k++){
                        JSONObject mMember = mMemberArray.optJSONObject(k);
                        CompanionMember mMemberItem = new CompanionMember();
                        mMemberItem.setAssignedCompID(mMember.optString("AssignedCompID"));
                        mMemberItem.setUserID(mMember.optString("UserID"));
                        mMemberItem.setFirstName(mMember.optString("FirstName"));
                        mMemberItem.setLastName(mMember.optString("LastName"));
                        mCompanionMemberList.add(mMemberItem);
                    }
                    mDistrictCompanion.setCompanionMember(mCompanionMemberList);
                    Logger.Log("ORIGINAL","SIZER"+mDistrictCompanion.getCompanionMember().size());
                    mDistrictCompanionList.add(mDistrictCompanion);
                }
                Logger.Log("ORIGINAL","CompanionList"+mDistrictCompanionList.size());
                mDistrictsAndCompsResponse.setDistrictCompanion(mDistrictCompanionList);
                // The value is the same list object stored in mDistrictsAndCompsResponse, so both
                // hold the same companionships.
                Map.Entry<DistrictHeader,List<DistrictCompanion>> mEntry = new AbstractMap.SimpleEntry<DistrictHeader, List<DistrictCompanion>>(mDistrict,mDistrictCompanionList);
                objects.add(mEntry);

                mDis.add(mDistrictsAndCompsResponse);
            }

        } catch (JSONException e1) {
            // Entries built before the parse error stay in objects, so the list below still shows
            // the districts read up to that point.
            e1.printStackTrace();
            Controller.showToast(getApplicationContext(), "Failure");

        }




        // The adapter is set on every path, so an empty array or an early parse error gives a list
        // with fewer or no groups.
        AllAvailableCompanions madapt = new AllAvailableCompanions(AllAvailableCompanionships.this,
                R.layout.exp_group_simple,R.layout.exp_group_simple,
                R.layout.exp_child,objects
        ) {};
        lv.setAdapter(madapt);
        lv.setGroupIndicator(null);
        lv.setChildIndicator(null);
    }

    /**
     * setResult comes before finish so that RESULT_OK is the result the calling activity receives.
     */
    public void windup()
    {
        Logger.Log("HAHA","1");
        setResult(Activity.RESULT_OK);
        Logger.Log("HAHA","2");
        finish();
        Logger.Log("HAHA","3");
    }
    /**
     * Expects a JSON object whose "User Info" string equals "false", in any case, on failure; if
     * the key is missing getString throws JSONException, which is only logged.
     */
    public void jsonParsingProfile(String jsonString) {

            try {

                JSONObject reader = new JSONObject(jsonString);

                Logger.Log("SIZE OF JSONOBJ", reader.length() + ":");

                if (reader.getString("User Info").equalsIgnoreCase("false")) {

                    Controller.showToast(getApplicationContext(),"Failure");
                }
                else {

                    JSONArray assignedCompanions = reader.getJSONArray("Assigned Comps");
                    for (int i=0; i<assignedCompanions.length(); i++) {

                    }
                }
        } catch (JSONException e) {
            Logger.Log("PRINT EXCEPTION", e.toString());
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();


        // Once a companionship id is stored in Controller, leaving the screen finishes this
        // activity instead of keeping it on the back stack.
        if(Controller.SelectedCompanionShipId != null){

            finish();
        }
    }
    @Override
    public void onClick(View v) {
        // Only the addDistrict id is handled; clicks from any other view, the family text
        // included, fall through with no effect.
        switch (v.getId()) {

            case R.id.addDistrict:
                Intent mIntent = new Intent(getApplicationContext(),AddNewDistrict.class);
                startActivity(mIntent);
                break;
        }
    }

    /**
     * Posts reqparams the same way as FetchDistrictsIfPresent, but passes a body other than
     * "false" to jsonParsingProfile instead of newJson.
     */
    public class GetUserProfile extends RoboAsyncTask<String> {


        protected GetUserProfile(Context context) {
            super(context);
        }

        @Override
        public String call() throws Exception {

            Logger.Log("On Call", "fired");
            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(Controller.ROOT_URL);
            // reqparams is read here on the background thread, so it must be filled before execute
            // is called.
            httppost.setEntity(new UrlEncodedFormEntity(reqparams));
            HttpResponse response = httpclient.execute(httppost);
            InputStream is = response.getEntity().getContent();
            String s = Controller.getStringFromInputStream(is);
            Logger.Log("VALID RESPONSE",s);
            PublicResponse = s;
            return s;
        }

        @Override
        protected void onFinally() throws RuntimeException {
            super.onFinally();
            Logger.Log("On Finally", "fired");
            // onFinally runs after both success and failure, so the dialog opened in onPreExecute
            // is closed on every path.
            Controller.postExecutionDialog();

        }

        @Override
        protected void onSuccess(String t) throws Exception {
            super.onSuccess(t);

            // Exact, case-sensitive match on "false"; any other body, malformed JSON included,
            // goes on to parsing, whose catch only logs errors.
            if (PublicResponse.equals("false")) {
                Controller.showToast(getApplicationContext(),"Failure");
            } else {

                jsonParsingProfile(PublicResponse);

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
            Controller.preExecutionDialog(AllAvailableCompanionships.this,false);
        }

        @Override
        protected void onThrowable(Throwable t) throws RuntimeException {
            super.onThrowable(t);
            Logger.Log("On Throwable", "fired" + t);
        }

    }

    /**
     * Fetches the group's companionships by district; the body reaches newJson through onSuccess,
     * which runs on the UI thread, so the adapter can be set there.
     */
    public class FetchDistrictsIfPresent extends RoboAsyncTask<String> {


        protected FetchDistrictsIfPresent(Context context) {
            super(context);
        }

        @Override
        public String call() throws Exception {


            Logger.Log("On Call", "fired");
            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(Controller.ROOT_URL);
            httppost.setEntity(new UrlEncodedFormEntity(reqparams));
            HttpResponse response = httpclient.execute(httppost);
            InputStream is = response.getEntity().getContent();
            String s = Controller.getStringFromInputStream(is);
            Logger.Log("VALID RESPONSE",s);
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

            // A body of exactly "false" shows a toast and builds no list; anything else goes to
            // newJson, whose own catch handles bad JSON.
            if (PublicResponse.equals("false")) {
                Controller.showToast(getApplicationContext(),"Failure");
            } else {

                newJson(PublicResponse);

            }


            Logger.Log("On Success", "fired" + t);

        }

        /**
         * Network or HTTP errors thrown by call() end here and are only logged, with no toast,
         * while onFinally still closes the dialog.
         */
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
            // The dialog is opened against the activity rather than the application context held
            // by the task, before the background call starts.
            Controller.preExecutionDialog(AllAvailableCompanionships.this,false);
        }

        @Override
        protected void onThrowable(Throwable t) throws RuntimeException {
            super.onThrowable(t);
            Logger.Log("On Throwable", "fired" + t);
        }

    }

}
