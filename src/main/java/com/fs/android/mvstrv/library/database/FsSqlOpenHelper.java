/*
 * Opens the app's SQLite database file at schema version 5. On first use it creates six tables
 * from each table class's create sentence, and on a version change it rebuilds them.
 */
package com.fs.android.mvstrv.library.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.fs.android.mvstrv.library.constants.FsInterfaceData;

public class FsSqlOpenHelper extends SQLiteOpenHelper implements FsInterfaceData {

	/**
	 * The name and version arguments are not passed on; the file name and version 5 are fixed.
	 */
	public FsSqlOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, "com.fs.android.mvstrvl.db", factory, 5);
	}

	public FsSqlOpenHelper(Context context ) {
		super(context, "com.fs.android.mvstrvl.db", null, 5);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		db.execSQL( FsdbCountries.getSqlCreateCmd() );
		db.execSQL( FsDbCities.getSqlCreateCmd() );
		db.execSQL( FsdbPois.getSqlCreateCmd() );
		db.execSQL( FsDbAllCityGuides.getSqlCreateCmd() );
		db.execSQL( FsDbMyCityGuides.getSqlCreateCmd() );
		db.execSQL( FsdbPendingGuides.getSqlCreateCmd() );

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL( FsdbCountries.getSqlDropCmd() );
		db.execSQL( FsDbCities.getSqlDropCmd() );
		db.execSQL( FsdbPois.getSqlDropCmd() );
		db.execSQL( FsDbAllCityGuides.getSqlDropCmd() );
		db.execSQL( FsDbMyCityGuides.getSqlDropCmd() );
		db.execSQL( FsdbPendingGuides.getSqlDropCmd() );
		db.execSQL( FsdbCountries.getSqlCreateCmd() );
		db.execSQL( FsDbCities.getSqlCreateCmd() );
		db.execSQL( FsdbPois.getSqlCreateCmd() );
		db.execSQL( FsDbAllCityGuides.getSqlCreateCmd() );
		db.execSQL( FsDbMyCityGuides.getSqlCreateCmd() );
		db.execSQL( FsdbPendingGuides.getSqlCreateCmd() );
	}


}
