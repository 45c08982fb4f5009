/*
 * Entry screen that shows a one-second splash dialog over a page offering three choices: create a
 * group, sign in to an existing one, or try the demo. If the stored preferences say the user is
 * already signed in, it starts MainActivity at once and finishes itself when the splash timer
 * ends. Otherwise each choice opens its matching screen, and a "demo" extra tells JoinGroup which
 * of the two sign-in modes was picked.
 */
package com.cynetor.HomeTeaching;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.cynetor.HomeTeaching.Utils.Controller;
import com.cynetor.HomeTeaching.Utils.MyPersonalPreferences;

public class WelcomeActivity extends Activity implements View.OnClickListener {

    protected Dialog mSplashDialog;
    TextView createGroup;
    TextView joinGroup;
    TextView demoApp;
    TextView createGroupTv;
    TextView joinGroupTv;
    TextView demoAppTv;
    /**
     * Public static reference to the latest instance, set on every onCreate, so other classes can
     * reach this screen through it.
     */
    public static Activity welcomeAct;
    AdView mAdview;

    MyPersonalPreferences mPrefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mPrefs = new MyPersonalPreferences(getApplicationContext());


        // The sign-in check only starts MainActivity; the rest of setup below still runs, and this
        // screen is finished later in removeSplashScreen after the splash delay.
        if (mPrefs.getSignedIn()) {

            // The static Controller fields are set before the start, so the reporting screen's
            // title and name are already chosen when MainActivity launches.
            Controller.SelectedFragTitle = "Report your HT/VT";
            Controller.SelectedFragName = "MyReportingFragment";
            startActivity(new Intent(this, MainActivity.class));
        }

        welcomeAct = this;

        setContentView(R.layout.welcome_page);

        setTitle(getResources().getString(R.string.welcome));

        initialiseViews();
        showSplashScreen();
    }

    public void initialiseViews() {

        mAdview = (AdView) findViewById(R.id.ad1);
        // A default ad request with no extra options, loaded into the banner view found above.
        AdRequest mAdrequest = new AdRequest.Builder().build();

        mAdview.loadAd(mAdrequest);

        createGroup = (TextView) findViewById(R.id.createGroup);
        joinGroup = (TextView) findViewById(R.id.joinGroup);
        demoApp = (TextView) findViewById(R.id.demoApp);
        createGroupTv = (TextView) findViewById(R.id.createNewGroupTv);
        joinGroupTv = (TextView) findViewById(R.id.signInTV);
        demoAppTv = (TextView) findViewById(R.id.demoAppTv);

        // Html.fromHtml renders the <b> tags, so each option name shows in bold ahead of its
        // description.
        joinGroupTv.setText(Html.fromHtml("<b>Sign In</b> - Choose this option if you are joining a HT/VT group that is already created in your ward."));
        createGroupTv.setText(Html.fromHtml("<b>Create New Group</b> - Choose this option if you are a leader and want to create a new HT/VT group for your ward."));
        demoAppTv.setText(Html.fromHtml("<b>Demo App</b> - Choose this option if you would like to join a test group to see all the amazing features this app has to offer. Note: the demo group is reset to default settings daily."));
        createGroup.setOnClickListener(this);
        joinGroup.setOnClickListener(this);
        demoApp.setOnClickListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from started activities are only logged; no request code or result code is acted
        // on.
        Log.d("SOMETHING", "HEHE");
    }

    /**
     * The splash cannot be cancelled by the user. It goes away through removeSplashScreen,
     * which is posted 1000 ms later, or with this screen when it is destroyed first.
     */
    protected void showSplashScreen() {
        mSplashDialog = new Dialog(this, R.style.SplashScreen);
        mSplashDialog.setContentView(R.layout.splash_page);
        mSplashDialog.setCancelable(false);
        mSplashDialog.show();

        // Set Runnable to remove splash screen after a short delay
        Handler handler = new Handler();
        // The Handler is created during onCreate on the UI thread, so removeSplashScreen runs on
        // that thread after 1000 ms.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                removeSplashScreen();
            }
        }, 1000);
    }

    /**
     * Removes the Dialog that displays the splash screen
     */
    protected void removeSplashScreen() {
        // The null check lets this run after onDestroy has already dismissed and cleared the
        // dialog.
        if (mSplashDialog != null) {
            mSplashDialog.dismiss();
            mSplashDialog = null;
        }
        // Preferences are read again here, so the signed-in state at the end of the delay decides
        // whether this screen closes.
        if (mPrefs.getSignedIn()) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Dismissing before super.onDestroy keeps the dialog window from outliving the Activity it
        // was shown in.
        if (mSplashDialog != null) {
            mSplashDialog.dismiss();
            mSplashDialog = null;
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        Intent i;
        switch (v.getId()) {
            case R.id.demoApp:
                i = new Intent(this, JoinGroup.class);
                // The extra is "demo" here and "nope" for sign-in; MainActivity.demoUser is set
                // true only on this path.
                i.putExtra("demo", "demo");
                MainActivity.demoUser = true;
                startActivity(i);
                break;
            case R.id.createGroup:
                // Creating a group goes straight to the purchase screen, with no extra attached.
                i = new Intent(this, PurchaseActivity.class);
                startActivity(i);
                break;
            case R.id.joinGroup:
                i = new Intent(this, JoinGroup.class);
                i.putExtra("demo", "nope");
                startActivity(i);
                break;
            // Reached only by a view whose id matches none of the three cases; each option view
            // registered in initialiseViews has its own case.
            default:

                Toast.makeText(getApplicationContext(), "Yet to be implemented", Toast.LENGTH_SHORT).show();
                break;
        }
    }
}
