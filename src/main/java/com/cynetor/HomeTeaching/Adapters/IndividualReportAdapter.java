/*
 * Binds each family-and-visit record to a row that shows the family name, a three-button radio
 * group for the visit state and a tappable comments field. Choosing a button or confirming the
 * comments dialog writes into the record and calls processupdate, which builds form parameters and
 * starts a getDataOnline task that posts them to Controller.ROOT_URL off the UI thread.
 * beginUpdate instead builds one parameter list per record, and beginProcess posts each of them.
 * Tasks read their parameters from the shared reqparams field when they are created, so that field
 * has to be set immediately before each task is made.
 */
package com.cynetor.HomeTeaching.Adapters;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cynetor.HomeTeaching.IndividualReportingSetup;
import com.cynetor.HomeTeaching.Models.FamilyAndVisit;
import com.cynetor.HomeTeaching.R;
import com.cynetor.HomeTeaching.Utils.Controller;
import com.cynetor.HomeTeaching.Utils.JsonTags;
import com.cynetor.HomeTeaching.Utils.Logger;
import com.cynetor.HomeTeaching.Utils.MaterialDialog;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

import roboguice.util.RoboAsyncTask;

public class IndividualReportAdapter extends BaseAdapter {

	private LayoutInflater inflater = null;
	Context ctxt;
	List<FamilyAndVisit> myList;
	List nameValuePairs;
	String PublicResponse;
	Boolean editAllowed;
	List reqparams;
	List<List> superlist;
	/**
	 * Holds the record list that updates are built from; the constructor points it at the same
	 * list as myList, so a change made through either one reaches the same records.
	 */
	MyReportingExpandable.UpdateData upData = new MyReportingExpandable.UpdateData();
	String mComments = null;
	int toggleNumber = -1;
	Boolean justOnce = false;
	Boolean stopAccidentalUpdate = false;

	SparseIntArray checked;

	/**
	 * menuItems must not be null, because its size is read here and it backs getCount and every
	 * row.
	 */
	public IndividualReportAdapter(Context context,
			List<FamilyAndVisit> menuItems) {

		checked = new SparseIntArray(menuItems.size());
		ctxt = context;
		myList = menuItems;
		upData.mListFamilyAndVisit = menuItems;
		// Copies the companion currently held in IndividualReportingSetup.mCompanion when the
		// adapter is built; a later change there is not picked up here.
		upData.mDistrictCompanion = IndividualReportingSetup.mCompanion;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return myList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the index itself rather than the record, so callers get the position back as an
		// Integer.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final FamilyAndVisit singleItem = myList.get(position);
		final ChildHolder holder;

		// A recycled row reuses the views cached in its tag, and every field below is reset for
		// the new position.
		if (convertView == null) {

			holder = new ChildHolder();

			convertView = inflater.inflate(R.layout.my_reporting_family_exp,
					null);

			holder.ChildName = (TextView) convertView
					.findViewById(R.id.name);
			holder.Comments = (TextView) convertView
					.findViewById(R.id.comments);
			holder.mRadio = (RadioGroup) convertView
					.findViewById(R.id.spinner);
			convertView.setTag(holder);

		} else {
			holder = (ChildHolder) convertView.getTag();
		}

		// Preselect the radio button matching the stored visit state
		holder.mRadio.setOnCheckedChangeListener(null);
		toggleNumber = Integer.parseInt(singleItem.getVisit().getVisited());
		// A stored "0" checks button_two, "1" checks button_one and "2" checks button_three.
		// Any other number leaves the buttons as they were, and a non-numeric value throws
		// NumberFormatException. This runs on every bind, so a recycled row shows its own
		// family's state. The previous bind's listener is removed first and the new one is set
		// below, so preselecting sends no update.
		switch (toggleNumber) {
		case 0:
			holder.mRadio.check(R.id.button_two);
			break;
		case 1:
			holder.mRadio.check(R.id.button_one);
			break;
		case 2:
			holder.mRadio.check(R.id.button_three);
			break;
		default:
			break;
		}

		String s = singleItem.getFamily().getFirstNames() + " "
				+ singleItem.getFamily().getFamilyName();

		Logger.Log("VISIT AGAIN", singleItem.getVisit().getVisited() + ":"
				+ singleItem.getVisit().getVisitID() + ":"
				+ singleItem.getVisit().getComments());

		holder.mRadio
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					// Each button stores its own code, matching the preselect mapping above:
					// button_one stores "1", button_two stores "0" and button_three stores "2".
					// The code is written into the record and then posted right away. While
					// stopAccidentalUpdate is true the state is still stored but nothing is
					// posted.
					public void onCheckedChanged(RadioGroup group, int checkedId) {

						if (upData != null) {
							switch (checkedId) {
							case R.id.button_one:
								upData.mListFamilyAndVisit.get(position)
										.getVisit().setVisited("1");
								myList.get(position).getVisit().setVisited("1");
								if (stopAccidentalUpdate != true) {
									processupdate(position);
								}
								break;
							case R.id.button_two:
								upData.mListFamilyAndVisit.get(position)
										.getVisit().setVisited("0");
								myList.get(position).getVisit().setVisited("0");
								if (stopAccidentalUpdate != true) {
									processupdate(position);
								}
								break;
							case R.id.button_three:
								upData.mListFamilyAndVisit.get(position)
										.getVisit().setVisited("2");
								myList.get(position).getVisit().setVisited("2");
								if (stopAccidentalUpdate != true) {
									processupdate(position);
								}
								break;

							default:
								break;
							}
						}
					}
				});

		// An unusable comment empties the field, so it shows the hint instead of text.
		if (Controller.isUnusable(singleItem.getVisit().getComments())) {

			holder.Comments.setText("");
			holder.Comments.setHint(ctxt.getString(R.string.comments));
		} else {
			holder.Comments.setText(singleItem.getVisit().getComments());
		}

		final ChildHolder h = holder;
		holder.Comments.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Opens a dialog whose input starts with the current comment, or with only a hint
				// when the comment is unusable. Done saves the input and posts it, while Cancel
				// dismisses the dialog and changes nothing.
				final MaterialDialog mDialog = new MaterialDialog(ctxt);
				mDialog.setTitle(ctxt.getString(R.string.comments));
				mDialog.setMessage(ctxt.getString(R.string.user_comments));
				final EditText input = new EditText(ctxt);
				input.setHint(ctxt.getString(R.string.enter_comments));
				if (Controller.isUnusable(singleItem.getVisit().getComments())) {
					input.setHint(ctxt.getString(R.string.enter_comments));
				} else {
					input.setText(singleItem.getVisit().getComments());
				}
				mDialog.setContentView(input);
				mDialog.setPositiveButton(ctxt.getString(R.string.done),
						new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {

								String value = input.getText().toString();
								// The row shows the raw typed text, while the stored value is
								// first passed through Controller.nullUtils.
								h.Comments.setText(value);
								value = Controller.nullUtils(value);

								upData.mListFamilyAndVisit.get(position)
										.getVisit().setComments(value);
								mDialog.dismiss();

								// The update is posted after the dialog is dismissed, so it
								// carries the comment saved just above together with the current
								// visit state.
								processupdate(position);

							}
						});
				mDialog.setNegativeButton(ctxt.getString(R.string.cancel),
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								mDialog.dismiss();
							}
						});

				mDialog.show();
			}
		});

		// The name is built as "first names family name" and passed through
		// Controller.removeBeginAndEndapostrophe before it is displayed.
		s = Controller.removeBeginAndEndapostrophe(s);
		holder.ChildName.setText(s);

		return convertView;
	}

	public static class ChildHolder {

		TextView ChildName;
		TextView Comments;
		RadioGroup mRadio;

	}

	/**
	 * Builds one parameter list per record in list order and then posts them all. For example,
	 * three records give superlist three lists, and beginProcess starts three tasks. With no
	 * records, superlist stays empty and beginProcess shows "Updated" instead of posting anything.
	 */
	public void beginUpdate() {

		superlist = new ArrayList();
		for (int i = 0; i < upData.mListFamilyAndVisit.size(); i++) {
			Logger.Log("BEGIN UPDATE", "YES");

			// A new list is made on each pass because superlist keeps the reference; reusing a
			// single list would leave every entry pointing at the last record's values.
			nameValuePairs = new ArrayList();
			nameValuePairs.add(new BasicNameValuePair(JsonTags.command,
					JsonTags.updateReporting));
			nameValuePairs.add(new BasicNameValuePair(JsonTags.visitId,
					upData.mListFamilyAndVisit.get(i).getVisit().getVisitID()));

			nameValuePairs.add(new BasicNameValuePair(JsonTags.visited,
					upData.mListFamilyAndVisit.get(i).getVisit().getVisited()));

			if (!Controller.isUnusable(upData.mListFamilyAndVisit.get(i)
					.getVisit().getComments())) {
				nameValuePairs
						.add(new BasicNameValuePair(JsonTags.comments,
								upData.mListFamilyAndVisit.get(i).getVisit()
										.getComments()));
			} else {
				// A single space is sent in place of an unusable comment, so the comments key is
				// present in every request.
				nameValuePairs.add(new BasicNameValuePair(JsonTags.comments,
						" "));
			}

			Logger.Log(
					"VALUSE SENT",
					upData.mListFamilyAndVisit.get(i).getVisit().getVisitID()
							+ ":"
							+ upData.mListFamilyAndVisit.get(i).getVisit()
									.getVisited()
							+ ":"
							+ upData.mListFamilyAndVisit.get(i).getVisit()
									.getComments());

			superlist.add(nameValuePairs);

		}

		beginProcess();

	}

	/**
	 * childpos indexes upData.mListFamilyAndVisit and must be in range. The request carries the
	 * command, the visit id, the visited code and the comments, the same four fields beginUpdate
	 * sends for each record.
	 */
	public void processupdate(int childpos) {

		nameValuePairs = new ArrayList();
		nameValuePairs.add(new BasicNameValuePair(JsonTags.command,
				JsonTags.updateReporting));
		nameValuePairs.add(new BasicNameValuePair(JsonTags.visitId,
				upData.mListFamilyAndVisit.get(childpos).getVisit().getVisitID()));

		nameValuePairs.add(new BasicNameValuePair(JsonTags.visited,
				upData.mListFamilyAndVisit.get(childpos).getVisit().getVisited()));

		if (!Controller.isUnusable(upData.mListFamilyAndVisit.get(childpos)
				.getVisit().getComments())) {
			nameValuePairs
					.add(new BasicNameValuePair(
							JsonTags.comments,
							upData.mListFamilyAndVisit.get(childpos)
									.getVisit().getComments()));
		} else {
			nameValuePairs.add(new BasicNameValuePair(JsonTags.comments, " "));
		}

		Logger.Log(
				"PROCESS UPDATE",
				"VID-"
						+ upData.mListFamilyAndVisit.get(childpos).getVisit()
								.getVisitID() + ":visited-"
						+ upData.mListFamilyAndVisit.get(childpos).getVisit()
								.getVisited() + ":comments-"
						+ upData.mListFamilyAndVisit.get(childpos).getVisit()
								.getComments() + "ABC");
		// Each task takes its own copy of this field when it is created, so it must be set before
		// the task is made.
		reqparams = nameValuePairs;

		new getDataOnline(ctxt).execute();
	}

	/**
	 * The task is an inner class, so it can reach the adapter's reqparams, ctxt and
	 * PublicResponse.
	 */
	public class getDataOnline extends RoboAsyncTask<String> {

		/**
		 * This initializer runs in the constructor on the creating thread, before execute, so
		 * call() on the background thread works from this task's own list.
		 */
		List params = reqparams;

		protected getDataOnline(Context context) {
			super(context);
		}

		@Override
		public String call() throws Exception {
			Logger.Log("On Call", "fired");
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(
					Controller.ROOT_URL);
			// The name-value pairs are sent as a URL-encoded form body.
			httppost.setEntity(new UrlEncodedFormEntity(params));
			HttpResponse response = httpclient.execute(httppost);

			InputStream is = response.getEntity().getContent();
			// The whole response body is read into a string, and that string becomes the argument
			// passed to onSuccess.
			String s = Controller.getStringFromInputStream(is);
			Logger.Log("VALID RESPONSE", s);
			// Also kept in a field; onSuccess compares its own argument, which another task
			// cannot overwrite.
			PublicResponse = s;
			return s;
		}

		@Override
		protected void onFinally() throws RuntimeException {
			super.onFinally();
			Logger.Log("On Finally", "fired");
			// Pairs with Controller.preExecutionDialog in onPreExecute and runs whether the call
			// succeeded or threw.
			Controller.postExecutionDialog();

		}

		@Override
		protected void onSuccess(String t) throws Exception {
			super.onSuccess(t);
			// Only a body of exactly "false" counts as failure; any other body shows nothing.
			// Network errors reach onException, which shows the same failure toast.
			if (t.equals("false")) {
				Controller.showToast(ctxt, "Failure");
			}
		}

		@Override
		protected void onException(Exception e) throws RuntimeException {
			super.onException(e);
			Logger.Log("On Exception", "fired" + e);
			Controller.showToast(ctxt, "Failure");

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
			// Runs on the UI thread before call(), so this happens once for every task that is
			// started.
			Controller.preExecutionDialog(ctxt, true);
		}

		@Override
		protected void onThrowable(Throwable t) throws RuntimeException {
			super.onThrowable(t);
			Logger.Log("On Throwable", "fired" + t);

		}
	}

	public void beginProcess() {
		// An empty superlist means there was nothing to send, so the user is told "Updated" at
		// once and the post-execution step runs without any request being made.
		if (superlist.size() != 0) {
			// Posts every queued parameter list; each task keeps its own.
			for (List queued : superlist) {
				reqparams = queued;
				new getDataOnline(ctxt).execute();
			}
		} else {
			Controller.showToast(ctxt, "Updated");
			Controller.postExecutionDialog();
		}
	}

}
