/*
 * Base for table-row objects. The type and modifier constants start with a space so a table helper
 * can append them straight after a column name.
 */
package com.fs.android.mvstrv.library.database;

import android.content.ContentValues;

public abstract class FsDbObject  {

	public static final String AUTOINC    = " AUTOINCREMENT";
	public static final String INT        = " INTEGER";
	public static final String PRIMKEY    = " PRIMARY KEY";
	public static final String PRIMKEY_AUT= " PRIMARY KEY AUTOINCREMENT";
	public static final String REAL       = " REAL";
	public static final String TEXT       = " TEXT";



	public static final String UPDATE_DB = "UPDATE DB";
	public static final String DELETE_DB = "DELETE DB";
	public static final String INSERT_DB = "INSERT DB";
	public static final String REMOVE_BD_MENSAJE = "REMOVE MENSAJE DB";

	/**
	 * Must map column names to field values, since FsDataBase writes the map as given.
	 */
	public abstract ContentValues toContentValues();
}
