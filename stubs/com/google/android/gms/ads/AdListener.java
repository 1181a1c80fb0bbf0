// Stand-in for the ad service's SDK, which no registry here serves: as no ad is ever served or
// closed, nothing calls these.
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdLoaded() {
	}

	public void onAdClosed() {
	}
}
