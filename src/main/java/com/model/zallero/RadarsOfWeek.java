/*
 * Holds radar lists per weekday as a serializable list of lists. The constructor fills seven empty
 * days, while clear and add let a parser rebuild it in arrival order.
 */
package com.model.zallero;

import java.io.Serializable;
import java.util.ArrayList;

public class RadarsOfWeek implements Serializable {
	 
	/**
	 * Vetor com 7 "dimensoes": dias da semana, que guarda a lista de
	 * radares para aquele dia da semana 
	 */
	private static final long serialVersionUID = 1L;
	private ArrayList<ArrayList<Radar>> radars = new ArrayList<ArrayList<Radar>>();

	public RadarsOfWeek(){
		for(int i = 0; i < 7; i++)
			radars.add(i, new ArrayList<Radar>());
	}

	public ArrayList<ArrayList<Radar>> getRadars() {
		return radars;
	}
	
	public void setRadars(RadarsOfWeek radars){
		// Adopts the other object's list by reference; a null argument throws
		// NullPointerException.
		this.radars = radars.getRadars();
	}
	
	public void setRadarsOfDay(ArrayList<Radar> radares, int position){
		this.radars.set(position, radares);
	}
	
	public void add(ArrayList<Radar> radarOfDay){
		radars.add(radarOfDay);
	}
	
	public void clear(){
		radars.clear();
	}

	@Override
	public String toString(){
		String res = "";
		
		for(ArrayList<Radar> r : radars){
			for(Radar radar : r){
				res += radar.getAddress() + " - ";
			}
			// Each day ends with "+", e.g. two days with radars A and B give "A - +B - +".
			res += "+";
			
		}
		return res;
	}
}
