/*
 * Assembles SQLite CREATE TABLE and DROP TABLE sentences from parallel arrays describing a table's
 * columns. getSqlBuildTableSentence walks the arrays by position, appending each column with its
 * type and modifier, then optional table-level primary key and foreign key clauses. It yields an
 * empty string when hasErrors finds the arrays missing or of unequal length.
 */
package com.fs.android.mvstrv.library.database;

import android.provider.BaseColumns;

public class FsDbBuildTableHelper implements BaseColumns{
	
	private static final String CREATE_SENTENCE = "CREATE TABLE ";
	private static final String DROP_SENTENCE = "DROP TABLE IF EXISTS ";
	private static final String INIT_OF_BLOCK = " (";
	private static final String SEPARATOR = ",";
	private static final String END_OF_BLOCK = ")";
	private static final String END_OF_SENTENCE = ";";

	protected String [] columns;
	protected String [] types;
	protected String [] modifiers;
	protected String [] extTables;
	protected String [] extFields;
	protected String [] primKeys;
	protected String    tableName;

	
	public FsDbBuildTableHelper( String nameTbl, String [] cols, String [] types, 
			String [] modifiers, String [] extTbls, String [] extFld, String [] primKeys ){
		tableName  = nameTbl;
		this.columns = cols;
		this.types = types;
		this.modifiers = modifiers;
		this.extTables = extTbls;
		this.extFields = extFld;
		this.primKeys = primKeys;
	}
	
	public String getSqlBuildTableSentence(  ){
		final StringBuilder sqlSenten = new StringBuilder();
		if ( !hasErrors() ){
			sqlSenten.append( CREATE_SENTENCE + tableName + INIT_OF_BLOCK );
			for ( int i = 0; i < columns.length; i++ ) {
				// Types carry a leading space, so "_id" plus " INTEGER" gives "_id INTEGER"; for
				// cities the whole result is "CREATE TABLE cities (_id INTEGER PRIMARY KEY,name
				// TEXT,countryId INTEGER);".
				sqlSenten.append( columns[i] + types[i] );
				if ( modifiers != null && modifiers[i] != null ){
					sqlSenten.append( modifiers[i] );
				}
				if ( (i + 1) < columns.length )
					sqlSenten.append( SEPARATOR );
			}
			
			if ( primKeys != null ){
				sqlSenten.append(", PRIMARY KEY (");
				for ( int i = 0; i < primKeys.length; i++) {
					if ( primKeys[i] != null  )
						sqlSenten.append(primKeys[i] + SEPARATOR);
				}
				// Swaps the trailing comma for a closing parenthesis, so keys {"a","b"} yield ",
				// PRIMARY KEY (a,b)".
				sqlSenten.replace( sqlSenten.length()-1, sqlSenten.length(), END_OF_BLOCK);
			}

			if ( extTables != null && extFields != null ){
				// extTables and extFields are indexed by column position, so they must be at least
				// as long as columns; hasErrors does not check them.
				for ( int i = 0; i < columns.length; i++ ){
					if ( extTables[i] != null && extFields[i] != null ){
						sqlSenten.append(", FOREIGN KEY("+columns[i]+") REFERENCES "+extTables[i]+"("+extFields[i]+")");
					}
				}
			}

			sqlSenten.append( END_OF_BLOCK + END_OF_SENTENCE );
		}
		return sqlSenten.toString();
	}

	public String getSqlDropTableSentence(){
		return DROP_SENTENCE + tableName;
	}

	private boolean hasErrors( ){
		return ( this.columns == null 
				|| this.modifiers == null 
				|| this.types == null || this.columns.length != this.types.length 
				|| this.columns.length != modifiers.length
				|| this.modifiers.length != types.length );
	}

}
