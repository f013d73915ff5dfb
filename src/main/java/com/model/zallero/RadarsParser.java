/*
 * Turns JSON text with a "result" array of days, each holding a "date" and a "radares" array of
 * endereco/velocidade objects, into a RadarsOfWeek with one radar list per result entry.
 */
package com.model.zallero;

import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RadarsParser {
	
	private String jsonData;
	
	public RadarsParser(String jsonData){
		Log.d("varal", "parser created");
		this.jsonData = jsonData;
	}
	
	public RadarsOfWeek getRadars(){
		RadarsOfWeek radarsOfWeek = new RadarsOfWeek();
		// Clearing drops the seven default days, so the week holds exactly as many days as the
		// result array, in the same order.
		radarsOfWeek.clear();
		
		try {
			JSONObject json = new JSONObject(jsonData);
			JSONArray resultArray = json.getJSONArray("result");
		
			for (int j = 0; j < resultArray.length(); j++) {
				JSONObject jo = resultArray.getJSONObject(j);
				String data = jo.getString("date");
				JSONArray radares = jo.getJSONArray("radares");
				
				ArrayList<Radar> radarArray = new ArrayList<Radar>();
				
				for (int i = 0; i < radares.length(); i++) {
					jo = radares.getJSONObject(i);
					String endereco = jo.getString("endereco");
					int velocidade = jo.getInt("velocidade");
					
					Radar radar = new Radar(data, endereco, velocidade);
					radarArray.add(radar);
				}
				radarsOfWeek.add(radarArray);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// Any missing key, wrong type or malformed text yields null rather than a partial
			// week.
			return null;
		}
		
		return radarsOfWeek;
	}

}
