// Stand-in for the Google Mobile Ads SDK's AdView (the SDK is not served here): no network, no ad
// content; loadAd shows a plain solid banner.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class AdView extends View {
	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadAd(AdRequest request) {
		setBackgroundColor(Color.LTGRAY);
		Log.i("Ads", "Banner loaded");
	}
}
