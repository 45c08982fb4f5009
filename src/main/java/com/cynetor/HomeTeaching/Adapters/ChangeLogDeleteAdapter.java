/*
 * Shows change log entries with a delete icon on each row, and deletes an entry on the server
 * before removing it from the list. Confirming the dialog fills the shared fields reqparams,
 * REQ_TYPE and mPosition and starts getDataOnline. That task posts the form to Controller.ROOT_URL
 * off the UI thread and keeps the reply in PublicResponse. onSuccess then reads those same fields,
 * so they must be set before execute is called; it removes the row at mPosition only when the
 * reply is not the string "false".
 */
package com.cynetor.HomeTeaching.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynetor.HomeTeaching.Fragments.ChangeLog;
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

public class ChangeLogDeleteAdapter extends BaseAdapter {
    Context ctxt;
    List<ChangeLog.ChangeLogInfo> myList;
    private LayoutInflater inflater = null;
    Boolean editAllowed;
    List nameValuePairs, reqparams;
    String PublicResponse;
    /**
     * REQ_TYPE stays -1 until a delete is confirmed; onSuccess acts only when it equals
     * REQ_DELETE, whose value 1 is what its case label matches.
     */
    int REQ_TYPE = -1, REQ_DELETE = 1;


    public ChangeLogDeleteAdapter(Context context, List<ChangeLog.ChangeLogInfo> menuItems, Boolean editable) {
        ctxt = context;
        myList = menuItems;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        editAllowed = editable;
    }

    public static class ViewHolder {
        TextView changeText, changeTime;
        ImageView delImg;
    }

    public int getCount() {
        return myList.size();
    }

    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        ChangeLog.ChangeLogInfo singleItem = myList.get(position);
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.changelog_delete_list_item, null);
            viewHolder.changeText = (TextView) convertView.findViewById(R.id.changeText);
            viewHolder.changeTime = (TextView) convertView.findViewById(R.id.changeTime);
            viewHolder.delImg = (ImageView) convertView.findViewById(R.id.detail1);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.changeText.setText(singleItem.Description);
        viewHolder.changeTime.setText(singleItem.Date);

        // Re-set on each bind so a recycled row's icon targets its current position.
        viewHolder.delImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                removeConfirmation(position);
            }

        });

        return convertView;
    }

    /**
     * Position of the row last passed to removeConfirmation; onSuccess removes this index, so it
     * must still point at the same entry when the reply arrives.
     */
    int mPosition = -1;

    @SuppressWarnings("deprecation")
    public void removeConfirmation(int pos) {
        mPosition = pos;
        final MaterialDialog mDialog = new MaterialDialog(ctxt);
        mDialog.setMessage("Delete?");
        // The button labelled Cancel is installed as the positive button and only dismisses; the
        // one labelled Ok is the negative button and starts the delete.
        mDialog.setPositiveButton("Cancel", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
            }
        });
        mDialog.setNegativeButton("Ok", new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("command", "clearChange"));
                // Sends command=clearChange with the entry's ChangeID as cid, read from myList at
                // the moment Ok is tapped.
                nameValuePairs.add(new BasicNameValuePair("cid", myList.get(pos).ChangeID));
                reqparams = nameValuePairs;
                REQ_TYPE = REQ_DELETE;
                new getDataOnline(ctxt).execute();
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
            // Posts the form-encoded reqparams. The whole body is read into a string before the
            // connection manager is shut down, since shutting down first would close the stream
            // being read.
            HttpPost httppost = new HttpPost(Controller.ROOT_URL);
            httppost.setEntity(new UrlEncodedFormEntity(reqparams));
            HttpResponse response = httpclient.execute(httppost);
            InputStream is = response.getEntity().getContent();
            String responseString = Controller.getStringFromInputStream(is);
            httpclient.getConnectionManager().shutdown();
            Logger.Log("VALID RESPONSE", responseString);

            // Also kept in PublicResponse, which onSuccess compares instead of its own argument;
            // both hold the same string.
            PublicResponse = responseString;
            return responseString;
        }


        @Override
        protected void onFinally() throws RuntimeException {
            super.onFinally();
            Logger.Log("On Finally", "fired");
            // Runs after success or failure, pairing with the preExecutionDialog call made in
            // onPreExecute.
            Controller.postExecutionDialog();
        }

        @Override
        protected void onSuccess(String t) throws Exception {
            super.onSuccess(t);
            // Only the exact reply "false" counts as a failure; any other reply, even an empty
            // one, deletes the local row for a delete request.
            if (PublicResponse.equals("false")) {
                Controller.showToast(ctxt, "Failure");
            } else {
                switch (REQ_TYPE) {
                    case 1: {
                        // Removing by int index and then notifying makes the list view drop the
                        // row and shift the later ones up.
                        myList.remove(mPosition);
                        notifyDataSetChanged();
                        Controller.showToast(ctxt, "Deleted");
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
        }

        @Override
        protected void onException(Exception e) throws RuntimeException {
            super.onException(e);
            Logger.Log("On Exception", "fired" + e);
            // Network or parsing errors end here with the same Failure toast as a "false" reply,
            // leaving the list unchanged.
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
            Controller.preExecutionDialog(ctxt, true);
        }

        @Override
        protected void onThrowable(Throwable t) throws RuntimeException {
            super.onThrowable(t);
            Logger.Log("On Throwable", "fired" + t);
        }

    }

}
