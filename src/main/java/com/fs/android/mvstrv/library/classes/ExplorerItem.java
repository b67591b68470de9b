/*
 * Holds a place entry with an address label, string latitude and longitude, a country name, a
 * geoId and an optional language and image. Identity rests on geoId alone: hashCode returns it and
 * equals compares hash codes, so two items with the same geoId match in hash-based collections
 * whatever their other fields hold.
 */
package com.fs.android.mvstrv.library.classes;

import android.graphics.drawable.Drawable;

public class ExplorerItem{
	private String addrs;
	private String lat;
	private String lng;
	private String country;
	/**
	 * Stays 0 when the single-argument constructor is used, so all items built that way are equal
	 * to one another.
	 */
	private int geoId = 0;
	private int countryId = 0;
	private String lang;
	private Drawable imagen;
	
	public ExplorerItem(String titulo) {
		super();
		this.addrs = titulo;
	}

	public ExplorerItem(String addrs, String lat, String lng, String country, int geoId) {
		this.geoId = geoId;
		this.addrs = addrs;
		this.lat = lat;
		this.lng = lng;
		this.country = country;
	}
	
	public ExplorerItem(String addrs, String lat, String lng, String country, int geoId, String lang) {
		this.geoId = geoId;
		this.addrs = addrs;
		this.lat = lat;
		this.lng = lng;
		this.country = country;
		this.lang = lang;
	}
	
	public int getGeoId() {
		return geoId;
	}
	public void setGeoId(int geoId) {
		this.geoId = geoId;
	}
	public String getAddrs() {
		return addrs;
	}
	public void setAddrs(String titulo) {
		this.addrs = titulo;
	}
	
	public void setImagen(Drawable imagen){
		this.imagen = imagen;
	}
	
	public Drawable getImagen(){
		return imagen;
	}
	
	/**
	 * Joins the raw strings, for example "41.9" and "12.5" give "41.9,12.5"; an unset value
	 * appears as "null".
	 */
	public String getLatLng(){
		return lat+","+lng;
	}
	

	// Items are equal when they are of the same class and share the geoId
	@Override
	public boolean equals(Object obj) {
		boolean res = obj != null && obj.getClass().equals(this.getClass()) && hashCode() == ((ExplorerItem)obj).hashCode(); 
		return res;
		
	}

	public int compareTo(String another) {
		return 1;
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

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	@Override
	public int hashCode() {
		return geoId;
	}

	public int getCountryId() {
		return countryId;
	}

	public void setCountryId(int countryId) {
		this.countryId = countryId;
	}

	public String getLang() {
		return lang;
	}

	public void setLang(String lang) {
		this.lang = lang;
	}
	
	
	/**
	 * Returns addrs alone when country is empty or equals addrs ignoring case, for example "Spain"
	 * with "spain" gives "Spain", and "Madrid, Spain" otherwise.
	 */
	public String getCompleteName(){
		String out = "";
		if(country.equalsIgnoreCase(""))
			out = addrs;
		else if(addrs.equalsIgnoreCase(country))
			out = addrs;
		else
			out = addrs + ", " + country;
		return out;
	}
}
