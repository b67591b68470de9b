// Shared parts of the local stand-in servers (stubs/): reading data files and answering JSON.
package com.fs.android.mvstrv.stubs;

import com.sun.net.httpserver.HttpExchange;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import org.json.JSONException;
import org.json.JSONObject;

final class StandIn {

    /** The stand-ins' data folder: stubs/data, or the one the JVM setting stub.data.dir names. */
    static File dataDir() {
        return new File(System.getProperty("stub.data.dir", "stubs/data"));
    }

    static JSONObject readJson(File file) throws IOException {
        try {
            return new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new IOException(file + ": " + e.getMessage(), e);
        }
    }

    /** JSON goes out as ASCII, with every other character as a \\uXXXX escape. */
    static String ascii(String json) {
        StringBuilder out = new StringBuilder(json.length());
        for (char c : json.toCharArray()) {
            if (c < 128) {
                out.append(c);
            } else {
                out.append(String.format("\\u%04x", (int) c));
            }
        }
        return out.toString();
    }

    static void send(HttpExchange ex, int status, String contentType, byte[] body) throws IOException {
        ex.getResponseHeaders().add("Content-Type", contentType);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    static void sendJson(HttpExchange ex, JSONObject json) throws IOException {
        send(ex, 200, "application/json", ascii(json.toString()).getBytes(StandardCharsets.US_ASCII));
    }

    static void notFound(HttpExchange ex) throws IOException {
        send(ex, 404, "text/plain", new byte[0]);
    }
}
