/*
 * Downloads the text at the first given URL on a background thread and hands it to a delegate.
 * onPreExecute tells the delegate that work is starting, and onPostExecute passes it the result on
 * the UI thread.
 */
package com.model.zallero;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;

public class GetRadarsTask extends AsyncTask<String, Void, String> {
	
	public GetRadarsInterface delegate = null;
	
	public void setDelegate(GetRadarsInterface delegateInterface){
		delegate = delegateInterface;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// delegate starts null, so setDelegate must be called before execute, or this line throws.
		delegate.startAsyncTask();
	}

	@Override
	protected String doInBackground(String... params) {
        String json = "";
        InputStream inputStream = null;

        try  {
        	// construct the URL object
        	URL url = new URL(params[0]);
        	
        	// get the InputStream from url
        	inputStream = url.openStream();

			// read the response as UTF-8
			BufferedReader reader = new BufferedReader(
					new InputStreamReader(inputStream, "utf-8"));
			StringBuilder sb = new StringBuilder();
			String line = null;
			while ((line = reader.readLine()) != null) {
				// readLine strips line endings, so each line gets a newline added back.
				sb.append(line + "\n");
			}
			json = sb.toString();

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (inputStream != null)
					inputStream.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
					
        // json is assigned only after the whole body is read, so any failure while opening or
        // reading makes the delegate receive an empty string, never null or partial text.
        return json;		
		
        
	}

    @Override
    protected void onPostExecute(String result) {
    	super.onPostExecute(result);
    	
    	delegate.finalizeAsyncTask(result);
    }	
}
