package com.zallero;

import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The app's start here, where Robolectric is the host: launches MainActivity as the launcher
 * does, plays the first launch as a user would (terms accepted, city chosen, OK), lets MainActivity
 * resume and download from the notice server (its stand-in in stubs/ on port notices.port), then
 * prints the title and each weekday page's rows. Not a test: it asserts nothing.
 *
 * Run: mvn -q test -Dtest=Start [-Dcity=N]
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws InterruptedException {
		// -Dcity is a spinner position; without it the first-launch spinner keeps its default.
		String city = System.getProperty("city");
		MainActivity main = firstLaunch(city == null ? null : Integer.valueOf(city)).get();

		System.out.println("Title: " + main.getTitle());
		for (int page = 0; page < 7; page++) {
			System.out.println(main.mSectionsPagerAdapter.getPageTitle(page) + ": " + rows(main, page));
		}
	}

	/** Opens MainActivity from the app's launcher intent. */
	static ActivityController<MainActivity> launch() {
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.zallero");
		return Robolectric.buildActivity(MainActivity.class, launcher).setup();
	}

	/**
	 * The first launch: MainActivity opens FirstTimeActivity, the terms are accepted, the city
	 * (a spinner position; null keeps the spinner's default) is chosen, OK is pressed, and
	 * MainActivity resumes and finishes its download.
	 */
	static ActivityController<MainActivity> firstLaunch(Integer city) throws InterruptedException {
		ActivityController<MainActivity> main = launch();
		// On a first launch MainActivity starts FirstTimeActivity; FirstTimeActivity is built from
		// the intent taken here.
		Intent welcome = shadowOf(main.get()).getNextStartedActivity();
		// Pausing and stopping here lets the later restart and resume replay a return from
		// FirstTimeActivity.
		main.pause().stop();

		FirstTimeActivity first = Robolectric.buildActivity(FirstTimeActivity.class, welcome).setup().get();
		// The terms dialog is the latest one shown; its positive button accepts the terms before
		// the city is chosen.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		if (city != null) {
			((Spinner) first.findViewById(R.id.firstTimeSpinner)).setSelection(city);
		}
		first.findViewById(R.id.okButton).performClick();

		// Resuming is where MainActivity starts downloading the city just saved.
		main.restart().resume();
		awaitDownload();
		return main;
	}

	/** Waits for the download that MainActivity started, then runs what it posted to the UI. */
	static void awaitDownload() throws InterruptedException {
		CountDownLatch done = new CountDownLatch(1);
		// The serial executor runs tasks one at a time in order, so the latch counts down only
		// after the download queued before it.
		AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
		// The result of the wait is ignored: after 20 seconds the UI is idled anyway and may still
		// show old rows.
		done.await(20, TimeUnit.SECONDS);
		// Robolectric holds what was posted to the main looper, such as the download's result,
		// until this runs it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Turns to the page and gives its rows as shown: the address, and " | limit" when shown. */
	static List<String> rows(MainActivity main, int page) {
		// Without smooth scrolling the page is set at once; idling then lets the pager create its
		// fragment.
		main.mViewPager.setCurrentItem(page, false);
		shadowOf(Looper.getMainLooper()).idle();
		List<String> rows = new ArrayList<String>();
		for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
			// The pager also keeps neighbouring pages, so rows come only from the fragment whose
			// section_number is this page. Null entries and fragments without a view are skipped.
			if (fragment != null && fragment.getView() != null
					&& fragment.getArguments().getInt("section_number") == page) {
				ListView list = (ListView) fragment.getView().findViewById(R.id.listView1);
				for (int i = 0; i < list.getCount(); i++) {
					// Each row is built fresh through the adapter, so rows off screen are read
					// too.
					View row = list.getAdapter().getView(i, null, list);
					TextView speed = (TextView) row.findViewById(R.id.speedLimitTextView);
					rows.add(((TextView) row.findViewById(R.id.addressTextView)).getText()
							+ (speed.getVisibility() == View.VISIBLE ? " | " + speed.getText() : ""));
				}
			}
		}
		return rows;
	}
}
