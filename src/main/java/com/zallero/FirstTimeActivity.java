/*
 * Shown on first launch. It sets a preference flag so the main screen downloads radars when it
 * resumes, and shows a terms dialog that can only be closed by agreeing. When okAction runs, it
 * saves the spinner's chosen city index and closes.
 */
package com.zallero;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Spinner;

public class FirstTimeActivity extends Activity {

	private final String SHARED_PREFERENCES_FILE = "my_shared_preferences_file";
	private static SharedPreferences sharedPreferences;
	private Spinner spinner;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_first_time);

		getActionBar().hide();
		
		
		sharedPreferences = getSharedPreferences(SHARED_PREFERENCES_FILE,
				Context.MODE_PRIVATE);
		// MainActivity's onResume reads second_time, starts a download, and resets the flag to
		// false.
		sharedPreferences.edit().putBoolean("second_time", true)
				.commit();
		
		spinner= (Spinner) findViewById(R.id.firstTimeSpinner);
		
		
		String termos = getResources().getString(R.string.termos_de_uso);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// setCancelable(false) stops the back key from dismissing the dialog. The empty handler
		// only lets the positive button close it.
		builder.setTitle("Termos de uso").setMessage(termos).setCancelable(false).setPositiveButton("Eu concordo", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int id) {


			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.first_time, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		int id = item.getItemId();

		return id == R.id.action_settings || super.onOptionsItemSelected(item);
	}
	
	public void okAction(View v){
		sharedPreferences = getSharedPreferences(SHARED_PREFERENCES_FILE,
				Context.MODE_PRIVATE);
		// Stores the spinner position, not a label. The main screen appends it as-is to the
		// download URL.
		sharedPreferences.edit().putInt("city", spinner.getSelectedItemPosition()).commit();
		
		finish();

	}

}
