package com.valvovia;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Local HTTP server for tests: answers POST /path with the JSON given for that path (404 for
 * others), records every request body as "path body", and points the app at itself.
 */
public class TestServer {
    private final HttpServer server;
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private final List<String> authorizations = Collections.synchronizedList(new ArrayList<String>());

    public TestServer(final Map<String, String> answers) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath().substring(1);
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
            authorizations.add(exchange.getRequestHeaders().getFirst("Authorization"));
            requests.add(path + " " + body.toString("UTF-8"));
            String answer = answers.get(path);
            byte[] out = (answer == null ? "{}" : answer).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(answer == null ? 404 : 200, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
        forgetFileProviderRoots();
        ConstantApi.baseUrlNew = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** The bodies posted so far to the given path. */
    public List<String> bodies(String path) {
        List<String> found = new ArrayList<>();
        synchronized (requests) {
            for (String r : requests) if (r.startsWith(path + " ")) found.add(r.substring(path.length() + 1));
        }
        return found;
    }

    /** The i-th request as {path, body, Authorization header}. */
    public String[] request(int i) {
        String[] pathBody = requests.get(i).split(" ", 2);
        return new String[]{pathBody[0], pathBody[1], authorizations.get(i)};
    }

    /** Idles the main looper (where Volley and Retrofit answer) until the condition holds, 10 s at most. */
    public static void idleUntil(java.util.concurrent.Callable<Boolean> done) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            if (System.currentTimeMillis() > deadline) throw new AssertionError("no answer in time");
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** The device's GPS is on and its last fix is at lat, lng. */
    public static void deviceAt(android.content.Context context, double lat, double lng) {
        android.location.LocationManager lm = context.getSystemService(android.location.LocationManager.class);
        org.robolectric.Shadows.shadowOf(lm).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
        android.location.Location fix = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        org.robolectric.Shadows.shadowOf(lm).setLastKnownLocation(android.location.LocationManager.GPS_PROVIDER, fix);
    }

    public void stop() {
        server.stop(0);
        forgetFileProviderRoots();
    }

    /**
     * FileProvider keeps the roots it resolved in a static cache, and each Robolectric test has its
     * own cache directory: a root left by an earlier test makes Utility.showOptionDialog throw.
     */
    private static void forgetFileProviderRoots() {
        try {
            java.lang.reflect.Field cache = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
