/*
 * Maps rows of the "countries" table (an integer _ID primary key and a text name) to objects and
 * back. The static table helper, built from the column, type and modifier arrays, supplies the
 * create and drop SQL, so those three arrays must stay index-aligned. Rows come in through the
 * Cursor constructor and go out through toContentValues. The static query and write methods all go
 * through the shared FsDataBase instance, and the query methods close their cursor before
 * returning.
 */
package com.fs.android.mvstrv.library.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;

import com.fs.android.mvstrv.library.constants.FsInterfaceData;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class FsdbCountries extends FsDbObject implements FsInterfaceData, BaseColumns {

	public static final String tableName = "countries";
	public static final String NAME = "name";
	public int id;
	public String name;
	/**
	 * Index-aligned with types and modifiers, so entry i of each describes one column: _ID is "
	 * INTEGER" with " PRIMARY KEY", and name is " TEXT" with no modifier.
	 */
	private static final String[] columns = { _ID, NAME };
	private static final String[] types = { " INTEGER", " TEXT" };
	private static final String[] modifiers = { " PRIMARY KEY", null };

	protected static final String[] extTables = new String[2];
	protected static final String[] extFields = new String[2];

	private static FsDbBuildTableHelper tableHandler = new FsDbBuildTableHelper(tableName, columns, types, modifiers, null, null, null);

	public static String getSqlCreateCmd() {
		return tableHandler.getSqlBuildTableSentence();
	}

	public static String getSqlDropCmd() {
		return tableHandler.getSqlDropTableSentence();
	}

	public FsdbCountries(int id, String name) {
		super();
		this.id = id;
		this.name = name;
	}

	@Override
	public String toString() {
		String res = "";
		res += "ID: " + id;
		res += "\nNAME: " + name;
		res += "\n----------------------------";
		return res;
	}

	/**
	 * Looks columns up by name, so it works for any cursor that includes _ID and name; the cursor
	 * must already be positioned on a row.
	 */
	public FsdbCountries(Cursor cursor) {
		id = cursor.getInt(cursor.getColumnIndex(_ID));
		name = cursor.getString(cursor.getColumnIndex(NAME));
	}

	@Override
	public ContentValues toContentValues() {
		ContentValues values = new ContentValues();
		// _ID is included, so an insert stores the object's own id rather than one chosen by
		// SQLite.
		values.put(_ID, id);
		values.put(NAME, name);
		return values;
	}

	/**
	 * Builds a country from a JSON country object, reading its "countryName"
	 * and "id" fields.
	 * 
	 * @param jsonObj
	 */
	public FsdbCountries(JSONObject jsonObj) {
		try {
			// Pretty-prints the incoming object to standard output with an indent of 3 before
			// reading it.
			System.out.println(jsonObj.toString(3));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Missing fields fall back to an empty name and an id of 0.
		name = jsonObj.optString("countryName", "");
		id = jsonObj.optInt("id", 0);
	}

	@Override
	public boolean equals(Object o) {
		if (o == null || getClass() != o.getClass())
			return false;
		FsdbCountries other = (FsdbCountries) o;
		// Since hashCode returns id, two countries are equal exactly when their ids match,
		// whatever their names.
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

	public static ArrayList<FsdbCountries> getFromDb(String select, String[] selArgs, String OrderBy) {

		ArrayList<FsdbCountries> list = new ArrayList<FsdbCountries>();
		FsDataBase dbHandler = FsDataBase.getInstance();
		// A null column list selects every column, which the Cursor constructor needs.
		Cursor cursor = dbHandler.get(tableName, null, select, selArgs, null, null, OrderBy);
		// moveToFirst is false on an empty result, so the list is returned empty.
		if (cursor.moveToFirst()) {
			do {
				list.add(new FsdbCountries(cursor));
			} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}
		return list;
	}

	public static String[] getNames() {
		ArrayList<String> list = new ArrayList<String>();
		FsDataBase dbHandler = FsDataBase.getInstance();
		final String[] columns = { NAME };
		String orderBy = NAME + " ASC";
		Cursor cursor = dbHandler.get(tableName, columns, null, null, null, null, orderBy);
		if (cursor.moveToFirst()) {
			do {
				// Index 0 is the only column requested, name, and rows arrive sorted ascending by
				// name.
				list.add(cursor.getString(0));
			} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}
		return list.toArray(new String[0]);
	}

	public static ArrayList<FsdbCountries> getList() {
		String select = null;
		String[] selArgs = null;
		String orderBy = NAME + " ASC";
		return getFromDb(select, selArgs, orderBy);
	}

	/**
	 * Returns null when no row has that id.
	 */
	public static FsdbCountries getItem(long id) {
		FsdbCountries item = null;
		FsDataBase dbHandler = FsDataBase.getInstance();
		Cursor cursor = dbHandler.get(tableName, id);
		if (cursor.moveToFirst()) {
			item = new FsdbCountries(cursor);
		}
		if (cursor != null) {
			cursor.close();
		}
		return item;
	}

	public static long insertItem(FsdbCountries item) {
		// Stays -1 when item is null; otherwise it holds the value returned by FsDataBase.insert.
		long posInserted = -1;
		if (item != null) {
			FsDataBase dbHandler = FsDataBase.getInstance();
			posInserted = dbHandler.insert(tableName, item.toContentValues());
		}
		return posInserted;
	}

	public static int deleteItem(FsdbCountries item) {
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
