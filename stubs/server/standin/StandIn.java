// Stand-in for the ad platform's HTTP services (global config, report sink, files), and its CDN's art as
// plain placeholders (imgstatic/: one solid shape each, a word on the buttons that show by their image alone).
// Runs on 127.0.0.1 only; the JVM's proxy selector and an https URL handler route the SDK's hosts here.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class StandIn {
    public static final String CONFIG_HOST = "globalconfig.sdk.example/";

    private static StandIn sInstance;

    private final HttpServer mServer;
    private final List<Req> mRequests = Collections.synchronizedList(new ArrayList<Req>());
    private final Map<String, Route> mRoutes = new HashMap<String, Route>();
    private final Map<String, Response> mFiles = new HashMap<String, Response>();
    private volatile String mConfig;

    public interface Route {
        Response handle(Req req) throws IOException;
    }

    public static class Req {
        public final String method, host, path, query, body;
        public final Map<String, String> params;

        Req(String method, String host, String path, String query, Map<String, String> params, String body) {
            this.method = method; this.host = host; this.path = path;
            this.query = query; this.params = params; this.body = body;
        }

        public String toString() {
            return method + " " + host + path + (query == null ? "" : "?" + query);
        }
    }

    public static class Response {
        public int code = 200;
        public String contentType;
        public byte[] body = new byte[0];
        public Map<String, String> headers = new LinkedHashMap<String, String>();
        public boolean chunked; // sent without Content-Length

        public static Response json(String json) {
            return bytes(json.getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
        }

        public static Response bytes(byte[] data, String contentType) {
            Response r = new Response();
            r.body = data;
            r.contentType = contentType;
            return r;
        }

        public static Response status(int code) {
            Response r = new Response();
            r.code = code;
            return r;
        }
    }

    private StandIn() throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mServer.setExecutor(Executors.newFixedThreadPool(4, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "standin");
                t.setDaemon(true);
                return t;
            }
        }));
        mServer.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                serve(ex);
            }
        });
        reset();
        mServer.start();
    }

    public static synchronized StandIn start() {
        if (sInstance == null) {
            try {
                sInstance = new StandIn();
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
        // Robolectric may run several sandboxes, each with its own StandIn: the one that starts last serves
        installNetwork(sInstance.port());
        return sInstance;
    }

    public int port() {
        return mServer.getAddress().getPort();
    }

    // Sends http to non-local hosts here as a proxy; each class loader's start() re-points it.
    private static void installNetwork(final int port) {
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                String h = uri.getHost();
                boolean local = h == null || h.equals("localhost") || h.equals("127.0.0.1") || h.equals("::1")
                        || h.equals("[::1]");
                return Collections.singletonList(!local && "http".equalsIgnoreCase(uri.getScheme())
                        ? new Proxy(Proxy.Type.HTTP, new InetSocketAddress(InetAddress.getLoopbackAddress(), port))
                        : Proxy.NO_PROXY);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
            }
        });
        // The factory can be set once per JVM; Robolectric loads this class again in its own loader.
        synchronized (System.class) {
            if (System.getProperty("standin.https") == null) {
                System.setProperty("standin.https", "installed");
                try {
                    URL.setURLStreamHandlerFactory(new HttpsAsHttp());
                } catch (Error e) {
                    System.err.println("standin: URL handler factory already set: " + e);
                }
            }
        }
    }

    // Turns https URLs into the same http request; holds no server, the proxy selector picks it.
    static class HttpsAsHttp implements URLStreamHandlerFactory {
        @Override
        public URLStreamHandler createURLStreamHandler(String protocol) {
            return !"https".equalsIgnoreCase(protocol) ? null : new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL u) throws IOException {
                    return new URL("http", u.getHost(), u.getPort(), u.getFile()).openConnection();
                }

                @Override
                protected URLConnection openConnection(URL u, Proxy p) throws IOException {
                    return new URL("http", u.getHost(), u.getPort(), u.getFile()).openConnection(p);
                }

                @Override
                protected int getDefaultPort() {
                    return 443;
                }
            };
        }
    }

    public List<Req> requests() {
        synchronized (mRequests) {
            return new ArrayList<Req>(mRequests);
        }
    }

    public List<Req> requests(String pathOrHostPart) {
        List<Req> out = new ArrayList<Req>();
        for (Req r : requests()) {
            if ((r.host + r.path).contains(pathOrHostPart)) {
                out.add(r);
            }
        }
        return out;
    }

    public void clear() {
        mRequests.clear();
    }

    // Latest request matching, waiting up to timeoutMs; null if none came.
    public Req awaitRequest(String pathOrHostPart, long timeoutMs) {
        return awaitRequest(pathOrHostPart, null, null, timeoutMs);
    }

    // The same, among the requests whose param key has the value (key null: any request).
    public Req awaitRequest(String pathOrHostPart, String key, String value, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            List<Req> found = requests(pathOrHostPart);
            for (int i = found.size() - 1; i >= 0; i--) {
                if (key == null || value.equals(found.get(i).params.get(key))) {
                    return found.get(i);
                }
            }
            if (System.currentTimeMillis() >= end) {
                return null;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return null;
            }
        }
    }

    public void route(String hostAndPathPrefix, Route r) {
        synchronized (mRoutes) {
            mRoutes.put(hostAndPathPrefix, r);
        }
    }

    public void setConfig(String json) {
        mConfig = json;
    }

    public void serveFile(String hostAndPath, byte[] data, String contentType) {
        synchronized (mRoutes) {
            mFiles.put(hostAndPath, Response.bytes(data, contentType));
        }
    }

    public void fail(String hostAndPathPrefix, final int code) {
        route(hostAndPathPrefix, new Route() {
            @Override
            public Response handle(Req req) {
                return Response.status(code);
            }
        });
    }

    // Clears requests, config, files, failures and routes; keeps the built-in config route.
    public void reset() {
        clear();
        mConfig = null;
        synchronized (mRoutes) {
            mRoutes.clear();
            mFiles.clear();
        }
        route(CONFIG_HOST, new Route() {
            @Override
            public Response handle(Req req) {
                String config = mConfig;
                return config == null ? Response.status(404) : Response.json(config);
            }
        });
    }

    private void serve(HttpExchange ex) throws IOException {
        Response res;
        try {
            Req req = record(ex);
            String key = req.host + req.path;
            Response file;
            Route route = null;
            synchronized (mRoutes) {
                file = mFiles.get(key);
                String best = null;
                for (String prefix : mRoutes.keySet()) {
                    if (key.startsWith(prefix) && (best == null || prefix.length() > best.length())) {
                        best = prefix;
                    }
                }
                route = best == null ? null : mRoutes.get(best);
            }
            res = file != null ? ranged(file, ex.getRequestHeaders().getFirst("Range"))
                    : route != null ? route.handle(req) : art(req.path);
        } catch (Exception e) {
            e.printStackTrace();
            res = Response.status(500);
        }
        try {
            for (Map.Entry<String, String> h : res.headers.entrySet()) {
                ex.getResponseHeaders().set(h.getKey(), h.getValue());
            }
            if (res.contentType != null) {
                ex.getResponseHeaders().set("Content-Type", res.contentType);
            }
            byte[] body = res.body == null ? new byte[0] : res.body;
            if ("HEAD".equals(ex.getRequestMethod())) {
                ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
                ex.sendResponseHeaders(res.code, -1);
            } else {
                ex.sendResponseHeaders(res.code, body.length == 0 ? -1 : res.chunked ? 0 : body.length);
                ex.getResponseBody().write(body);
            }
        } finally {
            ex.close();
        }
    }

    // The SDK's CDN images (/nsdk/res/imgstatic/NAME, on any host) from imgstatic/; anything else gets "{}".
    private static Response art(String path) throws IOException {
        String dir = "/nsdk/res/imgstatic/";
        InputStream in = path.startsWith(dir) ? StandIn.class.getResourceAsStream("imgstatic/" + path.substring(dir.length())) : null;
        if (in == null) {
            return Response.json("{}");
        }
        try {
            return Response.bytes(readAll(in), "image/png");
        } finally {
            in.close();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            bytes.write(buf, 0, n);
        }
        return bytes.toByteArray();
    }

    // Answers "Range: bytes=N-" (or N-M) with 206 and the rest of the file.
    private static Response ranged(Response file, String range) {
        int len = file.body.length;
        Response r = Response.bytes(file.body, file.contentType);
        r.headers.put("Accept-Ranges", "bytes");
        if (range == null || !range.startsWith("bytes=") || range.indexOf('-') < 0) {
            return r;
        }
        String[] spec = range.substring(6).split("-", 2);
        int from = Integer.parseInt(spec[0].trim());
        int to = spec[1].trim().isEmpty() ? len - 1 : Math.min(Integer.parseInt(spec[1].trim()), len - 1);
        if (from >= len || from > to) {
            r = Response.status(416);
            r.headers.put("Content-Range", "bytes */" + len);
            return r;
        }
        r.code = 206;
        r.body = Arrays.copyOfRange(file.body, from, to + 1);
        r.headers.put("Content-Range", "bytes " + from + "-" + to + "/" + len);
        return r;
    }

    // Host and path from the absolute URI of a proxy request, else from the Host header.
    private Req record(HttpExchange ex) throws IOException {
        URI uri = ex.getRequestURI();
        String host = uri.getHost();
        if (host == null) {
            String h = ex.getRequestHeaders().getFirst("Host");
            host = h == null ? "" : h.startsWith("[") ? h.substring(0, h.indexOf(']') + 1)
                    : h.indexOf(':') < 0 ? h : h.substring(0, h.indexOf(':'));
        }
        String path = uri.getPath() == null || uri.getPath().isEmpty() ? "/" : uri.getPath();
        String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
        Map<String, String> params = new LinkedHashMap<String, String>();
        parseForm(uri.getRawQuery(), params);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.toLowerCase(Locale.ROOT).contains("x-www-form-urlencoded")) {
            parseForm(body, params);
        }
        Req req = new Req(ex.getRequestMethod(), host.toLowerCase(Locale.ROOT), path, uri.getRawQuery(),
                Collections.unmodifiableMap(params), body);
        mRequests.add(req);
        return req;
    }

    private static void parseForm(String form, Map<String, String> into) throws IOException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (!pair.isEmpty()) {
                into.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(eq < 0 ? "" : pair.substring(eq + 1), "UTF-8"));
            }
        }
    }
}
