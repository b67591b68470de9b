/*
 * Builds one location record from a location JSON object: the constructor maps the category key to
 * a numeric type, picks city, region and country out of the ancestors array, assembles a
 * comma-separated street address, cleans the ranking text and reads ratings, coordinates, distance
 * and photo URLs. decodeArray applies the constructor to each entry of an array. After
 * construction the object is a plain holder whose getters read the parsed fields. The distance
 * helpers convert the stored kilometre string on each call, and the ancestor helpers fall back to
 * "" or 0 when that level was absent.
 */
package com.fs.android.mvstrv.library.classes;

import com.fs.android.mvstrv.library.constants.FsInterfaceData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class LocationTripAdvisor implements FsInterfaceData{	
	
	/**
	 * Compared case-insensitively against category.key, so "Hotel" and "hotel" both map to type 1.
	 */
	private static String TYPE_ATTR_STR 	= "attraction";
	private static String TYPE_HOTEL_STR 	= "hotel";
	private static String TYPE_REST_STR 	= "restaurant";
	private static String TYPE_GEOS_STR 	= "geographic";
	
	private int id;
	private int type;	
	private String name;
	private int rankTotal;
	private int ranking;
	private int rankLocId;
	private int rankLocName;
	private String rankCat;
	private double lat;
	private double lng;
	private int numReviews;
	private float rating;
	private String distance;
	private String price;
	private String address;
	private String telephone;
	private String imgSmall;
	private String imgLarge;
	private String webLink;
	private String rankingStr;
	private String desc;
	/**
	 * Overwritten by the constructor through getStringClear, so it is not null after construction
	 * unless a setter passes null.
	 */
	private String location_string = null;
	/**
	 * Starts as "" so the concat calls in the constructor can append to it; it stays "" when
	 * address_obj is absent.
	 */
	private String streetFull ="";
	private String street;
	private String street2;
	private String streetCity;
	private String streetState;
	private String streetCountry;
	/**
	 * Filled from subcategory.key, not from the ancestors; stays null when the subcategory object
	 * is missing.
	 */
	private String nameCity = null; 
	private String write_review;
	
	/**
	 * Each stays null unless an ancestor of the matching level exists; the get...Name and get...Id
	 * helpers turn null into "" and 0.
	 */
	private Ancestor city 		= null;
	private Ancestor region 	= null;
	private Ancestor country 	= null;
	
	public LocationTripAdvisor(JSONObject jsonObj){
		webLink = getStringClear(jsonObj, "web_url", "");
		id = jsonObj.optInt("location_id");
		JSONObject catObject = jsonObj.optJSONObject("category");
		String catKey = catObject.optString("key");
		// 0 attraction, 1 hotel, 2 restaurant, 3 geographic, 4 unknown
		if(catKey.equalsIgnoreCase(TYPE_ATTR_STR))
			type = 0;
		else if(catKey.equalsIgnoreCase(TYPE_HOTEL_STR))
			type = 1;
		else if(catKey.equalsIgnoreCase(TYPE_REST_STR))
			type = 2;
		else if(catKey.equalsIgnoreCase(TYPE_GEOS_STR))
			type = 3;
		else
			type = 4;
		
		// Scans every ancestor; when two entries share a level the later one replaces the earlier.
		// Entries with any other level, or that are not objects, are ignored, and a missing name
		// or location_id becomes "" or 0.
		JSONArray ancestors = jsonObj.optJSONArray("ancestors");
		if(ancestors != null && ancestors.length() > 0){
			for (int ancIndex = 0; ancIndex < ancestors.length(); ancIndex++) {
				JSONObject item = ancestors.optJSONObject(ancIndex);
				if(item != null){
					String level = item.optString("level","");
					if(level.equalsIgnoreCase("City"))
						city = new Ancestor(item.optString("name","")
												  , item.optInt("location_id",0));
					else if(level.equalsIgnoreCase("Region"))
						region = new Ancestor(item.optString("name","")
												  , item.optInt("location_id",0));
					else if(level.equalsIgnoreCase("Country"))
						country = new Ancestor(item.optString("name","")
												  , item.optInt("location_id",0));
				}
			}
		}
		
		name 		= getStringClear(jsonObj, "name", "");
		address 	= getStringClear(jsonObj, "address", "");
		location_string = getStringClear(jsonObj, "location_string", "");
		JSONObject subCategory = jsonObj.optJSONObject("subcategory");
		if (subCategory != null){
			nameCity = getStringClear(subCategory, "key", "");
		}
		JSONObject address_obj = jsonObj.optJSONObject("address_obj");
		
		if(address_obj != null){
			// Each part is appended with a trailing ", " only when non-empty, and country is
			// appended last without one. Example: street1 "Main St" and city "Rome", with no
			// street2, state or country, give "Main St, Rome, " before the trim step.
			street = getStringClear(address_obj, "street1", "");
			if(street != null && !street.equalsIgnoreCase("") && !street.equalsIgnoreCase("null")){
				streetFull = streetFull.concat(street);
				streetFull = streetFull.concat(", ");
			}
			
			street2 = getStringClear(address_obj, "street2", "");
			if(street2 != null && !street2.equalsIgnoreCase("") && !street2.equalsIgnoreCase("null")){
				streetFull = streetFull.concat(street2);
				streetFull = streetFull.concat(", ");
			}
			
			streetCity = getStringClear(address_obj, "city", "");
			if(streetCity != null && !streetCity.equalsIgnoreCase("") && !streetCity.equalsIgnoreCase("null")){
				streetFull = streetFull.concat(streetCity);
				streetFull = streetFull.concat(", ");
			}
			
			streetState = getStringClear(address_obj, "state", "");
			if(streetState != null && !streetState.equalsIgnoreCase("") && !streetState.equalsIgnoreCase("null")){
				streetFull = streetFull.concat(streetState);
				streetFull = streetFull.concat(", ");
			}
			
			streetCountry = getStringClear(address_obj, "country", "");
			if(streetCountry != null && !streetCountry.equalsIgnoreCase("") && !streetCountry.equalsIgnoreCase("null")){
				streetFull = streetFull.concat(streetCountry);
			}
			
			// Drop a trailing separator left by the last appended part
			streetFull = streetFull.trim();
			// Continuing the example, trim gives "Main St, Rome," and removing the final comma
			// gives "Main St, Rome". The emptiness check keeps charAt from being called with index
			// -1.
			if(!streetFull.equalsIgnoreCase("")){
				char lastChar = streetFull.charAt(streetFull.length()-1);
				if(lastChar == ',')
					streetFull = streetFull.substring(0, streetFull.length()-1);
			}
		}
		
		// String.replace removes every occurrence of "]" and "&", not only the first.
		rankingStr 	= getStringClear(jsonObj, "ranking", "");
		if(rankingStr.contains("]"))
			rankingStr = rankingStr.replace("]", "");
		if(rankingStr.contains("&"))
			rankingStr = rankingStr.replace("&", "");
		write_review = getStringClear(jsonObj, "write_review", "");
		// When ranking_data is absent, rankTotal, ranking, rankLocId and rankLocName keep the int
		// default 0 and rankCat stays null.
		JSONObject rankObj = jsonObj.optJSONObject("ranking_data");
		if (rankObj != null){
			rankTotal 	= rankObj.optInt("ranking_out_of");
			ranking 	= rankObj.optInt("ranking");
			rankLocId 	= rankObj.optInt("geo_location_id");
			rankLocName = rankObj.optInt("geo_location_name");
			rankCat		= rankObj.optString("ranking_category", "");
		}
		// Missing coordinates, review count or rating all default to 0.
		lat 		= jsonObj.optDouble("latitude", 0);
		lng 		= jsonObj.optDouble("longitude", 0);
		numReviews 	= jsonObj.optInt("num_reviews", 0);
		rating 		= (float) jsonObj.optDouble("rating", 0);
		distance 	= getStringClear(jsonObj, "distance", "");
		// The "-" fallback applies only when the key is missing; a literal "null" still becomes ""
		// through getStringClear.
		price 		= getStringClear(jsonObj, "price", "-");
		telephone 	= getStringClear(jsonObj, "phone", "-");
		
		JSONObject photoAll = jsonObj.optJSONObject("photo");
		if(photoAll != null){
		    JSONObject photoObj = photoAll.optJSONObject("images");
            if(photoObj != null && photoObj.optJSONObject("small") != null && photoObj.optJSONObject("large") != null){
                // Only reached when photo.images holds both sizes. Otherwise both image URLs stay null.
                imgSmall = photoObj.optJSONObject("small").optString("url");
                imgLarge = photoObj.optJSONObject("large").optString("url");
            }
		}
		desc 		= getStringClear(jsonObj, "description", "");
	}
	
	/**
	 * Returns an empty list for a null or empty array; otherwise one location per index, in array
	 * order.
	 */
	public static ArrayList<LocationTripAdvisor> decodeArray(JSONArray locObjs){
		ArrayList<LocationTripAdvisor> locations = new ArrayList<LocationTripAdvisor>();
		if(locObjs != null && locObjs.length() > 0){
			for (int i = 0; i < locObjs.length(); i++) {
				LocationTripAdvisor locItem = new LocationTripAdvisor(locObjs.optJSONObject(i));
				if(locItem != null){
					locations.add(locItem);
				}
			}
		}
		return locations;
	}
	
	// Like optString, but turns a literal "null" into an empty string
	private String getStringClear(JSONObject json, String field, String opt){
		String data = json.optString(field, opt);
		if(data.equals("null"))
			data = "";
		return data;
	}
	
	
	public String getLocation_string() {
		return location_string;
	}
	public void setLocation_string(String location_string) {
		this.location_string = location_string;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getRankTotal() {
		return rankTotal;
	}
	public void setRankTotal(int rankTotal) {
		this.rankTotal = rankTotal;
	}
	public int getRanking() {
		return ranking;
	}
	public void setRanking(int ranking) {
		this.ranking = ranking;
	}
	public int getRankLocId() {
		return rankLocId;
	}
	public void setRankLocId(int rankLocId) {
		this.rankLocId = rankLocId;
	}
	public int getRankLocName() {
		return rankLocName;
	}
	public void setRankLocName(int rankLocName) {
		this.rankLocName = rankLocName;
	}
	public String getRankCat() {
		return rankCat;
	}
	public void setRankCat(String rankCat) {
		this.rankCat = rankCat;
	}
	public double getLat() {
		return lat;
	}
	public void setLat(double lat) {
		this.lat = lat;
	}
	public double getLng() {
		return lng;
	}
	public void setLng(double lng) {
		this.lng = lng;
	}
	public int getNumReviews() {
		return numReviews;
	}
	public void setNumReviews(int numReviews) {
		this.numReviews = numReviews;
	}
	public float getRating() {
		return rating;
	}
	public void setRating(float rating) {
		this.rating = rating;
	}
	public String getDistance() {
		return distance;
	}
	public Ancestor getCity() {
		return city;
	}
	public void setCity(Ancestor city) {
		this.city = city;
	}
	public Ancestor getRegion() {
		return region;
	}
	public void setRegion(Ancestor region) {
		this.region = region;
	}
	public Ancestor getCountry() {
		return country;
	}
	public void setCountry(Ancestor country) {
		this.country = country;
	}
	
	public String getNameCity() {
		return nameCity;
	}
	public void setNameCity(String nameCity) {
		this.nameCity = nameCity;
	}
	// distance is given in km; returns -1 when it cannot be parsed
	public float getDistanceInMeters(){
		// Starts at -1 so an unparsable value returns -1, including the "" that a missing distance
		// leaves. Example: "0.5" gives 500.
		float x = -1;
		try{
			x = Float.valueOf(distance);
			x = x * 1000;
		}catch (NumberFormatException e) {
		}
		return x;
	}
	
	/**
	 * Values of 0 or below, including the -1 parse result, give "". Under 1000 metres the value is
	 * truncated to whole metres, for example "0.5" gives "500m"; otherwise it is divided back to
	 * kilometres, for example "2" gives 2000 and then "2.0km".
	 */
	public String getDistanceFormatted(){
		float x = getDistanceInMeters();
		String s = "";
		if(x > 0){
			if(x < 1000){
				s = String.valueOf((int)x)+"m";
			}else{
				x = x/1000;
				s = String.valueOf(x)+"km";
			}
		}
		
		return s;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getTelephone() {
		return telephone;
	}
	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}
	public String getImgSmall() {
		return imgSmall;
	}
	public void setImgSmall(String imgSmall) {
		this.imgSmall = imgSmall;
	}
	public String getImgLarge() {
		return imgLarge;
	}
	public void setImgLarge(String imgLarge) {
		this.imgLarge = imgLarge;
	}
	public String getWebLink() {
		return webLink;
	}
	public void setWebLink(String webLink) {
		this.webLink = webLink;
	}
	public String getRankingStr() {
		return rankingStr;
	}
	public void setRankingStr(String rankingStr) {
		this.rankingStr = rankingStr;
	}
	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}

	@Override
	public String toString() {
		String s = "locId: " + id + "\n";
		s += "Type: " + type + "\n";
		s += "name: " + name + "\n";
		s += "rankTotal: " + rankTotal + "\n";
		s += "ranking: " + ranking + "\n";
		s += "rankLocId: " + rankLocId + "\n";
		s += "rankLocName: " + rankLocName + "\n";
		s += "rankCat: " + rankCat + "\n";
		s += "latlng: " + lat + ", " + lng + "\n";
		s += "numReviews: " + numReviews + "\n";
		s += "rating: " + rating + "\n";
		s += "distance: " + distance + "\n";
		s += "price: " + price + "\n";
		s += "address: " + address + "\n";
		s += "telephone: " + telephone + "\n";
		s += "imgSmall: " + imgSmall + "\n";
		s += "imgLarge: " + imgLarge + "\n";
		s += "webLink: " + webLink + "\n";
		s += "rankingStr: " + rankingStr + "\n";
		s += "desc: " + desc + "\n\n";
		return s;
	}
	
	
	public String getCityName(){
		return city != null ? city.getName() : "";
	}
	
	public String getRegionName(){
		return region == null ? "" : region.getName();
	}
	
	public String getCountryName(){
		return country == null ? "" : country.getName();
	}
	
	public int getCityId(){
		return city != null ? city.getId() : 0;
	}
	
	public int getRegionId(){
		return region != null ? region.getId() : 0;
	}
	
	public int getCountryId(){
		return country != null ? country.getId() : 0;
	}
	
	
	
	/**
	 * A non-static inner class, so each instance is tied to an enclosing LocationTripAdvisor, and
	 * code outside must create it through one, as in outer.new Ancestor(name, id).
	 */
	public class Ancestor{
		
		String name ="";
		int id = 0;
		
		public Ancestor(String name, int id) {
			this.name = name;
			this.id = id;
		}
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		public int getId() {
			return id;
		}
		public void setId(int id) {
			this.id = id;
		}
	}

	public String getStreetFull() {
		return streetFull;
	}

	public void setStreetFull(String streetFull) {
		this.streetFull = streetFull;
	}
	public String getWrite_review() {
		return write_review;
	}
	public void setWrite_review(String write_review) {
		this.write_review = write_review;
	}
	
	
}
