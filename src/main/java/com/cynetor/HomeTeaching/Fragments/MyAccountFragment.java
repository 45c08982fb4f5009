/*
 * Shows the signed-in user's account screen. When the view is created, it posts a "userInfo"
 * command through the inner RoboAsyncTask, and jsonParsing copies the JSON reply into a UserInfo,
 * the saved preferences and the screen's fields. The Save menu item reuses the same task with an
 * "editUser" command. Requests pass state through fields: reqparams holds the form body and
 * REQ_TYPE tells onSuccess how to treat the reply, so both are set before each execute. Taps on
 * the two wired views open either a purchase dialog or a logout confirmation that clears
 * preferences.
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
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cynetor.HomeTeaching.MainActivity;
import com.cynetor.HomeTeaching.Models.UserInfo;
import com.cynetor.HomeTeaching.R;
import com.cynetor.HomeTeaching.Utils.Controller;
import com.cynetor.HomeTeaching.Utils.Logger;
import com.cynetor.HomeTeaching.Utils.MaterialDialog;
import com.cynetor.HomeTeaching.Utils.MyMaterialProgressDialog;
import com.cynetor.HomeTeaching.Utils.MyPersonalPreferences;
import com.cynetor.HomeTeaching.WelcomeActivity;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import roboguice.util.RoboAsyncTask;

public class MyAccountFragment extends Fragment implements View.OnClickListener {

	/**
	 * Layout inflated once in onCreateView and then reused each time the view is recreated.
	 */
	private View viewInflate = null;
	TextView userIdTv, groupIdTv, adminAccessTv, clearAll, unlimitedUpgrade,
			leaveGroup;
	EditText pincodeEt, emailEt, phoneEt;
	MyPersonalPreferences mPrefs;
	MyMaterialProgressDialog mDia;
	/**
	 * Both lists hold BasicNameValuePair entries; nameValuePairs is built first and then assigned
	 * to reqparams, which is what the task encodes.
	 */
	List nameValuePairs;
	List reqparams;
	/**
	 * Body of the last reply; call writes it in the background and onSuccess reads it.
	 */
	String PublicResponse;
	// 1 = load user info, 2 = save edited user info
	int REQ_TYPE = -1;
	ListView lv;
	List<ChangeLog.ChangeLogInfo> mChangeLogList;
	
	@Override
	public void onClick(View v) {
		// Only the two ids wired in onViewCreated are matched here; any other id does nothing.
		switch (v.getId()) {
		case R.id.unlimited:
			PurchaseDialog("Unlimited Access can be purchased for $29.99 and allows unlimited granting of Admin or Reports access to anyone in the group without any additional charges ever again.","upgradeunlimited");
			break;
		case R.id.leaveGroup:
			Logger.Log("PRESSED", "yes");
			showLeaveConfirmation();
			break;
		}
	}

	/**
	 * mUserInfo is the message text shown in the dialog, and product is the id handed to the
	 * purchase call when Buy is tapped.
	 */
	public void PurchaseDialog(String mUserInfo, final String product) {
		final MaterialDialog mDialog = new MaterialDialog(getActivity());
		mDialog.setMessage(mUserInfo);
		mDialog.setPositiveButton("Buy", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MainActivity.bp.purchase(product);
				mDialog.dismiss();
			}
		});
		mDialog.setNegativeButton("Cancel", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
		mDialog.show();
	}

	public void showLeaveConfirmation() {
		final MaterialDialog mDialog = new MaterialDialog(getActivity());
		mDialog.setMessage("Are you sure you want to logout? You can always log back in by entering your UserID and PIN.");
		// The positive slot is labelled Cancel and the negative slot Logout, so the labels, not
		// the button roles, decide which action runs.
		mDialog.setPositiveButton("Cancel", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
		mDialog.setNegativeButton("Logout", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Stored preferences are wiped before WelcomeActivity starts, and finish closes
				// the current activity so Back cannot return here.
				mPrefs.removeAll();
				startActivity(new Intent(getActivity(), WelcomeActivity.class));
				getActivity().finish();
			}
		});
		mDialog.show();
	}

	/**
	 * optString returns "" for missing keys, so absent fields become empty strings in both the
	 * model and the preferences; after a JSONException the view updates below still run with
	 * whatever the UserInfo holds.
	 */
	public void jsonParsing(String json) {
		UserInfo mUserInfo = new UserInfo();
		try {
			JSONObject mUserObj = new JSONObject(json);
			mUserInfo.setadmin(mUserObj.optString("Admin"));
			mUserInfo.setdateAdded(mUserObj.optString("DateAdded"));
			mUserInfo.setemail(mUserObj.optString("Email"));
			mUserInfo.setfirstName(mUserObj.optString("FirstName"));
			mUserInfo.setgroupId(mUserObj.optString("GroupID"));
			mUserInfo.setlastName(mUserObj.optString("LastName"));
			mUserInfo.setlinked(mUserObj.optString("Linked"));
			mUserInfo.setpassword(mUserObj.optString("Password"));
			mUserInfo.setphone(mUserObj.optString("Phone"));
			mUserInfo.setreportTools(mUserObj.optString("ReportTools"));
			mUserInfo.setUserID(mUserObj.optString("UserID"));
			mPrefs.saveUserID(mUserObj.optString("UserID"));
			mPrefs.savePassword(mUserObj.optString("Password"));
			mPrefs.saveGroupID(mUserObj.optString("GroupID"));
			mPrefs.saveFirstName(mUserObj.optString("FirstName"));
			mPrefs.saveLastName(mUserObj.optString("LastName"));
			mPrefs.saveEmail(mUserObj.optString("Email"));
			mPrefs.savePhone(mUserObj.optString("Phone"));
			mPrefs.saveAdmin(mUserObj.optString("Admin"));
			mPrefs.saveReportTools(mUserObj.optString("ReportTools"));
			mPrefs.saveLinked(mUserObj.optString("Linked"));
			mPrefs.saveDateAdded(mUserObj.optString("DateAdded"));
		} catch (JSONException e) {
			Logger.Log("EXCEPTION", e.toString());
		}
		userIdTv.setText(mUserInfo.getuserId());
		groupIdTv.setText(mUserInfo.getgroupId());
		// Code "3" is what getAdminType shows as "Admin Unlimited", so the upgrade offer is
		// hidden; INVISIBLE keeps the view's layout space.
		if(mUserInfo.getadmin().equals("3"))unlimitedUpgrade.setVisibility(View.INVISIBLE);
		adminAccessTv.setText(getAdminType(mUserInfo.getadmin()));
		pincodeEt.setText(mUserInfo.getpassword());
		emailEt.setText(mUserInfo.getemail());
		phoneEt.setText(mUserInfo.getphone());
	}

	/**
	 * Each check compares against a distinct code, so at most one matches: "2" gives "District
	 * Leader", while any other value, including "", returns the empty string.
	 */
	public String getAdminType(String type) {
		String adminType = "";
		if (type.equalsIgnoreCase("0"))
			adminType = "Standard";
		if (type.equalsIgnoreCase("1"))
			adminType = "Admin";
		if (type.equalsIgnoreCase("2"))
			adminType = "District Leader";
		if (type.equalsIgnoreCase("3"))
			adminType = "Admin Unlimited";
		return adminType;
	}

	/**
	 * call posts reqparams as a URL-encoded form to Controller.ROOT_URL in the background, and the
	 * other callbacks report the outcome and manage the progress dialog.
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
			httppost.setEntity(new UrlEncodedFormEntity(reqparams));
			HttpResponse response = httpclient.execute(httppost);
			InputStream is = response.getEntity().getContent();
			String body = Controller.getStringFromInputStream(is);
			// Shutdown comes only after the body has been fully read, because closing the
			// connection manager releases the response stream.
			httpclient.getConnectionManager().shutdown();
			// the body may carry the user's PIN, so only its length is logged
			Logger.Log("VALID RESPONSE", "length " + (body == null ? 0 : body.length()));
			PublicResponse = body;
			return body;
		}

		@Override
		protected void onFinally() throws RuntimeException {
			super.onFinally();
			Logger.Log("On Finally", "fired");
			// Closes the progress dialog opened in onPreExecute whether the request succeeded or
			// failed.
			Controller.postExecutionDialog();
		}

		@Override
		protected void onSuccess(String t) throws Exception {
			super.onSuccess(t);
			// A literal "false" body is treated as a server-side failure; otherwise only REQ_TYPE
			// 1 replies are parsed, and for an edit the dialog simply closes.
			if (PublicResponse.equals("false")) {
				Controller.showToast(getActivity(), "Failure");
			} else {
				switch (REQ_TYPE) {
				case 1:
					jsonParsing(PublicResponse);
					break;
				}
			}
			Logger.Log("On Success", "fired");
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

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// Id 1 is the value onOptionsItemSelected matches to trigger Save.
		menu.add(0, 1, 0, "Save").setShowAsAction(
				MenuItem.SHOW_AS_ACTION_IF_ROOM);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 1:
			// uid, fname and lname come from preferences stored by jsonParsing, while password,
			// email and phone are read from the edit fields, so only those three can change.
			nameValuePairs = new ArrayList();
			nameValuePairs.add(new BasicNameValuePair("command", "editUser"));
			nameValuePairs.add(new BasicNameValuePair("uid", mPrefs.getUserID()));
			nameValuePairs.add(new BasicNameValuePair("fname", mPrefs
					.getFirstName()));
			nameValuePairs.add(new BasicNameValuePair("lname", mPrefs
					.getLastName()));
			nameValuePairs.add(new BasicNameValuePair("password",
					pincodeEt.getText().toString()));
			nameValuePairs.add(new BasicNameValuePair("email", emailEt
					.getText().toString()));
			nameValuePairs.add(new BasicNameValuePair("phone", phoneEt.getText()
					.toString()));
			// Both fields are set before execute because the task reads them later, and a later
			// request overwrites them.
			reqparams = nameValuePairs;
			REQ_TYPE = 2;
			new getDataOnline(getActivity()).execute();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this, onCreateOptionsMenu is not called and the Save item never appears.
		setHasOptionsMenu(true);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The preferences are created before the load request, which needs the stored user id, and
		// before any dialog or reply that uses them.
		mPrefs = new MyPersonalPreferences(getActivity());
		userIdTv = (TextView) viewInflate.findViewById(R.id.userId);
		groupIdTv = (TextView) viewInflate.findViewById(R.id.groupId);
		adminAccessTv = (TextView) viewInflate.findViewById(R.id.access);
		pincodeEt = (EditText) viewInflate.findViewById(R.id.pincodeEt);
		emailEt = (EditText) viewInflate.findViewById(R.id.email);
		phoneEt = (EditText) viewInflate.findViewById(R.id.phone);
		leaveGroup = (TextView) viewInflate.findViewById(R.id.leaveGroup);
		leaveGroup.setOnClickListener(this);
		unlimitedUpgrade = (TextView) viewInflate.findViewById(R.id.unlimited);
		unlimitedUpgrade.setOnClickListener(this);
		// The load request runs each time the view is created, so the reused layout is refreshed
		// with current server data.
		nameValuePairs = new ArrayList();
		nameValuePairs.add(new BasicNameValuePair("command", "userInfo"));
		nameValuePairs.add(new BasicNameValuePair("uid", mPrefs.getUserID()));
		reqparams = nameValuePairs;
		REQ_TYPE = 1;
		new getDataOnline(getActivity()).execute();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The null check hands back the cached layout; together with setRetainInstance, the
		// fragment and this field survive the activity being recreated.
		if (viewInflate == null) {
			viewInflate = inflater.inflate(R.layout.my_account, container,
					false);
		}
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
		// The retained layout may still be attached to its old container, and a view that already
		// has a parent throws IllegalStateException when added again, so removing it lets
		// onCreateView return it for a new parent.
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
}
