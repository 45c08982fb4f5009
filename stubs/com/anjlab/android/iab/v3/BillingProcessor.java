// Stand-in for the anjlab in-app billing library (a store service): always unpaid, never initialised, buys nothing.
package com.anjlab.android.iab.v3;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class BillingProcessor {
	public interface IBillingHandler {
		void onProductPurchased(String productId, TransactionDetails details);

		void onPurchaseHistoryRestored();

		void onBillingError(int errorCode, Throwable error);

		void onBillingInitialized();
	}

	public BillingProcessor(Context context, String licenseKey, IBillingHandler handler) {
	}

	public boolean purchase(String productId) {
		Log.i("BillingProcessor", "purchase " + productId);
		return false;
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	public void release() {
	}
}
