// Stand-in for the city-guide part of the app's own backend (not reachable here), served by
// BackendStandIn on port 5665: a city's guide info, generation requests and their state, the POI
// parts of a guide and its offline map (a mapsforge binary map of the guide's bounding box).
// Answered from stubs/data/guides/guides.json (the cities that have or can have a guide) and the
// partner places of each city in stubs/data/partner/places.json (same ids, names and coordinates
// as the partner API gives, so an offline guide's places match the online ones).
package com.fs.android.mvstrv.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class GuidesStandIn implements HttpHandler {
    private static final String BASE = "/1.0.0/resources/";
    private static final List<String> LANGS = Arrays.asList("en", "pt.en", "es.en");
    private static final int POIS_PER_PART = 100;

    // generation states, as the app reads them
    private static final int NOT_EXIST = 0;
    private static final int GENERATED = 1;
    private static final int GENERATING1 = 2;
    private static final int GENERATING2 = 3;
    private static final int IMPOSSIBLE = 4;

    /** Generation state per city, once a request or a poll has touched it. */
    private static final Map<Integer, Integer> generation = new HashMap<Integer, Integer>();

    /** Adds the guide routes to the backend's server. */
    static void register(HttpServer server) {
        GuidesStandIn handler = new GuidesStandIn();
        for (String route : new String[] {"guia/", "pois/", "osm/"}) {
            server.createContext(BASE + route, handler);
        }
    }

    /** Forgets every generation asked for so far (each city back to its state in the data). */
    public static synchronized void reset() {
        generation.clear();
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String[] p = ex.getRequestURI().getPath().substring(BASE.length()).split("/");
            if (p.length == 4 && p[0].equals("guia") && LANGS.contains(p[3])) {
                guia(ex, p[1], Integer.parseInt(p[2]));
            } else if (p.length == 5 && p[0].equals("pois")) {
                pois(ex, Integer.parseInt(p[1]), p[2], p[3], Integer.parseInt(p[4]));
            } else if (p.length == 4 && p[0].equals("osm") && p[2].equals("map")) {
                JSONObject city = city(Integer.parseInt(p[1]));
                if (city == null || !available(city)) {
                    StandIn.notFound(ex);
                } else {
                    StandIn.send(ex, 200, "application/octet-stream", map(city.getDouble("bottom"),
                            city.getDouble("left"), city.getDouble("top"), city.getDouble("right")));
                }
            } else {
                StandIn.notFound(ex);
            }
        } catch (NumberFormatException | JSONException e) {
            StandIn.notFound(ex);
        }
    }

    private static JSONObject city(int geoId) throws IOException, JSONException {
        JSONArray cities = StandIn.readJson(new File(StandIn.dataDir(), "guides/guides.json")).getJSONArray("cities");
        for (int i = 0; i < cities.length(); i++) {
            if (cities.getJSONObject(i).getInt("geoid") == geoId) {
                return cities.getJSONObject(i);
            }
        }
        return null;
    }

    /** The city's places from the partner data, ordered by id. */
    private static List<JSONObject> places(int geoId) throws IOException, JSONException {
        JSONArray all = StandIn.readJson(new File(StandIn.dataDir(), "partner/places.json")).getJSONArray("places");
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getInt("city") == geoId) {
                out.add(all.getJSONObject(i));
            }
        }
        out.sort(Comparator.comparingInt(o -> o.optInt("location_id")));
        return out;
    }

    private static synchronized int state(int geoId, JSONObject city) {
        Integer s = generation.get(geoId);
        if (s != null) {
            return s;
        }
        if (city == null) {
            return NOT_EXIST;
        }
        return city.optBoolean("guide") ? GENERATED : city.optBoolean("canBeGenerated") ? NOT_EXIST : IMPOSSIBLE;
    }

    private static synchronized int move(int geoId, JSONObject city, boolean request) {
        int s = state(geoId, city);
        if (request && s == NOT_EXIST && city != null && city.optBoolean("canBeGenerated")) {
            s = GENERATING1;
        } else if (!request && s == GENERATING1) {
            s = GENERATING2;
        } else if (!request && s == GENERATING2) {
            s = GENERATED;
        }
        generation.put(geoId, s);
        return s;
    }

    /** A guide is there when the data has it or its generation has ended. */
    private static boolean available(JSONObject city) {
        return state(city.optInt("geoid"), city) == GENERATED;
    }

    /**
     * guia/info: the online (partner app) and offline guides of a city and whether one can be
     * asked for. guia/generate: asks for the guide (a city that can have one starts generating).
     * guia/state: each poll moves a generation on (2, 3, then generated, 1), and says which city.
     */
    private static void guia(HttpExchange ex, String what, int geoId) throws IOException, JSONException {
        JSONObject city = city(geoId);
        JSONObject response = new JSONObject();
        if (what.equals("info")) {
            JSONArray online = new JSONArray();
            JSONArray offline = new JSONArray();
            if (city != null && city.has("androidLink")) {
                online.put(new JSONObject().put("id", geoId).put("name", city.getString("location"))
                        .put("androidLink", city.getString("androidLink")));
            }
            if (city != null && available(city)) {
                JSONObject guide = new JSONObject().put("pois", places(geoId).size());
                for (String key : new String[] {"geoid", "lang", "country", "location", "version_ta",
                        "version_osm", "left", "right", "top", "bottom"}) {
                    guide.put(key, city.get(key));
                }
                offline.put(guide);
            }
            response.put("online", online).put("offline", offline)
                    .put("canBeGenerated", city != null && city.optBoolean("canBeGenerated") && !available(city));
        } else if (what.equals("generate") || what.equals("state")) {
            response.put("state", move(geoId, city, what.equals("generate")));
            if (city != null) {
                response.put("found", new JSONObject().put("geoid", geoId).put("country", city.getInt("country"))
                        .put("location", city.getString("location")));
            }
            if (what.equals("generate")) {
                response.put("command", "generate " + geoId);
            }
        } else {
            StandIn.notFound(ex);
            return;
        }
        StandIn.sendJson(ex, new JSONObject().put("response", response));
    }

    /**
     * pois/{geoId}/{lang}/{version}/{part}: part 0 opens the download (the guide's figures), parts
     * 1.. carry 100 places each as parallel arrays, for the guide's own language and version.
     */
    private static void pois(HttpExchange ex, int geoId, String lang, String version, int part)
            throws IOException, JSONException {
        JSONObject city = city(geoId);
        List<JSONObject> places = city == null ? null : places(geoId);
        if (city == null || !available(city) || !city.getString("lang").equals(lang)
                || !String.valueOf(city.getInt("version_ta")).equals(version)
                || part < 0 || part > places.size() / POIS_PER_PART + 1) {
            StandIn.notFound(ex);
            return;
        }
        JSONObject response = new JSONObject().put("geoid", geoId);
        if (part == 0) {
            response.put("pois", places.size()).put("parts", places.size() / POIS_PER_PART + 1);
        } else {
            String[] keys = {"id", "urlPoi", "urlTa", "urlWr", "urlBooking", "urlPhotos", "avgRating",
                "reviewCount", "lat", "lng", "knownAs", "phone", "poiIndex", "poisOutof", "titular", "type",
                "name", "description", "addr"};
            JSONObject json = new JSONObject();
            for (String key : keys) {
                json.put(key, new JSONArray());
            }
            for (JSONObject o : places.subList(Math.min((part - 1) * POIS_PER_PART, places.size()),
                    Math.min(part * POIS_PER_PART, places.size()))) {
                String web = "http://" + PartnerApiStandIn.HOST + "/web/" + o.getInt("location_id");
                String category = o.getString("category");
                Object[] values = {o.getInt("location_id"), "", web, web + "/review", "",
                    o.optInt("photos") > 0 ? web + "/photos" : "", o.getDouble("rating"), o.getInt("num_reviews"),
                    o.getDouble("latitude"), o.getDouble("longitude"), "", o.getString("phone"), o.getInt("rank"),
                    o.getInt("out_of"), "", Character.toUpperCase(category.charAt(0)) + category.substring(1),
                    o.getString("name"), o.optString("description"), o.getString("address")};
                for (int i = 0; i < keys.length; i++) {
                    json.getJSONArray(keys[i]).put(values[i]);
                }
            }
            response.put("json", json);
        }
        StandIn.sendJson(ex, new JSONObject().put("response", response));
    }

    /**
     * A mapsforge binary map (file format version 3) of the bounding box, in its plainest form:
     * no tags, no POIs, no ways; one zoom interval (base zoom 14, zooms 0 to 21) whose tile index
     * has an entry per tile of the box, every tile empty (each entry points at the end of the
     * index, so every tile has no data).
     */
    static byte[] map(double minLat, double minLon, double maxLat, double maxLon) throws IOException {
        int[] box = {micro(minLat), micro(minLon), micro(maxLat), micro(maxLon)};
        byte baseZoom = 14;
        long tilesX = tileX(box[3] / 1e6, baseZoom) - tileX(box[1] / 1e6, baseZoom) + 1;
        long tilesY = tileY(box[0] / 1e6, baseZoom) - tileY(box[2] / 1e6, baseZoom) + 1;
        long indexSize = tilesX * tilesY * 5;

        ByteArrayOutputStream headerBytes = new ByteArrayOutputStream();
        DataOutputStream header = new DataOutputStream(headerBytes);
        header.writeInt(3); // file version
        header.writeLong(0); // file size, set below
        header.writeLong(1420070400000L); // date of creation (2015-01-01)
        for (int v : box) {
            header.writeInt(v); // minLat, minLon, maxLat, maxLon
        }
        header.writeShort(256); // tile size
        writeString(header, "Mercator");
        header.writeByte(0); // flags: no debug data, no optional fields
        header.writeShort(0); // POI tags
        header.writeShort(0); // way tags
        header.writeByte(1); // zoom intervals
        header.writeByte(baseZoom);
        header.writeByte(0); // minimal zoom
        header.writeByte(21); // maximal zoom
        long subFileStart = 20 + 4 + headerBytes.size() + 16;
        header.writeLong(subFileStart);
        header.writeLong(indexSize);

        ByteArrayOutputStream file = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(file);
        out.write("mapsforge binary OSM".getBytes(StandardCharsets.US_ASCII));
        out.writeInt(headerBytes.size());
        byte[] h = headerBytes.toByteArray();
        long fileSize = subFileStart + indexSize;
        for (int i = 0; i < 8; i++) {
            h[4 + i] = (byte) (fileSize >>> (56 - 8 * i));
        }
        out.write(h);
        for (long t = 0; t < tilesX * tilesY; t++) {
            for (int i = 4; i >= 0; i--) {
                out.writeByte((int) (indexSize >>> (8 * i))); // not water; offset of the (empty) data
            }
        }
        return file.toByteArray();
    }

    private static int micro(double degrees) {
        return (int) Math.round(degrees * 1e6);
    }

    private static void writeString(DataOutputStream out, String s) throws IOException {
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        out.writeByte(b.length); // VBE-U length (shorter than 128)
        out.write(b);
    }

    /** Tile column of a longitude at a zoom (Web Mercator, 256-pixel tiles). */
    private static long tileX(double lon, byte zoom) {
        long mapSize = 256L << zoom;
        double pixelX = (lon + 180) / 360 * mapSize;
        return (long) Math.min(Math.max(pixelX / 256, 0), Math.pow(2, zoom) - 1);
    }

    /** Tile row of a latitude at a zoom (Web Mercator, 256-pixel tiles). */
    private static long tileY(double lat, byte zoom) {
        long mapSize = 256L << zoom;
        double sin = Math.sin(lat * (Math.PI / 180));
        double pixelY = (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * mapSize;
        pixelY = Math.min(Math.max(0, pixelY), mapSize);
        return (long) Math.min(Math.max(pixelY / 256, 0), Math.pow(2, zoom) - 1);
    }
}
