/*
 * Robolectric tests drive MainActivity through its boost button and its store rows, then check
 * what results: dialogs, process kills, ad log lines, a preference counter and started intents.
 * Each test gets a new activity from the field initialisers. boost() makes AsyncTask background
 * work run inline during the click, so only the result step waits on the paused main looper, and
 * the tests release it by idling that looper. Interstitials are counted from the "Ads" log tag,
 * where the stub InterstitialAd writes one line each time it is shown.
 */
package com.evnolia.slowphonespeedup2016;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * setup() takes the activity through create, start, resume and visible, so its views can be
	 * found and clicked at once; JUnit makes a new test instance, and so a new activity, for every
	 * test method.
	 */
	private final ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
	private final MainActivity activity = screen.get();

	// Runs the boost task's background work during the tap; its result waits for the main looper.
	private void boost() {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		activity.findViewById(R.id.btn_booster).performClick();
	}

	private long interstitialsShown() {
		// Only messages starting with "Interstitial" count, so the stub banner's "Banner loaded"
		// line under the same tag is left out.
		return ShadowLog.getLogsForTag("Ads").stream().filter(l -> l.msg.startsWith("Interstitial")).count();
	}

	@Test
	public void boostKillsUnignoredProcessesBehindProgressThenShowsResult() {
		ActivityManager am = activity.getSystemService(ActivityManager.class);
		// Two processes are seeded, and only com.example.game is expected to be killed, so the
		// activity must leave com.android.systemui alone.
		shadowOf(am).setProcesses(List.of(new RunningAppProcessInfo("com.example.game", 1, null),
				new RunningAppProcessInfo("com.android.systemui", 2, null)));
		boost();
		ProgressDialog progress = (ProgressDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(progress.isShowing());
		assertEquals("Mobile SpeedUP, Please Wait...", shadowOf(progress).getMessage().toString());
		// Idling runs the queued post-execute step, which closes the progress dialog and opens the
		// result dialog.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(progress.isShowing());
		AlertDialog result = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(result.isShowing());
		assertEquals("Mobile SpeedUP", shadowOf(result).getTitle().toString());
		// The shadow keeps the package last passed to killBackgroundProcesses, so this also fails
		// if systemui is killed after the game.
		assertEquals("com.example.game", shadowOf(am).getBackgroundPackage());
		result.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(result.isShowing());
		// A boost that ends after the screen is destroyed shows no result on its dead window.
		boost();
		screen.destroy();
		shadowOf(Looper.getMainLooper()).idle();
		// The latest dialog is still the second boost's progress dialog, so no result dialog was
		// built after destroy.
		assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);
	}

	@Test
	public void interstitialShowsOnEverySecondBoost() {
		SharedPreferences prefs = activity.getSharedPreferences("booster", Context.MODE_PRIVATE);
		boost();
		// Trace: the first boost leaves the counter at 2 with no interstitial, and the second
		// leaves it at 1 and shows one.
		assertEquals(2, prefs.getInt("booster_count", 0));
		assertEquals(0, interstitialsShown());
		boost();
		assertEquals(1, prefs.getInt("booster_count", 0));
		assertEquals(1, interstitialsShown());
	}

	@Test
	public void storeRowsOpenMarketPagesOrFallBackToWeb() {
		activity.findViewById(R.id.ScanVirusAndroid).performClick();
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		// Activity checking is off here, so the shadow records a market: intent even though
		// nothing is registered to handle it.
		assertEquals("market://details?id=com.evnolia.CleaningVirusAndroid360", started.getDataString());
		activity.findViewById(R.id.ShowMyIPAddress).performClick();
		assertEquals("market://details?id=com.evnolia.showmyipaddress", shadowOf(activity).getNextStartedActivity().getDataString());

		String web = "https://play.google.com/store/apps/details?id=com.evnolia.CleaningVirusAndroid360";
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = browser.activityInfo.name = "browser";
		// Only the web URL gets a handler. With checkActivities on, starting the unresolvable
		// market: intent throws, and the activity is expected to fall back to this URL.
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
		shadowOf(activity.getApplication()).checkActivities(true);
		activity.findViewById(R.id.ScanVirusAndroid).performClick();
		assertEquals(web, shadowOf(activity).getNextStartedActivity().getDataString());
	}
}
