/*
 * Lets the user pick a family from two server lists, unassigned and assigned families, and hands
 * the pick back to the calling screen through the static Controller.SelectedFamily and a RESULT_OK
 * result. Every server call follows the same order: a handler fills nameValuePairs, points
 * reqparams at it, then starts one of the inner RoboAsyncTask classes, whose call() posts
 * reqparams as a form to Controller.ROOT_URL and stores the reply text in PublicResponse. An
 * allFamilies reply goes through parseFamilies, which rebuilds both lists and their adapters,
 * while a reply of exactly "false" shows a failure toast instead. Returning from AddFamily,
 * pressing Save, cancelling a delete and a successful add each reload the lists this way.
 */
package com.cynetor.HomeTeaching;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cynetor.HomeTeaching.Adapters.FamilyAdapter;
import com.cynetor.HomeTeaching.Adapters.FamilyDeleteNewAdapter;
import com.cynetor.HomeTeaching.Models.Family;
import com.cynetor.HomeTeaching.Models.UserInfo;
import com.cynetor.HomeTeaching.Utils.Controller;
import com.cynetor.HomeTeaching.Utils.Logger;
import com.cynetor.HomeTeaching.Utils.MyPersonalPreferences;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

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

import roboguice.activity.RoboFragmentActivity;
import roboguice.util.RoboAsyncTask;

public class SelectFamily extends RoboFragmentActivity implements OnClickListener, OnItemClickListener
{
	/**
	 * Has the same value as the request code used for AddFamily, so onActivityResult sends a
	 * RESULT_OK from either screen into the same reload branch.
	 */
	int PICK_CONTACT = 1;
	String DEBUG_TAG = "SELECT TEACHER LOG";

	ListView unAssLv;
	ListView AssLv;
	View v = null;
	List<Family> unAssignedList;
	List<Family> AssignedList;
	FamilyAdapter unAssignedAdapter;
	FamilyAdapter assignedAdapter;
	TextView addUser;
	TextView importContact;
	EditText mFnameEt;
	EditText mLnameEt;
	EditText mEmailEt;
	EditText mPhoneEt;
	MyPersonalPreferences mPrefs;
	/**
	 * Each handler builds a fresh list here and then points reqparams at it; reqparams is the form
	 * body read by whichever task runs next.
	 */
	List nameValuePairs;
	List reqparams;
	/**
	 * Reply text of the most recent request, written in call() and read by onSuccess; the literal
	 * "false" marks a failure.
	 */
	String PublicResponse;
	String mPhone, mEmail;
	String fName, lName;
	private String name;
	private String contactId;
	int REQ_TYPE = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_family);

		// Must run before the request is built below, because it creates mPrefs, and before any
		// parseFamilies call, because it finds the list views that method sets adapters on.
		initialiseDataAndViews();

		nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("command", "allFamilies"));
		nameValuePairs.add(new BasicNameValuePair("gid", mPrefs.getGroupID()));
		reqparams = nameValuePairs;

		new FetchAllFamilies(getApplicationContext()).execute();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Ids 1 and 2 are matched in onOptionsItemSelected; the title of item 2 also serves as its
		// mode flag, "Edit" or "Save".
		MenuItem addMI = menu.add(Menu.NONE, 1, Menu.NONE, "Add");
		addMI.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

		MenuItem edit = menu.add(Menu.NONE, 2, Menu.NONE, "Edit");
		edit.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean retVal = true;
		switch (item.getItemId())
		{
		case 1:
			// Request code 1 leads to the reload branch in onActivityResult when AddFamily
			// finishes with RESULT_OK.
			startActivityForResult(new Intent(getApplicationContext(), AddFamily.class), 1);
			break;
		case 2:
			// "Edit" switches the lists to delete mode, "Save" reloads them
			if (item.getTitle().equals("Edit"))
			{
				item.setTitle("Save");

				// Both views switch to FamilyDeleteNewAdapter over the current list objects; the
				// lists themselves are not reloaded here.
				unAssLv.setAdapter(new FamilyDeleteNewAdapter(this, unAssignedList, null));
				AssLv.setAdapter(new FamilyDeleteNewAdapter(this, AssignedList, null));
			} else
			{
				item.setTitle("Edit");

				nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("command", "allFamilies"));
				nameValuePairs.add(new BasicNameValuePair("gid", mPrefs.getGroupID()));
				reqparams = nameValuePairs;

				// Save posts no changes of its own; it only reloads both lists, and parseFamilies
				// puts plain FamilyAdapter instances back on the views.
				new FetchAllFamilies(getApplicationContext()).execute();
			}
			break;
		case android.R.id.home:
			// Home returns RESULT_OK with no extras and a null Controller.SelectedFamily, unlike a
			// row tap, which sets both.
			Controller.SelectedFamily = null;
			setResult(RESULT_OK);
			finish();
			// Returns early, so the super call below runs only for items 1, 2 and unknown ids.
			return retVal;
		default:
			break;
		}
		retVal = super.onOptionsItemSelected(item);
		return retVal;
	}

	public void initialiseDataAndViews()
	{
		mPrefs = new MyPersonalPreferences(getApplicationContext());
		unAssLv = (ListView) findViewById(R.id.unAssignedList);
		unAssLv.setOnItemClickListener(new OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, final View view, int pos, long id)
			{
				// pos indexes the list that parseFamilies last built for this view; the chosen
				// Family travels through the static Controller field, while the intent carries
				// only the OKAY flag.
				Controller.SelectedFamily = unAssignedList.get(pos);
				Intent resultIntent = new Intent();
				resultIntent.putExtra("OKAY", "YES");
				setResult(RESULT_OK, resultIntent);
				finish();
			}
		});

		AssLv = (ListView) findViewById(R.id.AssignedList);
		AssLv.setOnItemClickListener(new OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id)
			{
				Controller.SelectedFamily = AssignedList.get(pos);
				Intent resultIntent = new Intent();
				resultIntent.putExtra("OKAY", "YES");
				setResult(RESULT_OK, resultIntent);
				finish();
			}
		});

	}

	/**
	 * Asks before deleting mList.get(pos); madapt should be the adapter that shows mList, so that
	 * notifyDataSetChanged redraws the view the row was removed from.
	 */
	public void removeConfirmation(final FamilyAdapter madapt, final List<Family> mList, final int pos)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this,
				android.R.style.Theme_Holo_Light_DialogWhenLarge));
		builder.setMessage("Delete?");
		// the positive button cancels, the negative one confirms the deletion
		builder.setPositiveButton("Cancel", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();

				// Cancel reloads both lists from the server, which also rebuilds both adapters as
				// FamilyAdapter.
				nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("command", "allFamilies"));
				nameValuePairs.add(new BasicNameValuePair("gid", mPrefs.getGroupID()));
				reqparams = nameValuePairs;
				REQ_TYPE = 1;

				new FetchAllFamilies(getApplicationContext()).execute();
			}
		});
		builder.setNegativeButton("Yes", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("command", "deleteFamily"));
				// The id is read before the local removal below; with the steps reversed, pos 1 of
				// a three-item list would send the id of the item that was at pos 2, and the last
				// index would be out of range.
				nameValuePairs.add(new BasicNameValuePair("fid", mList.get(pos).getFamilyID()));
				reqparams = nameValuePairs;
				REQ_TYPE = 3;

				// The deleteFamily reply also goes through FetchAllFamilies.onSuccess, so any
				// reply except "false" is passed to parseFamilies, which catches and logs a
				// JSONException if the text is not the family JSON.
				new FetchAllFamilies(getApplicationContext()).execute();
				// The row is removed locally at once, without waiting for the server reply.
				mList.remove(mList.get(pos));
				madapt.notifyDataSetChanged();
			}
		});

		AlertDialog alert = builder.create();
		alert.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Any other result code, such as a cancelled AddFamily, leaves the lists unchanged.
		if (resultCode == RESULT_OK)
		{
			Logger.Log("TAGGER", "2" + requestCode);
			switch (requestCode)
			{
			case 1:
				// recall service
				nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("command", "allFamilies"));
				nameValuePairs.add(new BasicNameValuePair("gid", mPrefs.getGroupID()));
				reqparams = nameValuePairs;
				REQ_TYPE = 1;

				new FetchAllFamilies(getApplicationContext()).execute();
				break;
			default:
				break;
			}

		}
	}

	/**
	 * Builds both lists from the arrays under unassignedFamilies and assignedFamilies, copying six
	 * string fields per entry, where optString turns a missing field into an empty string. New
	 * list and adapter objects replace the old ones, so a delete-mode adapter set by Edit is
	 * swapped back.
	 */
	public void parseFamilies(String json)
	{
		try
		{
			JSONObject mObject = new JSONObject(json);
			// If unassignedFamilies is missing, nothing changes; if only assignedFamilies is
			// missing, the two list fields are already replaced but the views keep their old
			// adapters.
			JSONArray unAssigned = mObject.getJSONArray("unassignedFamilies");
			unAssignedList = new ArrayList<Family>();
			AssignedList = new ArrayList<Family>();
			for (int i = 0; i < unAssigned.length(); i++)
			{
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
			for (int i = 0; i < Assigned.length(); i++)
			{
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
			// Both adapters are set only after both arrays have been read, so the views never show
			// one new list next to one old one.
			assignedAdapter = new FamilyAdapter(getApplicationContext(), AssignedList, null);
			unAssignedAdapter = new FamilyAdapter(getApplicationContext(), unAssignedList, null);
			unAssLv.setAdapter(unAssignedAdapter);
			Logger.Log("REACH", "5");
			AssLv.setAdapter(assignedAdapter);
		} catch (JSONException e)
		{
			Logger.Log("Exception", e.toString());
		}
	}

	/**
	 * Reads the same six keys as parseFamilies, but from one top-level object rather than from
	 * array entries.
	 */
	public void parseCreatedFamilyJson(String json)
	{
		try
		{
			JSONObject mJsonObject = new JSONObject(json);

			Family mInfo = new Family();
			mInfo.setCompID(mJsonObject.optString("CompID"));
			mInfo.setFamilyID(mJsonObject.optString("FamilyID"));
			mInfo.setGroupID(mJsonObject.optString("GroupID"));
			mInfo.setFamilyName(mJsonObject.optString("FamilyName"));
			mInfo.setFirstNames(mJsonObject.optString("FirstNames"));
			mInfo.setNotes(mJsonObject.optString("Notes"));

		} catch (JSONException e)
		{
			Logger.Log("JSON PARSER", e.toString());
		}
	}

	/**
	 * Shows a custom dialog whose Later button only dismisses it; the Yes button passes the full
	 * name, user id and password to btnShareOnClick and leaves the dialog open.
	 */
	public void inviteUser(final UserInfo mUserInfo)
	{
		final Dialog mDialog = new Dialog(this);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.setContentView(R.layout.ios_dialog);

		TextView mMessage = (TextView) mDialog.findViewById(R.id.dialogMessage);

		Button mLater = (Button) mDialog.findViewById(R.id.laterButton);
		mLater.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				mDialog.dismiss();
			}
		});

		Button mYes = (Button) mDialog.findViewById(R.id.yesButton);
		mYes.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				btnShareOnClick(mUserInfo.getfirstName() + " " + mUserInfo.getlastName(), mUserInfo.getuserId(), mUserInfo.getpassword());
			}
		});

		mMessage.setText("Do you want to invite " + mUserInfo.getfirstName() + " " + mUserInfo.getlastName()
				+ " to download this app and join the group?");

		mDialog.show();
	}

	/**
	 * Builds a plain-text invitation that includes the login details and opens a chooser so the
	 * user picks an app to send it; the activity sends nothing itself.
	 */
	private void btnShareOnClick(String fullName, String userId, String password)
	{
		String message = "Hi " + fullName
				+ " , I've created an account for you to easily report your home/visiting teaching. Below is your login information. If you have an iOS (Apple) device you may download the"
				+ " HT/VT Online Reporter app by clicking this link https://appsto.re/us/y-NyV.i. If you have an Android device you may download the "
				+ "HT/VT Online Reporter app by clicking this link https://play.google.com/store/apps/details?id=com.cynetor.HomeTeaching. Otherwise you may login to the online version at www.service-portal.example. \n"
				+ "User ID:" + userId + "\nPin Code:" + password + "\n";
		Intent intent = new Intent();
		intent.setAction(android.content.Intent.ACTION_SEND);
		intent.putExtra(android.content.Intent.EXTRA_TEXT, message);
		intent.setType("text/plain");
		intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Invite");
		startActivity(Intent.createChooser(intent, "Invite via"));
	}

	/**
	 * Row taps are handled by the anonymous listeners set in initialiseDataAndViews, so this
	 * interface method has no body.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{

	}

	@Override
	public void onClick(View v)
	{
		// Dispatches on the clicked view's id; ids other than importContact and add are ignored.
		switch (v.getId())
		{
		case R.id.importContact:
			// Opens a phone-number picker; its result comes back with request code PICK_CONTACT.
			Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
			intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
			startActivityForResult(intent, PICK_CONTACT);
			break;
		case R.id.add:
			fName = mFnameEt.getText().toString();
			lName = mLnameEt.getText().toString();

			// Both names must be non-empty; the last name is sent as famname and the first names
			// as firstnames.
			if (fName.length() != 0 && lName.length() != 0)
			{
				nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("command", "addFamily"));
				nameValuePairs.add(new BasicNameValuePair("gid", mPrefs.getGroupID()));
				nameValuePairs.add(new BasicNameValuePair("famname", lName));
				nameValuePairs.add(new BasicNameValuePair("firstnames", fName));
				reqparams = nameValuePairs;

				new CreateNewFamily(getApplicationContext()).execute();
			} else
			{
				Controller.showToast(getApplicationContext(), "Empty field not allowed");
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Posts an addFamily form. Any reply other than "false" is taken as the new family's id,
	 * stored in Controller.NewFamilyCreatedId, and followed by a fresh allFamilies fetch.
	 */
	public class CreateNewFamily extends RoboAsyncTask<String>
	{
		protected CreateNewFamily(Context context)
		{
			super(context);
		}

		public String call() throws Exception
		{
			Logger.Log("On Call", "fired");
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(Controller.ROOT_URL);
			// reqparams is read here on the background thread rather than passed in, so it must be
			// set before execute() is called.
			httppost.setEntity(new UrlEncodedFormEntity(reqparams));
			HttpResponse response = httpclient.execute(httppost);

			InputStream is = response.getEntity().getContent();
			String responseText = Controller.getStringFromInputStream(is);

			Logger.Log("VALID RESPONSE", responseText);
			// Holds the same text as the returned value t; onSuccess checks the field, not t.
			PublicResponse = responseText;
			return responseText;
		}

		@Override
		protected void onFinally() throws RuntimeException
		{
			super.onFinally();
			Logger.Log("On Finally", "fired");
			// onFinally runs after success and failure alike, so this call pairs with the
			// preExecutionDialog call made in onPreExecute on every path.
			Controller.postExecutionDialog();
		}

		@Override
		protected void onSuccess(String t) throws Exception
		{
			super.onSuccess(t);
			// The match is exact, so a reply such as "false" with a trailing newline takes the
			// success branch.
			if (PublicResponse.equals("false"))
			{
				Controller.showToast(getApplicationContext(), "Failure");
			} else
			{
				Controller.NewFamilyCreatedId = PublicResponse;
				Logger.Log("NewUserCreatedId", (PublicResponse));
				Controller.showToast(getApplicationContext(), "Family Creation Successful");

				// The reload is started from onSuccess, after this task's request has been built,
				// so replacing reqparams here does not change the addFamily post.
				nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("command", "allFamilies"));
				nameValuePairs.add(new BasicNameValuePair("gid", mPrefs.getGroupID()));
				reqparams = nameValuePairs;

				new FetchAllFamilies(getApplicationContext()).execute();
			}
			Logger.Log("On Success", "fired" + t);
		}

		@Override
		protected void onException(Exception e) throws RuntimeException
		{
			super.onException(e);
			Logger.Log("On Exception", "fired" + e);
		}

		@Override
		protected void onInterrupted(Exception e)
		{
			super.onInterrupted(e);
			Logger.Log("On Interrupted", "fired" + e);
		}

		@Override
		protected void onPreExecute() throws Exception
		{
			super.onPreExecute();
			Logger.Log("On PreExecute", "fired");
			Controller.preExecutionDialog(SelectFamily.this, false);
		}

		@Override
		protected void onThrowable(Throwable t) throws RuntimeException
		{
			super.onThrowable(t);
			Logger.Log("On Throwable", "fired" + t);
		}
	}

	/**
	 * Has the same request and dialog handling as CreateNewFamily, but sends whatever command
	 * reqparams holds, allFamilies or deleteFamily, and passes every reply except "false" to
	 * parseFamilies.
	 */
	public class FetchAllFamilies extends RoboAsyncTask<String>
	{
		protected FetchAllFamilies(Context context)
		{
			super(context);
		}

		public String call() throws Exception
		{
			Logger.Log("On Call", "fired");
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(Controller.ROOT_URL);
			httppost.setEntity(new UrlEncodedFormEntity(reqparams));
			HttpResponse response = httpclient.execute(httppost);

			InputStream is = response.getEntity().getContent();
			String responseText = Controller.getStringFromInputStream(is);

			Logger.Log("VALID RESPONSE", responseText);
			PublicResponse = responseText;
			return responseText;
		}

		@Override
		protected void onFinally() throws RuntimeException
		{
			super.onFinally();
			Logger.Log("On Finally", "fired");
			Controller.postExecutionDialog();
		}

		@Override
		protected void onSuccess(String t) throws Exception
		{
			super.onSuccess(t);
			// A failed request never reaches this method; the onException and onThrowable
			// overrides below only log it.
			if (PublicResponse.equals("false"))
			{
				Controller.showToast(getApplicationContext(), "Failure");
			} else
			{
				parseFamilies(PublicResponse);
			}
			Logger.Log("On Success", "fired" + t);
		}

		@Override
		protected void onException(Exception e) throws RuntimeException
		{
			super.onException(e);
			Logger.Log("On Exception", "fired" + e);
		}

		@Override
		protected void onInterrupted(Exception e)
		{
			super.onInterrupted(e);
			Logger.Log("On Interrupted", "fired" + e);
		}

		@Override
		protected void onPreExecute() throws Exception
		{
			super.onPreExecute();
			Logger.Log("On PreExecute", "fired");
			Controller.preExecutionDialog(SelectFamily.this, false);
		}

		@Override
		protected void onThrowable(Throwable t) throws RuntimeException
		{
			super.onThrowable(t);
			Logger.Log("On Throwable", "fired" + t);
		}
	}

	/**
	 * Same request pattern; on any reply except "false" it clears Controller.NewUserCreatedId and
	 * then parses the reply as a single family object with parseCreatedFamilyJson.
	 */
	public class FetchCreatedFamilyInfo extends RoboAsyncTask<String>
	{
		protected FetchCreatedFamilyInfo(Context context)
		{
			super(context);
		}

		public String call() throws Exception
		{
			Logger.Log("On Call", "fired");
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(Controller.ROOT_URL);
			httppost.setEntity(new UrlEncodedFormEntity(reqparams));
			HttpResponse response = httpclient.execute(httppost);

			InputStream is = response.getEntity().getContent();
			String responseText = Controller.getStringFromInputStream(is);

			Logger.Log("VALID RESPONSE", responseText);
			PublicResponse = responseText;
			return responseText;
		}

		@Override
		protected void onFinally() throws RuntimeException
		{
			super.onFinally();
			Logger.Log("On Finally", "fired");
			Controller.postExecutionDialog();
		}

		@Override
		protected void onSuccess(String t) throws Exception
		{
			super.onSuccess(t);
			if (PublicResponse.equals("false"))
			{
				Controller.showToast(getApplicationContext(), "Failure");
			} else
			{
				// The reset happens before parsing, so it also applies when the reply turns out
				// not to be valid JSON.
				Controller.NewUserCreatedId = null;
				parseCreatedFamilyJson(PublicResponse);
			}
			Logger.Log("On Success", "fired" + t);
		}

		@Override
		protected void onException(Exception e) throws RuntimeException
		{
			super.onException(e);
			Logger.Log("On Exception", "fired" + e);
		}

		@Override
		protected void onInterrupted(Exception e)
		{
			super.onInterrupted(e);
			Logger.Log("On Interrupted", "fired" + e);
		}

		@Override
		protected void onPreExecute() throws Exception
		{
			super.onPreExecute();
			Logger.Log("On PreExecute", "fired");
			Controller.preExecutionDialog(SelectFamily.this, false);
		}

		@Override
		protected void onThrowable(Throwable t) throws RuntimeException
		{
			super.onThrowable(t);
			Logger.Log("On Throwable", "fired" + t);
		}
	}
}
