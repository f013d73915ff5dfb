/*
 * Shows a seven-page swipe view, one page per weekday, each listing that day's radars. Pages read
 * the shared RadarsOfWeek field. onCreate first fills it from the local database, and later
 * downloads replace it; these start in onResume or from the menu. GetRadarsTask calls back
 * startAsyncTask and finalizeAsyncTask, which parse and store the new JSON. After each change
 * notifyDataSetChanged runs, and because getItemPosition returns POSITION_NONE, every page
 * fragment is rebuilt from the current data. Preference flags shared with FirstTimeActivity decide
 * when a download runs.
 */
package com.zallero;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.model.zallero.DatabaseHandler;
import com.model.zallero.GetRadarsInterface;
import com.model.zallero.GetRadarsTask;
import com.model.zallero.Radar;
import com.model.zallero.RadarListAdapter;
import com.model.zallero.RadarsOfDay;
import com.model.zallero.RadarsOfWeek;
import com.model.zallero.RadarsParser;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

public class MainActivity extends ActionBarActivity implements
		ViewPager.OnPageChangeListener, GetRadarsInterface {

	SectionsPagerAdapter mSectionsPagerAdapter;

	ViewPager mViewPager;

	private RadarsOfWeek radars = new RadarsOfWeek();
	private String[] weekDays;
	private DatabaseHandler db;
    private static SharedPreferences sharedPreferences;
    private final String SHARED_PREFERENCES_FILE = "my_shared_preferences_file";	
	private ProgressDialog progressDialog;
	private GetRadarsTask asyncTask;
	private int city;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		weekDays = getResources().getStringArray(R.array.week_days);
		sharedPreferences = getSharedPreferences(SHARED_PREFERENCES_FILE,
					Context.MODE_PRIVATE);
		
		
		// The flag is flipped before the welcome screen starts, so it appears only once; setup
		// here continues underneath it.
		boolean first_time = sharedPreferences.getBoolean("first_time", true);
		
		if(first_time){
			sharedPreferences.edit().putBoolean("first_time", false).commit();
			Intent welcome = new Intent(this, FirstTimeActivity.class);
			startActivity(welcome);
		}
		
		
		mSectionsPagerAdapter = new SectionsPagerAdapter(
				getSupportFragmentManager());

		mViewPager = (ViewPager) findViewById(R.id.pager);
		mViewPager.setAdapter(mSectionsPagerAdapter);

		mViewPager.setOnPageChangeListener(this);

		// Without a network this only warns; stored radars still load below.
		if(!checkConnection(getApplicationContext())){
			Toast.makeText(this, "Sem internet. Radares podem estar desatualizados.", Toast.LENGTH_SHORT).show();
		}
		
		db = new DatabaseHandler(this);
		// DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting one gives pages 0 to 6. For
		// example, Wednesday is 4, which opens page 3 with its title.
		Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("America/Sao_Paulo"));
		mViewPager.setCurrentItem(cal.get(Calendar.DAY_OF_WEEK) - 1, true);
		setTitle(weekDays[cal.get(Calendar.DAY_OF_WEEK) - 1]);
		
		// Must run after db and the pager adapter are created, since it uses both.
		loadRadarsFromDb();

		

	}

	private void loadRadarsFromDb() {
		try {
			// getAllRadars returns null when the table is empty or parsing fails. setRadars then
			// throws, and the catch keeps the current week of seven empty days.
			radars.setRadars(db.getAllRadars());
		} catch (Exception e) {
			e.printStackTrace();
		}
		mSectionsPagerAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// The city index defaults to 1 until FirstTimeActivity stores a choice.
		city = sharedPreferences.getInt("city", 1);		
		
		boolean valid_data = sharedPreferences.getBoolean("valid_data",
				true);
		
		boolean second_time = sharedPreferences.getBoolean("second_time",
				false);
				
		
		Log.d("varal", "CITY: "+city );
		

		// A download starts when valid_data is false or second_time is true. Both flags are reset
		// right after the asynchronous task is started, not after it finishes, and even when
		// updateRadars finds no connection, so the download is tried only once.
		if (!valid_data || second_time) {
			updateRadars();

			sharedPreferences.edit().putBoolean("valid_data", true)
					.commit();
			sharedPreferences.edit()
			.putBoolean("second_time", false)
			.commit();
		}
	


	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Clearing first keeps items from being added twice if the menu is created again.
		menu.clear();
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		int id = item.getItemId();

		if (id == R.id.action_settings) {

			Intent configureIntent = new Intent(this,
					ConfigureActivity.class);
			startActivity(configureIntent);

		} else if (id == R.id.action_update) {
			updateRadars();
		} else if (id == R.id.action_about) {
			Intent aboutIntent = new Intent(this, AboutActivity.class);
			startActivity(aboutIntent);
		}

		return super.onOptionsItemSelected(item);
	}

	public static class PlaceholderFragment extends Fragment {

		private static final String ARG_SECTION_NUMBER = "section_number";
		private static final String ARG_RADARS = "radars";
		
		private View rootView;
		private ListView listView;
		private RadarListAdapter adapter; 

		/**
		 * The day's radars go into the fragment arguments as a RadarsOfDay, so the list is kept
		 * when the pager recreates the fragment.
		 */
		public static PlaceholderFragment newInstance(int sectionNumber, ArrayList<Radar> radars) {
			PlaceholderFragment fragment = new PlaceholderFragment();
			Bundle args = new Bundle();
			
			args.putInt(ARG_SECTION_NUMBER, sectionNumber);
			args.putSerializable(ARG_RADARS, new RadarsOfDay(radars));

			fragment.setArguments(args);
			return fragment;
		}

		public PlaceholderFragment() {
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
			rootView = inflater.inflate(R.layout.fragment_main,
					container, false);			
			
			try {

				// A missing arguments Bundle or radars entry throws here and is caught, leaving
				// the page with an empty list.
				if (getArguments().getSerializable(ARG_RADARS).getClass().equals(RadarsOfDay.class)) {

					RadarsOfDay radars = (RadarsOfDay) getArguments()
							.getSerializable(ARG_RADARS);				
					
					listView = (ListView) rootView.findViewById(R.id.listView1);

					adapter = new RadarListAdapter(getActivity(), 0, radars.getRadars());
					
					listView.setAdapter(adapter);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
					

			return rootView;
		}

	}

	public class SectionsPagerAdapter extends FragmentStatePagerAdapter {

		public SectionsPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			Fragment f;
			try {

				// The day's list is copied so the fragment does not share it with the week. A week
				// with fewer than position+1 days throws IndexOutOfBoundsException, which yields
				// an empty page. This happens, for example, when the parser got only three result
				// entries and position is 5.
				ArrayList<Radar> radarOfDay = new ArrayList<Radar>(
						radars.getRadars().get(position));

				Log.d("varal", "SectionPagerAdapter - getItem:" + position);

				f = PlaceholderFragment.newInstance(position, radarOfDay);
			} catch (IndexOutOfBoundsException e) {
				f = PlaceholderFragment.newInstance(position, new ArrayList<Radar>());
			}
			return f;
		}

		@Override
		public int getCount() {
			// Always seven pages, whatever number of days was parsed.
			return 7;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			switch (position) {
			case 0:
				return getString(R.string.title_section0);
			case 1:
				return getString(R.string.title_section1);
			case 2:
				return getString(R.string.title_section2);
			case 3:
				return getString(R.string.title_section3);
			case 4:
				return getString(R.string.title_section4);
			case 5:
				return getString(R.string.title_section5);
			case 6:
				return getString(R.string.title_section6);
			}

			return null;
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes each notifyDataSetChanged discard and rebuild every fragment, so
			// pages show replaced data.
			return POSITION_NONE;
		}

	}

	@Override
	public void onPageScrollStateChanged(int position) {
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		
	}

	@Override
	public void onPageSelected(int position) {
		// The page index is used directly in weekDays, so that array needs at least seven entries.
		setTitle(weekDays[position]);	
	}

	@Override
	public void startAsyncTask() {
		initProgressDialog();
	}

	@Override
	public void finalizeAsyncTask(String json) {
		try {
			// onPreExecute calls startAsyncTask before the download, so progressDialog was already
			// created by the time this runs.
			progressDialog.dismiss();	
		}catch(Exception e){
			e.printStackTrace();
		}
		
		RadarsParser radarsParser = new RadarsParser(json);
		// O parser devolve null quando o JSON e invalido
		RadarsOfWeek parsed = radarsParser.getRadars();
		// A download that parses is shown and stored in place of the older one; invalid or empty
		// downloads keep the radars already shown and stored.
		if (parsed != null) {
			// The shown week is replaced before the stored JSON is swapped. The table then holds
			// one row with the last valid download, which getAllRadars reads on the next launch.
			radars.setRadars(parsed);
			db.deleteAllRadars();
			db.addRadars(json);
		}

		// Avisa que o adapter mudou, para ele se atualizar
		mSectionsPagerAdapter.notifyDataSetChanged();
	
	}


	private void initProgressDialog() {
    	progressDialog = new ProgressDialog(this);
    	// Back or a touch outside closes the dialog without stopping the download, and
    	// finalizeAsyncTask still runs afterwards.
    	progressDialog.setCancelable(true);
    	progressDialog.setCanceledOnTouchOutside(true);
    	progressDialog.setTitle("Carregando...");
    	progressDialog.setMessage("Por favor, aguarde um momento");
        
    	
    	progressDialog.show();				
	}
	
	
	private void updateRadars() {
		
		Log.d("varal", "connection: "+ String.valueOf(checkConnection(getApplicationContext())));
		if (checkConnection(getApplicationContext())) {
			asyncTask = new GetRadarsTask();
			asyncTask.setDelegate(this);
			// The city index forms the last path segment, e.g. index 2 ends the path in /2.
			String url = "http://radars.example/notices/content/mobile/" + city;
			asyncTask.execute(url);
		} else {
			String noConnection = getResources()
					.getString(R.string.no_connection);

			Toast.makeText(this, noConnection, Toast.LENGTH_SHORT).show();
		}

	}
	
	
	
	/**
	 * Returns true only for an active, connected network; any failure while querying the
	 * connectivity service counts as offline.
	 */
	public static boolean checkConnection(Context ctx) {
		try {
			ConnectivityManager cm = (ConnectivityManager) ctx
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo netInfo = cm.getActiveNetworkInfo();
			if (netInfo != null && netInfo.isConnected())
				return true;
		} catch (Exception e) {
		}
		return false;
	}


}
