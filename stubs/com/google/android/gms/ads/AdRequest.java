// Stand-in for the Google Mobile Ads library (an ad service): a plain view that shows no ad.
package com.google.android.gms.ads;

public class AdRequest {
	public static class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
