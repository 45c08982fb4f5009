/*
 * Holds app-wide state and helpers as static members: screens share the current selection (family,
 * companion, district, teacher and newly created ids) through public static fields, and resetData
 * clears most of it. One progress dialog lives in mDialog; preExecutionDialog replaces and shows
 * it and postExecutionDialog removes it, so each call of the first should be followed by the
 * second. The rest are string, date and text-field helpers plus a Volley POST of form fields to
 * ROOT_URL.
 */
package com.cynetor.HomeTeaching.Utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.cynetor.HomeTeaching.Models.DistrictCompanion;
import com.cynetor.HomeTeaching.Models.Family;
import com.cynetor.HomeTeaching.Models.Teacher;
import com.cynetor.HomeTeaching.Models.DistrictHeader;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.ParseException;
import org.json.JSONException;
import org.json.JSONObject;

public class Controller {

	private static final int CONNECTION_TIMEOUT = 45000;
	public static String ROOT_URL = "https://api.example/app/mvc/controller.php";

	public static String message;
	static ProgressDialog pbarDialog;
	/**
	 * The one progress dialog shared by preExecutionDialog and postExecutionDialog; at most one
	 * exists at a time because each show first tears down the old one.
	 */
	static MyMaterialProgressDialog mDialog;

	private static List receivedParams = null;
	private static Context receivedContext = null;

	/**
	 * Selection state read and written across screens; resetData clears these ids except
	 * SelectedGroupId, and leaves mDistrict, the fragment name and title and the Boolean flags
	 * untouched.
	 */
	public static String SelectedCompanionShipId = null;
	public static Boolean updateFragment = false;
	public static Boolean changeDistrictLeader = true;
	public static Boolean debugVersion = true;
	public static String SelectedFragName = "";
	public static String SelectedFragTitle = "";
	public static String NewUserCreatedId = null;
	public static String NewFamilyCreatedId = null;
	public static String SelectedDistrictId = null;
	public static String SelectedGroupId = null;
	public static String CreatedCompanionShipId = null;

	public static Family SelectedFamily = null;
	public static DistrictCompanion SelectedCompanion = null;
	public static DistrictHeader mDistrict = null;
	public static Teacher SelectedTeacher = null;

	public static Boolean CompanionShipEditMode = false;

	/**
	 * Clears the selection and created ids and the edit-mode flag in one place so the next flow
	 * does not see a stale family, companion or teacher.
	 */
	public static void resetData() {
		CompanionShipEditMode = false;
		Controller.SelectedTeacher = null;
		Controller.SelectedCompanion = null;
		Controller.SelectedFamily = null;
		Controller.receivedParams = null;
		Controller.receivedContext = null;
		Controller.SelectedCompanionShipId = null;
		Controller.NewUserCreatedId = null;
		NewFamilyCreatedId = null;
		Controller.SelectedDistrictId = null;
		Controller.CreatedCompanionShipId = null;
	}

	/**
	 * Parses s as yyyy-MM-dd in the US locale and formats it back with the same pattern in the
	 * default locale; the parser is lenient, so "2015-13-01" rolls over and comes back as
	 * "2016-01-01".
	 */
	public static String S2Date(String s) {
		SimpleDateFormat formatter1 = new SimpleDateFormat("yyyy-MM-dd");

		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US);
		DateFormat target = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

		// Starting from the input means a string that fails to parse, such as "March 7", is
		// returned unchanged.
		String returnVal = s;
		Date convertedDate = new Date();
		try {
			convertedDate = df.parse(s);
			System.out.println(s);
			returnVal = target.format(convertedDate);
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (java.text.ParseException e) {
			e.printStackTrace();
		}

		Logger.Log("DATE", returnVal);
		return returnVal;
	}

	public static Date getDateNtime() {
		return Calendar.getInstance().getTime();
	}

	/**
	 * Null-safe close that ignores an IOException from close.
	 */
	private static void closeReader(BufferedReader in) {
		if (in != null) {
			try {
				in.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Cancels and drops any dialog already showing before creating a new one, so repeated calls
	 * never stack dialogs; ctxt must be a context that can show a window.
	 */
	public static void preExecutionDialog(Context ctxt, boolean cancellable) {

		if (mDialog != null) {
			mDialog.cancel();
			mDialog.dismiss();
			mDialog = null;
		}

		mDialog = new MyMaterialProgressDialog(ctxt);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.setCancelable(cancellable);
		Window window = mDialog.getWindow();
		// Blur the screen behind and make the window background transparent so only the progress
		// content is visible.
		window.setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND, WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mDialog.show();

	}

	/**
	 * Does nothing when no dialog is showing, and nulls the field so a second call is harmless.
	 */
	public static void postExecutionDialog() {
		if (mDialog != null) {
			mDialog.cancel();
			mDialog.dismiss();
			mDialog = null;
		}
	}

	/**
	 * Exactly null, "", a single space or the text "null" become a single space; anything else,
	 * including two spaces, is returned as given.
	 */
	public static String nullUtils(String s) {
		if (s == null || s.equals("") || s.equals(" ") || s.equals("null")) {
			Logger.Log(Constants.TagstringUtils, "unusable<" + s + ">");
			return " ";
		} else {
			return s;
		}
	}

	/**
	 * Same test as nullUtils, reported as a Boolean instead of a replacement string.
	 */
	public static Boolean isUnusable(String s) {
		if (s == null || s.equals("") || s.equals(" ") || s.equals("null")) {
			Logger.Log(Constants.TagstringUtils, "unusable<" + s + ">");
			return true;
		} else {
			return false;
		}
	}

	public static int getCurrentYear() {
		Calendar cal = Calendar.getInstance();
		return cal.get(Calendar.YEAR);
	}

	/**
	 * Calendar.MONTH counts from zero, so March gives 2.
	 */
	public static int getCurrentMonth() {
		Calendar cal = Calendar.getInstance();
		return cal.get(Calendar.MONTH);

	}

	public static int getCurrentDay() {
		Calendar cal = Calendar.getInstance();
		return cal.get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * Lines are appended without separators, so "a\nb" becomes "ab"; a read failure is rethrown
	 * unchecked and the reader is still closed in the finally block.
	 */
	public static String getStringFromInputStream(InputStream stream) {
		BufferedReader reader = null;
		StringBuilder builder = new StringBuilder();
		try {
			reader = new BufferedReader(new InputStreamReader(stream));
			String line;
			try {
				while ((line = reader.readLine()) != null) {
					builder.append(line);
				}
			} catch (IOException e) {
				e.printStackTrace();
				throw new RuntimeException(e);
			}
			return builder.toString();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Text made only of whitespace counts as empty because it is trimmed first.
	 */
	public static boolean isEmpty(EditText etText) {
		if (etText.getText().toString().trim().length() > 0) {
			return false;
		} else {
			return true;
		}
	}

	public static void showToast(Context ctxt, String message) {
		Toast.makeText(ctxt, message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Strips leading and trailing runs of characters outside [A-Za-z0-9_], e.g. "'Smith'!" becomes
	 * "Smith", while inner ones such as in "O'Neil" stay.
	 */
	public static String removeBeginAndEndapostrophe(String s) {
		return s.replaceAll("^\\W+|\\W+$", "");
	}

	public interface PostCommentResponseListener {
		public void requestStarted();

		public void requestCompleted();

		public void requestEndedWithError(VolleyError error);
	}

	/**
	 * Reads the integer UserID and logs it; malformed JSON or a missing key throws JSONException,
	 * which is only printed.
	 */
	public static void jsonParsing(String jsonString) {

		// JSON Parsing test
		JSONObject json;
		try {
			json = new JSONObject(jsonString);

			int UserID = json.getInt("UserID");
			Logger.Log("READER", UserID + "");
			return;
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Creates a new queue for each call and stops it once the POST gets a response or an error, so
	 * the queue does not keep running; the response body is not used.
	 */
	public static void postNewReq(Context context, final Map<String, String> miniParams) {
		final RequestQueue queue = Volley.newRequestQueue(context);

		StringRequest sr = new StringRequest(Request.Method.POST, ROOT_URL, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				queue.stop();
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				queue.stop();
			}
		}) {
			// Volley sends these entries as the form-encoded body of the POST.
			@Override
			protected Map<String, String> getParams() {
				return miniParams;
			};
		};

		queue.add(sr);
	}

}
