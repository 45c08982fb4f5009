/*
 * Shows districts as expandable groups with their companionships as children, and deletes either
 * kind through a server request. Each group row's delete label and each child row's delete icon
 * open a confirmation dialog. On Ok, the request parameters, request type and clicked positions
 * are saved in fields, and the inner getDataOnline task is started. That task posts the parameters
 * to Controller.ROOT_URL. On a reply other than "false", it removes the matching entry from the
 * shared list and notifies the registered observers so the list redraws.
 */
package com.cynetor.HomeTeaching.Adapters;

import android.content.Context;
import android.content.Intent;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cynetor.HomeTeaching.CompanionShipSetup;
import com.cynetor.HomeTeaching.Models.DistrictCompanion;
import com.cynetor.HomeTeaching.Models.DistrictHeader;
import com.cynetor.HomeTeaching.R;
import com.cynetor.HomeTeaching.Utils.Controller;
import com.cynetor.HomeTeaching.Utils.Logger;
import com.cynetor.HomeTeaching.Utils.MaterialDialog;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

import roboguice.util.RoboAsyncTask;

public class AbstractExpandableListAdapterDelete implements ExpandableListAdapter,OnClickListener {

    /**
     * Holds the observers the list view registers. Every mutator below ends by calling
     * notifyChanged on it so the view rebinds.
     */
    private final DataSetObservable dataSetObservable = new DataSetObservable();

    private final Integer groupClosedView;
    private final Integer groupExpandedView;
    private final Integer childView;
    /**
     * Each entry pairs a district header (the group) with its companionships (the children). Group
     * and child positions index straight into this list. It is the caller's own list reference, so
     * the add and remove calls here change the caller's data too.
     */
    private final List<Map.Entry<DistrictHeader, List<DistrictCompanion>>> objects;
    private final LayoutInflater inflater;
    private final Context context;
    /**
     * Body of the most recent server reply. call() writes it and onSuccess reads it.
     */
    String PublicResponse;
	int REQ_DISTRICT=1;
	int REQ_COMP=2;
	/**
	 * Set to REQ_DISTRICT or REQ_COMP just before a request starts, and -1 until a dialog's Ok is
	 * first pressed. onSuccess switches on the literal values 1 and 2, which match these two
	 * fields.
	 */
	int REQ_TYPE=-1;
	List nameValuePairs;
	/**
	 * Form parameters that call() encodes. They must be assigned before the task executes, because
	 * the task reads the field rather than taking arguments.
	 */
	List reqparams;
	/**
	 * Positions saved by the delete click listeners and read back in onSuccess after the reply
	 * arrives. Each click overwrites them, so the most recent click decides which entry is
	 * removed.
	 */
	int parPos= -1;
	int childPos = -1;
	List<List> superlist;

    /**
     * View holder kept as the row view's tag, so recycled rows skip repeated findViewById lookups.
     */
    public static class ChildHolder {
        TextView ChildName;
        ImageView delete;
    }

    public static class GroupHolder {
        TextView districtName,leaderName,detail,delComp;
    }


    public AbstractExpandableListAdapterDelete(final Context context, final int groupClosedView,
                                                final int groupExpandedView, final int childView,
                                                final List<Map.Entry<DistrictHeader, List<DistrictCompanion>>> objects) {

        this.context = context;
        this.objects = objects;
        this.groupClosedView = Integer.valueOf(groupClosedView);
        this.groupExpandedView = Integer.valueOf(groupExpandedView);
        this.childView = Integer.valueOf(childView);
        this.inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }


    public void add(final Map.Entry<DistrictHeader, List<DistrictCompanion>> group) {
        getObjects().add(group);
        notifyDataSetChanged();
    }

    /**
     * Scans linearly and compares keys with equals, skipping null entries. Only the first match is
     * removed. The break right after the removal ends the for-each loop before it advances past
     * the change to the list. If nothing matches, nothing happens and no notification is sent.
     */
    public void remove(DistrictHeader group) {
        Logger.Log("DID:DELETE","3");
        for (Map.Entry<DistrictHeader, List<DistrictCompanion>> entry : getObjects()) {
        	Logger.Log("DID:DELETE","4");
            if ((entry != null) && entry.getKey().equals(group)) {
            	Logger.Log("DID:DELETE","5");
                getObjects().remove(entry);
                Logger.Log("DID:DELETE","6");
                notifyDataSetChanged();
                Logger.Log("DID:DELETE","7");
                break;
            }
        }
    }

    public void remove(Map.Entry<DistrictHeader, List<DistrictCompanion>> group) {
        Logger.Log("DID:DELETE","1");
        remove(group.getKey());
        Logger.Log("DID:DELETE","2");
    }


    /**
     * Finds the group by key equality and creates its child list on first use when the value is
     * null. Does nothing if no group matches.
     */
    public void addChild(DistrictHeader group, DistrictCompanion child) {
        for (Map.Entry<DistrictHeader, List<DistrictCompanion>> entry : getObjects()) {
            if ((entry != null) && entry.getKey().equals(group)) {

                if (entry.getValue() == null) {
                    entry.setValue(new ArrayList<DistrictCompanion>());
                }

                entry.getValue().add(child);
                notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Notifies observers only when the group has a child list to remove from. A missing group or
     * null list is a no-op. List.remove uses the companion's equals.
     */
    public void removeChild(DistrictHeader group, DistrictCompanion child) {
        for (Map.Entry<DistrictHeader, List<DistrictCompanion>> entry : getObjects()) {
            if ((entry != null) && entry.getKey().equals(group)) {

                if (entry.getValue() != null) {
                    entry.getValue().remove(child);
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


    @Override
    public void registerDataSetObserver(final DataSetObserver observer) {
        getDataSetObservable().registerObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(final DataSetObserver observer) {
        getDataSetObservable().unregisterObserver(observer);
    }


    @Override
    public int getGroupCount() {
        return getObjects().size();
    }

    @Override
    public int getChildrenCount(final int groupPosition) {
        // Assumes every group's value list is non-null; addChild is the only path here that fills
        // in a missing one.
        return getObjects().get(groupPosition).getValue().size();
    }

    @Override
    public DistrictHeader getGroup(final int groupPosition) {
        return getObjects().get(groupPosition).getKey();
    }

    @Override
    public DistrictCompanion getChild(final int groupPosition, final int childPosition) {
        return getObjects().get(groupPosition).getValue().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions and hasStableIds returns false, so ids shift whenever entries
        // are removed.
        return Integer.valueOf(groupPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return Integer.valueOf(childPosition);
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }


    @Override
    public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, final ViewGroup parent) {
        GroupHolder gHolder;
        Logger.Log("TRY","8"+(convertView!=null)+":");
        if (convertView == null) {
            // The layout is picked from isExpanded only when a view is inflated. A recycled
            // convertView keeps whichever layout it was first built with.
            convertView = inflater.inflate(isExpanded ? getGroupExpandedView() : getGroupClosedView(), parent, false);
            gHolder =new GroupHolder();
            gHolder.districtName = (TextView) convertView.findViewById(R.id.name);
            gHolder.delComp =(TextView)convertView.findViewById(R.id.addDistrict);
            gHolder.leaderName = (TextView)convertView.findViewById(R.id.districtLeader);
            gHolder.detail = (TextView) convertView.findViewById(R.id.detail);
            convertView.setTag(gHolder);
        }else{
            gHolder = (GroupHolder)convertView.getTag();
        }
        final DistrictHeader district = getObjects().get(groupPosition).getKey();
        gHolder.districtName.setText(district.getDistrictName());
        gHolder.leaderName.setText("District Leader:"+district.getDistrictLeader().getFirstName()+" "+district.getDistrictLeader().getLastName());
        // A fresh listener is attached on every bind so that it captures this row's groupPosition
        // and district, not those of the row the view was recycled from.
        gHolder.delComp.setOnClickListener(
        		new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						Toast.makeText(context, "DEL COMP", Toast.LENGTH_SHORT).show();
						parPos = groupPosition;
						showDeleteConfirmationForDistrict(district.getDistrictID());
						Logger.Log("DISSSS:ADAPTER", district.getDistrictID()+":"+district.getDistrictName()+":"+district.getGroupID()+":"+district.getDistrictLeader());
					}
				}
        );
        
        // The parent is assumed to be the ExpandableListView. Every group is expanded as it is
        // drawn, so groups always appear open.
        ExpandableListView eLV = (ExpandableListView)parent;
        			eLV.expandGroup(groupPosition);
        

        return convertView;
    }


	@Override
    public View getChildView(final int groupPosition, final int childPosition, final boolean isLastChild, View convertView, final ViewGroup parent) {
        ChildHolder mChildHolder;

        if (convertView == null) {
            mChildHolder =new ChildHolder();
            convertView = inflater.inflate(getChildView(), parent, false);
            mChildHolder.ChildName = (TextView)convertView.findViewById(R.id.simpleMember1);
            mChildHolder.delete=(ImageView)convertView.findViewById(R.id.detail1);
            convertView.setTag(mChildHolder);
        }else{
            mChildHolder = (ChildHolder)convertView.getTag();
        }
        // Joins the members' names into one string, each prefixed with ", ". For two members A B
        // and C D, s becomes ", A B, C D" before it is passed to
        // Controller.removeBeginAndEndapostrophe for display.
        String s="";

        List<DistrictCompanion> mCompanion = getObjects().get(groupPosition).getValue();

        for(int i=0;i<mCompanion.get(childPosition).getCompanionMember().size();i++)
            s+=(", "+mCompanion.get(childPosition).getCompanionMember().get(i).getFirstName())+" "+mCompanion.get(childPosition).getCompanionMember().get(i).getLastName();
        s = Controller.removeBeginAndEndapostrophe(s);
        mChildHolder.ChildName.setText(s);
        
        
        mChildHolder.delete.setOnClickListener(
        		new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						childPos = childPosition;
						parPos = groupPosition;
						// The companionship id is read from the list at click time, using the
						// positions captured when the row was bound.
						showDeleteForComp(getObjects().get(groupPosition).getValue().get(childPosition).getCompID());
						
					}
				}
        		);
        
        
        
        return convertView;
    }

	/**
	 * The button labelled "Cancel" is set as the positive button and only dismisses the dialog.
	 * The one labelled "Ok" is the negative button and sends the deleteDistrict command with the
	 * district id.
	 */
	public void showDeleteConfirmationForDistrict(final String did) {
    	final MaterialDialog mDialog = new MaterialDialog(context);
    	mDialog.setMessage("Deleting a district will also unassign all companionships and families within the district. Are you sure you want to delete this district?");
    	mDialog.setPositiveButton("Cancel", new OnClickListener() {
    		
    		@Override
    		public void onClick(View arg0) {
    			mDialog.dismiss();
    			
    		}
    	});
    	mDialog.setNegativeButton("Ok", new OnClickListener() {
    		
    		@Override
    		public void onClick(View arg0) {
    			 // Parameters, then REQ_TYPE, are set before execute because the background task
    			 // and onSuccess read these shared fields rather than values passed to them.
    			 nameValuePairs = new ArrayList<NameValuePair>();
    	  			nameValuePairs.add(new BasicNameValuePair("command", "deleteDistrict"));
    	  			nameValuePairs.add(new BasicNameValuePair("did", did));  
    	  			reqparams = nameValuePairs;
    	  			REQ_TYPE=REQ_DISTRICT;
    	  			new getDataOnline(context).execute();
    			mDialog.dismiss();
    			
    		}
    	});
    	mDialog.show();
    }

	/**
	 * Same dialog flow as the district version, but it sends deleteCompanionship with the
	 * companionship id under "cid".
	 */
	public void showDeleteForComp(final String compId) {
		 final MaterialDialog mDialog = new MaterialDialog(context);
	    	mDialog.setMessage("Delete?");
	    	mDialog.setPositiveButton("Cancel", new OnClickListener() {
	    		
	    		@Override
	    		public void onClick(View arg0) {
	    			mDialog.dismiss();
	    			
	    		}
	    	});
	    	mDialog.setNegativeButton("Ok", new OnClickListener() {
	    		
	    		@Override
	    		public void onClick(View arg0) {
	    			 nameValuePairs = new ArrayList<NameValuePair>();
		  			nameValuePairs.add(new BasicNameValuePair("command", "deleteCompanionship"));
		  			nameValuePairs.add(new BasicNameValuePair("cid", compId));  
		  			reqparams = nameValuePairs;
		  			REQ_TYPE=REQ_COMP;
		  			new getDataOnline(context).execute();
	    			mDialog.dismiss();
	    			
	    		}
	    	});
	    	mDialog.show();
	}


    @Override
    public void onGroupExpanded(int groupPosition) {

    }

    @Override
    public void onGroupCollapsed(int groupPosition) {

    }

    @Override
    public long getCombinedChildId(long groupId, long childId) {
        // Combined ids place groups at multiples of 10000 and children just after them. Group 2
        // gives 20000, and its child 3 gives 20000 + 3 + 1 = 20004. The +1 keeps child 0 (20001)
        // distinct from its group while childId stays below 9999.
        return (10000L * groupId) + childId + 1;
    }

    @Override
    public long getCombinedGroupId(long groupId) {
        return 10000L * groupId;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }

    @Override
    public boolean isEmpty() {
        return (getObjects().size() == 0);
    }

    protected DataSetObservable getDataSetObservable() {
        return dataSetObservable;
    }

    protected List<Map.Entry<DistrictHeader, List<DistrictCompanion>>> getObjects() {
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

	
	/**
	 * FLAG_ACTIVITY_NEW_TASK is required by Android when an activity is started from a Context
	 * that may not be an Activity.
	 */
	private void startCompanionShip()
	{	     
	    Intent intent = new Intent(context, CompanionShipSetup.class); 
	    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);                     
	    context.startActivity(intent);
	}
	
	/**
	 * The switch has no cases, so clicks routed to the adapter itself do nothing.
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		}
		
	}
	
	/**
	 * Roboguice background task. onPreExecute shows a progress dialog, call() runs off the UI
	 * thread, then onSuccess or the error callbacks run, and onFinally always closes the dialog.
	 */
	public class getDataOnline extends RoboAsyncTask<String>{


		protected getDataOnline(Context context) {
			super(context);
		}

		@Override
        public String call() throws Exception {
            Logger.Log("On Call", "fired");
			HttpClient httpclient = new DefaultHttpClient();

		    // Sends reqparams as a URL-encoded form body to the single server endpoint. The whole
		    // response is read into a string.
		    HttpPost httppost = new HttpPost(Controller.ROOT_URL);
		    httppost.setEntity(new UrlEncodedFormEntity(reqparams));
		    HttpResponse response = httpclient.execute(httppost);
		    InputStream is = response.getEntity().getContent();
		    String responsex = Controller.getStringFromInputStream(is);
		    Logger.Log("VALID RESPONSE", responsex);
		    PublicResponse=responsex;
			return responsex;
            

        }

        @Override
        protected void onFinally() throws RuntimeException {
            super.onFinally();
            Logger.Log("On Finally", "fired");
            Controller.postExecutionDialog();
        }

        @Override
        protected void onThrowable(Throwable throwable) throws RuntimeException {
            super.onThrowable(throwable);
            Logger.Log("On Throwable", "fired"+throwable);
        }

        @Override
        protected void onSuccess(String responsex) throws Exception {
            super.onSuccess(responsex);
            // The server signals failure with the literal body "false". Any other body counts as
            // success.
            if(PublicResponse.equals("false")){
            	
            	Controller.showToast(context, "Failure");
            }else{
            	switch(REQ_TYPE){
            	case 1:
            		Controller.showToast(context, "District Deleted");
            		// Removes by index, using the position saved at click time, then notifies
            		// observers directly.
            		objects.remove(parPos);
            		notifyDataSetChanged();
            		break;
            	case 2:
            		
            		Controller.showToast(context, "Companion Deleted");
            			// Looks up the entry again by the saved positions, then removes it through
            			// removeChild, which matches by key and companion equality and sends the
            			// notification.
            			removeChild(getObjects().get(parPos).getKey(), getObjects().get(parPos).getValue().get(childPos));
            		break;
            }


        }
        }

        @Override
        protected void onInterrupted(Exception e) {
            super.onInterrupted(e);
            Logger.Log("On Interrupted", "fired"+e);
        }

        @Override
        protected void onException(Exception e) throws RuntimeException {
            super.onException(e);
            Logger.Log("On Exception", "fired"+e);
        }

        @Override
        protected void onPreExecute() throws Exception {
            super.onPreExecute();
            Logger.Log("On PreExecute","fired");

            // Opened here and closed by Controller.postExecutionDialog in onFinally, which runs
            // after success as well as after an exception.
            Controller.preExecutionDialog(context,false);

        }

    }

}
