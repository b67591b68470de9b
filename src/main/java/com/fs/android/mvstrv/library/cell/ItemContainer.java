/*
 * A list cell view that inflates the cell_details layout into itself and shows a title, content,
 * date and rating passed to its constructor, with room for extra child views appended by
 * addCellView. The fields are assigned before inicializar runs, which copies them into the widgets
 * once; the setters afterwards change only the stored values, not what the widgets display.
 */
package com.fs.android.mvstrv.library.cell;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fs.android.mvstrv.library.AppMvsTrv;
import com.fs.android.mvstrv.library.R;

public class ItemContainer extends RelativeLayout{
	LinearLayout linear;
	TextView mContent;
	TextView mTitle;
	TextView mDate;
	RatingBar mRating;
	boolean hasCells = false;
	String title;
	String content;
	String date;
	float rating;
	
	public ItemContainer(Context context, String title, String content, String date, float rating) {
		super(context);
		this.title = title;
		this.content = content;
		this.date = date;
		this.rating = rating;
		inicializar(context);
	}

	/**
	 * Inflating with attachToRoot true adds the layout's root as this view's first child, which
	 * the getChildAt(0) cast below relies on.
	 */
	private void inicializar(Context mContext) {
		LayoutInflater li =	(LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		li.inflate(R.layout.cell_details, this, true);
		// The inflated root holds the rows; addCellView appends below them.
		linear = (LinearLayout) getChildAt(0);
		
		mTitle = (TextView) findViewById(R.id.item_list_title);
		mTitle.setTypeface(AppMvsTrv.mvsTextNorm);
		
		mContent = (TextView) findViewById(R.id.item_list_content);
		mContent.setTypeface(AppMvsTrv.mvsTextNorm);
		
		mDate = (TextView) findViewById(R.id.item_list_date);
		mDate.setTypeface(AppMvsTrv.mvsTextNorm);
		
		mRating = (RatingBar) findViewById(R.id.item_list_ratingBar);
		
		mTitle.setText(title);
		mContent.setText(content);
		mDate.setText(date);
		mRating.setRating(rating);

	}
	
	/**
	 * No method here sets hasCells back to false, so it stays true after the first call.
	 */
	public void addCellView(View view){
		hasCells = true;
		linear.addView(view);
	}
	
	public boolean hasCells(){
		return hasCells;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public float getRating() {
		return rating;
	}

	public void setRating(float rating) {
		this.rating = rating;
	}
	
}
