/*
 * Shows families as rows reading "FamilyName, FirstNames", each with an image that opens a
 * "Delete?" dialog. Confirming posts the command deleteFamily and the family's fid to
 * Controller.ROOT_URL. The dialog's handler fills the adapter fields reqparams and REQ_TYPE and
 * starts the inner getDataOnline task, which reads them. mPosition, set before the dialog opens,
 * picks the row that onSuccess removes after any reply other than "false".
 */
package com.cynetor.HomeTeaching.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynetor.HomeTeaching.Models.Family;
import com.cynetor.HomeTeaching.R;
import com.cynetor.HomeTeaching.Utils.Controller;
import com.cynetor.HomeTeaching.Utils.Logger;
import com.cynetor.HomeTeaching.Utils.MaterialDialog;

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

import roboguice.util.RoboAsyncTask;

public class FamilyDeleteNewAdapter extends BaseAdapter {
	
	private LayoutInflater inflater=null;
    Context ctxt;
    Boolean editAllowed;
    /**
     * Form parameters built in the dialog's confirm handler and read by call() on the background
     * thread.
     */
    List reqparams;
    List nameValuePairs;
    List<Family> myList;
	String PublicResponse;
	
	/**
	 * -1 until a confirmation sets it to REQ_DELETE (1), the only case onSuccess acts on.
	 */
	int REQ_TYPE = -1;
	int REQ_DELETE = 1;
	int mPosition = -1;
	
	public FamilyDeleteNewAdapter(Context context,List<Family> menuItems,Boolean editable) {
		
		ctxt = context;
		Logger.Log("CHECK","4");
		// The caller's list is held by reference, so a successful delete also shrinks the caller's
		// list.
		myList = menuItems;
		Logger.Log("CHECK","5");
		inflater = (LayoutInflater)context.
				getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		editAllowed = editable;
		Logger.Log("CHECK","7");
	}
	
	@Override

	public int getCount() {
		return myList.size();
	}
	@Override

	public Object getItem(int position) {
		// Gives back the position as an Integer, not the Family.
		return position;
	}
	@Override	
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Stored as the view's tag, so recycled rows reuse the looked-up views.
	 */
	public static class ViewHolder {
    	TextView changeText;
    	ImageView delImg;  	
    
    	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		final Family singleItem = myList.get(position);
		ViewHolder view;
		// A row is inflated only when there is no recycled view; otherwise the holder comes back
		// from the tag.
		if(convertView == null) {
			view = new ViewHolder();
            convertView = inflater.inflate(R.layout.simple_text_delete, null);
                
			view.changeText=(TextView)convertView.findViewById(R.id.textView1);
			view.delImg=(ImageView)convertView.findViewById(R.id.detail1);
		
			convertView.setTag(view);
        	}
        else 
            view=(ViewHolder)convertView.getTag();
            
        
		view.changeText.setText(singleItem.getFamilyName()+", "+singleItem.getFirstNames());
		// Re-attached on each bind, so a recycled row's image passes its current position to the
		// dialog.
		view.delImg.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
            	
            	
            	mPosition = position;
            	
            	removeConfirmation(position);
            	
            }
        });
		
		
		return convertView;
		
	}
	
	/**
	 * Nothing is sent until the user confirms, so closing the dialog leaves the list unchanged.
	 */
	public void removeConfirmation(final int pos){
		
		mPosition = pos;
		
		final MaterialDialog mDialog = new MaterialDialog(ctxt);
    	mDialog.setMessage("Delete?");
    	// The button labelled "Cancel" is the positive button and only dismisses the dialog.
    	mDialog.setPositiveButton("Cancel", new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                mDialog.dismiss();
            }
        });
    // The "Ok" label sits on the negative button, and this handler sends the delete. The family is
    // read from myList at confirm time, using the position captured when the dialog opened.
    mDialog.setNegativeButton("Ok", new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
            	
            	
            	
         nameValuePairs = new ArrayList<NameValuePair>();           		
         nameValuePairs.add(new BasicNameValuePair("command","deleteFamily"));
         nameValuePairs.add(new BasicNameValuePair("fid",myList.get(pos).getFamilyID()));
         reqparams =nameValuePairs;
	
	     REQ_TYPE = REQ_DELETE; //the only request possible in this adapter
	     // Unlike the unassign adapter, ctxt is passed without a cast to Activity.
	     getDataOnline asyncGet = new getDataOnline(ctxt);
	     asyncGet.execute();
            	
          	mDialog.dismiss();
             	
            }
        });		
		mDialog.show();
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
  			// The body is the URL-encoded form of reqparams, for example
  			// command=deleteFamily&fid=<id>.
  			httppost.setEntity(new UrlEncodedFormEntity(reqparams));
  			HttpResponse response = httpclient.execute(httppost);
  			InputStream is = response.getEntity().getContent();
  			String responseString = Controller.getStringFromInputStream(is);
  			// The client is shut down only after the response stream has been read into a string.
  			httpclient.getConnectionManager().shutdown();
  			Logger.Log("VALID RESPONSE", responseString);
  			// onSuccess checks this field rather than its own argument; both hold the same string.
  			PublicResponse = responseString;
  			return responseString;
          
  		}

  		@Override
  		protected void onPreExecute() throws Exception {
  			super.onPreExecute();
  			Logger.Log("On PreExecute", "fired");
  			Controller.preExecutionDialog(ctxt,true);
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
  			
  			// Only the exact reply "false" is treated as a failure.
  			if(PublicResponse.equals("false")){
				Controller.showToast(ctxt, "Failure");
			}
  			else{
  				switch (REQ_TYPE) { 
  				case 1:
  				// mPosition is an int, so this removes by index; it relies on the list not
  				// changing between the tap and the reply.
  				myList.remove(mPosition);
  				FamilyDeleteNewAdapter.this.notifyDataSetChanged();
  				Controller.showToast(ctxt, "Deleted");
  				break;
  				
  				default:
  				break;
  				}
  				
  			}
  		}

  		@Override
  		protected void onThrowable(Throwable t) throws RuntimeException {
  			super.onThrowable(t);
  			Logger.Log("On Throwable", "fired" + t);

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

      	}
}
