// Stand-in for the ad service's SDK, which no registry here serves: no ad is ever served.
package com.google.android.gms.ads;

public final class AdSize {
	public static final AdSize SMART_BANNER = new AdSize();
}
