/*
 * Lists teachers as last-name, first-name rows, each with an image that opens a confirmation
 * dialog and, if confirmed, asks the server to delete that user and then drops the row. Taps go
 * from getView to removeConfirmation, which records the position. On the Ok button it stores the
 * request parameters and type in fields before starting the nested getDataOnline task. That task
 * posts the stored parameters, keeps the reply in PublicResponse and, on any reply other than
 * false, removes the recorded position from myList and refreshes the list.
 */
package com.cynetor.HomeTeaching.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynetor.HomeTeaching.Models.Teacher;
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

public class TeacherDeleteNewAdapter extends BaseAdapter {
	
	String PublicResponse;
    List<Teacher> myList;
    private LayoutInflater inflater=null;
    Boolean editAllowed;
    int REQ_TYPE = -1;
    /**
     * Value 1 matches the case 1 branch in onSuccess that removes the row.
     */
    int REQ_DELETE = 1;
    List nameValuePairs;
    List reqparams;
    /**
     * Set when the dialog opens; onSuccess removes this index, not the one captured by the Ok
     * listener.
     */
    int mPosition = -1;
        
    Context ctxt;

    public TeacherDeleteNewAdapter(Context context, List<Teacher> menuItems, Boolean editable) {
    	ctxt = context;
        myList = menuItems;
        inflater = (LayoutInflater) ctxt
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        editAllowed = editable;
                
    }

    @Override
    public int getCount() {
        return myList.size();
    }

    @Override
    public Object getItem(final int position) {
        // Returns the position rather than the Teacher; the model is read from myList directly.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    
    public static class ViewHolder{
    	
    	TextView changeText;
    	ImageView delImg;

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View vi=convertView;
        ViewHolder holder;
        final Teacher singleItem = myList.get(position);
             
        
        // Without a recycled row a new one is inflated and its views cached in the tag; otherwise
        // the cached ViewHolder is reused.
        if(convertView==null){
        	
            holder = new ViewHolder();
        	vi = inflater.inflate(R.layout.simple_text_delete, null);
        	
        	holder.changeText=(TextView) vi.findViewById(R.id.textView1);        
        	holder.delImg=(ImageView)vi.findViewById(R.id.detail1);
        
            vi.setTag(holder);
        }
        
        else 
        	holder = (ViewHolder)vi.getTag();
                        
        // Rows show last name first, for example "Smith,Anna".
        holder.changeText.setText(singleItem.getlastName()+","+singleItem.getfirstName());
        holder.delImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				// The tap only opens the dialog; nothing is sent until Ok is pressed.
				removeConfirmation(position);
	         }
		});
        
        return vi;
    }
    
    public void removeConfirmation(final int pos){
    	
    mPosition = pos;
	
    final MaterialDialog mDialog = new MaterialDialog(ctxt);
	mDialog.setMessage("Delete?");
	// The button set as positive is labelled Cancel and only closes the dialog; the negative
	// button, labelled Ok, sends the deletion.
	mDialog.setPositiveButton("Cancel", new View.OnClickListener() {
    	
        @Override
        public void onClick(View arg0) {
            mDialog.dismiss();
        }
    });
    mDialog.setNegativeButton("Ok", new View.OnClickListener() {

    	
        @Override
        public void onClick(View arg0) {
 			
 			nameValuePairs = new ArrayList<NameValuePair>();
 			nameValuePairs.add(new BasicNameValuePair("command", "deleteUser"));
 			// The user id is read from the row at pos at the moment Ok is pressed, so it reflects
 			// the list as it stands then.
 			nameValuePairs.add(new BasicNameValuePair("uid", myList.get(pos).getuserId()));
 			reqparams = nameValuePairs;
        	REQ_TYPE = REQ_DELETE;        	
	    	// The task is started before the dialog is dismissed and runs on its own, reading
	    	// reqparams and REQ_TYPE from the fields just set.
	    	new getDataOnline(ctxt).execute();
	    	
        	mDialog.dismiss();
        }
    });

    mDialog.show(); 		
}

    
	public class getDataOnline extends RoboAsyncTask<String>{
		
		protected getDataOnline(Context context) {
			super(context);
		}

		@Override
		public String call() throws Exception {Logger.Log("On Call", "fired");
			
			
			
			HttpClient httpclient = new DefaultHttpClient();
		    HttpPost httppost = new HttpPost(Controller.ROOT_URL);
		    HttpResponse response;
		    InputStream is;
		    String resp;
		    // The body is form-encoded from reqparams, here the command and uid pairs.
		    httppost.setEntity(new UrlEncodedFormEntity(reqparams));
		    response = httpclient.execute(httppost);
		    is = response.getEntity().getContent(); 
				
		    resp = Controller.getStringFromInputStream(is);
		    Logger.Log("VALID RESPONSE", resp);
		    PublicResponse = resp;
			
			return resp;
		}
		
		
		@Override
		protected void onThrowable(Throwable t) throws RuntimeException {
			super.onThrowable(t);
			Logger.Log("On Throwable", "fired"+t);
		}

		@Override
		protected void onSuccess(String t) throws Exception {
			super.onSuccess(t);
			
			
			// Only the exact reply text false counts as a failure; any other body, including an
			// empty one, is handled as success.
			if(PublicResponse.equals("false")) {
				Controller.showToast(ctxt,"Failure");
				
			}			
			else{
				switch (REQ_TYPE) {
				
				case 1:
					// For example, confirming row 0 in a three-teacher list leaves two rows, and
					// notifyDataSetChanged redraws them shifted up.
					myList.remove(mPosition);
					notifyDataSetChanged();
					Controller.showToast(ctxt, "Deleted");
					break;

				default:
					break;
				}
			}
		}

		@Override
		protected void onException(Exception e) throws RuntimeException {
			super.onException(e);
			Logger.Log("On Exception", "fired"+e);
			// Exceptions thrown by call end here and show the same Failure toast as a false reply.
			Controller.showToast(ctxt, "Failure");
		}

		@Override
		protected void onPreExecute() throws Exception {
			super.onPreExecute();
			Logger.Log("On PreExecute", "fired");
			// Opens the progress dialog before the request; onFinally closes it.
			Controller.preExecutionDialog(ctxt,false);
		};
		
		@Override
		protected void onInterrupted(Exception e) {
			super.onInterrupted(e);
			Logger.Log("On Interrupted", "fired"+e);
		}

		@Override
		protected void onFinally() throws RuntimeException {
			super.onFinally();
			Logger.Log("On Finally", "fired");
			// Runs after success or failure, so the progress dialog is always closed.
			Controller.postExecutionDialog();
		}
		
	}

}
