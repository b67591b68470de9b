package com.fs.android.mvstrv.library;

/**
 * Guia de ciudad de la lista sin packs: su id (geoid), ciudad, pais y la aplicacion (url) que
 * la abre.
 */
public class MyGuideFace {

	private int id;
	private String city;
	private String country;
	private String url;

	public MyGuideFace(int id, String url) {
		this.id = id;
		this.url = url;
	}

	public MyGuideFace(int id, String city, String country) {
		this.id = id;
		this.city = city;
		this.country = country;
	}

	public int getId() {
		return id;
	}

	public String getCity() {
		return city;
	}

	public String getCountry() {
		return country;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
