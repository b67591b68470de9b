package com.fs.android.mvstrv.library.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.provider.BaseColumns;

import com.fs.android.mvstrv.library.classes.ExplorerItem;
import com.fs.android.mvstrv.library.constants.FsInterfaceData;
import com.fs.android.mvstrv.library.utilities.FsUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * table to save all cities available as guides
 * this class has all the library method for data base creation and comunication
 *
 */
public class FsDbAllCityGuides extends FsDbObject implements FsInterfaceData, BaseColumns {

	/** keys **/
	public static final String CITY = "nameCity";
	public static final String COUNTRY = "nameCountry";
	public static final String URL_BASE = "urlBase";
	public static final String LANG = "lang";
	public static final String NUM_PART = "numPart";
	public static final String NUM_COMPLETED = "numCompleted";
	public static final String VERSION = "versionPoi";
	public static final String VERSION_OSM = "versionOsm";
	public static final String MOVISTAR = "guideMovistar";
	public static final String TRIPADVISOR = "guideTripadvisor";
	public static final String POIS = "pois";
	public static final String LEFT = "left";
	public static final String RIGHT = "right";
	public static final String TOP = "top";
	public static final String BOTTOM = "bottom";

	// properties
	private int id;
	private String city;
	private String country;
	private String urlBase;
	private Bitmap image;
	private String description;
	private int progres;
	private int typeView;
	/**
	 * 0 NO es movistar, 1 si es movistar
	 */
	private int typeMvs;
	/**
	 * 0 no es adisor, 1 si es adisor
	 */
	private int typeTrip;
	private int version;
	private int versionOsm;
	private String lang;
	private int numPart;
	/**
	 * numCompleted belongs to each guide. It is read from the cursor or set on the guide, and
	 * toContentValues writes this guide's own value.
	 */
	private int numCompleted;
	private int pois;
	private double left;
	private double right;
	private double top;
	private double bottom;

	/** table name **/
	public static final String tableName = "allGuides";

	private static final String TAG = "DB_ALL_GUIDES";

	/**
	 * columns, types and modifiers are parallel arrays. Entry i of each describes the same column,
	 * so all three must keep 16 entries in the same order.
	 */
	private static final String[] columns = { _ID, CITY, COUNTRY, URL_BASE,
			LANG, NUM_PART, NUM_COMPLETED, VERSION, VERSION_OSM, MOVISTAR,
			TRIPADVISOR, POIS, LEFT, RIGHT, TOP, BOTTOM };

	private static final String[] types = { " INTEGER", " TEXT", " TEXT",
			" TEXT", " TEXT", " INTEGER", " INTEGER", " INTEGER", " INTEGER",
			" INTEGER", " INTEGER", " INTEGER", " REAL", " REAL",
			" REAL"," REAL" };
	private static final String[] modifiers = { " PRIMARY KEY", null, null,
			null, null, null, null, null, null, null, null, null, null, null,
			null, null };

	protected final static String[] extFields = new String[16];
	protected final static String[] extTables = new String[16];

	private static FsDbBuildTableHelper tableHandler = new FsDbBuildTableHelper(
			tableName, columns, types, modifiers, null, null, null);

	public static String getSqlCreateCmd() {
		return tableHandler.getSqlBuildTableSentence();
	}

	public static String getSqlDropCmd() {
		return tableHandler.getSqlDropTableSentence();
	}

	/**
	 * Only id, city, country and urlBase are carried over. The copy is built with the online
	 * constructor, so its typeTrip is 1 and every other field keeps its default.
	 */
	public static FsDbAllCityGuides copyGuide(FsDbAllCityGuides copyGuide) {
		FsDbAllCityGuides guide = new FsDbAllCityGuides(copyGuide.getId(),
				copyGuide.getCity(), copyGuide.getCountry(),
				copyGuide.getUrlBase());
		return guide;
	}

	/**
	 * constructor with one cursor
	 * 
	 * @param cursor
	 *            to make the object
	 */
	public FsDbAllCityGuides(Cursor cursor) {
		// The cursor must be on a row and hold every column of the table. Each value is looked up
		// by column name, not position.
		this.id = cursor.getInt(cursor.getColumnIndex(_ID));
		this.country = cursor.getString(cursor.getColumnIndex(COUNTRY));
		this.city = cursor.getString(cursor.getColumnIndex(CITY));
		this.urlBase = cursor.getString(cursor.getColumnIndex(URL_BASE));
		this.pois = cursor.getInt(cursor.getColumnIndex(POIS));
		this.lang = cursor.getString(cursor.getColumnIndex(LANG));
		this.numPart = cursor.getInt(cursor.getColumnIndex(NUM_PART));
		// Each row carries its own completed count.
		numCompleted = cursor.getInt(cursor.getColumnIndex(NUM_COMPLETED));
		version = cursor.getInt(cursor.getColumnIndex(VERSION));
		versionOsm = cursor.getInt(cursor.getColumnIndex(VERSION_OSM));
		this.typeMvs = cursor.getInt(cursor.getColumnIndex(MOVISTAR));
		this.typeTrip = cursor.getInt(cursor.getColumnIndex(TRIPADVISOR));
		this.left = cursor.getDouble(cursor.getColumnIndex(LEFT));
		this.right = cursor.getDouble(cursor.getColumnIndex(RIGHT));
		this.top = cursor.getDouble(cursor.getColumnIndex(TOP));
		this.bottom = cursor.getDouble(cursor.getColumnIndex(BOTTOM));

	}

	/**
	 * constructor with empty num of completed
	 * 
	 * @param id
	 *            of the guide
	 * @param city
	 *            string name of the city
	 * @param country
	 *            string name of the country
	 * @param exist
	 *            boolaean to identify the status of the guide
	 */
	public FsDbAllCityGuides(int id, String city, String country, boolean exist) {

		this.id = id;
		this.country = country;
		this.city = city;
		if (!exist) {
			numCompleted = 0;
		}
	}

	/**
	 * contructor off line guide
	 * 
	 * @param id
	 *            of the guide
	 * @param city
	 *            string name of the city
	 * @param country
	 *            string name of the country
	 * @param numPart
	 *            to download
	 * @param pois
	 * @param version
	 *            of the guide
	 * @param versionOsm
	 *            of the guide
	 * @param lang
	 *            of the guide
	 * @param exist
	 *            boolean
	 */
	public FsDbAllCityGuides(int id, String city, String country, int numPart,
			int pois, int version, int versionOsm, String lang,
			boolean exist, double left, double right, double top, double bottom) {
		this.id = id;
		this.country = country;
		this.pois = pois;
		this.city = city;
		this.numPart = numPart;
		if (!exist) {
			// When exist is true numCompleted stays 0 here; callers then set it with
			// setNumCompleted() from the stored progress, so that progress survives the rewrite.
			// When exist is false it is reset to 0.
			numCompleted = 0;
		}
		// typeMvs is set to 1 so toContentValues writes the parts, versions, language and bounding
		// box columns.
		this.typeMvs = 1;
		this.version = version;
		this.versionOsm = versionOsm;
		this.lang = lang;
		this.left = left;
		this.right = right;
		this.top = top;
		this.bottom = bottom;
	}

	/**
	 * constructor on line
	 * 
	 * @param guide
	 *            off line
	 * @param idTripAdvisor
	 * @param city
	 *            name
	 * @param country
	 * @param urlBase
	 */
	public FsDbAllCityGuides(FsDbAllCityGuides guide, int idTripAdvisor,
			String city, String country, String urlBase) {
		id = idTripAdvisor;
		this.country = country;
		this.city = city;
		this.urlBase = urlBase;
		// typeTrip is set to 1, and typeMvs and the offline fields are copied from the stored
		// guide. toContentValues then takes its first branch and writes both the online and
		// offline columns together.
		this.typeTrip = 1;
		this.pois = guide.getPois();
		this.numPart = guide.getNumPart();
		this.numCompleted = guide.getNumCompleted();
		this.typeMvs = guide.getTypeMvs();
		this.version = guide.getVersion();
		this.versionOsm = guide.getVersionOsm();
		this.lang = guide.getLang();
		this.left = guide.getLeft();
		this.right = guide.getRight();
		this.top = guide.getTop();
		this.bottom = guide.getBottom();
	}

	/**
	 * constructor on line
	 * 
	 * @param idTripAdvisor
	 * @param city
	 * @param country
	 * @param urlBase
	 */
	public FsDbAllCityGuides(int idTripAdvisor, String city, String country,
			String urlBase) {
		id = idTripAdvisor;
		this.country = country;
		this.city = city;
		this.urlBase = urlBase;
		// Only typeTrip is set, so toContentValues writes just id, city, country, urlBase and
		// typeTrip.
		this.typeTrip = 1;
	}

	/**
	 * get content values of the object
	 */
	@Override
	public ContentValues toContentValues() {
		// Which columns are written depends on the two flags. When typeMvs is 1, the counts,
		// versions, language and bounds are written. When typeTrip is 1, urlBase and the typeTrip
		// flag are written. Id, city and country are always written. Columns not put here are left
		// out of the write.
		ContentValues item = new ContentValues();
		// we check the type of the guide
		if (typeMvs == 1 && typeTrip == 1) {
			// guide of movistar and trip
			item.put(_ID, id);
			item.put(CITY, city);
			item.put(COUNTRY, country);
			item.put(NUM_PART, numPart);
			item.put(VERSION, version);
			item.put(VERSION_OSM, versionOsm);
			item.put(POIS, pois);
			item.put(MOVISTAR, typeMvs);
			item.put(LANG, lang);
			item.put(NUM_COMPLETED, getNumCompleted());
			item.put(LEFT, left);
			item.put(RIGHT, right);
			item.put(TOP, top);
			item.put(BOTTOM, bottom);
			item.put(URL_BASE, urlBase);
			item.put(TRIPADVISOR, typeTrip);
		} else if (typeMvs == 1) {
			// only guide of movistar
			item.put(_ID, id);
			item.put(CITY, city);
			item.put(COUNTRY, country);
			item.put(NUM_PART, numPart);
			item.put(VERSION, version);
			item.put(VERSION_OSM, versionOsm);
			item.put(POIS, pois);
			item.put(MOVISTAR, typeMvs);
			item.put(LANG, lang);
			item.put(NUM_COMPLETED, getNumCompleted());
			item.put(LEFT, left);
			item.put(RIGHT, right);
			item.put(TOP, top);
			item.put(BOTTOM, bottom);
		} else if (typeTrip == 1) {
			// guide of trip
			item.put(_ID, id);
			item.put(CITY, city);
			item.put(COUNTRY, country);
			item.put(URL_BASE, urlBase);
			item.put(TRIPADVISOR, typeTrip);
		} else {
			// neither movistar nor trip
			item.put(_ID, id);
			item.put(CITY, city);
			item.put(COUNTRY, country);
		}

		return item;
	}

	@Override
	public String toString() {
		String toRet = "CITY";
		toRet += "\n\t" + _ID + ": \t" + id;
		toRet += "\n\t" + COUNTRY + ": \t" + country;
		toRet += "\n\t" + CITY + ": \t" + city;
		toRet += "\n\t" + URL_BASE + ": \t" + urlBase;
		toRet += "\n\t" + NUM_PART + ": \t" + numPart;
		toRet += "\n\t" + NUM_COMPLETED + ": \t" + numCompleted;
		toRet += "\n\t" + MOVISTAR + ": \t" + typeMvs;
		toRet += "\n\t" + TRIPADVISOR + ": \t" + typeTrip;
		toRet += "\n\t" + VERSION + ": \t" + version;
		toRet += "\n\t" + VERSION_OSM + ": \t" + versionOsm;
		toRet += "\n\t" + LANG + ": \t" + lang;
		toRet += "\n\t" + POIS + ": \t" + pois;
		toRet += "\n\t" + LEFT + ": \t" + left;
		toRet += "\n\t" + RIGHT + ": \t" + right;
		toRet += "\n\t" + TOP + ": \t" + top;
		toRet += "\n\t" + BOTTOM + ": \t" + bottom;

		return toRet;
	}

	@Override
	public boolean equals(Object obj) {
		boolean equals = false;
		if ((obj != null) && (getClass() == obj.getClass())) {
			FsDbAllCityGuides tmp = (FsDbAllCityGuides) obj;
			// hashCode is the id, so two guides are equal exactly when their ids match, whatever
			// their other fields hold.
			if (this.hashCode() == tmp.hashCode()) {
				equals = true;
			}
		}
		return equals;
	}

	@Override
	public int hashCode() {
		// The id is the table's primary key, which keeps equals and hashCode consistent with row
		// identity.
		return id;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getNumPart() {
		return numPart;
	}

	public void setNumPart(int numPart) {
		this.numPart = numPart;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String name) {
		this.city = name;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public int getNumCompleted() {
		return numCompleted;
	}

	public void setNumCompleted(int numCompleted) {
		this.numCompleted = numCompleted;
	}

	public String getUrlBase() {
		return urlBase;
	}

	public void setUrlBase(String urlBase) {
		this.urlBase = urlBase;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Bitmap getImage() {
		return image;
	}

	public void setImage(Bitmap image) {
		this.image = image;
	}

	public int getProgres() {
		return progres;
	}

	public void setProgres(int progres) {
		this.progres = progres;
	}

	public int getTypeView() {
		return typeView;
	}

	public void setTypeView(int typeView) {
		this.typeView = typeView;
	}

	public int getTypeMvs() {
		return typeMvs;
	}

	public void setTypeMvs(int typeMvs) {
		this.typeMvs = typeMvs;
	}

	public int getTypeTrip() {
		return typeTrip;
	}

	public void setTypeTrip(int typeTrip) {
		this.typeTrip = typeTrip;
	}

	public String getLang() {
		return lang;
	}

	public void setLang(String lang) {
		this.lang = lang;
	}

	public int getVersionOsm() {
		return versionOsm;
	}

	public void setVersionOsm(int versionOsm) {
		this.versionOsm = versionOsm;
	}

	public int getPois() {
		return pois;
	}

	public void setPois(int pois) {
		this.pois = pois;
	}

	public double getLeft() {
		return left;
	}

	public void setLeft(double left) {
		this.left = left;
	}

	public double getRight() {
		return right;
	}

	public void setRight(double right) {
		this.right = right;
	}

	public double getTop() {
		return top;
	}

	public void setTop(double top) {
		this.top = top;
	}

	public double getBottom() {
		return bottom;
	}

	public void setBottom(double bottom) {
		this.bottom = bottom;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public static ArrayList<FsDbAllCityGuides> getList() {
		return getList(null);
	}

	/**
	 * get guide from db sorted by
	 * 
	 * @param select
	 * @param selArgs
	 * @param OrderBy
	 * @return arraylist with the collection of this object
	 */
	public static ArrayList<FsDbAllCityGuides> getFromDb(String select,
			String[] selArgs, String OrderBy) {
		ArrayList<FsDbAllCityGuides> list = new ArrayList<FsDbAllCityGuides>();
		FsDataBase dbHandler = FsDataBase.getInstance();

		Cursor cursor = dbHandler.get(tableName, null, select, selArgs, null,
				null, OrderBy);
		// An empty result gives an empty list.
		if (cursor.moveToFirst()) {
			do {
				list.add(new FsDbAllCityGuides(cursor));
			} while (cursor.moveToNext());
		}

		if (cursor != null) {
			cursor.close();
		}
		return list;
	}

	/**
	 * get list of guides from db sorted by city name
	 * 
	 * @param countryId
	 * @return arraylist with the collection of this object
	 */
	public static ArrayList<FsDbAllCityGuides> getList(Integer countryId) {
		String select = null;
		String[] selArgs = null;
		String orderBy = CITY + " ASC";

		if (countryId != null) {
			FsdbCountries mCountry = FsdbCountries.getItem(countryId);
			select = COUNTRY + "=?";
			selArgs = new String[] { mCountry != null ? mCountry.getName()
					: String.valueOf(countryId) };
		}
		return getFromDb(select, selArgs, orderBy);
	}

	/** get a guide from db by id **/
	public static FsDbAllCityGuides getItem(long id) {
		FsDbAllCityGuides item = null;
		FsDataBase dbHandler = FsDataBase.getInstance();
		Cursor cursor = dbHandler.get(tableName, id);
		// This returns null when no row has the id.
		if (cursor.moveToFirst()) {
			item = new FsDbAllCityGuides(cursor);
		}
		if (cursor != null) {
			cursor.close();
		}
		return item;
	}

	/** insert an object in table guides **/
	public static long insertItem(FsDbAllCityGuides item) {
		// A null item returns -1 without touching the database.
		long posInserted = -1;
		if (item != null) {
			FsDataBase dbHandler = FsDataBase.getInstance();
			FsUtil.log(TAG, item.toString());
			posInserted = dbHandler.insert(tableName, item.toContentValues());
		}
		return posInserted;
	}

	/** delete an object in table guides **/
	public static int deleteItem(FsDbAllCityGuides item) {
		// A null item returns -1. Otherwise the row is deleted by its id.
		int posDeleted = -1;
		if (item != null) {
			FsDataBase dbHandler = FsDataBase.getInstance();
			posDeleted = dbHandler.delete(tableName, item.getId());
		}
		return posDeleted;
	}

	public static ArrayList<FsDbAllCityGuides> getListLikeName(String nameCity) {
		String query = "";
		if (nameCity != null && nameCity.length() > 0) {
			// search, quotes escaped for the SQL literal
			query = "SELECT * FROM " + tableName + " WHERE " + CITY
					+ " LIKE('%" + nameCity.replace("'", "''") + "%')  GROUP BY " + _ID + ";";
		} else {
			// from the start
			query = "SELECT * FROM " + tableName + " GROUP BY " + CITY + ";";
		}

		ArrayList<FsDbAllCityGuides> proposal = new ArrayList<FsDbAllCityGuides>();
		FsDataBase db = FsDataBase.getInstance();
		Cursor cursor = db.getRaw(query, null);
		if (cursor.moveToFirst()) {
			do {
				FsDbAllCityGuides guide = new FsDbAllCityGuides(cursor);
				proposal.add(guide);
			} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}
		return proposal;
	}

	/**
	 * get list of guides
	 * 
	 * @return arraylist of guides
	 */
	public static ArrayList<FsDbAllCityGuides> getListGuides() {
		String query = "";
		// The UNICODE collation makes city names that differ only by case or accent fall into one
		// group. SQLite does not specify which row of a group is returned.
		query = "SELECT * FROM " + tableName + " GROUP BY " + CITY + " COLLATE UNICODE;";
		ArrayList<FsDbAllCityGuides> proposal = new ArrayList<FsDbAllCityGuides>();
		FsDataBase db = FsDataBase.getInstance();
		Cursor cursor = db.getRaw(query, null);
		if (cursor.moveToFirst()) {
			do {
				FsDbAllCityGuides guide = new FsDbAllCityGuides(cursor);
				proposal.add(guide);
			} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}
		return proposal;
	}

	/** function to save guides from a list of explorer items **/
	public static void saveGuideTripAdvisor(
			ArrayList<ExplorerItem> arrayGuides) {
		ArrayList<FsDbAllCityGuides> arrayGuidesDb = new ArrayList<FsDbAllCityGuides>();
		// ID off all guides in db
		ArrayList<Integer> arrayId = getListID();
		int cityId, iter, completed = 0;
		boolean exist;
		String city, country;
		FsDataBase dbHandler = FsDataBase.getInstance();
		FsDbAllCityGuides guide;
		for (int i = 0; i < arrayGuides.size(); i++) {
			// get the data of the city
			cityId = arrayGuides.get(i).getGeoId();
			country = arrayGuides.get(i).getCountry();
			city = arrayGuides.get(i).getAddrs();
			// search if is in db
			exist = false;
			for (iter = 0; iter < arrayId.size(); iter++) {
				if (cityId == arrayId.get(iter)) {
					exist = true;
					// con get guide by id
					guide = FsDbAllCityGuides.getItem(cityId);
					// The row written below holds only id, city and country, so the stored
					// completed count is left as it is.
					completed = guide.getNumCompleted();
					break;
				}
			}

			// search if is in db
			exist = false;
			for (iter = 0; iter < arrayId.size(); iter++) {
				if (cityId == arrayId.get(iter)) {
					exist = true;
					// con get guide by id
					guide = FsDbAllCityGuides.getItem(cityId);
					completed = guide.getNumCompleted();
					break;
				}
			}

			// se crea y se almacena
			FsDbAllCityGuides item = null;
			if (exist) {
				item = new FsDbAllCityGuides(cityId, city, country, exist);
				item.setNumCompleted(completed);
				dbHandler.insert(FsDbAllCityGuides.tableName,
						item.toContentValues());
			} else {
				item = new FsDbAllCityGuides(cityId, city, country, exist);
				dbHandler.insert(FsDbAllCityGuides.tableName,
						item.toContentValues());
			}
		}
	}

	/** function to save guides from a json **/
	public static boolean saveGuides(JSONObject json) {
		ArrayList<FsDbAllCityGuides> arrayGuides = new ArrayList<FsDbAllCityGuides>();
		// ID off all guides in db
		ArrayList<Integer> arrayId = getListID();

		JSONArray jsonArrayOnline = json.optJSONArray("online");
		JSONArray jsonArrayOffline = json.optJSONArray("offline");
		// A missing flag reads as false, and that value is what this method returns.
		boolean canBeGenerated = json.optBoolean("canBeGenerated");

		if (jsonArrayOnline != null) {
			int idTripAdvisor;
			String city, country, urlBase;
			JSONObject jsonOnline;
			FsDataBase dbHandler = FsDataBase.getInstance();
			FsDbAllCityGuides item = null;
			FsDbAllCityGuides guide;
			for (int i = 0; i < jsonArrayOnline.length(); i++) {
				jsonOnline = jsonArrayOnline.optJSONObject(i);

				if (jsonOnline != null) {

					// A missing id reads as 0, so such an entry is looked up and stored under id
					// 0.
					idTripAdvisor = jsonOnline.optInt("id");
					city = jsonOnline.optString("name");
					urlBase = jsonOnline.optString("androidLink");

					guide = FsDbAllCityGuides.getItem(idTripAdvisor);
					// A stored guide with a null or empty country is left as is. One that has a
					// country is rewritten with the online fields merged over its offline data.
					if (guide != null) {
						if (guide.getCountry() != null
								&& !guide.getCountry().equalsIgnoreCase("")) {
							country = guide.getCountry();
							item = new FsDbAllCityGuides(guide, idTripAdvisor,
									city, country, urlBase);
							dbHandler.update(FsDbAllCityGuides.tableName,
									item.toContentValues());
						}
					} else {
						// A guide that is new here is stored with an empty country.
						// updateCountries fills COUNTRY in later by id.
						country = "";
						item = new FsDbAllCityGuides(idTripAdvisor, city,
								country, urlBase);
						dbHandler.insert(FsDbAllCityGuides.tableName,
								item.toContentValues());
					}
				}
			}
		}

		if (jsonArrayOffline != null) {
			int cityId, pois;
			int numPart;
			int countryId;
			int versionTa, versionOsm;
			double left, right;
			double top, bottom;
			String lang, country, city;
			JSONObject jsonOffline;
			FsDataBase dbHandler = FsDataBase.getInstance();
			FsDbAllCityGuides guideCity;
			FsDbAllCityGuides auxGuide;
			boolean exist;
			int completed = 0;
			for (int i = 0; i < jsonArrayOffline.length(); i++) {
				jsonOffline = jsonArrayOffline.optJSONObject(i);

				if (jsonOffline != null) {
					exist = false;

					// A missing geoid reads as 0.
					cityId = jsonOffline.optInt("geoid");
					lang = jsonOffline.optString("lang");
					countryId = jsonOffline.optInt("country");
					city = jsonOffline.optString("location");
					auxGuide = FsDbAllCityGuides.getItem(cityId);
					// The country already stored for this id is kept, since the offline entry only
					// carries a numeric country id.
					if (auxGuide != null) {
						country = auxGuide.getCountry();
					} else {
						country = "";
					}
					pois = jsonOffline.optInt("pois");
					versionTa = jsonOffline.optInt("version_ta");
					versionOsm = jsonOffline.optInt("version_osm");

					left = jsonOffline.optDouble("left");
					right = jsonOffline.optDouble("right");
					top = jsonOffline.optDouble("top");
					bottom = jsonOffline.optDouble("bottom");

					// One part per started hundred POIs, for example 0 gives 1, 99 gives 1, 100
					// gives 2 and 250 gives 3.
					numPart = (pois / 100) + 1;

					// A guide in the user's own table counts as existing, and its progress is
					// kept for the new guide.
					FsDbMyCityGuides auxGuide2 = FsDbMyCityGuides
							.getItem(cityId);
					if (auxGuide2 != null) {
						// This must run before toContentValues below. The row written takes its
						// completed count from the new object, which is set from this value.
						completed = auxGuide2.getNumCompleted();
						exist = true;
					}

					// se crea y se almacena
					if (exist) {
						guideCity = new FsDbAllCityGuides(cityId, city,
								country, numPart, pois, versionTa, versionOsm,
								lang, exist, left, right, top, bottom);
						guideCity.setNumCompleted(completed);
						dbHandler.insert(FsDbAllCityGuides.tableName,
								guideCity.toContentValues());
					} else {
						guideCity = new FsDbAllCityGuides(cityId, city,
								country, numPart, pois, versionTa, versionOsm,
								lang, exist, left, right, top, bottom);
						dbHandler.insert(FsDbAllCityGuides.tableName,
								guideCity.toContentValues());
					}
				}
			}
		}

		return canBeGenerated;
	}

	/**
	 * function to save guides offline from a json
	 * 
	 * @param json
	 *            list of all guides
	 **/
	public static void saveGuideOffline(JSONObject json) {
		ArrayList<FsDbAllCityGuides> arrayGuides = new ArrayList<FsDbAllCityGuides>();
		// ID off all guides in db
		ArrayList<Integer> arrayId = getListID();
		JSONObject jsonCountries = json.optJSONObject("countries");
		JSONObject jsonCities = json.optJSONObject("cities");

		if (jsonCities != null) {
			JSONArray arrayCountryId = null;
			JSONArray arrayCountryName = null;
			if (jsonCountries != null) {
				arrayCountryId = jsonCountries.optJSONArray("idcountry");
				arrayCountryName = jsonCountries.optJSONArray("name");
			}

			FsDbAllCityGuides guideCity;
			JSONArray arrayGeoid = jsonCities.optJSONArray("geoid");
			JSONArray arrayLang = jsonCities.optJSONArray("lang");
			JSONArray arrayCountry = jsonCities.optJSONArray("country");
			JSONArray arrayCity = jsonCities.optJSONArray("location");
			JSONArray arrayPois = jsonCities.optJSONArray("pois");
			JSONArray arrayVersionTa = jsonCities.optJSONArray("version_ta");
			JSONArray arrayVersionOsm = jsonCities.optJSONArray("version_osm");
			JSONArray arrayLeft = jsonCities.optJSONArray("left");
			JSONArray arrayRight = jsonCities.optJSONArray("right");
			JSONArray arrayTop = jsonCities.optJSONArray("top");
			JSONArray arrayBottom = jsonCities.optJSONArray("bottom");

			int cityId, pois;
			int numPart;
			int countryId;
			int versionTa, versionOsm;
			double left, right;
			double top, bottom;
			String lang, country, city;

			FsDataBase dbHandler = FsDataBase.getInstance();
			FsdbCountries mCountry;

			// The country id and name arrays are parallel by index. A missing id becomes -1 and a
			// missing name becomes empty.
			for (int i = 0; arrayCountryId != null && i < arrayCountryId.length(); i++) {
				// get the data of the country
				countryId = arrayCountryId.optInt(i, -1);
				country = arrayCountryName != null ? arrayCountryName.optString(i, "") : "";

				FsdbCountries item = new FsdbCountries(countryId, country);
				dbHandler.insert("countries", item.toContentValues());
			}

			boolean exist;
			int completed = 0;
			// The geoid array drives the loop. The other city arrays are read at the same index,
			// and shorter ones yield 0, 0.0 or an empty string.
			for (int i = 0; i < arrayGeoid.length(); i++) {
				exist = false;
				// get the data of the city
				cityId = arrayGeoid.optInt(i, -1);
				lang = arrayLang.optString(i, "");
				countryId = arrayCountry.optInt(i, 0);
				// The countries inserted just above make this lookup able to resolve the name. An
				// unknown id leaves the country empty.
				mCountry = FsdbCountries.getItem(countryId);
				country = "";
				if (mCountry != null) {
					country = mCountry.getName();
				}
				city = arrayCity.optString(i, "");
				pois = arrayPois.optInt(i, 0);
				versionTa = arrayVersionTa.optInt(i, 0);
				versionOsm = arrayVersionOsm.optInt(i, 0);

				left = arrayLeft.optDouble(i, 0.0);
				right = arrayRight.optDouble(i, 0.0);
				top = arrayTop.optDouble(i, 0.0);
				bottom = arrayBottom.optDouble(i, 0.0);

				// Same split as elsewhere: 250 POIs gives 250 / 100 + 1 = 3 parts.
				numPart = (pois / 100) + 1;

				// search if is in db
				for (int iter = 0; iter < arrayId.size(); iter++) {
					if (cityId == arrayId.get(iter)) {
						exist = true;
						// con get guide by id
						FsDbAllCityGuides auxGuide = FsDbAllCityGuides
								.getItem(cityId);
						// The stored completed count is kept and set on the rebuilt guide, so
						// re-saving a known city keeps its progress.
						completed = auxGuide
								.getNumCompleted();
						break;
					}
				}

				// se crea y se almacena
				if (exist) {
					guideCity = new FsDbAllCityGuides(cityId, city, country,
							numPart, pois, versionTa, versionOsm, lang, exist,
							left, right, top, bottom);
					guideCity.setNumCompleted(completed);
					dbHandler.insert(FsDbAllCityGuides.tableName,
							guideCity.toContentValues());
				} else {
					guideCity = new FsDbAllCityGuides(cityId, city, country,
							numPart, pois, versionTa, versionOsm, lang, exist,
							left, right, top, bottom);
					dbHandler.insert(FsDbAllCityGuides.tableName,
							guideCity.toContentValues());
				}

			}

		}
	}

	/** function to save guides online from a json **/
	public static void saveGuideOnline(JSONObject json) {
		JSONObject jsonCities = json.optJSONObject("cities");

		if (jsonCities != null) {
			FsDbAllCityGuides item;
			JSONArray arrayGeoid = jsonCities.optJSONArray("geoid");
			JSONArray arrayCity = jsonCities.optJSONArray("name");
			JSONArray arrayUrl = jsonCities.optJSONArray("androidLink");
			int idTripAdvisor;
			String city, country, urlBase;

			FsDataBase dbHandler = FsDataBase.getInstance();

			// The name array sets the count. A missing geoid at the same index becomes 0.
			for (int i = 0; i < arrayCity.length(); i++) {

				// get the data of the city
				idTripAdvisor = arrayGeoid.optInt(i, 0);
				city = arrayCity.optString(i, "");
				urlBase = arrayUrl.optString(i, "");

				FsDbAllCityGuides guide = FsDbAllCityGuides
						.getItem(idTripAdvisor);

				// A stored guide whose country is null or empty is skipped. Otherwise its offline
				// data is kept and only the online fields are replaced.
				if (guide != null) {
					if (guide.getCountry() != null
							&& !guide.getCountry().equalsIgnoreCase("")) {
						country = guide.getCountry();
						item = new FsDbAllCityGuides(guide, idTripAdvisor,
								city, country, urlBase);
						dbHandler.update(FsDbAllCityGuides.tableName,
								item.toContentValues());
					}
				} else {
					country = "";
					item = new FsDbAllCityGuides(idTripAdvisor, city, country,
							urlBase);
					dbHandler.insert(FsDbAllCityGuides.tableName,
							item.toContentValues());
				}
			}
		}
	}

	public static ArrayList<Integer> getListID() {

		String select = null;
		String[] selArgs = null;
		String[] columns = new String[] { String.valueOf(_ID) };
		// Ids come back in descending order.
		String orderBy = _ID + " DESC";

		ArrayList<Integer> listId = new ArrayList<Integer>();
		FsDataBase dbHandler = FsDataBase.getInstance();

		Cursor cursor = dbHandler.get(FsDbAllCityGuides.tableName, columns,
				select, selArgs, null, null, orderBy);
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
	 * to get the id of al the guides downloaded
	 * 
	 * @return arraylist with the id of the guides
	 */
	public static ArrayList<Integer> getGuidesDownloaded() {
		// A completed count of exactly 1 marks a guide as downloaded.
		String select = NUM_COMPLETED + "=?";
		String[] selArgs = new String[] { String.valueOf(1) };
		String[] columns = new String[] { String.valueOf(_ID) };
		String orderBy = _ID + " DESC";

		ArrayList<Integer> listId = new ArrayList<Integer>();
		FsDataBase dbHandler = FsDataBase.getInstance();

		Cursor cursor = dbHandler.get(FsDbAllCityGuides.tableName, columns,
				select, selArgs, null, null, orderBy);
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

	/** return the size of the table **/
	public static long getSize() {
		FsDataBase dbHandler = FsDataBase.getInstance();
		long size = dbHandler.getSize(tableName);
		return size;
	}

	public static void updateCountries(JSONObject jsonObj) {

		if (jsonObj != null) {
			// A missing location_id reads as 0. Only the COUNTRY column of the row with that id
			// changes.
			int id = jsonObj.optInt("location_id");
			String country = getStringClear(jsonObj, "location_string", "");
			String select = _ID + "=?";
			String[] selectArgs = new String[] { String.valueOf(id) };
			ContentValues values = new ContentValues();
			values.put(COUNTRY, country);
			FsDataBase dbHandler = FsDataBase.getInstance();
			dbHandler.update(FsDbAllCityGuides.tableName, values, select,
					selectArgs);
		}

	}

	/**
	 * clear field string from a json
	 * 
	 * @param json
	 * @param field
	 * @param opt
	 * @return string with data
	 */
	private static String getStringClear(JSONObject json, String field,
			String opt) {
		String data = json.optString(field, opt);
		// org.json returns the text "null" for a JSON null, which is mapped to an empty string
		// here.
		if (data.equals("null")) {
			data = "";
		}
		return data;
	}

	/** clear table of the data base **/
	public static void deleteAll() {
		FsDataBase dbHandler = FsDataBase.getInstance();
		// A null where clause removes every row of the table.
		dbHandler.delete(FsDbAllCityGuides.tableName, null, null);
	}

}
