/*
 * Mirrors the countries mapping for the "pendingGuides" table, whose rows hold an id, a name, a
 * country id and an integer state. Besides reading rows through cursors and writing them as
 * ContentValues, it offers two upsert paths: one driven by a REST JSON response and one driven by
 * a geo id and a state. Both first look up the existing row by id with getItem, then update it or
 * insert a new one. All database access goes through the FsDataBase singleton.
 */
package com.fs.android.mvstrv.library.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;

import com.fs.android.mvstrv.library.constants.FsInterfaceData;

import java.util.ArrayList;

import org.json.JSONObject;

public class FsdbPendingGuides extends FsDbObject implements FsInterfaceData, BaseColumns {

	public static final String tableName = "pendingGuides";
	public static final String NAME = "name";
	public static final String COUNTRY_ID = "countryId";
	public static final String STATE = "state";
	public int id;
	public String name;
	public int countryId;
	public int state;
	/**
	 * Index-aligned with types and modifiers, so entry i of each describes one column, with only
	 * _ID carrying " PRIMARY KEY".
	 */
	private static final String[] columns = { _ID, NAME, COUNTRY_ID, STATE };
	private static final String[] types = { " INTEGER", " TEXT", " INTEGER", " INTEGER" };
	private static final String[] modifiers = { " PRIMARY KEY", null, null, null };

	protected static final String[] extTables = new String[4];
	protected static final String[] extFields = new String[4];

	private static FsDbBuildTableHelper tableHandler = new FsDbBuildTableHelper(tableName, columns, types,
			modifiers, null, null, null);

	public static String getSqlCreateCmd() {
		return tableHandler.getSqlBuildTableSentence();
	}

	public static String getSqlDropCmd() {
		return tableHandler.getSqlDropTableSentence();
	}

	public FsdbPendingGuides(int id, String name, int countryId, int state) {
		super();
		this.id = id;
		this.name = name;
		this.countryId = countryId;
		this.state = state;
	}

	/**
	 * Leaves name null and countryId 0; saveStateGuides uses this form when no row exists yet.
	 */
	public FsdbPendingGuides(int geoId, int state) {
		super();
		this.id = geoId;
		this.state = state;
	}

	@Override
	public String toString() {
		String res = "";
		res += "ID: " + id;
		res += "\nNAME: " + name;
		res += "\nCOUNTRY_ID: " + countryId;
		res += "\nSTATE: " + state;
		res += "\n----------------------------";
		return res;
	}

	/**
	 * Reads each column by name from a cursor already positioned on a row.
	 */
	public FsdbPendingGuides(Cursor cursor) {
		id = cursor.getInt(cursor.getColumnIndex(_ID));
		name = cursor.getString(cursor.getColumnIndex(NAME));
		countryId = cursor.getInt(cursor.getColumnIndex(COUNTRY_ID));
		state = cursor.getInt(cursor.getColumnIndex(STATE));
	}

	@Override
	public ContentValues toContentValues() {
		ContentValues values = new ContentValues();
		values.put(_ID, id);
		values.put(NAME, name);
		values.put(COUNTRY_ID, countryId);
		values.put(STATE, state);
		return values;
	}

	/**
	 * Stores the guide found in a REST response ("state" and a "found" object
	 * with "geoid", "country" and "location") when its state is 1.
	 * 
	 * @param json
	 * @return the guide previously stored with that geoid, or null
	 */
	public static FsdbPendingGuides saveRestStateGuides(JSONObject json) {
		FsdbPendingGuides guide = null;
		// Without a "found" object nothing is stored and null is returned.
		JSONObject found = json.optJSONObject("found");
		if (found != null) {
			// optInt yields 0 when "state" is absent, which also skips the write.
			int state = json.optInt("state");
			if (state == 1 && found != null) {
				// The geoid becomes the row id and the location becomes the name. For example,
				// {"state":1,"found":{"geoid":7,"country":3,"location":"X"}} writes row 7 with
				// name "X", countryId 3 and state 1.
				int geoid = found.optInt("geoid");
				int countryId = found.optInt("country");
				String location = found.optString("location");
				FsDataBase dbHandler = FsDataBase.getInstance();
				// Read before writing so that the caller receives the prior row, not the new one.
				guide = getItem(geoid);
				if (guide != null) {
					// Overwrites every column with the response values, including name and
					// countryId.
					dbHandler.update(tableName, new FsdbPendingGuides(geoid, location, countryId, state).toContentValues());
				} else
					dbHandler.insert(tableName, new FsdbPendingGuides(geoid, location, countryId, state).toContentValues());
			}
		}
		return guide;
	}

	/**
	 * An update keeps the stored name and countryId. An insert carries a null name and countryId 0,
	 * because the two-argument constructor leaves them unset. The return value is the row as it was before this write, or
	 * null when none existed.
	 */
	public static FsdbPendingGuides saveStateGuides(int geoId, int state) {
		FsDataBase dbHandler = FsDataBase.getInstance();
		FsdbPendingGuides guide = getItem(geoId);
		if (guide != null)
			dbHandler.update(tableName, new FsdbPendingGuides(geoId, guide.name, guide.countryId, state).toContentValues());
		else
			dbHandler.insert(tableName, new FsdbPendingGuides(geoId, state).toContentValues());
		return guide;
	}

	@Override
	public boolean equals(Object o) {
		if (o == null || getClass() != o.getClass())
			return false;
		FsdbPendingGuides other = (FsdbPendingGuides) o;
		// Equality reduces to matching ids, because hashCode is the id.
		return this.hashCode() == other.hashCode();
	}

	@Override
	public int hashCode() {
		return id;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getCountryId() {
		return countryId;
	}

	public void setCountryId(int countryId) {
		this.countryId = countryId;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public static ArrayList<FsdbPendingGuides> getFromDb(String select, String[] selArgs, String OrderBy) {

		ArrayList<FsdbPendingGuides> list = new ArrayList<FsdbPendingGuides>();
		FsDataBase dbHandler = FsDataBase.getInstance();
		// A null column list returns all four columns for the Cursor constructor.
		Cursor cursor = dbHandler.get(tableName, null, select, selArgs, null, null,
				OrderBy);
		// An empty result leaves the list empty.
		if (cursor.moveToFirst()) {
			do {
				list.add(new FsdbPendingGuides(cursor));
			} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}
		return list;
	}

	/**
	 * Rows first inserted through saveStateGuides have a null name, so the result can hold null entries.
	 * SQLite sorts them first in ascending order.
	 */
	public static String[] getNames() {
		ArrayList<String> list = new ArrayList<String>();
		FsDataBase dbHandler = FsDataBase.getInstance();
		final String[] columns = { NAME };
		String orderBy = NAME + " ASC";
		Cursor cursor = dbHandler.get(tableName, columns, null, null, null, null,
				orderBy);
		if (cursor.moveToFirst()) {
			do {
				// Index 0 is the name column, the only one requested.
				list.add(cursor.getString(0));
			} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}
		return list.toArray(new String[0]);
	}

	public static ArrayList<FsdbPendingGuides> getList() {
		String select = null;
		String[] selArgs = null;
		// A null selection returns every row, ordered by name.
		String orderBy = NAME + " ASC";
		return getFromDb(select, selArgs, orderBy);
	}

	/**
	 * Returns null when no row matches; both save methods rely on this to choose between update
	 * and insert.
	 */
	public static FsdbPendingGuides getItem(long id) {
		FsdbPendingGuides item = null;
		FsDataBase dbHandler = FsDataBase.getInstance();
		Cursor cursor = dbHandler.get(tableName, id);
		if (cursor.moveToFirst()) {
			item = new FsdbPendingGuides(cursor);
		}
		if (cursor != null) {
			cursor.close();
		}
		return item;
	}

	public static long insertItem(FsdbPendingGuides item) {
		// Stays -1 when item is null; otherwise it holds the value returned by FsDataBase.insert.
		long posInserted = -1;
		if (item != null) {
			FsDataBase dbHandler = FsDataBase.getInstance();
			posInserted = dbHandler.insert(tableName, item.toContentValues());
		}
		return posInserted;
	}

	public static int deleteItem(FsdbPendingGuides item) {
		// Stays -1 when item is null; otherwise it holds what FsDataBase.delete returns for that
		// id.
		int posDeleted = -1;
		if (item != null) {
			FsDataBase dbHandler = FsDataBase.getInstance();
			posDeleted = dbHandler.delete(tableName, item.getId());
		}
		return posDeleted;
	}

	public static long getSize() {
		FsDataBase dbHandler = FsDataBase.getInstance();
		return dbHandler.getSize(tableName);
	}
}
