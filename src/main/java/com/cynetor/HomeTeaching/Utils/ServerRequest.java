package com.cynetor.HomeTeaching.Utils;

import android.app.Activity;

import java.io.InputStream;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

import roboguice.util.RoboAsyncTask;

/**
 * The added screens' one request: posts reqparams to the server behind the progress dialog, shows
 * "Failure" when the server answers "false" and hands any other answer to onAnswer. The answer's
 * content is not logged, since user records carry the PIN.
 */
public abstract class ServerRequest extends RoboAsyncTask<String> {
	private final Activity activity;
	private final List reqparams;

	protected ServerRequest(Activity activity, List reqparams) {
		super(activity.getApplicationContext());
		this.activity = activity;
		this.reqparams = reqparams;
	}

	protected abstract void onAnswer(String response);

	@Override
	public String call() throws Exception {
		Logger.Log("On Call", "fired");
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(Controller.ROOT_URL);
		httppost.setEntity(new UrlEncodedFormEntity(reqparams));
		HttpResponse response = httpclient.execute(httppost);
		InputStream is = response.getEntity().getContent();
		String s = Controller.getStringFromInputStream(is);
		Logger.Log("VALID RESPONSE", "received");
		return s;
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
		if (t.equals("false")) {
			Controller.showToast(activity.getApplicationContext(), "Failure");
		} else {
			onAnswer(t);
		}
		Logger.Log("On Success", "fired");
	}

	@Override
	protected void onException(Exception e) throws RuntimeException {
		super.onException(e);
		Logger.Log("On Exception", "fired" + e);
	}

	@Override
	protected void onPreExecute() throws Exception {
		super.onPreExecute();
		Logger.Log("On PreExecute", "fired");
		Controller.preExecutionDialog(activity, false);
	}
}
