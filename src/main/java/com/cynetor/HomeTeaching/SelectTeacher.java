/*
 * Shows a group's teachers from the server in two lists, assigned and unassigned, and hands the
 * tapped teacher back to the calling screen through Controller.SelectedTeacher and a RESULT_OK
 * result. Loads and deletes first set the shared fields reqparams and REQ_TYPE, then start a
 * FetchAllTeachers task. That task posts the parameters as a form to Controller.ROOT_URL. On
 * success it either rebuilds both lists through parseTeachers or shows a delete toast. User
 * creation and created-user lookup run through their own tasks, and the lookup feeds an invite
 * dialog that shares login details through a chooser.
 */
package com.cynetor.HomeTeaching;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cynetor.HomeTeaching.Adapters.TeacherAdapter;
import com.cynetor.HomeTeaching.Adapters.TeacherDeleteNewAdapter;
import com.cynetor.HomeTeaching.Models.Teacher;
import com.cynetor.HomeTeaching.Models.UserInfo;
import com.cynetor.HomeTeaching.Utils.Controller;
import com.cynetor.HomeTeaching.Utils.Logger;
import com.cynetor.HomeTeaching.Utils.MaterialDialog;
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

import roboguice.activity.RoboFragmentActivity;
import roboguice.util.RoboAsyncTask;

/**
 * The activity is its own click listener, and onClick dispatches on the importContact and add view
 * ids.
 */
public class SelectTeacher extends RoboFragmentActivity implements
		View.OnClickListener {
	/**
	 * Holds the same value, 1, as the request code used to start AddTeacher, so onActivityResult
	 * takes its case 1 for a RESULT_OK from either screen.
	 */
	int PICK_CONTACT = 1;
	String DEBUG_TAG = "SELECT TEACHER LOG";
	TextView importContact, addUser;
	EditText mFnameEt, mLnameEt, mEmailEt, mPhoneEt;
	View v = null;
	private String name;
	private String contactId;
	String fName, lName, mEmail, mPhone;
	/**
	 * nameValuePairs is rebuilt before every request, and reqparams then points at that same list.
	 * FetchAllTeachers reads reqparams when it is constructed. The other two tasks read it when
	 * call() runs, so it must already hold the right pairs by then.
	 */
	List nameValuePairs, reqparams;
	ListView unAssLv, AssLv;
	/**
	 * Raw body of whichever task most recently finished call(). CreateNewUser and
	 * FetchCreatedUserInfo test this field in onSuccess rather than their result argument.
	 */
	String PublicResponse;
	TeacherAdapter assignedAdapter, unAssignedAdapter;
	/**
	 * Both lists are replaced wholesale by parseTeachers and stay null until the first load
	 * parses. The item click listeners index into them by row position.
	 */
	List<Teacher> AssignedList, unAssignedList;
	MyPersonalPreferences mPrefs;
	// 1 = load teacher lists, 3 = delete a user
	int  REQ_TYPE=-1;

	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.select_teacher);

		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		setTitle("Select Teacher");

		// Must run before the request is built, because it creates mPrefs, which supplies the
		// group ID below.
		initialiseDataAndViews();

		nameValuePairs = new ArrayList();

		nameValuePairs.add(new BasicNameValuePair("command", "allTeachers"));
		nameValuePairs.add(new BasicNameValuePair("gid", mPrefs.getGroupID()));

		reqparams = nameValuePairs;

		REQ_TYPE = 1;

		new FetchAllTeachers(getApplicationContext()).execute();

	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item ids 1 and 2 are the values matched in onOptionsItemSelected.
		MenuItem addMI = menu.add(0, 1, 0, "Add");

		addMI.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

		MenuItem edit = menu.add(0, 2, 0, "Edit");

		edit.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean mReturn = true;

		switch (item.getItemId()) {

		case 1:

			// Request code 1 makes onActivityResult reload both lists when AddTeacher returns
			// RESULT_OK.
			startActivityForResult(new Intent(getApplicationContext(),
					AddTeacher.class), 1);

			break;

		case 2:
			// The item's title doubles as the mode flag: "Edit" means normal mode, "Done" means
			// delete mode. Entering delete mode wraps the current lists in
			// TeacherDeleteNewAdapter. Leaving it reloads from the server, and parseTeachers then
			// installs fresh TeacherAdapter instances.
			if (item.getTitle().equals("Edit")) {
				item.setTitle("Done");
				unAssLv.setAdapter(new TeacherDeleteNewAdapter(this,
						unAssignedList, null));
				AssLv.setAdapter(new TeacherDeleteNewAdapter(this,
						AssignedList, null));
			} else {
				item.setTitle("Edit");

				nameValuePairs = new ArrayList();

				nameValuePairs.add(new BasicNameValuePair("command",
						"allTeachers"));
				nameValuePairs.add(new BasicNameValuePair("gid", mPrefs
						.getGroupID()));

				reqparams = nameValuePairs;

				REQ_TYPE = 1;

				new FetchAllTeachers(getApplicationContext()).execute();

			}

			break;

		// The Up button clears any selection and returns RESULT_OK with no intent, exactly like
		// the back key. It returns before the superclass call.
		case android.R.id.home:
			Controller.SelectedTeacher = null;
			setResult(RESULT_OK);
			finish();

			return mReturn;

		default:
			break;

		}

		// Reached by cases 1, 2 and default after their break, so the superclass sees those items
		// too.
		mReturn = super.onOptionsItemSelected(item);

		return mReturn;
	}

	/**
	 * Confirms deleting the teacher at pos in mList. The button labelled "Cancel" reloads both
	 * lists from the server, which restores normal adapters. The button labelled "Ok" sends
	 * deleteUser.
	 */
	public void removeConfirmation(final TeacherAdapter madapt,
			final List<Teacher> mList, final int pos) {
		final MaterialDialog mDialog = new MaterialDialog(this);
		mDialog.setMessage("Delete?");
		mDialog.setPositiveButton("Cancel", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				nameValuePairs = new ArrayList();

				nameValuePairs.add(new BasicNameValuePair("command",
						"allTeachers"));
				nameValuePairs.add(new BasicNameValuePair("gid", mPrefs
						.getGroupID()));

				reqparams = nameValuePairs;

				REQ_TYPE=1;

				new FetchAllTeachers(getApplicationContext()).execute();

				mDialog.dismiss();

			}
		});
		mDialog.setNegativeButton("Ok", new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				nameValuePairs = new ArrayList();

				nameValuePairs.add(new BasicNameValuePair("command",
						"deleteUser"));

				// The uid is read before the entry is removed a few lines down; reversing the two
				// steps would send the id of the next teacher, or fail at the last position.
				nameValuePairs.add(new BasicNameValuePair("uid",
						mList.get(pos).getuserId()));

				reqparams = nameValuePairs;

				REQ_TYPE = 3;

				new FetchAllTeachers(getApplicationContext()).execute();
				// The row is removed locally right after the task starts, without waiting for the
				// server reply. A "false" reply only produces a Failure toast.
				mList.remove(mList.get(pos));
				madapt.notifyDataSetChanged();

				mDialog.dismiss();
			}
		});

		mDialog.show();

	}

	/**
	 * Creates mPrefs and wires the two list click handlers; both handlers end the activity with a
	 * selection.
	 */
	public void initialiseDataAndViews() {

		mPrefs = new MyPersonalPreferences(getApplicationContext());

		unAssLv = (ListView) findViewById(R.id.unAssignedList);

		unAssLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {

				// Publishes the tapped unassigned teacher and finishes with an intent carrying
				// OKAY=YES. The TeacherProfile component set on the intent is only data for the
				// caller; nothing is started here.
				Controller.SelectedTeacher = unAssignedList.get(pos);

				Intent resultIntent = new Intent(SelectTeacher.this,
						TeacherProfile.class);

				resultIntent.putExtra("OKAY", "YES");

				// The ":1" and ":2" suffixes in these two log calls tell which list the tap came
				// from.
				Logger.Log("DDISTRICT", Controller.changeDistrictLeader + ":1");

				setResult(RESULT_OK, resultIntent);

				finish();

			}

		});

		AssLv = (ListView) findViewById(R.id.AssignedList);

		AssLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {

				Controller.SelectedTeacher = AssignedList.get(pos);

				// Unlike the unassigned case, the result intent here names no component; both
				// carry OKAY=YES.
				Intent resultIntent = new Intent();

				Logger.Log("DDISTRICT", Controller.changeDistrictLeader + ":2");

				resultIntent.putExtra("OKAY", "YES");

				setResult(RESULT_OK, resultIntent);

				finish();

			}

		});

	}

	/**
	 * Back clears Controller.SelectedTeacher so the caller sees no choice, and consumes the key by
	 * returning true. Other keys go to the superclass.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Controller.SelectedTeacher = null;
			setResult(RESULT_OK);
			finish();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		// Only RESULT_OK with request code 1 triggers a reload; any other code or result is
		// ignored.
		if (resultCode == RESULT_OK) {

			Logger.Log("TAGGER", "2" + requestCode);

			switch (requestCode) {
			case 1:
				nameValuePairs = new ArrayList();

				nameValuePairs.add(new BasicNameValuePair("command",
						"allTeachers"));
				nameValuePairs.add(new BasicNameValuePair("gid", mPrefs
						.getGroupID()));

				reqparams = nameValuePairs;

				REQ_TYPE = 1;

				new FetchAllTeachers(getApplicationContext()).execute();

				break;
			}

		}

	}

	/**
	 * Expects an object with arrays "unassignedTeachers" and "assignedTeachers", each entry having
	 * UserID, FirstName and LastName. For example,
	 * {"unassignedTeachers":[{"UserID":"7","FirstName":"A","LastName":"B"}],"assignedTeachers":[]}
	 * yields one unassigned teacher and an empty assigned list. optString turns a missing field
	 * into an empty string. A missing array makes getJSONArray throw, and the exception is only
	 * logged.
	 */
	public void parseTeachers(final String json) {

		try {

			JSONObject mObject = new JSONObject(json);

			JSONArray unAssigned = mObject.getJSONArray("unassignedTeachers");

			// Fresh lists replace the old ones, so no entry carries over between loads.
			unAssignedList = new ArrayList();
			AssignedList = new ArrayList();

			for (int i = 0; i < unAssigned.length(); i++) {

				JSONObject teacherObj = unAssigned.optJSONObject(i);

				Teacher mTeacher = new Teacher();

				mTeacher.setUserID(teacherObj.optString("UserID"));

				mTeacher.setfirstName(teacherObj.optString("FirstName"));

				mTeacher.setlastName(teacherObj.optString("LastName"));

				unAssignedList.add(mTeacher);

			}

			JSONArray Assigned = mObject.getJSONArray("assignedTeachers");

			for (int i = 0; i < Assigned.length(); i++) {

				JSONObject teacherObj = Assigned.optJSONObject(i);

				Teacher mTeacher = new Teacher();

				mTeacher.setUserID(teacherObj.optString("UserID"));

				mTeacher.setfirstName(teacherObj.optString("FirstName"));

				mTeacher.setlastName(teacherObj.optString("LastName"));

				AssignedList.add(mTeacher);

			}

			// New adapters are created on every load; this also replaces any delete-mode adapters.
			assignedAdapter = new TeacherAdapter(getApplicationContext(),
					AssignedList, null);
			unAssignedAdapter = new TeacherAdapter(getApplicationContext(),
					unAssignedList, null);

			unAssLv.setAdapter(unAssignedAdapter);
			Logger.Log("REACH", "5");
			AssLv.setAdapter(assignedAdapter);

		} catch (JSONException e) {
			Logger.Log("Exception", e.toString());
		}

	}

	/**
	 * Copies the created user's fields into a UserInfo through optString, so an absent key becomes
	 * an empty string, then offers to invite that user. Unparseable JSON is logged and no dialog
	 * appears.
	 */
	public void parseCreatedUserJson(final String json) {

		try {
			JSONObject mJsonObject = new JSONObject(json);

			UserInfo mInfo = new UserInfo();

			mInfo.setadmin(mJsonObject.optString("Admin"));
			mInfo.setdateAdded(mJsonObject.optString("DateAdded"));
			mInfo.setemail(mJsonObject.optString("Email"));
			mInfo.setfirstName(mJsonObject.optString("FirstName"));
			mInfo.setlastName(mJsonObject.optString("LastName"));
			mInfo.setgroupId(mJsonObject.optString("GroupID"));
			mInfo.setlinked(mJsonObject.optString("Linked"));
			mInfo.setpassword(mJsonObject.optString("Password"));
			mInfo.setphone(mJsonObject.optString("Phone"));
			mInfo.setreportTools(mJsonObject.optString("ReportTools"));
			mInfo.setUserID(mJsonObject.optString("UserID"));

			inviteUser(mInfo);

		} catch (JSONException e) {
			Logger.Log("JSON PARSER", e.toString());

		}

	}

	/**
	 * Builds a title-less dialog from the ios_dialog layout. "Later" just dismisses it. "Yes"
	 * opens the share chooser with the user's full name, user ID and password as pin code; it does
	 * not dismiss the dialog.
	 */
	public void inviteUser(final UserInfo mUserInfo) {

		final Dialog mDialog = new Dialog(SelectTeacher.this);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.setContentView(R.layout.ios_dialog);
		TextView mMessage = (TextView) mDialog
				.findViewById(R.id.dialogMessage);

		Button mLater = (Button) mDialog.findViewById(R.id.laterButton);

		mLater.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mDialog.dismiss();

			}
		});

		Button mYes = (Button) mDialog.findViewById(R.id.yesButton);

		mYes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				btnShareOnClick(
						(mUserInfo.getfirstName() + " " + mUserInfo
								.getlastName()), mUserInfo.getuserId(),
						mUserInfo.getpassword());
			}
		});

		mMessage.setText("Do you want to invite " + mUserInfo.getfirstName()
				+ " " + mUserInfo.getlastName()
				+ " to download this app and join the group?");

		mDialog.show();

	}

	/**
	 * Builds a plain-text invitation that ends with the user ID and pin code on their own lines.
	 * It then lets the device user pick any app that handles ACTION_SEND for text/plain, with
	 * "Invite" as the subject.
	 */
	private void btnShareOnClick(String fullName, String userId, String pinCode) {
		String message = "Hi "
				+ fullName
				+ " , I've created an account for you to easily report your home/visiting teaching. Below is your login information. If you have an iOS (Apple) device you may download the HT/VT Online Reporter app by clicking this link https://appsto.re/us/y-NyV.i. If you have an Android device you may download the HT/VT Online Reporter app by clicking this link https://play.google.com/store/apps/details?id=com.cynetor.HomeTeaching. Otherwise you may login to the online version at www.reporter.example. \nUser ID:"
				+ userId + "\nPin Code:" + pinCode + "\n";

		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_SEND);
		intent.putExtra(Intent.EXTRA_TEXT, message);
		intent.setType("text/plain");
		intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Invite");
		this.startActivity(Intent.createChooser(intent, "Invite via"));


	}

	/**
	 * Runs one load or delete request off the UI thread and applies the reply on it, according to
	 * the captured type.
	 */
	public class FetchAllTeachers extends RoboAsyncTask<String> {

		// this request's own parameters and type, taken when it is started
		List params = reqparams;
		int type = REQ_TYPE;

		protected FetchAllTeachers(Context context) {
			super(context);
		}

		@Override
		public String call() throws Exception {

			Logger.Log("On Call", "fired");

			HttpClient httpclient = new DefaultHttpClient();

			HttpPost httppost = new HttpPost(Controller.ROOT_URL);

			// Form-encodes the pairs, for example command=deleteUser&uid= followed by the id for a
			// delete.
			httppost.setEntity(new UrlEncodedFormEntity(params));

			HttpResponse response = httpclient.execute(httppost);

			InputStream is = response.getEntity().getContent();

			String content = Controller.getStringFromInputStream(is);

			Logger.Log("VALID RESPONSE", content);

			// Also written to the shared field, even though this task's onSuccess uses its result
			// argument.
			PublicResponse = content;

			return content;

		}

		/**
		 * Runs after success or failure and closes the progress dialog through Controller.
		 */
		protected void onFinally() throws RuntimeException {
			super.onFinally();
			Logger.Log("On Finally", "fired");

			Controller.postExecutionDialog();
		};

		@Override
		protected void onSuccess(String result) throws Exception {
			super.onSuccess(result);

			// The server signals failure with a body of exactly "false". Any other body is handled
			// by type: 1 parses both lists, 3 only shows a toast because the row was already
			// removed locally, and any other value does nothing but log.
			if (result.equals("false")) {

				Controller.showToast(getApplicationContext(), "Failure");

			} else {

				switch (type) {
				case 1:
					parseTeachers(result);

					break;
				case 3:

					Controller.showToast(getApplicationContext(),
							"Delete success");

					break;
				}
			}

			Logger.Log("On Success", "fired" + result);
		};

		@Override
		protected void onException(Exception e) throws RuntimeException {
			super.onException(e);
			Logger.Log("On Exception", "fired" + e);
		};

		@Override
		protected void onInterrupted(Exception e) {
			super.onInterrupted(e);
			Logger.Log("On Interrupted", "fired" + e);
		};

		@Override
		protected void onPreExecute() throws Exception {
			super.onPreExecute();
			Logger.Log("On PreExecute", "fired");
		}

		@Override
		protected void onThrowable(Throwable throwable)
				throws RuntimeException {
			super.onThrowable(throwable);
			Logger.Log("On Throwable", "fired" + throwable);
		}

	}

	/**
	 * Posts the createUser form built in onClick and, when the body is not "false", stores it as
	 * Controller.NewUserCreatedId and reloads the teacher lists.
	 */
	public class CreateNewUser extends RoboAsyncTask<String> {

		protected CreateNewUser(Context context) {
			super(context);
		}

		@Override
		public String call() throws Exception {

			Logger.Log("On Call", "fired");

			HttpClient httpclient = new DefaultHttpClient();

			HttpPost httppost = new HttpPost(Controller.ROOT_URL);

			// reqparams is read here on the background thread at run time rather than captured at
			// construction, so it must not be reassigned before this runs.
			httppost.setEntity(new UrlEncodedFormEntity(reqparams));

			HttpResponse response = httpclient.execute(httppost);

			InputStream is = response.getEntity().getContent();

			String content = Controller.getStringFromInputStream(is);

			Logger.Log("VALID RESPONSE", content);

			PublicResponse = content;

			return content;

		}

		protected void onFinally() throws RuntimeException {
			super.onFinally();
			Logger.Log("On Finally", "fired");

			Controller.postExecutionDialog();
		};

		@Override
		protected void onSuccess(String result) throws Exception {
			super.onSuccess(result);

			if (PublicResponse.equals("false")) {

				Controller.showToast(getApplicationContext(), "Failure");

			} else {

				// The whole response body is kept as the new user's id.
				Controller.NewUserCreatedId = PublicResponse;

				Logger.Log("NewUserCreatedId", PublicResponse);

				Controller.showToast(getApplicationContext(),
						"User Creation Successful");

				nameValuePairs = new ArrayList();

				nameValuePairs.add(new BasicNameValuePair("command",
						"allTeachers"));
				nameValuePairs.add(new BasicNameValuePair("gid", mPrefs
						.getGroupID()));

				reqparams = nameValuePairs;

				REQ_TYPE = 1;

				new FetchAllTeachers(getApplicationContext()).execute();

			}

			Logger.Log("On Success", "fired" + result);
		};

		@Override
		protected void onException(Exception e) throws RuntimeException {
			super.onException(e);
			Logger.Log("On Exception", "fired" + e);
		};

		@Override
		protected void onInterrupted(Exception e) {
			super.onInterrupted(e);
			Logger.Log("On Interrupted", "fired" + e);
		};

		@Override
		protected void onPreExecute() throws Exception {
			super.onPreExecute();
			Logger.Log("On PreExecute", "fired");

			// Shows the progress dialog that onFinally closes.
			Controller.preExecutionDialog(SelectTeacher.this, false);
		}

		@Override
		protected void onThrowable(Throwable throwable)
				throws RuntimeException {
			super.onThrowable(throwable);
			Logger.Log("On Throwable", "fired" + throwable);
		}

	}

	/**
	 * Posts whatever reqparams holds and, on a body other than "false", clears
	 * Controller.NewUserCreatedId and passes the body to parseCreatedUserJson for the invite
	 * dialog.
	 */
	public class FetchCreatedUserInfo extends RoboAsyncTask<String> {

		protected FetchCreatedUserInfo(Context context) {
			super(context);
		}

		@Override
		public String call() throws Exception {

			Logger.Log("On Call", "fired");

			HttpClient httpclient = new DefaultHttpClient();

			HttpPost httppost = new HttpPost(Controller.ROOT_URL);

			httppost.setEntity(new UrlEncodedFormEntity(reqparams));

			Logger.Log("REQPARAMS", new UrlEncodedFormEntity(reqparams)
					.toString());

			HttpResponse response = httpclient.execute(httppost);

			InputStream is = response.getEntity().getContent();

			String content = Controller.getStringFromInputStream(is);

			// The response carries the user's pin code, so it is not logged
			Logger.Log("VALID RESPONSE", "received");

			PublicResponse = content;

			return content;

		}

		protected void onFinally() throws RuntimeException {
			super.onFinally();
			Logger.Log("On Finally", "fired");

			Controller.postExecutionDialog();
		};

		@Override
		protected void onSuccess(String result) throws Exception {
			super.onSuccess(result);

			if (PublicResponse.equals("false")) {

				Controller.showToast(getApplicationContext(), "Failure");

			} else {

				// Cleared before parsing, so a parse failure still leaves no pending id.
				Controller.NewUserCreatedId = null;

				parseCreatedUserJson(PublicResponse);

			}

			Logger.Log("On Success", "fired");
		};

		@Override
		protected void onException(Exception e) throws RuntimeException {
			super.onException(e);
			Logger.Log("On Exception", "fired" + e);
		};

		@Override
		protected void onInterrupted(Exception e) {
			super.onInterrupted(e);
			Logger.Log("On Interrupted", "fired" + e);
		};

		@Override
		protected void onPreExecute() throws Exception {
			super.onPreExecute();
			Logger.Log("On PreExecute", "fired");

			Controller.preExecutionDialog(SelectTeacher.this, false);
		}

		@Override
		protected void onThrowable(Throwable throwable)
				throws RuntimeException {
			super.onThrowable(throwable);
			Logger.Log("On Throwable", "fired" + throwable);
		}

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		// Opens the contact picker filtered to phone entries under PICK_CONTACT, so a RESULT_OK
		// lands in onActivityResult's case 1.
		case R.id.importContact:
			Intent intent = new Intent(Intent.ACTION_PICK,
					ContactsContract.Contacts.CONTENT_URI);
			intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
			startActivityForResult(intent, PICK_CONTACT);
			break;

		case R.id.add:

			fName = mFnameEt.getText().toString();
			lName = mLnameEt.getText().toString();
			mEmail = mEmailEt.getText().toString();
			mPhone = mPhoneEt.getText().toString();

			// All four fields must be non-empty; mPhoneEt.length() measures the same text as
			// mPhone. One empty field shows a toast and sends nothing.
			if (fName.length() == 0 || lName.length() == 0
					|| mEmail.length() == 0 || mPhoneEt.length() == 0) {

				Controller.showToast(getApplicationContext(),
						"Empty field not allowed");

				return;

			} else {

				nameValuePairs = new ArrayList();

				nameValuePairs
						.add(new BasicNameValuePair("command", "createUser"));

				nameValuePairs.add(new BasicNameValuePair("gid", mPrefs
						.getGroupID()));

				nameValuePairs.add(new BasicNameValuePair("fname", fName));

				nameValuePairs.add(new BasicNameValuePair("lname", lName));

				// New users are always created with admin set to "0".
				nameValuePairs.add(new BasicNameValuePair("admin", "0"));

				nameValuePairs.add(new BasicNameValuePair("email", mEmail));

				nameValuePairs.add(new BasicNameValuePair("phone", mPhone));

				reqparams = nameValuePairs;

				new CreateNewUser(getApplicationContext()).execute();

			}

			break;
		}

	}

}
