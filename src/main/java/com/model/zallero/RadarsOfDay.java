/*
 * Serializable wrapper around one day's radar list so it can travel in a Bundle; the list is held
 * by reference.
 */
package com.model.zallero;

import java.io.Serializable;
import java.util.ArrayList;

public class RadarsOfDay implements Serializable {
	 
	private static final long serialVersionUID = 1L;
	private ArrayList<Radar> radars = new ArrayList<Radar>();

	public RadarsOfDay(ArrayList<Radar> radars){

		this.radars = radars;
	}

	public ArrayList<Radar> getRadars() {
		return radars;
	}

	public void setRadars(ArrayList<Radar> radars) {
		this.radars = radars;
	}
	
	
}
