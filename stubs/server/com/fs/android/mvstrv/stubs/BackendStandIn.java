// Stand-in for the app's own backend (not reachable here), on port 5665 of this machine: the
// texts, legal text and version info the splash asks for, answered from stubs/data/backend.
package com.fs.android.mvstrv.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Iterator;
import org.json.JSONException;
import org.json.JSONObject;

public final class BackendStandIn {
    public static final int PORT = 5665;

    private static HttpServer server;
    private static File resources;

    /** Starts the server once per JVM (later calls only return). */
    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        server.createContext("/1.0.0/resources/version/", BackendStandIn::version);
        GuidesStandIn.register(server);
        server.start();
    }

    private static void putAll(JSONObject into, JSONObject from) throws JSONException {
        for (Iterator<String> keys = from.keys(); keys.hasNext();) {
            String key = keys.next();
            into.put(key, from.get(key));
        }
    }

    /** Answers from another resources file from now on; null goes back to stubs/data/backend. */
    public static synchronized void useResources(File file) {
        resources = file;
    }

    private static synchronized File resourcesFile() {
        return resources != null ? resources : new File(StandIn.dataDir(), "backend/resources.json");
    }

    /**
     * GET /1.0.0/resources/version/{lang}/android/{appVersion}/{legalVersion}/{wordingVersion}:
     * each part (appVersion, appLegales, appWording) is sent only when the version the app has
     * differs from the data's. The wording is the common one (resources.json, then each file of
     * wording/) with the model's own keys (models/{lang}.json) over it.
     */
    private static void version(HttpExchange ex) {
        try {
            String[] p = ex.getRequestURI().getPath().substring("/1.0.0/resources/version/".length()).split("/");
            if (p.length != 5 || !"android".equals(p[1])) {
                StandIn.notFound(ex);
                return;
            }
            String lang = p[0];
            JSONObject data = StandIn.readJson(resourcesFile());
            JSONObject response = new JSONObject();

            JSONObject version = data.getJSONObject("appVersion");
            if (!version.getString("version").equals(p[2])) {
                response.put("appVersion", version);
            }
            JSONObject legal = data.getJSONObject("appLegales");
            if (!legal.getString("version").equals(p[3])) {
                response.put("appLegales", legal);
            }
            JSONObject wording = data.getJSONObject("appWording");
            if (!wording.getString("ver").equals(p[4])) {
                JSONObject content = new JSONObject(wording.getJSONObject("content").toString());
                File dir = resourcesFile().getParentFile();
                File[] parts = new File(dir, "wording").listFiles();
                if (parts != null) {
                    java.util.Arrays.sort(parts);
                    for (File part : parts) {
                        putAll(content, StandIn.readJson(part));
                    }
                }
                File model = new File(dir, "models/" + lang + ".json");
                if (model.isFile()) {
                    putAll(content, StandIn.readJson(model));
                }
                response.put("appWording", new JSONObject().put("ver", wording.getString("ver")).put("content", content));
            }
            StandIn.sendJson(ex, new JSONObject().put("response", response));
        } catch (IOException | JSONException e) {
            e.printStackTrace();
            try {
                StandIn.send(ex, 500, "text/plain", new byte[0]);
            } catch (IOException ignored) {
                // the client went away
            }
        }
    }
}
