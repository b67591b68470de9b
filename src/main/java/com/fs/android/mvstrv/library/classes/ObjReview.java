/*
 * Holds one review's title, summary, date and rating, built either from a review JSON object or
 * from explicit values.
 */
package com.fs.android.mvstrv.library.classes;

import com.fs.android.mvstrv.library.constants.FsInterfaceData;

import org.json.JSONObject;

public class ObjReview implements FsInterfaceData{

	private String summary;
	private String title;
	private float rating;
	private String date;
	
	/**
	 * optString without a fallback yields "" for a missing key, and optDouble yields NaN, so a
	 * review without a rating stores NaN rather than 0.
	 */
	public ObjReview(JSONObject review){
		summary = review.optString("summary");
		title 	= review.optString("title");
		rating 	= (float) review.optDouble("rating");
		date 	= review.optString("date");
	}
	
	public ObjReview(String summary, String title, float rating, String date){
		this.summary = summary;
		this.title = title;
		this.rating = rating;
		this.date = date;
	}
	
	/**
	 * Puts the four fields on separate labelled lines, followed by a dashed separator line.
	 */
	@Override
	public String toString(){
		String res = "TITLE: " + title;
		res += "\nSUMMARY: " + summary;
		res += "\nDATE: " + date;
		res += "\nRATING: " + rating;
		res += "\n----------------------------";
		
		return res;
	}
	
	public String getSummary() {
		return summary;
	}
	public void setSummary(String summary) {
		this.summary = summary;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public float getRating() {
		return rating;
	}
	public void setRating(float rating) {
		this.rating = rating;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
}
