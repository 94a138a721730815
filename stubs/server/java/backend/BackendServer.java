// Stand-in for the app's backend and the outside services it calls: get_data.php, post_data.php
// and login.php (answered by Dhenat), the Google geocoding endpoint (answered from /places.json),
// the image host (/images/<name>, also the static map's image) and, as plain stand-in pages, the web
// site's pages that the app opens in its WebView (the site root, property/AddProperty,
// property/UpdateProperty-<id>, <category>/Profile, signed in by a posted form). Served on 127.0.0.1 by okhttp's MockWebServer.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

public class BackendServer {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final String JSON = "application/json; charset=utf-8";
    private static final Map<String, byte[]> imazhet = new ConcurrentHashMap<>();
    private static MockWebServer server;
    private static JsonArray vendet;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("backend.port", 8765);
        start(port);
        System.out.println("Backend stand-in listening on http://localhost:" + port + "/");
    }

    /** Starts the server on 127.0.0.1:port with fresh seed data (nothing happens if it already runs). */
    public static synchronized void start(int port) throws IOException {
        if (server != null) {
            return;
        }
        Dhenat.ngarko();
        Logger.getLogger(MockWebServer.class.getName()).setLevel(Level.WARNING);
        MockWebServer s = new MockWebServer();
        s.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return handle(request);
            }
        });
        s.start(InetAddress.getByName("127.0.0.1"), port);
        server = s;
    }

    public static synchronized void stop() throws IOException {
        if (server != null) {
            server.shutdown();
            server = null;
        }
    }

    private static MockResponse handle(RecordedRequest request) {
        try {
            // ForgotPassword appends "/login.php" to the site root: "//" counts as "/"
            String target = request.getPath(), path = target.replaceAll("[?#].*", "").replaceAll("/{2,}", "/");
            Map<String, String> q = params(target.contains("?") ? target.substring(target.indexOf('?') + 1) : null);
            if ("POST".equalsIgnoreCase(request.getMethod())) {
                q.putAll(params(request.getBody().readUtf8()));
            }
            String host = request.getHeader("Host");
            String base = "http://" + (host != null ? host : "localhost:" + server.getPort()) + "/";
            // The static map is answered like an image name: its query (centre, zoom, size,
            // markers) is ignored and the same 160 by 120 one-colour PNG comes back each time,
            // unlike the Google Static Maps API, which draws the map that was asked for.
            if (path.startsWith("/images/") || path.equals("/maps/api/staticmap")) {
                return send(200, "image/png", imazh(path.substring(8)));
            }
            Object reply;
            if (path.endsWith("/get_data.php")) {
                reply = Dhenat.get(q, base);
            } else if (path.endsWith("/post_data.php")) {
                reply = Dhenat.post(q, base);
            } else if (path.endsWith("/login.php")) {
                reply = Dhenat.harruar(q);
            } else if (path.endsWith("/class.map.php")) {
                return send(200, "text/html; charset=utf-8", Dhenat.faqjaHartes(q.getOrDefault("pid", "")).getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/maps/api/geocode/json")) {
                reply = geocode(q.getOrDefault("place_id", ""));
            } else if (path.equals("/") || path.matches("/[^/]+/[A-Za-z]+(-[0-9]+)?")) {
                return send(200, "text/html; charset=utf-8", Dhenat.faqjaWeb(path, q).getBytes(StandardCharsets.UTF_8));
            } else {
                return send(404, JSON, "{\"error\":true,\"error_msg\":\"not found\"}".getBytes(StandardCharsets.UTF_8));
            }
            String body = reply instanceof String ? (String) reply : GSON.toJson(reply);
            return send(200, JSON, body.getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            JsonObject err = new JsonObject();
            err.addProperty("error", true);
            err.addProperty("error_msg", String.valueOf(e));
            return send(500, JSON, GSON.toJson(err).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static MockResponse send(int code, String type, byte[] body) {
        return new MockResponse().setResponseCode(code).setHeader("Content-Type", type).setBody(new Buffer().write(body));
    }

    static Map<String, String> params(String raw) {
        Map<String, String> m = new HashMap<>();
        if (raw == null || raw.isEmpty()) {
            return m;
        }
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            m.put(decode(i < 0 ? pair : pair.substring(0, i)), i < 0 ? "" : decode(pair.substring(i + 1)));
        }
        return m;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    /** Geocoding reply for a place of /places.json: what FragmentHarta reads, results[0].geometry.viewport. */
    static JsonObject geocode(String placeId) {
        JsonArray results = new JsonArray();
        for (JsonElement e : vendet()) {
            JsonObject p = e.getAsJsonObject();
            if (p.get("id").getAsString().equals(placeId)) {
                double lat = p.get("lat").getAsDouble(), lng = p.get("lng").getAsDouble();
                JsonObject viewport = new JsonObject();
                viewport.add("northeast", latLng(lat + 0.02, lng + 0.02));
                viewport.add("southwest", latLng(lat - 0.02, lng - 0.02));
                JsonObject geometry = new JsonObject();
                geometry.add("viewport", viewport);
                JsonObject r = new JsonObject();
                r.add("geometry", geometry);
                results.add(r);
            }
        }
        // The reply has no status field, and for a place_id absent from /places.json it is just an
        // empty results array, unlike the Google Geocoding API, whose replies always carry a
        // status and whose results also hold formatted_address and geometry.location.
        JsonObject reply = new JsonObject();
        reply.add("results", results);
        return reply;
    }

    private static JsonObject latLng(double lat, double lng) {
        JsonObject o = new JsonObject();
        o.addProperty("lat", lat);
        o.addProperty("lng", lng);
        return o;
    }

    private static synchronized JsonArray vendet() {
        if (vendet == null) {
            InputStream in = BackendServer.class.getResourceAsStream("/places.json");
            vendet = in == null ? new JsonArray()
                    : JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonArray();
        }
        return vendet;
    }

    /** An uploaded picture, or a solid-colour PNG (the colour follows the name) for any other name. */
    private static byte[] imazh(String name) {
        byte[] ngarkuar = Dhenat.ngarkuar(name);
        return ngarkuar != null ? ngarkuar : imazhet.computeIfAbsent(name, BackendServer::png);
    }

    private static byte[] png(String name) {
        int w = 160, h = 120, c = name.hashCode();
        byte[] raw = new byte[h * (1 + w * 3)];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int i = y * (1 + w * 3) + 1 + x * 3;
                raw[i] = (byte) (0x50 + (c & 0x7f));
                raw[i + 1] = (byte) (0x50 + (c >> 8 & 0x7f));
                raw[i + 2] = (byte) (0x50 + (c >> 16 & 0x7f));
            }
        }
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(idat)) {
            z.write(raw);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put(new byte[]{8, 2, 0, 0, 0}).array());
        chunk(out, "IDAT", idat.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        ByteBuffer b = ByteBuffer.allocate(12 + data.length);
        b.putInt(data.length).put(type.getBytes(StandardCharsets.US_ASCII)).put(data);
        CRC32 crc = new CRC32();
        crc.update(b.array(), 4, 4 + data.length);
        b.putInt((int) crc.getValue());
        out.writeBytes(b.array());
    }
}
