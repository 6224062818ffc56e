/*
 * Runs the app's main screen, where a booster button keeps a tap counter in shared preferences,
 * shows a preloaded full-screen ad on every second tap, then starts a background task that asks
 * the system to kill running processes not on an exclusion list. That task shows a non-cancelable
 * progress dialog while it works and a result dialog when it ends. Two other rows open store pages
 * for other packages. All counter state is read and written on the UI thread inside the click
 * handler.
 */
package com.evnolia.slowphonespeedup2016;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.List;

public class MainActivity extends Activity {
	/**
	 * Reassigned on every tap, so these static fields only hold the most recent preferences handle
	 * and editor.
	 */
	private static SharedPreferences spf;
	private static SharedPreferences.Editor editor;

	private static String booster_db = "booster";
	private static String booster_key = "booster_count";
	private static int ADMOB_SHOW_AFTER_BOOST = 2;
	/**
	 * Only a copy of the stored counter, overwritten from preferences before each use.
	 */
	private static int BOOSTER_COUNT = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		// The ad is requested once, here; the click handler shows it only if isLoaded() is true,
		// so a tap before loading finishes just skips the ad.
		final InterstitialAd fullScreenAd = new InterstitialAd(this);
		fullScreenAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
		AdRequest fullScreenRequest = new AdRequest.Builder().build();
		fullScreenAd.loadAd(fullScreenRequest);
		fullScreenAd.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
			}
		});

		AdRequest adRequest = new AdRequest.Builder().build();
		AdView adView = findViewById(R.id.adView);
		adView.loadAd(adRequest);

		ImageButton btn_booster = findViewById(R.id.btn_booster);
		btn_booster.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Preferences are reread on every tap.
				spf = getSharedPreferences(booster_db, MODE_PRIVATE);
				editor = spf.edit();
				// Defaults to 1 when the key was never written, so the first tap ever counts as
				// step 1.
				BOOSTER_COUNT = spf.getInt(booster_key, 1);
				
				// The counter cycles 1..ADMOB_SHOW_AFTER_BOOST; the interstitial shows on the last step
				if(BOOSTER_COUNT == ADMOB_SHOW_AFTER_BOOST) 
					if(fullScreenAd.isLoaded())
						fullScreenAd.show();
						
				// Example: stored 1 gives no ad and saves 2; stored 2 shows the ad, becomes 3,
				// exceeds 2 and saves 1, so the ad comes on every second tap.
				BOOSTER_COUNT += 1;
				if(BOOSTER_COUNT > ADMOB_SHOW_AFTER_BOOST) BOOSTER_COUNT = 1;
				Log.i("BOOST", "BOOSTER COUNT: " + BOOSTER_COUNT);
				editor.putInt(booster_key, BOOSTER_COUNT);
				// commit writes synchronously, so the new count is stored before the boost task
				// starts.
				editor.commit();
				
				// A fresh task object each tap, because an AsyncTask instance can be executed only
				// once.
				new DialogTaskMobileBooster().execute();
			}
		});
		
		LinearLayout ScanVirusAndroid = findViewById(R.id.ScanVirusAndroid);
		ScanVirusAndroid.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String appPackageName = "com.evnolia.CleaningVirusAndroid360";
				try {
					// The market scheme needs a store app to handle it; without one, startActivity
					// throws ActivityNotFoundException and the web page opens instead, and that
					// second call is not guarded.
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
				} catch (ActivityNotFoundException anfe) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
				}
			}
		});
		
		// Same store-then-web fallback as the row above, for another package.
		LinearLayout ShowMyIPAddress = findViewById(R.id.ShowMyIPAddress);
		ShowMyIPAddress.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String appPackageName = "com.evnolia.showmyipaddress";
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
				} catch (ActivityNotFoundException anfe) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
				}
			}
		});
	}

	/**
	 * Inner class so it can reach MainActivity.this and getSystemService; onPreExecute and
	 * onPostExecute run on the UI thread, doInBackground on a worker.
	 */
	private class DialogTaskMobileBooster extends AsyncTask<Void, Void, Void> {
		ProgressDialog PDialog;

		@Override
		protected void onPreExecute() {
			PDialog = new ProgressDialog(MainActivity.this);
			PDialog.setMessage("Mobile SpeedUP, Please Wait...");
			// Not cancelable, so the dialog stays up until onPostExecute dismisses it.
			PDialog.setCancelable(false);
			PDialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			ActivityManager acm = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
			List<ActivityManager.RunningAppProcessInfo> taskList = acm.getRunningAppProcesses();
			// Processes that are never killed
			String[] IgnorePackageName = { 
					"android", 
					"system", 
					"com.android.launcher3", 
					"com.android.bluetooth", 
					"android.process.acore", 
					"com.android.phone", 
					"com.android.systemui", 
					"com.android.launcher", 
					"com.evnolia.slowphonespeedup2016",
					"com.evnolia.CleaningVirusAndroid360"
};
			// A process is skipped only when its processName equals a list entry exactly; the
			// inner loop stops at the first match.
			for (int i = 0; i < taskList.size(); i++) {
				String PackageName = taskList.get(i).processName;
				boolean IgnoreStatus = false;
				for (int ipn = 0; ipn < IgnorePackageName.length; ipn++) {
					if (PackageName.equals(IgnorePackageName[ipn])) {
						IgnoreStatus = true;
						break;
					}
				}
				if (!IgnoreStatus) {
					try {
						// Any exception from one kill is swallowed so the loop goes on with the
						// remaining processes.
						acm.killBackgroundProcesses(PackageName);
					} catch (Exception exc) {
					}
				}
			}

			try {
				// A fixed pause keeps the progress dialog visible even when the loop ends at once;
				// an interrupt just ends the pause early.
				Thread.sleep(1500);
			} catch (InterruptedException e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// An exception from dismiss is ignored so the result dialog below is still built,
			// unless the activity is destroyed and its window gone.
			try {
				PDialog.dismiss();
			} catch (Exception exc) {
			}
			if (isDestroyed()) return;

			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MainActivity.this);
			alertDialogBuilder.setTitle("Mobile SpeedUP");
			alertDialogBuilder.setMessage("Mobile status is fast UP!\nIf mobile is slow, Please click to mobile booster again!");
			alertDialogBuilder.setIcon(R.drawable.ic_launcher);
			alertDialogBuilder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Closing the dialog is the only effect of the button.
					dialog.cancel();
				}
			});

			AlertDialog alertDialog = alertDialogBuilder.create();
			alertDialog.show();
		}
	}
}
