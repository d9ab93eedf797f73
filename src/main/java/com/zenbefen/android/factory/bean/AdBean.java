package com.zenbefen.android.factory.bean;

/**
 * One player ad: how long it shows (ms), its type ("image" or "video") and the material's address.
 */
public class AdBean {
	/**
	 * time is text; parsing it as milliseconds throws on an empty or non-numeric value.
	 */
	private String time;
	private String type;
	private String material;

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getMaterial() {
		return material;
	}

	public void setMaterial(String material) {
		this.material = material;
	}
}
