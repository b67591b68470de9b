package com.fs.android.mvstrv.library.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;

import com.fs.android.mvstrv.library.constants.FsInterfaceData;
import com.fs.android.mvstrv.library.utilities.FsUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the cities table definition and one row of it. Equality is by id alone.
 */
public class FsDbCities extends FsDbObject implements FsInterfaceData, BaseColumns {

	public static final String tableName = "cities";
	public static final String NAME = "name";
	public static final String COUNTRY_ID = "countryId";

	private static final String[] columns = { _ID, NAME, COUNTRY_ID };

	private static final String TAG = "DB_CITY";

	private static final String[] types = { INT, TEXT, INT };

	private static final String[] modifiers = { PRIMKEY, null, null };

	protected static final String[] extTables = { null, null, "countries" };
	protected static final String[] extFields = { null, null, _ID };

	private static FsDbBuildTableHelper tableHandler;

	public int id;
	public String name;
	public int countryId;

	static {
		tableHandler = new FsDbBuildTableHelper(tableName, columns, types, modifiers, null, null, null);
	}

	public static String getSqlCreateCmd() {
		return tableHandler.getSqlBuildTableSentence();
	}

	public static String getSqlDropCmd() {
		return tableHandler.getSqlDropTableSentence();
	}

	public FsDbCities(int id, String name, int countryId) {
		this.id = id;
		this.name = name;
		this.countryId = countryId;
	}

	/**
	 * Crear un objeto de tipo ciudad a partir de un cursor
	 * @param cursor, cursor base para obtener los datos
	 */
	public FsDbCities(final Cursor cursor) {
		this.id = cursor.getInt(cursor.getColumnIndex(_ID));
		this.name = cursor.getString(cursor.getColumnIndex(NAME));
		this.countryId = cursor.getInt(cursor.getColumnIndex(COUNTRY_ID));
	}

	@Override
	public ContentValues toContentValues() {
		final ContentValues values = new ContentValues();
		values.put(_ID, Integer.valueOf(id));
		values.put(NAME, name);
		values.put(COUNTRY_ID, Integer.valueOf(countryId));
		return values;
	}

	@Override
	public String toString() {
		String cadena = "\n\t_id: \t" + id;
		cadena += "\n\tname: \t" + name;
		cadena += "\n\tcountryId: \t" + countryId;

		cadena = "CITY" + cadena;
		return cadena;
	}

	/**
	 * Missing keys fall back to name "", id -1 and countryId 0. The whole object is first printed
	 * to standard output with an indent of 3.
	 */
	public FsDbCities(JSONObject jsonObj) {
		try {
			System.out.println(jsonObj.toString(3));
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		this.name = jsonObj.optString("cityName", "");
		this.id = jsonObj.optInt("id", -1);
		this.countryId = jsonObj.optInt("cityCountryId", 0);
	}

	/**
	 * Two cities with the same id are equal whatever their name or country.
	 */
	@Override
	public boolean equals(Object otherObject) {
		boolean response = false;
		if (otherObject != null && this.getClass() == otherObject.getClass()) {
			final FsDbCities dbCity = (FsDbCities) otherObject;
			if (this.hashCode() == dbCity.hashCode()) {
				response = true;
			}
		}
		return response;
	}

	/**
	 * Matches equals(), which compares these values.
	 */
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

	/**
	 * @param id
	 *            the id to set
	 */
	public void setId(int id) {
		this.id = id;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name
	 *            the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the countryId
	 */
	public int getCountryId() {
		return countryId;
	}

	/**
	 * @param countryId
	 *            the countryId to set
	 */
	public void setCountryId(int countryId) {
		this.countryId = countryId;
	}

	/**
	 * Returns city names in ascending order, or an empty array when the table is empty.
	 */
	public static String[] getNames() {
		final ArrayList<String> names = new ArrayList<String>();
		final FsDataBase dbHandler = FsDataBase.getInstance();
		final String[] project = { NAME };
		final String orderBy = NAME + " ASC";
		Cursor cursor = dbHandler.get(tableName, project, null, null, null, null, orderBy);
		if (cursor.moveToFirst()) {
			do {
				// Column 0 is NAME, since the projection holds only that column.
				names.add(cursor.getString(0));
			} while (cursor.moveToNext());
		}
		if (cursor != null)
			cursor.close();

		final int size = names.size();
		return names.toArray(new String[size]);
	}

	/**
	 * Obtener listado de las ciudades de la base de datos
	 */
	public static ArrayList<FsDbCities> getList() {
		return getList(null);
	}

	/**
	 * The selection and arguments go straight to the query; null selects every city.
	 */
	public static ArrayList<FsDbCities> getFromDb(final String select, String[] selArgs, final String OrderBy) {
		final ArrayList<FsDbCities> cities = new ArrayList<FsDbCities>();
		final FsDataBase dbHandler = FsDataBase.getInstance();
		Cursor cursor = dbHandler.get(tableName, null, select, selArgs, null, null, OrderBy);
		if (cursor.moveToFirst()) {
			do {
				cities.add(new FsDbCities(cursor));
			} while (cursor.moveToNext());
		}
		if (cursor != null)
			cursor.close();
		return cities;
	}

	/**
	 * Obtener el listado de ciudades de un pais en particular
	 * 
	 * @param countryId
	 *            , id del pais a filtrar, si esta en null no filtra por
	 *            pais
	 */
	public static ArrayList<FsDbCities> getList(final Integer countryId) {
		String select = null;
		String[] selArgs = null;
		String orderBy = NAME + " ASC";

		if( countryId != null ){
			select = COUNTRY_ID + "=?";
			selArgs = new String[]{String.valueOf(countryId)};
		}

		return getFromDb(select, selArgs, orderBy);
	}

	/**
	 * Obtener un objeto de la base de datos a partir de un id
	 * 
	 * @param id
	 *            , identificador de la ciudad
	 * @return un objeto del tipo FsDbCities si no lo encuentra un objeto nulo
	 */
	public static FsDbCities getItem( final long id ) {
		FsDbCities response = null;
		final FsDataBase dbHandler = FsDataBase.getInstance();
		final Cursor cursorOrder = dbHandler.get( tableName, id);
		if (cursorOrder.moveToFirst()) {
			response = new FsDbCities(cursorOrder);
		}
		if (cursorOrder != null)
			cursorOrder.close();

		return response;
	}

	/**
	 * Insertar un objeto en la base de datos
	 * 
	 * @param item
	 * @return, -1 si hay error
	 */
	public static long insertItem( final FsDbCities item ) {
		long posInserted = -1;
		if (item != null) {
			final FsDataBase dbHandler = FsDataBase.getInstance();
			FsUtil.log(TAG, item.toString());
			posInserted = dbHandler.insert(tableName, item.toContentValues());
		}
		return posInserted;
	}

	/**
	 * Eliminar un objeto de la base de datos
	 * @param item
	 * @return, -1 si hay error
	 */
	public static int deleteItem( final FsDbCities item ) {
		int posDeleted = -1;
		if (item != null) {
			final FsDataBase dbHandler = FsDataBase.getInstance();
			posDeleted = dbHandler.delete( tableName, item.getId() );
		}
		return posDeleted;
	}
	
	/**
	 * Returns 0 both for an empty table and for a failed count.
	 */
	public static long getSize(){
		final FsDataBase dbHandler = FsDataBase.getInstance();
		return dbHandler.getSize( tableName );
	}

}
