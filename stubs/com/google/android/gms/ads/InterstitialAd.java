// Stand-in for the Google Mobile Ads SDK's InterstitialAd (the SDK is not served here): no network,
// no ad content; show() writes one log line in place of the full-screen ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {
	private String adUnitId;
	private boolean loaded;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener listener) {
	}

	public void loadAd(AdRequest request) {
		// Loads at once, unlike the SDK, which loads asynchronously and notifies its listener.
		loaded = true;
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		Log.i("Ads", "Interstitial shown: " + adUnitId);
	}
}
