/*
 * Shows families as rows reading "FamilyName, FirstNames", each with an image that, when tapped,
 * asks the server to unassign that family by posting the command unassignFamFromCompanionship and
 * its fid to Controller.ROOT_URL. The click handler writes the row position, form parameters and
 * request type into adapter fields, then starts the inner getDataOnline task, which reads those
 * same fields. A progress dialog covers the request. On any reply other than "false", onSuccess
 * removes the row from the list and refreshes the view.
 */
package com.cynetor.HomeTeaching.Adapters;

import android.app.Activity;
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

public class FamilyDeleteAdapter extends BaseAdapter {
	
	private LayoutInflater inflater=null;
    Context ctxt;
    Boolean editAllowed;
    /**
     * Form parameters for the next request; set by the click handler before the task starts, and
     * read in call().
     */
    List reqparams;
    List nameValuePairs;
    List<Family> myList;
	String PublicResponse;
	
	/**
	 * Starts at -1, so the switch in onSuccess does nothing until a click sets it to REQ_UNASSIGN
	 * (1), which matches case 1.
	 */
	int REQ_TYPE = -1;
	int REQ_UNASSIGN = 1;
	int mPosition = -1;
	
	public FamilyDeleteAdapter(Context context,List<Family> menuItems,Boolean editable) {
		
		ctxt = context;
		Logger.Log("CHECK","4");
		// The caller's list is kept, not copied, so a successful unassign also removes the family
		// from the caller's list.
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
		// Returns the position as an Integer, not the Family at that position.
		return position;
	}
	@Override	
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Cached in the row's tag, so recycled rows skip findViewById.
	 */
	public static class ViewHolder {
    	TextView changeText;
    	ImageView delImg;  	
    
    	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		final Family singleItem = myList.get(position);
		
		ViewHolder view;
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
		// Re-bound on every getView, so a recycled row's image acts on the family now shown there.
		// For example, tapping row 2 sets mPosition to 2 and sends that family's id; on success,
		// index 2 is removed.
		view.delImg.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
            	
            	mPosition = position;
        		nameValuePairs = new ArrayList<NameValuePair>();
        		nameValuePairs.add(new BasicNameValuePair("command","unassignFamFromCompanionship"));
        		nameValuePairs.add(new BasicNameValuePair("fid",singleItem.getFamilyID()));
        		reqparams =nameValuePairs;
        		
        		REQ_TYPE = REQ_UNASSIGN;
        		// The cast means the adapter must be built with an Activity context, or the tap
        		// throws a ClassCastException.
        		getDataOnline asyncUnassign = new getDataOnline((Activity)ctxt);
     			asyncUnassign.execute();
            	
            }
        });
		
		
		return convertView;
		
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
  			httppost.setEntity(new UrlEncodedFormEntity(reqparams));
  			HttpResponse response = httpclient.execute(httppost);
  			InputStream is = response.getEntity().getContent();
  			String responseString = Controller.getStringFromInputStream(is);
  			// Shut down only after the body has been read into a string, since the stream belongs
  			// to this client's connection.
  			httpclient.getConnectionManager().shutdown();
  			Logger.Log("VALID RESPONSE", responseString);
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
  			
  			// onSuccess reads the field PublicResponse rather than t. Only the exact text "false"
  			// counts as a failure; any other reply is a success.
  			if(PublicResponse.equals("false")){
				Controller.showToast(ctxt, "Failure");
			}
  			else{
  				switch (REQ_TYPE) { 
  				case 1: //Unassign
  				
  				// mPosition is an int, so this removes by index, not by object.
  				myList.remove(mPosition);
  				FamilyDeleteAdapter.this.notifyDataSetChanged();
  				Controller.showToast(ctxt, "Unassigned");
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
