// Stand-in for the ad service's SDK, which no registry here serves: no interstitial ever loads,
// so isLoaded() answers false and show() is never reached.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String id) {
	}

	/**
	 * Drops the listener the SDK would call.
	 */
	public void setAdListener(AdListener listener) {
	}

	public void loadAd(AdRequest request) {
	}

	public boolean isLoaded() {
		return false;
	}

	public void show() {
	}
}
