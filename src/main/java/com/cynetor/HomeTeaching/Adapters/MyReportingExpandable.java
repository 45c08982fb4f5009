/*
 * Binds a list of companion-to-visits entries to an ExpandableListView: each group row shows the
 * companion members' names, and each child row shows a family with a three-way visited choice and
 * a comments field. When the user changes the radio choice or saves a comment, initialiseUpdate
 * records the row's group in upData, the visit object in the shared list is changed, and
 * processupdate builds form parameters and starts a getDataOnline task that posts them to
 * Controller.ROOT_URL. Parameters reach the task through the reqparams field, which each task
 * copies when it is constructed, so reqparams must be set before the task is created. beginUpdate
 * and beginProcess send every visit of the group last stored in upData, one task per visit.
 */
package com.cynetor.HomeTeaching.Adapters;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cynetor.HomeTeaching.Models.CompanionMember;
import com.cynetor.HomeTeaching.Models.DistrictCompanion;
import com.cynetor.HomeTeaching.Models.FamilyAndVisit;
import com.cynetor.HomeTeaching.R;
import com.cynetor.HomeTeaching.Utils.Controller;
import com.cynetor.HomeTeaching.Utils.JsonTags;
import com.cynetor.HomeTeaching.Utils.Logger;
import com.cynetor.HomeTeaching.Utils.MaterialDialog;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map.Entry;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

import roboguice.util.RoboAsyncTask;

/**
 * Implements ExpandableListAdapter directly instead of extending a base adapter, so it keeps its
 * own DataSetObservable and handles observer registration itself.
 */
public class MyReportingExpandable implements ExpandableListAdapter {
	
	private final DataSetObservable dataSetObservable = new DataSetObservable();
	private final Context context;
	/**
	 * Holds the visited code of the child row bound most recently; it is overwritten on every
	 * getChildView call.
	 */
	int toggleNumber = -1;
	private final LayoutInflater inflater;
	private final Integer groupClosedView;
	private final Integer groupExpandedView;
	private final Integer childView;
	/**
	 * Kept by reference, not copied, so add and remove also change the caller's list; list order
	 * defines the group positions.
	 */
	private final List<Entry<DistrictCompanion, List<FamilyAndVisit>>> objects;
	List nameValuePairs;
	String mComments= null;
	String mVisId;
	/**
	 * Hand-off slot between the code that builds parameters and getDataOnline, whose field
	 * initializer reads it.
	 */
	List reqparams;
	/**
	 * Null until the first radio change or comment click; processupdate and beginUpdate
	 * dereference it, so initialiseUpdate must run before them.
	 */
	UpdateData upData = null;
	String PublicResponse;
	String[] mButtonStates;
	List<List> superlist;
	Boolean justOnce=false;
	
	public MyReportingExpandable(Context context,
			int groupClosedView, int groupExpandedView, int childView,
			List<Entry<DistrictCompanion, List<FamilyAndVisit>>> objects) {

		this.context = context;
		this.objects = objects;
		 mButtonStates = context.getResources().getStringArray(R.array.button_states_array);
		this.groupClosedView = new Integer(groupClosedView);
		this.groupExpandedView = new Integer(groupExpandedView);
		this.childView = new Integer(childView);
		inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Appends the group at the end, so it takes the last group position, then notifies the list
	 * view.
	 */
	public void add(Entry<DistrictCompanion, List<FamilyAndVisit>> group) {
		getObjects().add(group);
		notifyDataSetChanged();
	}

	/**
	 * Removes only the first group whose key is equal to the argument. The break right after
	 * removing ends the for-each loop before the iterator advances over the changed list. A key
	 * with no match leaves the list unchanged and sends no notification.
	 */
	public void remove(DistrictCompanion group) {
		for (Entry<DistrictCompanion, List<FamilyAndVisit>> item : getObjects()) {
			if (item != null && item.getKey().equals(group)) {
				getObjects().remove(item);
				notifyDataSetChanged();
				break;
			}
		}
	}

	public void remove(Entry<DistrictCompanion, List<FamilyAndVisit>> group) {
		remove(group.getKey());
	}

	/**
	 * Adds the child to the first matching group, creating its list if it was null; if no group
	 * matches, the child is dropped without notice.
	 */
	public void addChild(DistrictCompanion group, FamilyAndVisit child) {
		for (Entry<DistrictCompanion, List<FamilyAndVisit>> item : getObjects()) {
			if (item != null && item.getKey().equals(group)) {
				if (item.getValue() == null)
					item.setValue(new ArrayList<FamilyAndVisit>());
				item.getValue().add(child);
				notifyDataSetChanged();
				break;
			}
		}
	}

	/**
	 * Sends a notification only when the matching group has a child list; the break stops the
	 * search at the first match.
	 */
	public void removeChild(DistrictCompanion group, FamilyAndVisit child) {
		for (Entry<DistrictCompanion, List<FamilyAndVisit>> item : getObjects()) {
			if (item != null && item.getKey().equals(group)) {
				if (item.getValue() != null) {
					item.getValue().remove(child);
					notifyDataSetChanged();
				}
				break;
			}
		}
	}

	public void notifyDataSetChanged() {
		getDataSetObservable().notifyChanged();
	}

	public void notifyDataSetInvalidated() {
		getDataSetObservable().notifyInvalidated();
	}

	public void registerDataSetObserver(DataSetObserver observer) {
		getDataSetObservable().registerObserver(observer);
	}

	public void unregisterDataSetObserver(DataSetObserver observer) {
		getDataSetObservable().unregisterObserver(observer);
	}

	public int getGroupCount() {
		return getObjects().size();
	}

	/**
	 * Reads the entry's list directly, so every entry needs a non-null value before the view asks
	 * for counts.
	 */
	public int getChildrenCount(int groupPosition) {
		return getObjects().get(groupPosition).getValue().size();
	}

	public DistrictCompanion getGroup(int groupPosition) {
		return getObjects().get(groupPosition).getKey();
	}

	public FamilyAndVisit getChild(int groupPosition, int childPosition) {
		return getObjects().get(groupPosition).getValue()
				.get(childPosition);
	}

	/**
	 * Group and child ids are their positions, so a child id is unique only within its group;
	 * getCombinedChildId and getCombinedGroupId make them unique across the list.
	 */
	public long getGroupId(int groupPosition) {
		return Integer.valueOf(groupPosition).longValue();
	}

	public long getChildId(int groupPosition, int childPosition) {
		return Integer.valueOf(childPosition).longValue();
	}

	public boolean hasStableIds() {
		return true;
	}

	/**
	 * The expanded or closed layout is chosen only when a new view is inflated; a recycled
	 * convertView keeps the layout it was first inflated with.
	 */
	public View getGroupView(final int groupPosition, final boolean isExpanded,
			View convertView, final ViewGroup parent) {

		GroupHolder gHolder;
		if (convertView == null) {

			convertView = inflater.inflate((isExpanded ? getGroupExpandedView()
					: getGroupClosedView()), parent, false);

			gHolder = new GroupHolder();

			gHolder.companionName = (TextView) convertView
					.findViewById(R.id.name);
			convertView.setTag(gHolder);
		} else {
			gHolder = (GroupHolder) convertView.getTag();
		}


		final DistrictCompanion companion = getObjects().get(groupPosition).getKey();
		List mFm = getObjects().get(groupPosition).getValue();

		gHolder.companionName.setText(completeString(companion.getCompanionMember()));

		// groups are always shown expanded
		ExpandableListView eLV = (ExpandableListView) parent;
		eLV.expandGroup(groupPosition);
		return convertView;
	}

	/**
	 * Joins each member as "First Last, " and then strips runs of non-word characters from both
	 * ends. For members Ann Lee and Bo Kim this gives "Ann Lee, Bo Kim, ", which is trimmed to
	 * "Ann Lee, Bo Kim". An empty list gives "". A trailing period on the last surname is stripped
	 * as well.
	 */
	public String completeString(List<CompanionMember> mCompanionMember) {
		String name = "";
		for(int i = 0;i<mCompanionMember.size();i++){
			name += mCompanionMember.get(i).getFirstName()+" "+mCompanionMember.get(i).getLastName()+", ";
		}
		
		return name.replaceAll("^\\W+|\\W+$", "");
	}

	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, final ViewGroup parent) {
		final ChildHolder mChildHolder;

		if (convertView == null) {

			mChildHolder = new ChildHolder();

			// This is the no-argument getChildView accessor, which returns the child layout id; it
			// is not the recursive row builder.
			convertView = inflater.inflate(getChildView(), parent, false);

			mChildHolder.ChildName = (TextView) convertView
					.findViewById(R.id.name);
				
			mChildHolder.Comments = (TextView) convertView
					.findViewById(R.id.comments);
			mChildHolder.mRadio = (RadioGroup)convertView.findViewById(R.id.spinner);
			
			convertView.setTag(mChildHolder);
			
		} else {
			mChildHolder = (ChildHolder) convertView.getTag();
		}

		final DistrictCompanion companion = getObjects().get(groupPosition).getKey();
		final List<FamilyAndVisit> mFm = getObjects().get(groupPosition).getValue();
		// Refers to the same list as mFm; both are the adapter's own list, not copies.
		final List<FamilyAndVisit> familyVisits = getObjects().get(groupPosition).getValue();
		String name = familyVisits.get(childPosition).getFamily().getFirstNames() + " " + familyVisits.get(childPosition).getFamily().getFamilyName();
		// Visited is stored as a string. A non-numeric value makes parseInt throw a
		// NumberFormatException and aborts binding the row.
		toggleNumber = Integer.parseInt(familyVisits.get(childPosition).getVisit().getVisited());
		// a recycled view still carries the listener of its previous row
		mChildHolder.mRadio.setOnCheckedChangeListener(null);
		// With the listener removed, these check calls show the stored state without posting an
		// update. Code 0 selects button_two, 1 selects button_one and 2 selects button_three; any
		// other code leaves the group's current check as it is.
		switch(toggleNumber){

		case 0:
			mChildHolder.mRadio.check(R.id.button_two);
			break;

		case 1:
			mChildHolder.mRadio.check(R.id.button_one);
			break;

		case 2:
			mChildHolder.mRadio.check(R.id.button_three);
			break;
		}
		
		// Writes the code that matches the chosen button (button_one to "1", button_two to "0",
		// button_three to "2") into the shared visit and posts it at once. The groupPos comparison
		// checks the value that initialiseUpdate has just stored from this same groupPosition.
		mChildHolder.mRadio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){
			public void onCheckedChanged(RadioGroup group, int checkedId){

				initialiseUpdate(groupPosition, companion,mFm);
				switch (checkedId) {

				case R.id.button_one:
					if(groupPosition == upData.groupPos){
						upData.mListFamilyAndVisit.get(childPosition).getVisit().setVisited(""+1);
						processupdate(childPosition);
					}
					break;

				case R.id.button_two:
					if(groupPosition == upData.groupPos){
						upData.mListFamilyAndVisit.get(childPosition).getVisit().setVisited(""+0);
						processupdate(childPosition);
					}
					break;
				case R.id.button_three:
					if(groupPosition == upData.groupPos){
						upData.mListFamilyAndVisit.get(childPosition).getVisit().setVisited(""+2);
						processupdate(childPosition);
					}
					break;
				}

			}
		});

		// The text is cleared explicitly because a recycled row may still show the previous
		// family's comment.
		if(Controller.isUnusable(familyVisits.get(childPosition).getVisit().getComments())){
			mChildHolder.Comments.setText("");
			mChildHolder.Comments.setHint(context.getString(R.string.comments));
		}else{
			mChildHolder.Comments.setText(familyVisits.get(childPosition).getVisit().getComments());
		}
		name = Controller.removeBeginAndEndapostrophe(name);
		mChildHolder.ChildName.setText(name);
		// A final copy of the holder so the dialog's button listener can update this row's
		// comments view.
		final ChildHolder holder = mChildHolder;
		mChildHolder.Comments.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				// Sets upData when the dialog opens, so a later action on another row replaces it
				// before Done is pressed here.
				initialiseUpdate(groupPosition, companion,mFm);
				final MaterialDialog mDialog = new MaterialDialog(context);
				mDialog.setTitle(context.getString(R.string.comments));
				mDialog.setMessage(context.getString(R.string.user_comments));
				final EditText input = new EditText(context);
					
					if(Controller.isUnusable(familyVisits.get(childPosition).getVisit().getComments()))
					{
						input.setHint(context.getString(R.string.enter_comments));
					}else{ 
						input.setText(familyVisits.get(childPosition).getVisit().getComments());
					}
				mDialog.setContentView(input);
				
				mDialog.setPositiveButton(context.getString(R.string.done),
						new View.OnClickListener() {
							public void onClick(View arg0) {
							// The view shows the raw input, while the stored value first goes
							// through Controller.nullUtils. The update is posted only after the
							// shared visit holds the new comment.
							String comment = input.getText().toString();
							holder.Comments.setText(comment);
							comment = Controller.nullUtils(comment); 
							upData.mListFamilyAndVisit.get(childPosition).getVisit().setComments(comment);
							mDialog.dismiss();
							processupdate(childPosition);
							}
						});
				// Cancel only closes the dialog; the visit and the server are left unchanged.
				mDialog.setNegativeButton(context.getString(R.string.cancel),
						new View.OnClickListener() {
					public void onClick(View v) {
								mDialog.dismiss();
							}
						});
				mDialog.show();
			}

			});
			
		return convertView;

	}

	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	public boolean areAllItemsEnabled() {
		return true;
	}

	public boolean isEmpty() {
		return getObjects().size() == 0;
	}

	public void onGroupExpanded(int groupPosition) {
	}

	public void onGroupCollapsed(int groupPosition) {
	}

	/**
	 * Places the group id in units of 10000 and adds the child id plus one, so a child never
	 * shares its group's combined id. For example, group 2, child 5 gives 20006, and group 2
	 * itself gives 20000. Ids stay distinct while each group has fewer than 9999 children.
	 */
	public long getCombinedChildId(long groupId, long childId) {
		return 10000L * groupId + childId + 1;
	}

	public long getCombinedGroupId(long groupId) {
		return 10000L * groupId;
	}

	protected DataSetObservable getDataSetObservable() {
		return dataSetObservable;
	}

	protected List<Entry<DistrictCompanion, List<FamilyAndVisit>>> getObjects() {
		return objects;
	}

	protected Context getContext() {
		return context;
	}

	protected Integer getGroupClosedView() {
		return groupClosedView;
	}

	protected Integer getGroupExpandedView() {
		return groupExpandedView;
	}

	protected Integer getChildView() {
		return childView;
	}

	public static class GroupHolder {
		TextView companionName;	
	}

	public static class ChildHolder {
		TextView ChildName;
		TextView Comments;
		RadioGroup mRadio;
	}

	/**
	 * Records the group being edited: its position, companion and the live list of its visits.
	 */
	public static class UpdateData {
		int groupPos;
		DistrictCompanion mDistrictCompanion;
		List<FamilyAndVisit> mListFamilyAndVisit;
		int childPos;
	}

		/**
		 * Replaces upData on each call. The list it stores is the adapter's own, so changes made
		 * through upData show up in the adapter's data.
		 */
		public void initialiseUpdate(int groupPosition, DistrictCompanion companion,List<FamilyAndVisit> mFm){

			upData = new UpdateData();
			upData.groupPos = groupPosition;
			upData.mDistrictCompanion = companion;
			upData.mListFamilyAndVisit = mFm;
		}

		/**
		 * Sends the command, visitId, visited and comments fields for one child. When
		 * Controller.isUnusable rejects the comment, a single space is sent instead. reqparams is
		 * assigned before the task is constructed because the task copies it in its field
		 * initializer.
		 */
		public void processupdate( int childpos){
			nameValuePairs = new ArrayList();
			nameValuePairs.add(new BasicNameValuePair(JsonTags.command,
					JsonTags.updateReporting));
			nameValuePairs.add(new BasicNameValuePair(JsonTags.visitId,
					upData.mListFamilyAndVisit.get(childpos).getVisit().getVisitID()));
			nameValuePairs.add(new BasicNameValuePair(JsonTags.visited,
					upData.mListFamilyAndVisit.get(childpos).getVisit().getVisited()));

			if (!Controller.isUnusable(upData.mListFamilyAndVisit.get(childpos).getVisit().getComments())) { 
				nameValuePairs.add(new BasicNameValuePair(JsonTags.comments,
						upData.mListFamilyAndVisit.get(childpos).getVisit().getComments()));
			} else {
				nameValuePairs.add(new BasicNameValuePair(JsonTags.comments," "));
			}
			Logger.Log("SENT",upData.mListFamilyAndVisit.get(childpos).getVisit().getVisitID()+":"+upData.mListFamilyAndVisit.get(childpos).getVisit().getVisited()+":"+upData.mListFamilyAndVisit.get(childpos).getVisit().getComments());
			reqparams= nameValuePairs;
			new getDataOnline(context).execute();
		
	}
		
		/**
		 * Builds one parameter list per visit in the group last stored by initialiseUpdate, using
		 * the same fields and blank-comment rule as processupdate, then hands the batch to
		 * beginProcess.
		 */
		public void beginUpdate(){
			superlist = new ArrayList<List>();
			for(int i = 0; i<upData.mListFamilyAndVisit.size();i++){
				Logger.Log("BEGIN UPDATE", "YES");
				nameValuePairs = new ArrayList();
				nameValuePairs.add(new BasicNameValuePair(JsonTags.command,JsonTags.updateReporting));
				nameValuePairs.add(new BasicNameValuePair(JsonTags.visitId,upData.mListFamilyAndVisit.get(i).getVisit().getVisitID()));
				nameValuePairs.add(new BasicNameValuePair(JsonTags.visited,upData.mListFamilyAndVisit.get(i).getVisit().getVisited()));
				if (!Controller.isUnusable(upData.mListFamilyAndVisit.get(i).getVisit().getComments())) {
					nameValuePairs.add(new BasicNameValuePair(JsonTags.comments,upData.mListFamilyAndVisit.get(i).getVisit().getComments()));
				} else {
					nameValuePairs.add(new BasicNameValuePair(JsonTags.comments," "));
				}

				Logger.Log("VALUES SENT",upData.mListFamilyAndVisit.get(i).getVisit().getVisitID()+":"+upData.mListFamilyAndVisit.get(i).getVisit().getVisited()+":"+upData.mListFamilyAndVisit.get(i).getVisit().getComments());
				superlist.add(nameValuePairs); 		
			}
			beginProcess();
			
	}
		/**
		 * Sets reqparams before each task is constructed, so each task captures its own list. The
		 * tasks run independently, and each one shows and closes Controller's progress dialog. An
		 * empty batch shows "Updated" without any network call.
		 */
		public void beginProcess(){
			if(superlist.size()!=0){
			for(List params : superlist){
			reqparams=  params;
			new getDataOnline(context).execute();
			}
			}else{

				Controller.showToast(context, "Updated");
				Controller.postExecutionDialog();
			}
		}
		
		/**
		 * RoboAsyncTask runs call off the UI thread and then passes the result or exception to the
		 * callbacks below.
		 */
		public class getDataOnline extends RoboAsyncTask<String> {
			/**
			 * Captured when the task is constructed, so later changes to reqparams do not affect a
			 * task that has already been created.
			 */
			List params = reqparams;

			protected getDataOnline(Context context) {
				super(context);
			}

			/**
			 * Posts the parameters as a form-encoded body, reads the whole response into a string
			 * and then shuts down the client's connections. Any exception thrown here goes to
			 * onException.
			 */
			public String call() throws Exception {
				Logger.Log("On Call", "fired");
				HttpClient httpclient = new DefaultHttpClient();
				HttpPost httppost = new HttpPost(Controller.ROOT_URL);
				httppost.setEntity(new UrlEncodedFormEntity(params));
				HttpResponse response = httpclient.execute(httppost);
				InputStream is = response.getEntity().getContent();
				String responseJson = Controller.getStringFromInputStream(is);
				httpclient.getConnectionManager().shutdown();
				Logger.Log("VALID RESPONSE", responseJson);
				
				PublicResponse = responseJson;
				return responseJson;

			}

			/**
			 * Runs after success and after failure, so the progress dialog opened in onPreExecute
			 * is closed in both cases.
			 */
			@Override
			protected void onFinally() throws RuntimeException {
				super.onFinally();
				Logger.Log("On Finally", "fired");
				Controller.postExecutionDialog();
			}

	    	@Override
	    	protected void onSuccess(String t) throws Exception
	    	{
	    		super.onSuccess(t);
	    		
		   		 // Only the literal body "false" counts as a failure; any other response shows
		   		 // "Updated".
		   		 if(t.equals("false")){
		   			 Controller.showToast(MyReportingExpandable.this.context, context.getString(R.string.failure));
		  	        }else{
		  	        	Controller.showToast(context, "Updated");
		  	        	Controller.postExecutionDialog();
		   	        }

		   	 }
	    	
			/**
			 * Network and parse errors from call end up here and show a fixed "Failure" toast.
			 */
			@Override
			protected void onException(Exception e)
					throws RuntimeException {
				super.onException(e);
				Logger.Log("On Exception", "fired" + e);
				Controller.showToast(context, "Failure");
			}

			@Override
			protected void onInterrupted(Exception e) {
				super.onInterrupted(e);
				Logger.Log("On Interrupted", "fired" + e);
			}

			/**
			 * Shows Controller's progress dialog before the request starts; onFinally closes it.
			 */
			@Override
			protected void onPreExecute() throws Exception {
				super.onPreExecute();
				Logger.Log("On PreExecute", "fired");
				Controller.preExecutionDialog(MyReportingExpandable.this.context, true);
			}

			@Override
			protected void onThrowable(Throwable t)
					throws RuntimeException {
				super.onThrowable(t);
				Logger.Log("On Throwable", "fired" + t);
			}

		}
}
