package com.fs.android.mvstrv.library.utilities;

import android.provider.BaseColumns;

/**
 * A helper for building Sqlite table sentences
 * <p>
* <br><br>
 *
 */
public class TableHelper implements BaseColumns {
	final private static String CREATE_SENTENCE = "CREATE TABLE IF NOT EXISTS ";
	final private static String DROP_SENTENCE	= "DROP TABLE IF EXISTS ";
	final private static String INIT_OF_BLOCK	= " (";
	final private static String END_OF_BLOCK	= ")";
	final private static String SEPARATOR		= ",";
	final private static String END_OF_SENTENCE	= ";";
	
	protected String tableName;
	protected String[] columns;
	protected String[] types;
	protected String[] modifiers;
	protected String[] primKeys;
	protected String[] extTables;
	protected String[] extFields;
	
	/**
	 * Construct a table representation
	 * @param table - String for representing the table name
	 * @param columns - String array for representing the columns names
	 * @param types - String array for representing table constraints
	 * @param modifiers - String array for representing special table parameters
	 */
	public TableHelper( String table,String[] columns,String[] types,String[] modifiers,String[] foreignTable,String[] foreignKey,String[] primKey ){
		tableName = table;
		this.columns = columns;
		this.types = types;
		this.modifiers = modifiers;
		extTables = foreignTable;
		extFields = foreignKey;
		primKeys = primKey;
	}
	
	/**
	 * Return the final looking Sqlite table sentence
	 * @return queryResult {@link String} the formed sqlite sentence, empty if the definition has errors
	 */
	public String getSqlBuildTableSentence(){
		StringBuilder query = new StringBuilder();
		if( !hasErrors() ){
			query.append(CREATE_SENTENCE+tableName+INIT_OF_BLOCK);
			int end = columns.length;
			for( int i = 0; i < end; i++ ){
				// Name and type are joined with no space, so each type, and each modifier, must
				// begin with one, e.g. " INTEGER".
				query.append(columns[i] + types[i]);
				if( modifiers != null && modifiers[i] != null ){
					query.append(modifiers[i]);
				}
				if( (i+1) < end ){
					query.append(SEPARATOR);
				}
			}
			if( primKeys != null ){
				int start = query.length();
				query.append(", PRIMARY KEY (");
				int i = 0;
				end = primKeys.length;
				while( i < end ){
					if( primKeys[i] != null ){
						query.append( primKeys[i]+"," );
					}
					i++;
				}
				// Replaces the trailing comma with ")". For example, {"a","b"} produces ", PRIMARY
				// KEY (a,b)".
				if( query.charAt(query.length()-1) == ',' ){
					query.replace(query.length()-1, query.length(), ")");
				}else{
					query.setLength(start);
				}
			}
			if( extTables != null && extFields != null ){
				// extTables and extFields are indexed by column position, so both need at least
				// columns.length entries.
				for( int i = 0, maxI = columns.length; i < maxI; i++ ){
					if( extTables[i] != null && extFields[i] != null ){
						query.append( ", FOREIGN KEY("+columns[i]+") REFERENCES "+extTables[i]+"("+extFields[i]+")");	
					}
				}
			}			
			query.append(END_OF_BLOCK+END_OF_SENTENCE);
		}	
		return query.toString();
	}
	
	/**
	 * Build a Sqlite drop table sentence
	 * @return - String sentence with the structure for droping a table
	 */
	public String getSqlDropTableSentence(){
		// Unlike the create sentence, this has no terminating ";".
		String result = DROP_SENTENCE+tableName;
		return result;
	}
	
	/**
	 * Verifies that columns, types and modifiers are not null and have the same length
	 * @return Boolean
	 */
	private boolean hasErrors(){
		boolean foundError = false;
		// modifiers must be a non-null array of matching length even though its entries may be
		// null. Otherwise getSqlBuildTableSentence returns "".
		if( columns == null || modifiers == null || types == null ){
			foundError = true;
		}else if( 	columns.length != types.length
				||	columns.length != modifiers.length
				|| 	modifiers.length != types.length ){
			foundError = true;
		}
		return foundError;
	}
	

}
