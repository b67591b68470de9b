package com.fs.android.mvstrv.library.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.fs.android.mvstrv.library.AppMvsTrv;
import com.fs.android.mvstrv.library.constants.FsInterfaceData;

/**
 * Wraps one writable SQLite connection shared through getInstance(). Every Cursor returned from
 * the get methods belongs to the caller, who must close it.
 */
public class FsDataBase implements FsInterfaceData {

	private SQLiteDatabase database = null;
	private FsSqlOpenHelper dbHelper = null;
	private static FsDataBase mDataBase;

	/**
	 * Constructor de la clase
	 */
	protected FsDataBase( ){
		// Failures from open() are only printed, so the instance is still built and returned with
		// no open database.
		dbHelper = new FsSqlOpenHelper( AppMvsTrv.getContext() );
		if ( dbHelper != null ){
			try {
				open();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Builds the instance on the first call and hands back the same one until closeDB() clears it
	 * or its database failed to open, in which case a new one is built.
	 */
	public static FsDataBase getInstance( ){
		if ( mDataBase == null || mDataBase.database == null ){
			mDataBase = new FsDataBase();
		}
		return mDataBase;
	}

	/**
	 * After this call, the next getInstance() makes a new helper and reopens the database.
	 */
	public static void closeDB( ){
		mDataBase.close();
		mDataBase = null;
	}

	/**
	 * Inicializar la base de datos
	 * @throws SQLException
	 */
	public void open( ) throws SQLException {
		database = dbHelper.getWritableDatabase();
	}

	/**
	 * Cerrar la base de datos
	 */
	public void close( ){
		// The helper is closed before the handle it gave out.
		dbHelper.close();
		if ( database != null ) database.close();
	}

	/**
	 * Obtener el tamaño de la tabla
	 */
	public long getSize( String table ){
		// Any error is printed and returns 0, so 0 means either an empty table or a failed count.
		long size = 0;
		try{
			size = DatabaseUtils.queryNumEntries( database, table );
		}catch (Exception e){
			e.printStackTrace();
		}
		return size;
	}

	/**
	 * Saber si esta en la Base de datos
	 * @param table, tabla a verificar
	 * @param id, valor del id campo donde se grabó el dato
	 * @return, true esta en la Base de datos, false en otro caso
	 */
	boolean isInDatabase( final String table, final int id ){
		// The id is put straight into the WHERE text, e.g. "_id=7", with no bound arguments.
		final Cursor c = database.query( table, null, BaseColumns._ID + "=" + id, null, null, null, null );
		boolean enc = c.getCount() != 0;
		if ( c != null && !c.isClosed() )
			c.close();
		return enc;
	}

	/**
	 * Saber si esta en la Base de datos
	 * @param table, table to check
	 * @param column, column name to check
	 * @param columnValue, value in column to compare
	 * @return, true esta en la Base de datos, false en otro caso
	 */
	boolean isInDatabase( final String table, final String column, final String columnValue ){
		// The value is bound through "?", so a null value becomes the text "null".
		final Cursor c = database.query( table, null, column + "=?", new String[]{ String.valueOf( columnValue ) }, null, null, null );
		boolean enc = c.getCount() != 0;
		if ( c != null && !c.isClosed() )
			c.close();
		return enc;
	}

	/**
	 * Looks up the row by the column named in key. It inserts if no row matches and updates every
	 * matching row otherwise.
	 */
	public long insertOrUpdate( final String table, final ContentValues values, final String key ){
		long id = -1;
		if ( !isInDatabase( table, key, values.getAsString( key ) ) ){
			id = database.insert( table, null, values );
		}else{
			id = database.update(table, values, key + "=?", new String[]{ String.valueOf( values.getAsString( key ) ) } );
			// update() gives a count of changed rows. Only when exactly one row changed and values
			// hold an _ID is it swapped for that _ID; otherwise the count is returned.
			if ( id == 1 && values.getAsInteger( BaseColumns._ID ) != null )
				id = values.getAsInteger( BaseColumns._ID );
		}
		return id;

	}

	/**
	 * Insertar o actualizar una tupla en la base de datos
	 * @param table, tabla donde se va insertar o actualizar
	 * @param values, objeto a insertar o actualizar
	 * @return, <= 0 error, 0 < id del registro a insertar o actualizar
	 */
	public long insert( final String table, final ContentValues values ){
		long id = -1;
		// values must hold an integer _ID, or unboxing it throws before any query runs.
		if ( !isInDatabase( table, values.getAsInteger( BaseColumns._ID ).intValue() ) ){
			id = database.insert( table, null, values );
		}else{
			// Example: _ID 42 matching one row returns 42; matching none returns 0.
			id = database.update( table, values, BaseColumns._ID + "=" + values.getAsInteger( BaseColumns._ID ), null );
			if ( id == 1 )
				id = values.getAsInteger( BaseColumns._ID );
		}
		return id;

	}

	/**
	 * Actualizar una tupla en la base de datos
	 * @param table, tabla donde se va insertar o actualizar
	 * @param values, objeto a actualizar se necesita que tenga el Id
	 * @return, 0 error, 1 registro actualizado
	 */
	public long update( final String table, final ContentValues values ){
		long id = 0;
		// Without an _ID key the database is not touched and 0 is returned.
		if ( values.containsKey( BaseColumns._ID ) ){
			id = database.update( table, values, BaseColumns._ID + "=" + values.getAsInteger( BaseColumns._ID ), null );
		}
		return id;

	}

	/**
	 * Actualizar una tupla en la base de datos, campos arbitrarios
	 * @param table, tabla donde se va insertar o actualizar
	 * @param values, objeto a actualizar se necesita que tenga el Id
	 * @param selection , Condición de actualización
	 * @param selectionArgs, argumentos para la actualización
	 * @return, 0 error, 1 registro actualizado
	 */
	public long update( final String table, final ContentValues values, String selection, String[] selectionArgs){
		return database.update( table, values, selection, selectionArgs);
	}

	/**
	 * Eliminar un tuple en la base de datos
	 * @param table, tabla donde esta el registro
	 * @param id d registro a eliminar
	 */
	public int delete( final String table, final long id ){
		return database.delete( table, BaseColumns._ID + " = " + id, null );
	}

	public int delete( final String table, String whereClause, String[] whereArgs ){
		return database.delete( table, whereClause, whereArgs );
	}


	/**
	 * Obtener un registro de la BD
	 * @param table, tabla donde se obtendra el registro
	 * @param id, id del registro a obtener
	 */
	public Cursor get( final String table, final long id ) {
		final String[] columns = null;
		final Cursor cursor = database.query( table, columns, BaseColumns._ID + "=" + String.valueOf(id), null, null, null, null, null );
		return cursor;
	}

	public Cursor get( final String table, final String queryCmd ) {
		final Cursor cursor = database.query( table, null, queryCmd, null, null, null, null, null );
		return cursor;
	}

	public Cursor get( final String table ) {
		final Cursor cursor = database.query( table, null, null, null, null, null, null, null );
		return cursor;
	}
	public Cursor getDistinct( final String table ) {
		// The first argument true makes the query DISTINCT over all columns.
		final Cursor cursor = database.query( true, table, null, null, null, null, null, null, null );
		return cursor;
	}

	public Cursor get( final String table, final String[] columns, final String whereClause,
			final String[] whereArgs, final String groupBy,
			final String having, final String orderBy) {
		final Cursor cursor = database.query( table, columns, whereClause, whereArgs, groupBy, having, orderBy );
		return cursor;
	}

	public Cursor getWithLimit( final String table, final String[] columns, final String whereClause,
			final String[] whereArgs, final String groupBy,
			final String having, final String orderBy, final String limit) {
		final Cursor cursor = database.query( table, columns, whereClause, whereArgs, groupBy, having, orderBy, limit );
		return cursor;
	}

	public Cursor getRaw( final String sql, final String[] where ) {
		final Cursor cursor = database.rawQuery( sql, where );
		return cursor;
	}

	public Cursor getDealsInRange( int latMax, int latMin, int lngMax, int lngMin ){
		return null;
	}


	public Cursor getFromDB( final String table, final String where){
		return database.query( table, null, where, null, null, null, null);
	}

	public Cursor getFromDB( final String table, final String where, final String orderBy){
		return database.query( table, null, where, null, null, null, orderBy);
	}

}
