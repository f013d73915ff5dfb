/*
 * Runs MainActivity and the screens it opens under Robolectric, with a local NoticeServer serving
 * stubs/radars.tsv, to check the launch title and page, stored radars, the first launch, manual
 * updates, the offline fallback, row formatting, settings and the about screen. The server starts
 * once per class, and its port is published as http.proxyPort. Each test sets up its state in the
 * shared preferences file that ConfigureActivity uses, or through DatabaseHandler. It then acts
 * through menu clicks or activity lifecycle calls, and reads results with Start.awaitDownload and
 * Start.rows.
 */
package com.zallero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.model.zallero.DatabaseHandler;
import com.model.zallero.Radar;
import com.model.zallero.RadarListAdapter;
import com.sun.net.httpserver.HttpServer;

import example.radars.NoticeServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Index 0 is Sunday, matching today(), the ViewPager page numbers and NoticeServer's weekday
	 * column.
	 */
	private static final String[] WEEK_DAYS = { "Domingo", "Segunda-feira", "Terça-feira",
			"Quarta-feira", "Quinta-feira", "Sexta-feira", "Sábado" };

	private static HttpServer server;

	@BeforeClass
	public static void startNoticeServer() throws IOException {
		// Port 0 lets the system pick a free port, which getAddress then reports.
		server = NoticeServer.start(0, Paths.get("stubs/radars.tsv"));
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
	}

	@AfterClass
	public static void stopNoticeServer() {
		server.stop(0);
	}

	private static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	private static int today() {
		// getValue runs from Monday = 1 to Sunday = 7, so % 7 maps Sunday to 0 and leaves the
		// other days as they are: Saturday 6 stays 6. The São Paulo zone is the one NoticeServer
		// uses to build its week.
		return LocalDate.now(ZoneId.of("America/Sao_Paulo")).getDayOfWeek().getValue() % 7;
	}

	private static SharedPreferences preferences() {
		// Same file name and mode as ConfigureActivity, so the tests read and write the
		// preferences the activities use.
		return app().getSharedPreferences("my_shared_preferences_file", Context.MODE_PRIVATE);
	}

	/** A launch after the first one, with the city stored. */
	private static ActivityController<MainActivity> launchWithCity(int city) {
		// With first_time false, no welcome screen should open, unlike the path Start.firstLaunch
		// takes.
		preferences().edit().putBoolean("first_time", false).putInt("city", city).commit();
		return Start.launch();
	}

	private static void disconnect() {
		// With no active network info, the app sees itself as offline.
		shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
	}

	private static void storeDays(int days) {
		// Day i gets one radar, "Rua i" at 40; storeDays(2) gives two result entries, Rua 0 and
		// then Rua 1. The date "d" plays no part here, since the tests find each day by its
		// position.
		StringBuilder json = new StringBuilder("{\"result\":[");
		for (int i = 0; i < days; i++) {
			json.append(i == 0 ? "" : ",").append("{\"date\":\"d\",\"radares\":[{\"endereco\":\"Rua ")
					.append(i).append("\",\"velocidade\":40}]}");
		}
		new DatabaseHandler(app()).addRadars(json.append("]}").toString());
	}

	@Test
	public void launcherOpensTodaysPageWithTheStoredRadars() {
		Intent launcher = app().getPackageManager().getLaunchIntentForPackage("com.zallero");
		assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());
		// Seven days, so today's page has a row on any weekday.
		storeDays(7);

		MainActivity main = launchWithCity(0).get();

		assertEquals(WEEK_DAYS[today()], main.getTitle());
		assertEquals(today(), main.mViewPager.getCurrentItem());
		assertEquals(Arrays.asList("Rua " + today() + " | 40"), Start.rows(main, today()));
	}

	@Test
	public void daysMissingFromTheStoredRadarsShowEmptyPages() {
		// A single day fills only Sunday's page, so page 6 must come out empty.
		storeDays(1);

		MainActivity main = launchWithCity(0).get();

		assertEquals(Arrays.asList("Rua 0 | 40"), Start.rows(main, 0));
		assertEquals(Collections.emptyList(), Start.rows(main, 6));
	}

	@Test
	public void firstLaunchAcceptsTheTermsSavesTheCityAndDownloadsIt() throws Exception {
		// 2 is a spinner position; firstLaunch returns only after the download has been posted to
		// the UI.
		MainActivity main = Start.firstLaunch(2).get();

		assertEquals(2, preferences().getInt("city", -1));
		assertEquals(Arrays.asList("Av. Ana Costa, 300 | 50"), Start.rows(main, 1));
		// A second launch opens no activity, so the terms are not shown again.
		assertNull(shadowOf(Start.launch().get()).getNextStartedActivity());
	}

	@Test
	public void updateDownloadsTheStoredCityAndKeepsItsRadarsOnABadAnswerOrNoConnection()
			throws Exception {
		ActivityController<MainActivity> controller = launchWithCity(1);
		MainActivity main = controller.get();
		shadowOf(main).clickMenuItem(R.id.action_update);
		Start.awaitDownload();
		assertEquals(Arrays.asList("Av. Moraes Salles, 1000 | 40"), Start.rows(main, 3));

		// A city the server doesn't know: an error status and an empty download.
		preferences().edit().putInt("city", 9).commit();
		controller.pause().resume();
		shadowOf(main).clickMenuItem(R.id.action_update);
		Start.awaitDownload();
		// The 404 for city 9 must leave city 1's stored radars in place.
		assertEquals(Arrays.asList("Av. Moraes Salles, 1000 | 40"), Start.rows(main, 3));

		disconnect();
		shadowOf(main).clickMenuItem(R.id.action_update);
		// Offline, the update only shows a toast, and no progress dialog is left showing.
		assertEquals(main.getString(R.string.no_connection), ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void aDownloadIsStoredAndShownAtTheNextLaunchOffline() throws Exception {
		MainActivity online = launchWithCity(0).get();
		shadowOf(online).clickMenuItem(R.id.action_update);
		Start.awaitDownload();

		disconnect();
		MainActivity offline = Start.launch().get();

		assertEquals("Sem internet. Radares podem estar desatualizados.", ShadowToast.getTextOfLatestToast());
		// Sunday's page comes from city 0's download stored by the earlier online instance.
		assertEquals(Arrays.asList("Av. Paulista, 1500 | 50"), Start.rows(offline, 0));
	}

	@Test
	public void rowShowsTheSpeedLimitExceptFor999Or99Or0() {
		// Positions 1 to 3 carry the limits that the adapter hides: 999, 99 and 0.
		RadarListAdapter adapter = new RadarListAdapter(app(), 0, Arrays.asList(
				new Radar("d", "Av. A", 60), new Radar("d", "Av. B", 999),
				new Radar("d", "Av. C", 99), new Radar("d", "Av. D", 0)));
		ListView parent = new ListView(app());

		View row = adapter.getView(0, null, parent);
		assertEquals("Av. A", ((TextView) row.findViewById(R.id.addressTextView)).getText().toString());
		TextView speed = (TextView) row.findViewById(R.id.speedLimitTextView);
		assertEquals(View.VISIBLE, speed.getVisibility());
		assertEquals("60", speed.getText().toString());
		// Each call reuses the row from position 0, whose limit was visible, so the adapter must
		// set GONE itself.
		for (int i = 1; i < 4; i++) {
			// The row is recycled, as a list does.
			assertEquals(View.GONE, adapter.getView(i, row, parent)
					.findViewById(R.id.speedLimitTextView).getVisibility());
		}
	}

	@Test
	public void turningThePageMakesItsWeekdayTheTitle() {
		MainActivity main = launchWithCity(0).get();
		// Wraps Saturday, 6, round to Sunday, 0.
		int next = (today() + 1) % 7;

		main.mViewPager.setCurrentItem(next);

		assertEquals(WEEK_DAYS[next], main.getTitle());
	}

	@Test
	public void settingsChangeTheCityAndMainActivityDownloadsIt() throws Exception {
		ActivityController<MainActivity> main = launchWithCity(0);
		shadowOf(main.get()).clickMenuItem(R.id.action_settings);
		Intent settings = shadowOf(main.get()).getNextStartedActivity();
		assertEquals(ConfigureActivity.class.getName(), settings.getComponent().getClassName());
		main.pause().stop();

		ConfigureActivity configure = Robolectric.buildActivity(ConfigureActivity.class, settings)
				.setup().get();
		Spinner spinner = (Spinner) configure.findViewById(R.id.configureSpinner);
		// ConfigureActivity selects the stored city, 0, when it is created.
		assertEquals(0, spinner.getSelectedItemPosition());
		spinner.setSelection(2);
		configure.findViewById(R.id.okButton).performClick();
		// okAction stored valid_data false, so the resume downloads city 2, whose Thursday radar
		// appears on page 4.
		main.restart().resume();
		Start.awaitDownload();

		assertEquals(Arrays.asList("Av. Conselheiro Nébias, 650 | 50"), Start.rows(main.get(), 4));
	}

	@Test
	public void aboutOpensAboutActivityWithItsText() {
		MainActivity main = launchWithCity(0).get();
		shadowOf(main).clickMenuItem(R.id.action_about);
		Intent about = shadowOf(main).getNextStartedActivity();
		assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());

		AboutActivity activity = Robolectric.buildActivity(AboutActivity.class, about).setup().get();

		assertEquals(activity.getString(R.string.sobre),
				((TextView) activity.findViewById(R.id.aboutTextView)).getText().toString());
	}
}
