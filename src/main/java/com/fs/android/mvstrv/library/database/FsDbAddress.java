/*
 * Maps one row of the address table to a plain object and back. Static arrays of column names,
 * types and modifiers, kept in the same order, feed one FsDbBuildTableHelper that yields the
 * create and drop sentences. A Cursor constructor reads a row by column name, and toContentValues
 * produces the map that FsDataBase.insert and update write, always including _ID. Equality and
 * hash code rest on the id alone.
 */
package com.fs.android.mvstrv.library.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;

import com.fs.android.mvstrv.library.constants.FsInterfaceData;

public class FsDbAddress extends FsDbObject implements FsInterfaceData, BaseColumns {

	public static final String tableName = "address";
	public static final String GEOID = "geoid";
	public static final String LANG = "lang";
	public static final String STREETADDRESS = "streetaddress";
	/**
	 * The column is named "cityName" while the field is city, so code reading the table directly
	 * must use this constant, not the field name.
	 */
	public static final String CITY = "cityName";
	public static final String NEIGHBORHOOD = "neighborhood";
	public static final String DISPLAYADDRESS = "displayaddress";
	public static final String POSTALCODE = "postalcode";
	public static final String STATE = "state";
	public static final String COUNTRY = "country";


	/**
	 * Position i here matches position i in types and modifiers; if the lengths differ, the helper
	 * builds an empty create sentence.
	 */
	private static final String[] columns = {
		_ID, GEOID,LANG,STREETADDRESS,
		CITY, NEIGHBORHOOD, DISPLAYADDRESS, POSTALCODE,
		STATE, COUNTRY};


	private static final String[] types = {
		INT, INT, TEXT, TEXT,
		TEXT, TEXT, TEXT, TEXT,
		TEXT, TEXT};


	/**
	 * Each entry is appended right after the type at the same position; null adds nothing.
	 */
	private static final String[] modifiers = {PRIMKEY,PRIMKEY,PRIMKEY,null,null,null,null,null,null,null,};

	protected static final String[] extTables = {null,null,null,null,null,null,null,null,null,null,};
	protected static final String[] extFields = {null,null,null,null,null,null,null,null,null,null,};

	/**
	 * Built once when the class loads, with no foreign-key arrays and no table-level key list, so
	 * its create sentence holds only column definitions.
	 */
	private static FsDbBuildTableHelper tableHandler;

	
	static{		tableHandler = new FsDbBuildTableHelper( tableName, columns, types, modifiers, null, null, null );	}

	public static String getSqlCreateCmd(  ){
		return tableHandler.getSqlBuildTableSentence();
	}

	public static String getSqlDropCmd(  ){
		return tableHandler.getSqlDropTableSentence();
	}
	
	public int id;
	public int geoid;
	public String lang;
	public String streetaddress;
	public String city;
	public String neighborhood;
	public String displayaddress;
	public String postalcode;
	public String state;
	public String country;

	
	public FsDbAddress(
			int id,
			int geoid,
			String lang,
			String streetaddress,
			String city,
			String neighborhood,
			String displayaddress,
			String postalcode,
			String state,
			String country) {
		this.id = id;
		this.geoid = geoid;
		this.lang = lang;
		this.streetaddress = streetaddress;
		this.city = city;
		this.neighborhood = neighborhood;
		this.displayaddress = displayaddress;
		this.postalcode = postalcode;
		this.state = state;
		this.country = country;
	}

	/**
	 * Expects the cursor to be already moved onto a row that carries all ten columns; nothing here
	 * moves it.
	 */
	public FsDbAddress( final Cursor cursor ){
		this.id = cursor.getInt( cursor.getColumnIndex(_ID));
		this.geoid = cursor.getInt( cursor.getColumnIndex(GEOID));
		this.lang = cursor.getString( cursor.getColumnIndex(LANG));
		this.streetaddress = cursor.getString( cursor.getColumnIndex(STREETADDRESS));
		this.city = cursor.getString( cursor.getColumnIndex(CITY));
		this.neighborhood = cursor.getString( cursor.getColumnIndex(NEIGHBORHOOD));
		this.displayaddress = cursor.getString( cursor.getColumnIndex(DISPLAYADDRESS));
		this.postalcode = cursor.getString( cursor.getColumnIndex(POSTALCODE));
		this.state = cursor.getString( cursor.getColumnIndex(STATE));
		this.country = cursor.getString( cursor.getColumnIndex(COUNTRY));
	}


	@Override
	public ContentValues toContentValues(){
		final ContentValues values = new ContentValues( );
		// _ID is always present because id is a primitive, and FsDataBase.insert reads it to
		// choose between insert and update.
		values.put(_ID, Integer.valueOf(id) );
		values.put(GEOID, Integer.valueOf(geoid) );
		values.put(LANG, lang );
		values.put(STREETADDRESS, streetaddress );
		values.put(CITY, city );
		values.put(NEIGHBORHOOD, neighborhood );
		values.put(DISPLAYADDRESS, displayaddress );
		values.put(POSTALCODE, postalcode );
		values.put(STATE, state );
		values.put(COUNTRY, country );
		return values;
	}

	@Override
	public String toString() {
		return "DbAddress [id=" + id + ", geoid=" + geoid + ", lang=" + lang
				+ ", streetaddress=" + streetaddress + ", city=" + city
				+ ", neighborhood=" + neighborhood + ", displayaddress="
				+ displayaddress + ", postalcode=" + postalcode + ", state="
				+ state + ", country=" + country + "]";
	}
	
	/**
	 * Two addresses are equal whenever their ids match, e.g. id 7 with city "A" equals id 7 with
	 * city "B"; other fields are not compared.
	 */
	@Override
	public boolean equals(Object otherObject){
		boolean response = false;
		if ( otherObject != null && this.getClass() == otherObject.getClass() ){
			final FsDbAddress dbAddress = (FsDbAddress)otherObject;
			if ( this.hashCode() == dbAddress.hashCode() ){
				response = true;
			}
		}
		return response;
	}

	@Override
	public int hashCode() {
		return id;
	}

	/**
	 * @return the id
	 */
	public int getId() {
		return id;
	}
	
	

}
