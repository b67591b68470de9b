/*
 * Maps points of interest to and from one SQLite table. The static arrays give each column's name,
 * SQL type and modifier at matching indexes, and a build helper turns them into the create and
 * drop statements. Each instance holds one row: it is filled from a cursor or from constructor
 * arguments, and written back through toContentValues, whose keys are the column names. The static
 * methods get the shared database singleton, run a query, turn each cursor row into an instance or
 * id, and close the cursor before returning. savePois fills the table from a JSON payload of
 * parallel arrays, passing _ID as the key column.
 */
package com.fs.android.mvstrv.library.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;

import com.fs.android.mvstrv.library.AppMvsTrv;
import com.fs.android.mvstrv.library.constants.FsInterfaceData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One instance per row of the pois table: the public fields mirror the columns, while distance and
 * typeInt live only in memory and are neither read by the cursor constructor nor written by
 * toContentValues.
 */
public class FsdbPois extends FsDbObject implements FsInterfaceData, BaseColumns {

    /**
     * Table name used by every static query here and by the build helper for the create and drop
     * statements.
     */
    public static final String tableName = "pois";

    public static final String GEO_ID = "geoid";
    public static final String URL_TA = "url_ta";
    public static final String URL_WR = "url_wr";
    public static final String URL_PHT = "url_pht";
    public static final String URL_BOOKING = "url_booking";
    public static final String URL_POI = "url_poi";
    public static final String AVERAGE_RATING = "average_rating";
    public static final String REVIEW_COUNT = "review_count";
    public static final String LAT = "lat";
    public static final String LNG = "lng";
    public static final String DISPLAY_ADDRESS = "display_address";
    public static final String NAME = "name";
    public static final String DESC = "description";
    public static final String KNOWN_AS = "known_as";
    public static final String PHONE = "phone";
    public static final String NUMBER_POI = "number_poi";
    public static final String TOTAL_POI = "total_poi";
    public static final String TITULAR = "titular";
    public static final String TYPE = "type";
    /**
     * Compared case-insensitively against type in getTypeInt to pick the numbers 0 to 3.
     */
    private static String TYPE_ATTR_STR = "attraction";
    private static String TYPE_HOTEL_STR = "hotel";
    private static String TYPE_REST_STR = "restaurant";
    private static String TYPE_GEOS_STR = "geographic";

    /**
     * The helper pairs entry n of columns, types and modifiers, so a new column needs an entry at
     * the same position in all three arrays, and the modifiers array, sized 20 for these 20
     * columns, must grow with it.
     */
    private static final String[] columns = new String[]{_ID, GEO_ID, URL_TA, URL_WR, URL_PHT, URL_BOOKING,
            URL_POI, AVERAGE_RATING, REVIEW_COUNT, LAT, LNG, DISPLAY_ADDRESS, NAME, DESC, KNOWN_AS, PHONE,
            NUMBER_POI, TOTAL_POI, TITULAR,TYPE
    };

    /**
     * SQL type for the column at the same index, e.g. index 0 is _ID as INTEGER and index 9 is LAT
     * as REAL; each entry starts with a space so it can follow the column name directly.
     */
    private final static String[] types = new String[]{
            " INTEGER",
            " INTEGER",
            " TEXT",
            " TEXT",
            " TEXT",
            " TEXT",
            " TEXT",
            " REAL",
            " INTEGER",
            " REAL",
            " REAL",
            " TEXT",
            " TEXT",
            " TEXT",
            " TEXT",
            " TEXT",
            " INTEGER",
            " INTEGER",
            " TEXT",
            " TEXT"
    };
    // one modifier slot per column; only the id column has one
    private final static String[] modifiers = new String[20];

    static {
        // Index 0 is _ID, so the id each object carries is the table's primary key, and two rows
        // cannot share an id.
        modifiers[0] = " PRIMARY KEY";
    }

    protected final static String[] extTables = new String[20];

    protected static final String[] extFields = new String[20];

    /**
     * Built once when the class loads, from the three parallel arrays; getSqlCreateCmd and
     * getSqlDropCmd only ask it for statement text.
     */
    private static FsDbBuildTableHelper tableHandler = new FsDbBuildTableHelper(tableName, columns, types, modifiers, null, null, null);


    /**
     * Returns the create statement as text; running it is left to the caller.
     */
    public static String getSqlCreateCmd() {
        return tableHandler.getSqlBuildTableSentence();
    }


    /**
     * Returns the drop statement as text, also for the caller to run.
     */
    public static String getSqlDropCmd() {
        return tableHandler.getSqlDropTableSentence();
    }


    /**
     * Row cap written into the LIMIT clause of getMainDealsForCityofCategory.
     */
    private static int LIM_MARKERS = 100;
    //fields
    public int id;
    public int geoId;
    public String urlTA;
    public String urlRW;
    public String urlPHT;
    public String urlBooking;
    public String urlPOI;
    public float averageRating;
    public int reviewCount;
    public float lat;
    public float lng;
    public String displayAddress;
    public String namePoi;
    public String desc;
    public String knownAs;
    public String phone;
    /**
     * Rank that getRankingStr shows as a position out of totalPOI; getListID treats 0 as no rank.
     */
    public int numberPoi;
    public int totalPOI;
    public String titular;
    public String type;

    //other
    public String distance;
    private String rankingStr;
    public int typeInt;

    /**
     * Constructor from parameters
     */
    public FsdbPois(int geoid, int id, String urlPoi, String urlTa, String urlWr, String urlBooking, String urlPhoto, float avgRatign, int reviewCount, float lat, float lng, String knownAs, String phone, int numberPoi, int totalPoi, String titular, String type, String name, String description, String addr) {
        // The arguments come in a different order from the columns (geoid before id, and name,
        // description and address last), so callers such as savePois must pass them in exactly
        // this order: swapping two String arguments still compiles.
        this.id = id;
        this.geoId = geoid;
        this.urlTA = urlTa;
        this.urlRW = urlWr;
        this.urlPHT = urlPhoto;
        this.urlBooking = urlBooking;
        this.urlPOI = urlPoi;
        this.averageRating = avgRatign;
        this.reviewCount = reviewCount;
        this.lat = lat;
        this.lng = lng;
        this.displayAddress = addr;
        this.namePoi = name;
        this.desc = description;
        this.knownAs = knownAs;
        this.phone = phone;
        this.numberPoi = numberPoi;
        this.totalPOI = totalPoi;
        this.titular = titular;
        this.type = type;

    }

    /**
     * Each column is looked up by name, so the cursor's column order does not matter. The cursor
     * must be on a row and must hold every column in columns, as a null projection or SELECT *
     * gives. distance and typeInt keep their defaults.
     */
    public FsdbPois(Cursor cursor) {
        this.id = cursor.getInt(cursor.getColumnIndex(_ID));
        this.geoId = cursor.getInt(cursor.getColumnIndex(GEO_ID));
        this.urlTA = cursor.getString(cursor.getColumnIndex(URL_TA));
        this.urlRW = cursor.getString(cursor.getColumnIndex(URL_WR));
        this.urlPHT = cursor.getString(cursor.getColumnIndex(URL_PHT));
        this.urlBooking = cursor.getString(cursor.getColumnIndex(URL_BOOKING));
        this.urlPOI = cursor.getString(cursor.getColumnIndex(URL_POI));
        this.averageRating = cursor.getFloat(cursor.getColumnIndex(AVERAGE_RATING));
        this.reviewCount = cursor.getInt(cursor.getColumnIndex(REVIEW_COUNT));
        this.lat = cursor.getFloat(cursor.getColumnIndex(LAT));
        this.lng = cursor.getFloat(cursor.getColumnIndex(LNG));
        this.displayAddress = cursor.getString(cursor.getColumnIndex(DISPLAY_ADDRESS));
        this.namePoi = cursor.getString(cursor.getColumnIndex(NAME));
        this.desc = cursor.getString(cursor.getColumnIndex(DESC));
        this.knownAs = cursor.getString(cursor.getColumnIndex(KNOWN_AS));
        this.phone = cursor.getString(cursor.getColumnIndex(PHONE));
        this.numberPoi = cursor.getInt(cursor.getColumnIndex(NUMBER_POI));
        this.totalPOI = cursor.getInt(cursor.getColumnIndex(TOTAL_POI));
        this.titular = cursor.getString(cursor.getColumnIndex(TITULAR));
        this.type = cursor.getString(cursor.getColumnIndex(TYPE));

    }

    /**
     * Keys are the column names, so the map can go straight to insert or insertOrUpdate; _ID is
     * included, so the stored row keeps the id that this object carries.
     */
    @Override
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put(_ID, this.id);
        values.put(GEO_ID, this.geoId);
        values.put(URL_TA, this.urlTA);
        values.put(URL_WR, this.urlRW);
        values.put(URL_PHT, this.urlPHT);
        values.put(URL_BOOKING, this.urlBooking);
        values.put(URL_POI, this.urlPOI);
        values.put(AVERAGE_RATING, this.averageRating);
        values.put(REVIEW_COUNT, this.reviewCount);
        values.put(LAT, this.lat);
        values.put(LNG, this.lng);
        values.put(DISPLAY_ADDRESS, this.displayAddress);
        values.put(NAME, this.namePoi);
        values.put(DESC, this.desc);
        values.put(KNOWN_AS, this.knownAs);
        values.put(PHONE, this.phone);
        values.put(NUMBER_POI, this.numberPoi);
        values.put(TOTAL_POI, this.totalPOI);
        values.put(TITULAR, this.titular);
        values.put(TYPE, this.type);
        return values;
    }


    public FsdbPois(JSONObject jsonObj) {
    }

    /**
     * Builds one tab-indented "column: value" line per stored column; null strings print as
     * "null".
     */
    @Override
    public String toString() {
        String ret = "POI";
        ret += "\n\t" + _ID + ": \t" + this.id;
        ret += "\n\t" + GEO_ID + ": \t" + this.geoId;
        ret += "\n\t" + URL_TA + ": \t" + this.urlTA;
        ret += "\n\t" + URL_WR + ": \t" + this.urlRW;
        ret += "\n\t" + URL_PHT + ": \t" + this.urlPHT;
        ret += "\n\t" + URL_BOOKING + ": \t" + this.urlBooking;
        ret += "\n\t" + URL_POI + ": \t" + this.urlPOI;
        ret += "\n\t" + AVERAGE_RATING + ": \t" + this.averageRating;
        ret += "\n\t" + REVIEW_COUNT + ": \t" + this.reviewCount;
        ret += "\n\t" + LAT + ": \t" + this.lat;
        ret += "\n\t" + LNG + ": \t" + this.lng;
        ret += "\n\t" + DISPLAY_ADDRESS + ": \t" + this.displayAddress;
        ret += "\n\t" + NAME + ": \t" + this.namePoi;
        ret += "\n\t" + DESC + ": \t" + this.desc;
        ret += "\n\t" + KNOWN_AS + ": \t" + this.knownAs;
        ret += "\n\t" + PHONE + ": \t" + this.phone;
        ret += "\n\t" + NUMBER_POI + ": \t" + this.numberPoi;
        ret += "\n\t" + TOTAL_POI + ": \t" + this.totalPOI;
        ret += "\n\t" + TITULAR + ": \t" + this.titular;
        ret += "\n\t" + TYPE + ": \t" + this.type;
        return ret;
    }

    /**
     * Two POIs are equal when their ids match, because hashCode is the id; all other fields are
     * ignored, so an edited copy of a row still equals the stored one.
     */
    @Override
    public boolean equals(Object obj) {
        boolean result = false;
        if ((obj != null) && (this.getClass() == obj.getClass())) {
            FsdbPois other = (FsdbPois) obj;
            result = this.hashCode() == other.hashCode();
        }

        return result;
    }

    /**
     * The id itself is the hash, which keeps it consistent with equals.
     */
    @Override
    public int hashCode() {
        return this.id;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getGeoId() {
        return geoId;
    }

    public void setGeoId(int geoId) {
        this.geoId = geoId;
    }

    public int getReviewCount() {
        return reviewCount;
    }

    public void setReviewCount(int reviewCount) {
        this.reviewCount = reviewCount;
    }

    public int getNumberPoi() {
        return numberPoi;
    }

    public void setNumberPoi(int numberPoi) {
        this.numberPoi = numberPoi;
    }

    public int getTotalPOI() {
        return totalPOI;
    }

    public void setTotalPOI(int totalPOI) {
        this.totalPOI = totalPOI;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public float getAverageRating() {
        return averageRating;
    }

    public void setAverageRating(float averageRating) {
        this.averageRating = averageRating;
    }

    public float getLat() {
        return lat;
    }

    public void setLat(float lat) {
        this.lat = lat;
    }

    public float getLng() {
        return lng;
    }

    public void setLng(float lng) {
        this.lng = lng;
    }

    public String getUrlTA() {
        return urlTA;
    }

    public void setUrlTA(String urlTA) {
        this.urlTA = urlTA;
    }

    public String getUrlRW() {
        return urlRW;
    }

    public void setUrlRW(String urlRW) {
        this.urlRW = urlRW;
    }

    public String getUrlPHT() {
        return urlPHT;
    }

    public void setUrlPHT(String urlPHT) {
        this.urlPHT = urlPHT;
    }

    public String getUrlBooking() {
        return urlBooking;
    }

    public void setUrlBooking(String urlBooking) {
        this.urlBooking = urlBooking;
    }

    public String getUrlPOI() {
        return urlPOI;
    }

    public void setUrlPOI(String urlPOI) {
        this.urlPOI = urlPOI;
    }

    public String getDisplatAddress() {
        return displayAddress;
    }

    public void setDisplayAddress(String displayAddress) {
        this.displayAddress = displayAddress;
    }

    public String getName() {
        return namePoi;
    }

    public void setName(String name) {
        namePoi = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getKnownAs() {
        return knownAs;
    }

    public void setKnownAs(String knownAs) {
        this.knownAs = knownAs;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getTitular() {
        return titular;
    }

    public void setTitular(String titular) {
        this.titular = titular;
    }

    /**
     * Builds the ranking line from the poi argument and city, not from this instance. The wording
     * depends on substrings of the deployment model, checked in the order GB, BR, HR, with the
     * last text for anything else; a model holding both GB and BR gets the GB text. Example:
     * numberPoi 3, totalPOI 120, type "hotel" and city "Lisbon" under a model containing "BR" give
     * "Nº3 de 120 hotel em Lisbon".
     */
    public String getRankingStr(FsdbPois poi, String city) {
        String rankingStr = "";
        if (AppMvsTrv.getDeploymentModel().contains("GB")) {
            rankingStr = "# " + poi.getNumberPoi() + " of " + poi.getTotalPOI() + " " + poi.getType() + " in " + city;
        } else if (AppMvsTrv.getDeploymentModel().contains("BR")) {
            rankingStr = "Nº" + poi.getNumberPoi() + " de " + poi.getTotalPOI() + " " + poi.getType() + " em " + city;
        } else if (AppMvsTrv.getDeploymentModel().contains("HR")) {
            rankingStr = "Nº" + poi.getNumberPoi() + " de " + poi.getTotalPOI() + " " + poi.getType() + " em " + city;
        } else {
            rankingStr = "En el puesto nº" + poi.getNumberPoi() + " de " + poi.getTotalPOI() + " " + poi.getType() + " en " + city;
        }

        return rankingStr;
    }

    /**
     * Holds whatever text the caller set; it is never read from or written to the table.
     */
    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }


    public void setTypeInt(int typeInt) {
        this.typeInt = typeInt;
    }

    /**
     * Recomputes typeInt from type on every call, ignoring case, so "Hotel" gives 1 and unmatched
     * text such as "" gives 4; any value stored by setTypeInt is overwritten here. type must not
     * be null, because equalsIgnoreCase is called on it.
     */
    public int getTypeInt() {
        if (type.equalsIgnoreCase(TYPE_ATTR_STR)) {
            typeInt = 0;
        } else if (type.equalsIgnoreCase(TYPE_HOTEL_STR)) {
            typeInt = 1;
        } else if (type.equalsIgnoreCase(TYPE_REST_STR)) {
            typeInt = 2;
        } else if (type.equalsIgnoreCase(TYPE_GEOS_STR)) {
            typeInt = 3;

        } else {
            typeInt = 4;
        }
        return typeInt;
    }

    /*STATIC METHODS*/

    /**
     * Loads all POIs matching the given selection.
     */
    public static ArrayList<FsdbPois> getFromDb(String select, String[] selArgs, String OrderBy) {
        ArrayList<FsdbPois> list = new ArrayList<FsdbPois>();
        Cursor cursor;
        FsDataBase dbHandler = FsDataBase.getInstance();
        // Null columns fetch every column, which the cursor constructor needs; select and selArgs
        // use the usual ? placeholders, and no match gives an empty list, never null.
        cursor = dbHandler.get(FsdbPois.tableName, null, select, selArgs, null, null, OrderBy);
        // moveToFirst is false when there are no rows, which skips the do-while so nothing reads
        // from a cursor that is not on a row.
        if (cursor.moveToFirst()) {
            do {
                FsdbPois tmp = new FsdbPois(cursor);
                list.add(tmp);
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        return list;
    }

    /**
     * Counts the rows whose geoId equals id, bound as a parameter; e.g. 12 rows with geoId 5 make
     * sgetNumPoisCity(5) return 12, and a city without POIs gives 0.
     */
    public static int sgetNumPoisCity(long id) {
        FsDataBase dbHandler = FsDataBase.getInstance();
        int pois = 0;
        String sql = "SELECT COUNT (*) FROM " + FsdbPois.tableName
                + " WHERE "+GEO_ID+"=?";
        Cursor cursor = dbHandler.getRaw(sql, new String[]{String.valueOf(id)});
        if (cursor.moveToFirst()) {
            pois = cursor.getInt(0);
        }
        if (cursor != null) {
            cursor.close();
        }
        return pois;
    }


    /**
     * Removes every POI of one city and returns the count that the handler's delete reports.
     */
    public static int deleteByGeoId(long id) {
        FsDataBase dbHandler = FsDataBase.getInstance();
        String select = GEO_ID + "=?";
        String selArgs[] = {String.valueOf(id)};
        return dbHandler.delete(FsdbPois.tableName, select, selArgs);
    }


    /**
     * Only NAME is projected, so column index 0 is the name; names come back in ascending order
     * with duplicates kept, and an empty table yields a zero-length array.
     */
    public static String[] getNames() {
        ArrayList<String> listNames = new ArrayList<String>();
        Cursor cursor;
        FsDataBase dbHandler = FsDataBase.getInstance();
        String[] columns = new String[]{NAME};
        String orderBy = NAME + " ASC";
        cursor = dbHandler.get(tableName, columns, null, null, null, null, orderBy);
        if (cursor.moveToFirst()) {
            do {
                listNames.add(cursor.getString(0));
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        return listNames.toArray(new String[0]);

    }

    /**
     * Every POI, with no filter, ordered by name.
     */
    public static ArrayList<FsdbPois> getList() {
        String select = null;
        String selArgs[] = null;
        String orderBy = NAME + " ASC";
        return getFromDb(select, selArgs, orderBy);
    }

    public static ArrayList<FsdbPois> getListType(String type) {
        String select = TYPE + "=?";
        // String.valueOf returns a non-null type unchanged; a null type becomes the text "null",
        // which matches only a row whose type is literally "null".
        String selArgs[] = {String.valueOf(type)};
        String orderBy = NAME + " ASC";
        return getFromDb(select, selArgs, orderBy);
    }

    public static ArrayList<FsdbPois> getFilterMapType(String type, String geoId) {
        // No order is given, so rows arrive in the database's own order; geoId is already text and
        // is bound as given.
        String select = TYPE + "=? AND "+GEO_ID+"=?";
        String selArgs[] = {String.valueOf(type), geoId};
        return getFromDb(select, selArgs, null);
    }


    public static FsdbPois getItem(long id) {
        FsdbPois item = null;
        Cursor cursor;
        FsDataBase dbHandler = FsDataBase.getInstance();
        cursor = dbHandler.get(FsdbPois.tableName, id);
        if (cursor.moveToFirst()) {
            item = new FsdbPois(cursor);
        }
        if (cursor != null) {
            cursor.close();
        }
        return item;
    }

    /**
     * Returns the ids of the POIs of a type in a city: ranked ones by rank first,
     * then the unranked ones by id.
     */
    public static ArrayList<Integer> getListID(String type, String geoId) {
        // Rank 0 marks an unranked POI. This first query takes ranks above 0 in rank order, and
        // the second takes rank 0 in id order. Example: ids 7, 8, 9, 10 with ranks 2, 0, 1, 0 give
        // [9, 7, 8, 10]. Rows with a negative rank appear in neither query.
        String select = TYPE + "=? AND "+GEO_ID+"=? AND " + NUMBER_POI +">?";
        String selArgs[] = {String.valueOf(type), geoId,"0"};
        // String.valueOf(_ID) is just the column name, so the projection holds only the id.
        String[] columns = new String[]{String.valueOf(_ID)};
        String orderBy = NUMBER_POI + " ASC";
        ArrayList<Integer> listId = new ArrayList<Integer>();
        FsDataBase dbHandler = FsDataBase.getInstance();
        Cursor cursor = dbHandler.get(tableName, columns, select, selArgs, null, null, orderBy);
        if (cursor.moveToFirst()) {
            do {
                listId.add(cursor.getInt(cursor.getColumnIndex(_ID)));
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        // second query
        select = TYPE + "=? AND "+GEO_ID+"=? AND " + NUMBER_POI + "=?";
        orderBy = _ID + " ASC";
        // selArgs still holds type, geoId and "0", and these now fill the equality test, so one
        // array serves both queries.
        cursor = dbHandler.get(tableName, columns, select, selArgs, null, null, orderBy);
        if (cursor.moveToFirst()) {
            do {
                listId.add(cursor.getInt(cursor.getColumnIndex(_ID)));
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        return listId;
    }

    /**
     * Returns at most limit ids of ranked POIs of a type in a city, ordered by rank.
     */
    public static ArrayList<Integer> getListID(String type, String geoId, int limit) {
        String select = TYPE + "=? AND "+GEO_ID+"=? AND " + NUMBER_POI +">?";
        String selArgs[] = {String.valueOf(type), geoId,"0"};
        String[] columns = new String[]{String.valueOf(_ID)};
        String orderBy = NUMBER_POI + " ASC";
        // The limit goes to the handler as text for the LIMIT clause; rank 0 is excluded, so e.g.
        // limit 5 with 8 ranked rows returns the ids of the five lowest ranks, in order.
        String lim = String.valueOf(limit);
        ArrayList<Integer> listId = new ArrayList<Integer>();
        FsDataBase dbHandler = FsDataBase.getInstance();
        Cursor cursor = dbHandler.getWithLimit(tableName, columns, select, selArgs, null, null, orderBy,lim);
        if (cursor.moveToFirst()) {
            do {
                listId.add(cursor.getInt(cursor.getColumnIndex(_ID)));
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        return listId;
    }


    public static ArrayList<FsdbPois> getLisCitytLikeName(String geoid,String name) {
        String query = "";
        String[] args;
        // With a name, the text is matched anywhere in NAME, and any % or _ inside it also acts as
        // a wildcard; under SQLite's default LIKE, "cafe" also matches "Old Cafe Bar". Grouping by
        // _ID keeps one row per id. Without a name, grouping by NAME returns one row per distinct
        // name in the city. Both queries stop at 10 rows.
        if (name != null && name.length() > 0) {
            query = "SELECT * FROM " + FsdbPois.tableName + " WHERE "+GEO_ID+"=? AND "+NAME+" LIKE ?  GROUP BY " + _ID + " LIMIT 10;";
            args = new String[]{String.valueOf(geoid), "%" + name + "%"};
        } else {
            query = "SELECT * FROM " + FsdbPois.tableName + " WHERE "+GEO_ID+"=? GROUP BY " + NAME + " LIMIT 10;";
            args = new String[]{String.valueOf(geoid)};
        }
        ArrayList<FsdbPois> proposal = new ArrayList<FsdbPois>();
        FsDataBase dbHandler = FsDataBase.getInstance();
        Cursor cursor = dbHandler.getRaw(query, args);
        if (cursor.moveToFirst()) {
            do {
                FsdbPois tmp = new FsdbPois(cursor);
                proposal.add(tmp);
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        return proposal;
    }

    public static ArrayList<FsdbPois> getListLikeName(String name) {
        String query = "";
        String[] args = null;
        // Same search across every city; args stays null when there is no name, because that query
        // has no placeholders.
        if (name != null && name.length() > 0) {
            query = "SELECT * FROM " + FsdbPois.tableName + " WHERE "+NAME+" LIKE ?  GROUP BY " + _ID + " LIMIT 10;";
            args = new String[]{"%" + name + "%"};
        } else {
            query = "SELECT * FROM " + FsdbPois.tableName +" GROUP BY " + NAME + " LIMIT 10;";
        }
        ArrayList<FsdbPois> proposal = new ArrayList<FsdbPois>();
        FsDataBase dbHandler = FsDataBase.getInstance();
        Cursor cursor = dbHandler.getRaw(query, args);
        if (cursor.moveToFirst()) {
            do {
                FsdbPois tmp = new FsdbPois(cursor);
                proposal.add(tmp);
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        return proposal;
    }

    /**
     * Returns -1 for a null item; otherwise it returns whatever the handler's insert gives for the
     * values from toContentValues.
     */
    public static long insertItem(FsdbPois item) {
        long posInserted = -1;
        if (item != null) {
            FsDataBase dbHandler = FsDataBase.getInstance();
            posInserted = dbHandler.insert(FsdbPois.tableName, item.toContentValues());
        }
        return posInserted;
    }

    /**
     * Deletes by the item's id; -1 stands for a null item, and any other value is the handler's
     * delete result.
     */
    public static int deleteItem(FsdbPois item) {
        int posDeleted = -1;
        if (item != null) {
            FsDataBase dbHandler = FsDataBase.getInstance();
            posDeleted = dbHandler.delete(FsdbPois.tableName, item.getId());
        }
        return posDeleted;
    }

    /**
     * Row count of the table, as reported by the handler.
     */
    public static long getSize() {
        FsDataBase dbHandler = FsDataBase.getInstance();
        return dbHandler.getSize(FsdbPois.tableName);
    }

    /**
     * Stores the POIs of a city; the "json" object holds one array per field, indexed in parallel.
     */
    public static void savePois(JSONObject json) {
        // A missing geoid reads as 0 through optInt, and every row saved in this call gets the
        // same geoid.
        int geoid = json.optInt("geoid");
        JSONObject jsonPoi = json.optJSONObject("json");
        if (jsonPoi != null) {
            JSONArray arrayId = jsonPoi.optJSONArray("id");
            JSONArray arrayUrlPoi = jsonPoi.optJSONArray("urlPoi");
            JSONArray arrayUrlTa = jsonPoi.optJSONArray("urlTa");
            JSONArray arrayUrlWr = jsonPoi.optJSONArray("urlWr");
            JSONArray arrayUrlBooking = jsonPoi.optJSONArray("urlBooking");
            JSONArray arrayUrlPhoto = jsonPoi.optJSONArray("urlPhotos");
            JSONArray arrayAvgRating = jsonPoi.optJSONArray("avgRating");
            JSONArray arrayReviewCount = jsonPoi.optJSONArray("reviewCount");
            JSONArray arrayLat = jsonPoi.optJSONArray("lat");
            JSONArray arrayLng = jsonPoi.optJSONArray("lng");
            JSONArray arrayKnownAs = jsonPoi.optJSONArray("knownAs");
            JSONArray arrayPhone = jsonPoi.optJSONArray("phone");
            JSONArray arrayNumerPoi = jsonPoi.optJSONArray("poiIndex");
            JSONArray arrayTotalPoi = jsonPoi.optJSONArray("poisOutof");
            JSONArray arrayTitular = jsonPoi.optJSONArray("titular");
            JSONArray arrayType = jsonPoi.optJSONArray("type");
            JSONArray arrayName = jsonPoi.optJSONArray("name");
            JSONArray arrayDescription = jsonPoi.optJSONArray("description");
            JSONArray arrayAddr = jsonPoi.optJSONArray("addr");


            FsDataBase dbHandler = FsDataBase.getInstance();
            // arrayId sets the row count, and every other array is read at the same index. A
            // missing entry takes the default given, e.g. a row with no phone stores "" and one
            // with no rating stores 0.0. Every field array must be present, because methods are
            // called on each one directly.
            for (int i = 0; i < arrayId.length(); i++) {
                int id = arrayId.optInt(i, -1);
                String urlPoi = arrayUrlPoi.optString(i, "");
                String urlTa = arrayUrlTa.optString(i, "");
                String urlWr = arrayUrlWr.optString(i, "");
                String urlBooking = arrayUrlBooking.optString(i, "");
                String urlPhoto = arrayUrlPhoto.optString(i, "");
                float avgRatign = (float) arrayAvgRating.optDouble(i, 0.0);
                int reviewCount = arrayReviewCount.optInt(i, 0);
                float lat = (float) arrayLat.optDouble(i, 0.0);
                float lng = (float) arrayLng.optDouble(i, 0.0);
                String knownAs = arrayKnownAs.optString(i, "");
                String phone = arrayPhone.optString(i, "");
                // optInt without a default gives 0, which getListID treats as unranked.
                int numberPoi = arrayNumerPoi.optInt(i);
                int totalPoi = arrayTotalPoi.optInt(i);
                String titular = arrayTitular.optString(i, "");
                String type = arrayType.optString(i, "");
                String name = arrayName.optString(i, "");
                String description = arrayDescription.optString(i, "");
                String addr = arrayAddr.optString(i, "");
                // _ID is passed to insertOrUpdate as the key column used to match rows.
                dbHandler.insertOrUpdate(FsdbPois.tableName, new FsdbPois(geoid, id, urlPoi, urlTa, urlWr, urlBooking, urlPhoto, avgRatign, reviewCount, lat, lng, knownAs, phone, numberPoi, totalPoi, titular, type, name, description, addr).toContentValues(), _ID);
            }
        }
    }

    /**
     * POIs of a type in a city that fall into the given lat/lng box, at most 50.
     */
    public static ArrayList<FsdbPois> getDealsInRange(double latMax, double latMin, double lngMax, double lngMin, String typeCategory,String city) {
        ArrayList<FsdbPois> listOfMapDeals = new ArrayList<FsdbPois>();
        FsDataBase dataBase = FsDataBase.getInstance();
        // An empty category returns an empty list without touching the database; type and geoId
        // must match exactly.
        if (!typeCategory.equalsIgnoreCase("")) {
            String query = "SELECT * FROM " + FsdbPois.tableName
                    + " WHERE " + FsdbPois.TYPE + "=? " +" AND " +FsdbPois.GEO_ID +"=? "+ " AND ("
                    + FsdbPois.LAT + " BETWEEN ? AND ? )"
                    + " AND ("
                    + FsdbPois.LNG
                    + " BETWEEN ?"
                    + " AND ? )"
                    + " LIMIT 50;";
            // Bound values must follow the placeholders: type, then city, then latMin before
            // latMax and lngMin before lngMax, because BETWEEN expects the smaller bound first.
            // Example: latMax 41.2 and latMin 41.1 bind BETWEEN 41.1 AND 41.2, which includes both
            // edges; swapped bounds would match nothing.
            String[] args = new String[]{typeCategory,city,String.valueOf(latMin), String.valueOf(latMax), String.valueOf(lngMin), String.valueOf(lngMax)};
            Cursor cursor = dataBase.getRaw(query, args);

            if(cursor.moveToFirst()){
                do{
                    FsdbPois deal = new FsdbPois(cursor);
                    listOfMapDeals.add(deal);
                }while(cursor.moveToNext());
            }
            cursor.close();

        }


        return listOfMapDeals;
    }

    public static ArrayList<FsdbPois> getMainDealsForCityofCategory(String city, String typeCategory) {
        ArrayList<FsdbPois> listOfMapDeals = new ArrayList<FsdbPois>();
        FsDataBase dataBase = FsDataBase.getInstance();
        // Same empty-category guard as getDealsInRange; returns up to LIM_MARKERS rows for the
        // city and type, in database order.
        if (!typeCategory.equalsIgnoreCase("")) {


            String query = "SELECT * FROM " + FsdbPois.tableName
                    + " WHERE " + FsdbPois.TYPE + "=? "
                    + " AND " +FsdbPois.GEO_ID +"=? "
                    + " LIMIT "+LIM_MARKERS+";";
            String[] args = new String[]{typeCategory,city};
            Cursor cursor = dataBase.getRaw(query, args);

            if(cursor.moveToFirst()){
                do{
                    FsdbPois deal = new FsdbPois(cursor);
                    listOfMapDeals.add(deal);
                }while(cursor.moveToNext());
            }
            cursor.close();

        }


        return listOfMapDeals;
    }
}
