package com.model.zallero;

import java.io.Serializable;

/**
 * One radar notice: the day it was given for, its address and its speed limit in km/h.
 */
public class Radar implements Serializable {

	/**
	 * A fixed version id keeps serialized instances readable after compatible field changes;
	 * change it on incompatible ones.
	 */
	private static final long serialVersionUID = 1L;
	private String date;
	private String address;
	private int speedLimit;

	public Radar(String date, String address, int speedLimit) {
		this.date = date;
		this.address = address;
		this.speedLimit = speedLimit;
	}

	public String getAddress() {
		return address;
	}

	public int getSpeedLimit() {
		return speedLimit;
	}
}
