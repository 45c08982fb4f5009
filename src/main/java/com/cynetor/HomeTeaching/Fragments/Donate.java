/*
 * Shows a wheel of four donation amounts and, when the always-visible Donate action is tapped,
 * passes the matching product id ("donate5" to "donate50") to MainActivity.bp.purchase. A change
 * listener keeps the wheel's current index in amount, and that index is read only when the action
 * fires. Activity results go to MainActivity.bp.handleActivityResult first. The inflated view is
 * cached and the instance retained, so the same view object is reused across recreations, and
 * onDestroyView detaches it so it can be re-added. An inner task posts the form parameters in
 * reqparams to Controller.ROOT_URL and writes the reply into two labels.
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
import android.widget.ListView;
import android.widget.TextView;

import com.cynetor.HomeTeaching.MainActivity;
import com.cynetor.HomeTeaching.R;
import com.cynetor.HomeTeaching.Utils.Controller;
import com.cynetor.HomeTeaching.Utils.Logger;
import com.cynetor.HomeTeaching.Utils.MyPersonalPreferences;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

import roboguice.util.RoboAsyncTask;

public class Donate extends Fragment implements View.OnClickListener {
	private View viewInflate = null;
	MyPersonalPreferences mPrefs;
	int REQ_TYPE = -1, selectedQuarter = -1, selectedYear = -1, numFamiliesTotal = -1, numFamiliesVisit = -1;
	List nameValuePairs, reqparams;
	String PublicResponse;
	WheelView donateWheel, year;
	/**
	 * donateArray and moneyArray are parallel: the wheel label at index i in moneyArray maps to
	 * the amount string at the same index of donateArray, so both must keep the same length and
	 * order.
	 */
	String[] donateArray = { "5", "10", "25", "50" },
			moneyArray = { " Donate  $5 ", " Donate $10 ", " Donate $25 ",
					" Donate $50 " };
	List<ChangeLog.ChangeLogInfo> mChangeLogList;
	ArrayList<Integer> yearArray = new ArrayList<Integer>();
	Double percentage;
	/**
	 * amount holds the wheel index (0 to 3), not a dollar value; payAmount is the parsed dollar
	 * value derived from that index.
	 */
	int payAmount, amount;
	ListView lv;
	TextView visitedFam, totalFam, generate, clearAll;
	boolean emailEnabled = false;;

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// Item id 1 is what onOptionsItemSelected matches on; group and order are both 0.
		MenuItem donateMI = menu.add(0, 1, 0, "Donate");
		donateMI.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 1:
			// Example: with the wheel on index 2, donateArray[2] is "25", so payAmount is 25 and
			// "donate25" is passed to purchase. Only 5, 10, 25 and 50 reach a purchase call; any
			// other value falls through the switch.
			payAmount = Integer.parseInt(donateArray[amount]);
			switch (payAmount) {
			case 5:
				MainActivity.bp.purchase("donate5");
				break;
			case 10:
				MainActivity.bp.purchase("donate10");
				break;
			case 25:
				MainActivity.bp.purchase("donate25");
				break;
			case 50:
				MainActivity.bp.purchase("donate50");
				break;
			}
			break;

		}
		// The base result is returned even after a purchase call, so the selection is not reported
		// as consumed here.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
		// called, and the Donate action never appears.
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is inflated once per instance; later onCreateView calls return the same view
		// object instead of a fresh layout.
		if (viewInflate == null) {
			viewInflate = inflater.inflate(R.layout.donate, container, false);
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
		// A view still attached to its old parent cannot be added to a new container, so it is
		// detached here; removeAllViews clears every child of that parent, not only this view.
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

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Logger.Log("ONACTIVITY RESULT", requestCode + ":" + resultCode + ":"
				+ data);
		// handleActivityResult sees the result first; the superclass gets it only when that call
		// returns false.
		if (!MainActivity.bp.handleActivityResult(requestCode, resultCode, data))
			super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mPrefs = new MyPersonalPreferences(getActivity());
		donateWheel = (WheelView) viewInflate.findViewById(R.id.donate);
		ArrayWheelAdapter<String> moneyAdapter = new ArrayWheelAdapter<String>(
				getActivity(), moneyArray);
		donateWheel.setViewAdapter(moneyAdapter);
		// Index 1 is " Donate $10 ", so a purchase made without touching the wheel is for 10
		// dollars.
		donateWheel.setCurrentItem(1);
		// Keep the selected amount in step with the item shown initially
		amount = donateWheel.getCurrentItem();
		donateWheel.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Reads the wheel's current item rather than newValue; the next Donate tap uses
				// whatever index is stored here.
				amount = wheel.getCurrentItem();
			}
		});
	}

	public class getDataOnline extends RoboAsyncTask<String> {
		protected getDataOnline(Context context) {
			super(context);
		}

		@Override
		public String call() throws Exception {

			Logger.Log("On Call", "fired");
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(Controller.ROOT_URL);
			// reqparams must be filled before execute(); it is read here on the background thread
			// and URL-form-encoded as the POST body.
			httppost.setEntity(new UrlEncodedFormEntity(reqparams));
			// Execute HTTP Post Request
			HttpResponse response = httpclient.execute(httppost);
			InputStream is = response.getEntity().getContent();
			String s = Controller.getStringFromInputStream(is);
			Logger.Log("VALID RESPONSE", s);
			// The body is also kept in PublicResponse because onSuccess reads that field, not its
			// argument.
			PublicResponse = s;
			return s;

		}

		@Override
		protected void onFinally() throws RuntimeException {
			super.onFinally();
			Logger.Log("On Finally", "fired");
			// RoboAsyncTask runs this after success or failure, so Controller.postExecutionDialog
			// is called whichever way the request ended.
			Controller.postExecutionDialog();
		}

		@Override
		protected void onSuccess(String t) throws Exception {
			super.onSuccess(t);
			// A body of exactly false is treated as failure; anything else is read according to
			// REQ_TYPE.
			if (PublicResponse.equals("false")) {
				Controller.showToast(getActivity(), "Failure");
			} else {
				switch (REQ_TYPE) {
				case 1:
					// Double quotes are stripped before parseInt, so a quoted reply such as "12"
					// becomes 12 instead of making parseInt throw.
					PublicResponse = (PublicResponse).replace("\"", "");
					totalFam.setText(PublicResponse);
					numFamiliesTotal = Integer.parseInt(PublicResponse);
					break;
				case 2:
					PublicResponse = (PublicResponse).replace("\"", "");
					numFamiliesVisit = Integer.parseInt(PublicResponse);
					// Example: 3 visited of 12 total gives 3.0 / 12.0 * 100 = 25.0, shown as
					// "3--->25.0%"; the casts to double keep integer division from truncating the
					// ratio to 0.
					Double percent = ((double) numFamiliesVisit / (double) numFamiliesTotal) * 100;
					percentage = percent;
					visitedFam.setText("" + numFamiliesVisit + "--->" + percent
							+ "%");
					emailEnabled = true;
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
}
