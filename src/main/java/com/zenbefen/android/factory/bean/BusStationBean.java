package com.zenbefen.android.factory.bean;

/**
 * A bus stop picked from the suggestions of the transfer page, with its coordinates from the
 * "jwd" map of the suggestion reply.
 */
public class BusStationBean {
	private String name;
	/**
	 * Coordinates stay as strings; convert them before any map use.
	 */
	private String lat;
	private String lng;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLng() {
		return lng;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}
}
