// Stand-in for the anjlab in-app billing library (a store service): always unpaid, never initialised, buys nothing.
package com.anjlab.android.iab.v3;

public class TransactionDetails {
}
