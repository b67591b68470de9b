package com.fs.android.mvstrv.library.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.provider.BaseColumns;

import com.fs.android.mvstrv.library.constants.FsInterfaceData;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * table to save the guides the user has chosen to download (my guides)
 * a guide is pending while numCompleted is below numPart: part 0 brings the map, parts
 * 1..numPart bring the pois, so a new guide starts at numCompleted -1
 *
 */
public class FsDbMyCityGuides extends FsDbObject implements FsInterfaceData, BaseColumns {

	/** keys **/
	public static final String CITY = "nameCity";
	public static final String COUNTRY = "nameCountry";
	public static final String LANG = "lang";
	public static final String NUM_PART = "numPart";
	public static final String NUM_COMPLETED = "numCompleted";
	public static final String VERSION = "versionPoi";
	public static final String VERSION_OSM = "versionOsm";
	public static final String POIS = "pois";
	public static final String LEFT = "left";
	public static final String RIGHT = "right";
	public static final String TOP = "top";
	public static final String BOTTOM = "bottom";
	public static final String MAP_COMPLETE = "mapComplete";
	public static final String WAITING = "waiting";
	public static final String PHOTO0 = "photo0";
	public static final String PHOTO0_SMALL = "photo0Small";

	// properties
	private int id;
	private String city;
	private String country;
	private String lang;
	private int numPart;
	private int numCompleted = -1;
	private int version;
	private int versionOsm;
	private int pois;
	private double left;
	private double right;
	private double top;
	private double bottom;
	private boolean waiting;
	private String photo0;

	/** table name **/
	public static final String tableName = "myGuides";

	private static final String[] columns = { _ID, CITY, COUNTRY, LANG, NUM_PART,
			NUM_COMPLETED, VERSION, VERSION_OSM, POIS, LEFT, RIGHT, TOP, BOTTOM,
			MAP_COMPLETE, WAITING, PHOTO0, PHOTO0_SMALL };

	private static final String[] types = { INT, TEXT, TEXT, TEXT, INT, INT, INT,
			INT, INT, REAL, REAL, REAL, REAL, INT, INT, TEXT, " BLOB" };
	private static final String[] modifiers = { PRIMKEY, null, null, null, null,
			null, null, null, null, null, null, null, null, null, null, null, null };

	private static FsDbBuildTableHelper tableHandler = new FsDbBuildTableHelper(
			tableName, columns, types, modifiers, null, null, null);

	public static String getSqlCreateCmd() {
		return tableHandler.getSqlBuildTableSentence();
	}

	public static String getSqlDropCmd() {
		return tableHandler.getSqlDropTableSentence();
	}

	/**
	 * constructor with one cursor on a row of the table
	 */
	public FsDbMyCityGuides(Cursor cursor) {
		this.id = cursor.getInt(cursor.getColumnIndex(_ID));
		this.city = cursor.getString(cursor.getColumnIndex(CITY));
		this.country = cursor.getString(cursor.getColumnIndex(COUNTRY));
		this.lang = cursor.getString(cursor.getColumnIndex(LANG));
		this.numPart = cursor.getInt(cursor.getColumnIndex(NUM_PART));
		this.numCompleted = cursor.getInt(cursor.getColumnIndex(NUM_COMPLETED));
		this.version = cursor.getInt(cursor.getColumnIndex(VERSION));
		this.versionOsm = cursor.getInt(cursor.getColumnIndex(VERSION_OSM));
		this.pois = cursor.getInt(cursor.getColumnIndex(POIS));
		this.left = cursor.getDouble(cursor.getColumnIndex(LEFT));
		this.right = cursor.getDouble(cursor.getColumnIndex(RIGHT));
		this.top = cursor.getDouble(cursor.getColumnIndex(TOP));
		this.bottom = cursor.getDouble(cursor.getColumnIndex(BOTTOM));
		this.waiting = cursor.getInt(cursor.getColumnIndex(WAITING)) == 1;
		this.photo0 = cursor.getString(cursor.getColumnIndex(PHOTO0));
	}

	/**
	 * constructor from the guide chosen in the list of all guides
	 */
	public FsDbMyCityGuides(FsDbAllCityGuides guide, int numCompleted) {
		this.id = guide.getId();
		this.city = guide.getCity();
		this.country = guide.getCountry();
		this.lang = guide.getLang();
		this.numPart = guide.getNumPart();
		this.numCompleted = numCompleted;
		this.version = guide.getVersion();
		this.versionOsm = guide.getVersionOsm();
		this.pois = guide.getPois();
		this.left = guide.getLeft();
		this.right = guide.getRight();
		this.top = guide.getTop();
		this.bottom = guide.getBottom();
	}

	/**
	 * get content values of the object (map, waiting and photo columns are written apart)
	 */
	@Override
	public ContentValues toContentValues() {
		ContentValues item = new ContentValues();
		item.put(_ID, id);
		item.put(CITY, city);
		item.put(COUNTRY, country);
		item.put(LANG, lang);
		item.put(NUM_PART, numPart);
		item.put(NUM_COMPLETED, numCompleted);
		item.put(VERSION, version);
		item.put(VERSION_OSM, versionOsm);
		item.put(POIS, pois);
		item.put(LEFT, left);
		item.put(RIGHT, right);
		item.put(TOP, top);
		item.put(BOTTOM, bottom);
		return item;
	}

	/** save a new guide to download, from its first part **/
	public static long saveMyCityGuide(FsDbAllCityGuides guide) {
		long posInserted = -1;
		if (guide != null) {
			ContentValues item = new FsDbMyCityGuides(guide, -1).toContentValues();
			item.put(MAP_COMPLETE, 0);
			item.put(WAITING, 0);
			posInserted = FsDataBase.getInstance().insert(tableName, item);
		}
		return posInserted;
	}

	/** save the guide again once its first part is downloaded, keeping its progress **/
	public static long saveMyCityGuide(FsDbAllCityGuides guide, JSONObject json, int numCompleted) {
		long posInserted = -1;
		if (guide != null) {
			posInserted = FsDataBase.getInstance().insert(tableName,
					new FsDbMyCityGuides(guide, numCompleted).toContentValues());
		}
		return posInserted;
	}

	/** save the parts completed of the guide **/
	public static long updateGuides(FsDbMyCityGuides guide) {
		ContentValues item = new ContentValues();
		item.put(NUM_COMPLETED, guide.getNumCompleted());
		return FsDataBase.getInstance().update(tableName, item, _ID + "=?",
				new String[] { String.valueOf(guide.getId()) });
	}

	/** mark the map of the guide as saved **/
	public static long completeMap(FsDbMyCityGuides guide) {
		ContentValues item = new ContentValues();
		item.put(MAP_COMPLETE, 1);
		return FsDataBase.getInstance().update(tableName, item, _ID + "=?",
				new String[] { String.valueOf(guide.getId()) });
	}

	/** delete an object in table my guides **/
	public static int deleteItem(FsDbMyCityGuides item) {
		int posDeleted = -1;
		if (item != null) {
			posDeleted = FsDataBase.getInstance().delete(tableName, _ID + "=?",
					new String[] { String.valueOf(item.getId()) });
		}
		return posDeleted;
	}

	/** get a guide from db by id, null when there is none **/
	public static FsDbMyCityGuides getItem(long id) {
		ArrayList<FsDbMyCityGuides> list = getFromDb(_ID + "=?",
				new String[] { String.valueOf(id) }, null);
		return list.isEmpty() ? null : list.get(0);
	}

	/** guides not fully downloaded, the first one is the next to download **/
	public static ArrayList<FsDbMyCityGuides> getPendingGuies() {
		return getFromDb(NUM_COMPLETED + "<" + NUM_PART, null, _ID + " ASC");
	}

	/** guides with a photo whose thumbnail is not saved yet **/
	public static ArrayList<FsDbMyCityGuides> getPendingThumbs() {
		return getFromDb(PHOTO0 + " IS NOT NULL AND " + PHOTO0_SMALL + " IS NULL", null, _ID + " ASC");
	}

	/** ids of all my guides, newest first **/
	public static ArrayList<Integer> getListId() {
		ArrayList<Integer> listId = new ArrayList<Integer>();
		Cursor cursor = FsDataBase.getInstance().get(tableName, new String[] { _ID },
				null, null, null, null, _ID + " DESC");
		if (cursor.moveToFirst()) {
			do {
				listId.add(cursor.getInt(cursor.getColumnIndex(_ID)));
			} while (cursor.moveToNext());
		}
		cursor.close();
		return listId;
	}

	private static ArrayList<FsDbMyCityGuides> getFromDb(String select, String[] selArgs, String orderBy) {
		ArrayList<FsDbMyCityGuides> list = new ArrayList<FsDbMyCityGuides>();
		Cursor cursor = FsDataBase.getInstance().get(tableName, null, select, selArgs, null, null, orderBy);
		if (cursor.moveToFirst()) {
			do {
				list.add(new FsDbMyCityGuides(cursor));
			} while (cursor.moveToNext());
		}
		cursor.close();
		return list;
	}

	/** save the thumbnail of a photo of the guide in its column **/
	public void saveSmallImage(Bitmap image, String column) {
		if (image != null) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			image.compress(Bitmap.CompressFormat.PNG, 100, out);
			ContentValues item = new ContentValues();
			item.put(column + "Small", out.toByteArray());
			FsDataBase.getInstance().update(tableName, item, _ID + "=?",
					new String[] { String.valueOf(id) });
		}
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return city;
	}

	public String getCountry() {
		return country;
	}

	public String getLang() {
		return lang;
	}

	public int getNumPart() {
		return numPart;
	}

	public int getNumCompleted() {
		return numCompleted;
	}

	public void setNumCompleted(int numCompleted) {
		this.numCompleted = numCompleted;
	}

	public int getVersion() {
		return version;
	}

	public boolean isWaiting() {
		return waiting;
	}

	public String getPhoto0() {
		return photo0;
	}

	public double getLeft() {
		return left;
	}

	public double getRight() {
		return right;
	}

	public double getTop() {
		return top;
	}

	public double getBottom() {
		return bottom;
	}
}
