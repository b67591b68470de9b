/*
 * Models one search result (name, description, address, category, location id, URL, ranking,
 * ancestor) and stores it in the SQLite table "search". A static TableHelper, built from parallel
 * column, type and modifier arrays, supplies the CREATE and DROP statements. toContentValues maps
 * the fields onto those same column names. saveData upserts a list: for each item it looks for a
 * row with the same name and location_id, then updates that row or inserts a new one.
 */
package com.fs.android.mvstrv.library.classes;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.provider.BaseColumns;

import com.fs.android.mvstrv.library.constants.FsInterfaceData;
import com.fs.android.mvstrv.library.database.FsDbObject;
import com.fs.android.mvstrv.library.utilities.FsUtil;
import com.fs.android.mvstrv.library.utilities.TableHelper;
import com.fs.android.mvstrv.library.utilities.UtilDataBase;

import java.util.ArrayList;

public class Search extends FsDbObject implements FsInterfaceData {

    /**
     * -1 means no id has been assigned; toContentValues leaves _ID out while it stays -1.
     */
    private long        id            = -1;
    private String      name;
    private String      description;
    private String      adress;
    private String      category;
    private String      location_id;
    private int         category_int;
    private String      url;
    private String      ranking;
    private String      ancestor;
    /**
     * Neither constructor sets this, and it is neither a table column nor written by
     * toContentValues, so it lives only in memory.
     */
    private ArrayList<String> ancestors_array  = new ArrayList<String>();

    /**
     * Every text field starts as "" and category_int as -1, so a fresh object gives no null values
     * to toContentValues or toString; id stays -1.
     */
    public  Search() {
        name            = "";
        description     = "";
        adress          = "";
        category        = "";
        category_int    = -1;
        location_id     = "";
        url             = "";
        ranking         = "";
        ancestor        = "";
    }

    /**
     * Takes no id, so objects built here keep id -1 and are written without an _ID value.
     */
    public  Search(String name, String description, String adress,
                   String category, int category_int, String location_id, String url, String ranking ,String ancestor) {
        this.name           = name;
        this.description    = description;
        this.adress         = adress;
        this.category       = category;
        this.category_int   = category_int;
        this.location_id    = location_id;
        this.url            = url;
        this.ranking        = ranking;
        this.ancestor       = ancestor;
    }

    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public String getDescription() {
        return description;
    }
    public void setDescription(String description) {
        this.description = description;
    }
    public String getAdress() {
        return adress;
    }
    public void setAdress(String adress) {
        this.adress = adress;
    }
    public String getLocation_id() {
        return location_id;
    }
    public void setLocation_id(String location_id) {
        this.location_id = location_id;
    }
    public String getCategory() {
        return category;
    }
    public void setCategory(String category) {
        this.category = category;
    }
    public int getCategory_int() {
        return category_int;
    }
    public void setCategory_int(int category_int) {
        this.category_int = category_int;
    }
    public String getUrl() {
        return url;
    }
    public void setUrl(String url) {
        this.url = url;
    }
    public String getRanking() {
        return ranking;
    }
    public void setRanking(String ranking) {
        this.ranking = ranking;
    }
    public String getAncestor() {
        return ancestor;
    }
    public void setAncestor(String ancestor) {
        this.ancestor = ancestor;
    }
    public ArrayList<String> getAncestors_array() {
        return ancestors_array;
    }
    public void setAncestors_array(ArrayList<String> ancestors_array) {
        this.ancestors_array = ancestors_array;
    }

    /**
     * Keys are the Columns names, matching the columns array used to build the table;
     * ancestors_array has no column and is not included.
     */
    @Override
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();

        // _ID is written only once a real id is set, so a new object does not supply its own key.
        if (id != -1) {
            values.put(Columns._ID, id);
        }
        values.put(Columns.NAME, name);
        values.put(Columns.DESCRIPTION, description);
        values.put(Columns.ADDRESS, adress);
        values.put(Columns.CATEGORY, category);
        values.put(Columns.CATEGORY_INT, category_int);
        values.put(Columns.LOCATION_ID, location_id);
        values.put(Columns.URL, url);
        values.put(Columns.RANKING, ranking);
        values.put(Columns.ANCESTOR, ancestor);
        return values;
    }

    @Override
    public String toString() {
        String res = "";
        res += "ID: " + id;
        res += "\nNAME: " + name;
        res += "\nDESCRIPTION: " + description;
        res += "\nADDRESS: " + adress;
        res += "\nCATEGORY: " + category;
        res += "\nCATEGORY_INT: " + category_int;
        res += "\nLOCATION_ID: " + location_id;
        res += "\nURL: " + url;
        res += "\nRANKING: " + ranking;
        res += "\nANCESTOR: " + ancestor;
        res += "\n----------------------------";

        return res;
    }

    public static String getSqlCreateCmd() {
        return tableHandler.getSqlBuildTableSentence();
    }

    public static String getSqlDropCmd() {
        return tableHandler.getSqlDropTableSentence();
    }

    public static final String tableName = "search";
    /**
     * columns, types and modifiers are parallel arrays: index i of each describes the same column,
     * e.g. index 0 is _ID, " INTEGER", " PRIMARY KEY". Adding a column means adding an entry at
     * the same index in all three.
     */
    protected static final String[] columns     = { Columns._ID, Columns.NAME, Columns.DESCRIPTION, Columns.ADDRESS, Columns.CATEGORY, Columns.CATEGORY_INT, Columns.LOCATION_ID, Columns.URL, Columns.RANKING, Columns.ANCESTOR };
    protected static final String[] types       = { Columns._ID_TYPE, Columns.NAME_TYPE, Columns.DESCRIPTION_TYPE, Columns.ADDRESS_TYPE, Columns.CATEGORY_TYPE, Columns.CATEGORY_INT_TYPE, Columns.LOCATION_ID_TYPE, Columns.URL_TYPE, Columns.RANKING_TYPE, Columns.ANCESTOR_TYPE };
    protected static final String[] modifiers   = { " PRIMARY KEY", null, null, null, null, null, null, null, null, null };
    /**
     * Sized to columns.length and left with every entry null.
     */
    protected static final String[] extTables   = new String[columns.length];
    protected static final String[] extFields   = new String[columns.length];

    /**
     * Static fields are initialised in textual order, so this must stay below tableName and the
     * arrays; declared above them, the TableHelper would be built from null values.
     */
    private static TableHelper tableHandler  = new TableHelper (tableName, columns, types, modifiers, extTables, extFields, null);

    /**
     * Rows are matched on name and location_id together: two results with the same name but
     * different location_id become separate rows, while repeating the same pair overwrites the
     * stored row.
     */
    public static void saveData(ArrayList<Search> ArrayObj) {

        UtilDataBase dbHandler = UtilDataBase.getInstance();
        Cursor c;
        String whereCondition;

        for (int i = 0; i < ArrayObj.size(); i++) {
            // The copy is made through the nine-argument constructor, so it has id -1 and its
            // ContentValues carry no _ID; an update therefore keeps the existing row's key.
            Search search = new Search(ArrayObj.get(i).getName(),
                    ArrayObj.get(i).getDescription(),
                    ArrayObj.get(i).getAdress(),
                    ArrayObj.get(i).getCategory(),
                    ArrayObj.get(i).getCategory_int(),
                    ArrayObj.get(i).getLocation_id(),
                    ArrayObj.get(i).getUrl(),
                    ArrayObj.get(i).getRanking(),
                    ArrayObj.get(i).getAncestor());

            // Values are escaped so quotes in names don't break the query
            whereCondition = Columns.NAME + "=" + DatabaseUtils.sqlEscapeString(String.valueOf(search.name))
                    + " AND " + Columns.LOCATION_ID + "=" + DatabaseUtils.sqlEscapeString(String.valueOf(search.location_id));
            // String.valueOf turns a null name or location_id into the text "null", which is then
            // what the lookup matches.
            c = dbHandler.getFromDB(tableName, whereCondition);
            // moveToFirst is true only when at least one row matched; the cursor is closed before
            // any write is made.
            boolean exists = c.moveToFirst();
            c.close();
            if (exists) {
                // The update reuses the lookup's where clause, so every row with this name and
                // location_id receives the new values.
                dbHandler.update(Search.tableName, search.toContentValues(), whereCondition);
                FsUtil.log("UPDATE DB", search.toString());
            } else {
                dbHandler.insert(Search.tableName, search.toContentValues());
                FsUtil.log("INSERT DB", search.toString());
            }
        }
    }

    /**
     * Column names for the table; _ID is inherited from BaseColumns.
     */
    protected static class Columns implements BaseColumns {
        public static final String NAME                     = "name";
        public static final String DESCRIPTION              = "description";
        public static final String ADDRESS                  = "address";
        public static final String CATEGORY                 = "category";
        public static final String CATEGORY_INT             = "category_int";
        public static final String LOCATION_ID              = "location_id";
        public static final String URL                      = "url";
        public static final String RANKING                  = "ranking";
        public static final String ANCESTOR                 = "ancestor";

        // Column types
        public static final String _ID_TYPE                 = " INTEGER";
        public static final String NAME_TYPE                = " TEXT";
        public static final String DESCRIPTION_TYPE         = " TEXT";
        public static final String ADDRESS_TYPE             = " TEXT";
        public static final String CATEGORY_TYPE            = " TEXT";
        public static final String CATEGORY_INT_TYPE        = " INTEGER";
        public static final String LOCATION_ID_TYPE         = " TEXT";
        public static final String URL_TYPE                 = " TEXT";
        public static final String RANKING_TYPE             = " TEXT";
        public static final String ANCESTOR_TYPE            = " TEXT";
    }
}
