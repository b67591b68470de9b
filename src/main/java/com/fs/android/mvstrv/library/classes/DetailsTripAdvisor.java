/*
 * Parses one place-detail JSON object into plain fields in the constructor; after that the getters
 * and setters only read and replace those fields. Reviews become ObjReview objects in array order.
 * Most string fields go through getStringClear, so a missing key and a literal "null" both yield
 * an empty string. Numbers come from optDouble, and the two photo URLs are filled only when both
 * image sizes are present.
 */
package com.fs.android.mvstrv.library.classes;

import com.fs.android.mvstrv.library.constants.FsInterfaceData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class DetailsTripAdvisor implements FsInterfaceData{
	private String street;
	/**
	 * Starts empty, so getReviews returns an empty list rather than null when the JSON has no
	 * reviews array.
	 */
	private ArrayList<ObjReview> reviews = new ArrayList<ObjReview>();
	private String url_all_photos;
	private String write_review;
	private float rating;
	private String address;
	private String n_reviews;
	private String phone;
	private String imgLarge;
	private String imgSmall;
	private float latitude;
	private float longitude;
	private String webUrl;
	
	public DetailsTripAdvisor(JSONObject jsonObj){
		
		JSONObject address_obj = jsonObj.optJSONObject("address_obj");
		if(address_obj != null){
			// Read with plain optString, so unlike the getStringClear fields a literal "null" is
			// kept as is; street stays null when address_obj is absent.
			street = address_obj.optString("street1");
		}
		
		JSONArray js_reviews = jsonObj.optJSONArray("reviews");
		if(js_reviews != null){
			for (int i = 0; i < js_reviews.length(); i++) {
				ObjReview reviewObj = new ObjReview(js_reviews.optJSONObject(i));
				reviews.add(reviewObj);
			}
		}
		// Defaults to 0 when the key is missing or not numeric.
		rating = (float) jsonObj.optDouble("rating",0);
		
		url_all_photos = getStringClear(jsonObj, "see_all_photos", "");
		write_review = getStringClear(jsonObj, "write_review", "");
		address = getStringClear(jsonObj, "address", "");
		phone = getStringClear(jsonObj, "phone", "");
		// Kept as text; optString renders a JSON number as its digits, for example 42 becomes
		// "42".
		n_reviews 	= getStringClear(jsonObj, "num_reviews", "");
		// optDouble without a fallback returns NaN for a missing or non-numeric key, so latitude
		// and longitude are NaN, not 0, in that case.
		latitude  	= (float) jsonObj.optDouble("latitude");
		longitude 	= (float) jsonObj.optDouble("longitude");
		webUrl 	 	= getStringClear(jsonObj, "web_url", "");
		JSONObject photoAll = jsonObj.optJSONObject("photo");
		if(photoAll != null){
		    JSONObject photoObj = photoAll.optJSONObject("images");
            if(photoObj != null && photoObj.optJSONObject("small") != null && photoObj.optJSONObject("large") != null){
                // Only reached when photo.images holds both sizes. Otherwise imgSmall and imgLarge stay
                // null.
                imgSmall = photoObj.optJSONObject("small").optString("url");
                imgLarge = photoObj.optJSONObject("large").optString("url");
            }
		}
	}

	// Like optString, but turns a literal "null" into an empty string
	private String getStringClear(JSONObject json, String field, String opt){
		// Example: a value "null" gives "", a missing key gives the fallback opt (every caller
		// here passes ""), and a value such as "12" passes through unchanged.
		String data = json.optString(field, opt);
		if(data.equals("null"))
		    data = "";
		return data;
	}
	
	public String getUrl_all_photos() {
		return url_all_photos;
	}
	public void setUrl_all_photos(String url_all_photos) {
		this.url_all_photos = url_all_photos;
	}
	public String getStreet() {
		return street;
	}
	public void setStreet(String street) {
		this.street = street;
	}
	public ArrayList<ObjReview> getReviews() {
		return reviews;
	}
	public void setReviews(ArrayList<ObjReview> reviews) {
		this.reviews = reviews;
	}
	public String getWrite_review() {
		return write_review;
	}
	public void setWrite_review(String write_review) {
		this.write_review = write_review;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getN_reviews() {
		return n_reviews;
	}
	public void setN_reviews(String n_reviews) {
		this.n_reviews = n_reviews;
	}
	public String getImgLarge() {
		return imgLarge;
	}
	public void setImgLarge(String imgLarge) {
		this.imgLarge = imgLarge;
	}
	public String getImgSmall() {
		return imgSmall;
	}
	public void setImgSmall(String imgSmall) {
		this.imgSmall = imgSmall;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public float getLatitude() {
		return latitude;
	}
	public void setLatitude(float latitude) {
		this.latitude = latitude;
	}
	public float getLongitude() {
		return longitude;
	}
	public void setLongitude(float longitude) {
		this.longitude = longitude;
	}
	public String getWebUrl() {
		return webUrl;
	}
	public void setWebUrl(String webUrl) {
		this.webUrl = webUrl;
	}
	public float getRating() {
		return rating;
	}
	public void setRating(float rating) {
		this.rating = rating;
	}
}
