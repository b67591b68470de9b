// Stand-in for the partner places API (api.tripadvisor.com, not reachable here), on ports 80 and
// 443 of this machine: type-ahead, children of a place by category, places near a point, details,
// reviews and photos, answered from stubs/data/partner/places.json; images are a plain placeholder.
package com.fs.android.mvstrv.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PartnerApiStandIn {
    public static final String HOST = "api.tripadvisor.com";
    private static final String API = "/api/partner/1.0/";
    private static final int TYPEAHEAD_MAX = 10;

    private static HttpServer http;
    private static HttpsServer https;

    /** Starts the servers once per JVM (later calls only return). */
    public static synchronized void start() throws Exception {
        if (http != null) {
            return;
        }
        InetAddress lo = InetAddress.getLoopbackAddress();
        http = HttpServer.create(new InetSocketAddress(lo, 80), 0);
        https = HttpsServer.create(new InetSocketAddress(lo, 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls()));
        for (HttpServer s : new HttpServer[] {http, https}) {
            s.createContext(API, handle(PartnerApiStandIn::api));
            // Every image path gets the same bytes, the one placeholder in
            // stubs/data/partner/photo.png, whatever place id or photo number the URL names,
            // unlike the real service, whose image links each lead to that photo's own picture.
            s.createContext("/img/", handle(ex -> StandIn.send(ex, 200, "image/png",
                    Files.readAllBytes(new File(StandIn.dataDir(), "partner/photo.png").toPath()))));
            // The web, review and photo pages of a place are one bare HTML page that only echoes
            // the requested path, not the content the real site shows.
            s.createContext("/web/", handle(ex -> StandIn.send(ex, 200, "text/html; charset=utf-8",
                    ("<html><body>" + ex.getRequestURI().getPath() + "</body></html>").getBytes(StandardCharsets.UTF_8))));
            s.start();
        }
    }

    /** The certificate made by the build (target/test-tls/server.p12), served with the JDK's TLS. */
    private static SSLContext tls() throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(new File(System.getProperty("stub.tls.dir", "target/test-tls"), "server.p12"))) {
            ks.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        kmf.init(ks, "changeit".toCharArray());
        SSLContext ctx = SSLContext.getInstance("TLS", "SunJSSE");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    private interface Answer {
        void answer(HttpExchange ex) throws Exception;
    }

    private static HttpHandler handle(Answer answer) {
        return ex -> {
            try {
                answer.answer(ex);
            } catch (Exception e) {
                e.printStackTrace();
                StandIn.send(ex, 500, "text/plain", new byte[0]);
            }
        };
    }

    /** Routes /api/partner/1.0/... by its path segments. */
    private static void api(HttpExchange ex) throws Exception {
        String[] p = ex.getRequestURI().getRawPath().substring(API.length()).split("/");
        JSONObject data = StandIn.readJson(new File(StandIn.dataDir(), "partner/places.json"));
        JSONObject out = null;
        if (p.length == 2 && p[0].equals("typeahead")) {
            out = typeahead(data, URLDecoder.decode(p[1], "UTF-8"));
        } else if (p.length == 2 && p[0].equals("map")) {
            String[] ll = p[1].split(",");
            String distance = query(ex, "distance");
            out = near(data, Double.parseDouble(ll[0]), Double.parseDouble(ll[1]),
                    distance == null ? 2 : Double.parseDouble(distance));
        } else if (p.length == 3 && p[0].equals("location")) {
            out = children(data, Integer.parseInt(p[1]), p[2].replaceAll("s$", ""));
        } else if ((p.length == 3 || p.length == 4) && p[1].equals("location")) {
            JSONObject place = find(data, Integer.parseInt(p[2]));
            if (place != null) {
                out = p.length == 3 ? details(data, place) : photos(place);
            }
        }
        if (out == null) {
            StandIn.notFound(ex);
        } else {
            StandIn.sendJson(ex, out);
        }
    }

    private static String query(HttpExchange ex, String name) {
        String q = ex.getRequestURI().getQuery();
        if (q != null) {
            for (String kv : q.split("&")) {
                if (kv.startsWith(name + "=")) {
                    return kv.substring(name.length() + 1);
                }
            }
        }
        return null;
    }

    /** Lower case without accents, to compare names as a person would. */
    static String plain(String s) {
        return Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase();
    }

    private static List<JSONObject> list(JSONObject data, String key) throws JSONException {
        List<JSONObject> out = new ArrayList<JSONObject>();
        JSONArray a = data.getJSONArray(key);
        for (int i = 0; i < a.length(); i++) {
            out.add(a.getJSONObject(i));
        }
        return out;
    }

    private static JSONObject find(JSONObject data, int id) throws JSONException {
        for (String key : new String[] {"places", "geos"}) {
            for (JSONObject o : list(data, key)) {
                if (o.getInt("location_id") == id) {
                    return o;
                }
            }
        }
        return null;
    }

    /**
     * Places whose name holds the word, by category, and places (cities, regions, countries) whose
     * name, or the name of their region or country, holds it.
     */
    private static JSONObject typeahead(JSONObject data, String word) throws JSONException {
        String w = plain(word.trim());
        JSONObject out = new JSONObject();
        for (String group : new String[] {"attractions", "hotels", "restaurants", "geos"}) {
            out.put(group, new JSONArray());
        }
        for (JSONObject g : list(data, "geos")) {
            String names = g.getString("name");
            for (String up : new String[] {"region", "country"}) {
                names += g.has(up) ? " / " + find(data, g.getInt(up)).getString("name") : "";
            }
            if (plain(names).contains(w) && out.getJSONArray("geos").length() < TYPEAHEAD_MAX) {
                out.getJSONArray("geos").put(location(data, g));
            }
        }
        List<JSONObject> places = list(data, "places");
        places.sort(Comparator.comparingInt(o -> o.optInt("rank")));
        for (JSONObject o : places) {
            JSONArray group = out.getJSONArray(o.getString("category") + "s");
            if (plain(o.getString("name")).contains(w) && group.length() < TYPEAHEAD_MAX) {
                group.put(location(data, o));
            }
        }
        return out;
    }

    /** Places of one category in a city, region or country, by rank. */
    private static JSONObject children(JSONObject data, int geoId, String category) throws JSONException {
        List<JSONObject> places = new ArrayList<JSONObject>();
        for (JSONObject o : list(data, "places")) {
            JSONObject city = find(data, o.getInt("city"));
            if (o.getString("category").equals(category) && (city.getInt("location_id") == geoId
                    || city.optInt("region") == geoId || city.optInt("country") == geoId)) {
                places.add(o);
            }
        }
        places.sort(Comparator.comparingInt(o -> o.optInt("rank")));
        JSONArray out = new JSONArray();
        for (JSONObject o : places) {
            out.put(location(data, o));
        }
        return new JSONObject().put("data", out);
    }

    /** Places within the distance (km) of a point, nearest first, each with its distance. */
    private static JSONObject near(JSONObject data, double lat, double lng, double km) throws JSONException {
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (JSONObject o : list(data, "places")) {
            double d = km(lat, lng, o.getDouble("latitude"), o.getDouble("longitude"));
            if (d <= km) {
                found.add(location(data, o).put("distance", String.format(java.util.Locale.ROOT, "%.3f", d)));
            }
        }
        found.sort(Comparator.comparingDouble(o -> Double.parseDouble(o.optString("distance"))));
        return new JSONObject().put("data", new JSONArray(found));
    }

    static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static JSONObject details(JSONObject data, JSONObject place) throws JSONException {
        JSONObject out = location(data, place);
        out.put("reviews", place.has("reviews") ? place.getJSONArray("reviews") : new JSONArray());
        return out;
    }

    private static JSONObject photos(JSONObject place) throws JSONException {
        JSONArray out = new JSONArray();
        for (int i = 0; i < place.optInt("photos"); i++) {
            out.put(new JSONObject().put("images", images(place.getInt("location_id"), i)));
        }
        return new JSONObject().put("data", out);
    }

    private static JSONObject images(int id, int n) throws JSONException {
        String url = "http://" + HOST + "/img/" + id + "-" + n + ".png";
        // Small and large point at one URL, so the app gets the same picture at both sizes, where
        // the real API links a separate image for each size.
        return new JSONObject().put("small", new JSONObject().put("url", url)).put("large", new JSONObject().put("url", url));
    }

    private static final String[][] RANKING = {{"attraction", "atracciones"}, {"hotel", "hoteles"}, {"restaurant", "restaurantes"}};

    /** A place as the API describes it. */
    private static JSONObject location(JSONObject data, JSONObject o) throws JSONException {
        int id = o.getInt("location_id");
        String web = "http://" + HOST + "/web/" + id;
        JSONObject out = new JSONObject()
                .put("location_id", String.valueOf(id))
                .put("name", o.getString("name"))
                .put("latitude", o.getDouble("latitude"))
                .put("longitude", o.getDouble("longitude"))
                .put("web_url", web)
                .put("write_review", web + "/review")
                .put("see_all_photos", web + "/photos");
        JSONArray ancestors = new JSONArray();
        JSONObject city = o.has("city") ? find(data, o.getInt("city")) : null;
        JSONObject up = city != null ? city : o;
        JSONObject region = up.has("region") ? find(data, up.getInt("region")) : null;
        JSONObject country = up.has("country") ? find(data, up.getInt("country")) : null;
        for (JSONObject a : new JSONObject[] {city, region, country}) {
            if (a != null) {
                ancestors.put(new JSONObject().put("level", a.getString("level")).put("name", a.getString("name"))
                        .put("location_id", String.valueOf(a.getInt("location_id"))));
            }
        }
        out.put("ancestors", ancestors);
        if (o.has("category")) {
            String cat = o.getString("category");
            out.put("category", new JSONObject().put("key", cat)).put("subcategory", new JSONObject().put("key", cat));
            out.put("address", o.getString("address"))
                    .put("address_obj", new JSONObject().put("street1", o.getString("address"))
                            .put("city", city.getString("name")).put("country", country.getString("name")))
                    .put("location_string", city.getString("name") + ", " + country.getString("name"))
                    .put("rating", o.getDouble("rating"))
                    .put("num_reviews", String.valueOf(o.getInt("num_reviews")))
                    .put("price", o.getString("price"))
                    .put("phone", o.getString("phone"));
            for (String[] r : RANKING) {
                if (r[0].equals(cat)) {
                    out.put("ranking", "N.\u00ba " + o.getInt("rank") + " de " + o.getInt("out_of") + " " + r[1]
                            + " en " + city.getString("name"));
                }
            }
            if (o.optInt("photos") > 0) {
                out.put("photo", new JSONObject().put("images", images(id, 0)));
            }
        } else {
            out.put("category", new JSONObject().put("key", "geographic"))
                    .put("subcategory", new JSONObject().put("key", o.getString("level").toLowerCase()))
                    .put("location_string", region == null ? o.getString("name")
                            : o.getString("name") + ", " + region.getString("name"));
        }
        return out;
    }
}
