/*
 * Shows two purchase options, starts an in-app billing purchase when one is tapped, and opens the
 * group-creation screen with the bought product passed along. onCreate inflates the layout and
 * wires both option views before it creates the billing processor. Purchases are refused with a
 * toast until onBillingInitialized sets billingAvailable. The billing flow returns through
 * onActivityResult, which hands the result to the processor, and a completed purchase arrives at
 * onProductPurchased. The processor is released in onDestroy.
 */
package com.cynetor.HomeTeaching;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.google.android.gms.ads.AdView;
import com.cynetor.HomeTeaching.Utils.Logger;

public class PurchaseActivity extends Activity implements
		View.OnClickListener,BillingProcessor.IBillingHandler
{
	/**
	 * Stays false until the billing processor reports that it is initialized, so taps before then
	 * only show a toast.
	 */
	Boolean billingAvailable=false;
	/**
	 * Static reference, set in onCreate to the most recently created instance, so other classes
	 * can reach it.
	 */
	public static Activity purchaseAct;
	TextView asYouGo;
	Boolean fullversion=false;
	TextView asYouGoTv;
	TextView unlimitedAccessTv;
	TextView unlimitedAccess;

	AdView mAdview;
	protected Dialog mSplashDialog;
	BillingProcessor bp;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{

		super.onCreate(savedInstanceState);
		setContentView(R.layout.create_new_group_purchase_layout);
		setTitle(getResources().getString(R.string.welcome));
		purchaseAct = this;

		initialiseViews();
		// Created after the click listeners are set, so a tap that comes before initialization
		// finishes is caught by the billingAvailable check.
		bp = new BillingProcessor(this, "YOUR_LICENSE_KEY", this);

	}

	public void initialiseViews()
	{

		asYouGo = (TextView) findViewById(R.id.asYouGo);
		unlimitedAccess = (TextView) findViewById(R.id.unlimitedAccess);
		asYouGoTv = (TextView) findViewById(R.id.asYouGoTV);
		unlimitedAccessTv = (TextView) findViewById(R.id.unlimitedAccessTv);
		asYouGoTv.setText(Html.fromHtml("<b>Pay-as-you-go Access - $1.99</b> to create the group and then $.99 to grant other leaders admin access as well as for additional features. See Pricing for more details. You can decide to upgrade to Unlimited Lifetime Access at anytime."));
		unlimitedAccessTv.setText(Html.fromHtml("<b>Unlimited Lifetime Access - $24.99</b> grants you access to all additional features and allows you to add unlimited admins & district leaders for life."));


		asYouGo.setOnClickListener(this);
		unlimitedAccess.setOnClickListener(this);

	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		if (bp != null)
		{
			Logger.Log("CRASH", "XX3");
			bp.release();
		}
	}

	@Override
	public void onClick(View v)
	{

		switch (v.getId())
		{

			case R.id.demoApp:
				Intent i = new Intent(PurchaseActivity.this, MainActivity.class);
				startActivity(i);
				break;

			case R.id.asYouGo:
				// The product id passed here is the same string that onProductPurchased compares
				// against to choose the mode extra.
				if(billingAvailable){bp.purchase("payasyougomode");}
				else {Toast.makeText(getApplicationContext(), "BILLING NOT AVAILABLE:", Toast.LENGTH_LONG).show();}

				break;

			case R.id.unlimitedAccess:
				if(billingAvailable){bp.purchase("unlimitedaccessmode");}
				else {Toast.makeText(getApplicationContext(), "BILLING NOT AVAILABLE:", Toast.LENGTH_LONG).show();}
				break;

			default:
				Toast.makeText(getApplicationContext(), "Yet to be implemented", Toast.LENGTH_SHORT).show();
				break;
		}

	}
	@Override
	public void onBillingError(int errorCode, Throwable error)
	{

	}

	@Override
	public void onBillingInitialized()
	{
		billingAvailable=true;

	}

	@Override
	public void onPurchaseHistoryRestored()
	{

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Only RESULT_OK results reach the billing processor; canceled or failed results are
		// dropped without calling super.
		if (resultCode == Activity.RESULT_OK)
		{
			if (!bp.handleActivityResult(requestCode, resultCode, data))
			{
				super.onActivityResult(requestCode, resultCode, data);
			}
		}

	}

	@Override
	public void onProductPurchased(String product, TransactionDetails details)
	{

		Toast.makeText(getApplicationContext(), "PURCHASE SUCCESSFUL"+product, Toast.LENGTH_SHORT).show();
		Intent j = new Intent(this,CreateGroupActivity.class);
		// The mode extra is set only for the two known product ids; any other product opens
		// CreateGroupActivity with no mode extra.
		if(product.equals("payasyougomode")){
			j.putExtra("mode","payasyougomode");}

		else if(product.equals("unlimitedaccessmode"))
		{
			j.putExtra("mode", "unlimitedaccessmode");
		}
		startActivity(j);

	}
}
