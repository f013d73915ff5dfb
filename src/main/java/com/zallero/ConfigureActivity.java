package com.zallero;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Spinner;

/**
 * Lets the user choose another city; MainActivity downloads its radars when it resumes.
 */
public class ConfigureActivity extends Activity {

	/**
	 * The tests open the preferences by this same name, so renaming it means changing them too.
	 */
	private final String SHARED_PREFERENCES_FILE = "my_shared_preferences_file";
	private SharedPreferences sharedPreferences;
	private Spinner spinner;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_configure);

		sharedPreferences = getSharedPreferences(SHARED_PREFERENCES_FILE,
				Context.MODE_PRIVATE);
		spinner = (Spinner) findViewById(R.id.configureSpinner);
		spinner.setSelection(sharedPreferences.getInt("city", 1));
	}

	/**
	 * Saves the chosen city and marks the stored radars invalid, then returns to MainActivity.
	 */
	public void okAction(View v) {
		// Clearing valid_data makes MainActivity download the new city when it resumes; commit
		// writes the flag before finish returns to it.
		sharedPreferences.edit().putInt("city", spinner.getSelectedItemPosition())
				.putBoolean("valid_data", false).commit();

		finish();
	}
}
