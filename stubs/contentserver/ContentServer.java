// Stand-in for the app's own content server (its back end, which can't be had): a small HTTP server on
// 127.0.0.1 that answers every API path from a data set folder (<dataDir>/<path>.json). A JSON array is a
// list, selected by the request's params and paged by offset/count; an object with "handler" is answered by
// contentserver.handlers.<Name>Handler; any other object is answered as is. A missing file gives 404.
package contentserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

public class ContentServer {

    /** One request: its path without the leading "/", its method, and the query and posted fields merged. */
    public static class Request {
        public String path;
        public String method;
        public Map<String, String> params = new LinkedHashMap<String, String>();

        public String param(String name) {
            return params.get(name);
        }
    }

    private final HttpServer server;
    private final DataStore store;

    private ContentServer(HttpServer server, File dataDir) {
        this.server = server;
        this.store = new DataStore(dataDir);
    }

    public static ContentServer start(int port, File dataDir) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        final ContentServer cs = new ContentServer(http, dataDir);
        http.createContext("/", exchange -> cs.answer(exchange));
        http.start();
        return cs;
    }

    public void stop() {
        server.stop(0);
    }

    public DataStore store() {
        return store;
    }

    private void answer(HttpExchange ex) throws IOException {
        int status = 200;
        String body = "";
        try {
            Request req = new Request();
            req.method = ex.getRequestMethod();
            req.path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            parseForm(ex.getRequestURI().getRawQuery(), req.params);
            byte[] posted = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/")) {
                // the boundary ends at the next parameter ("; charset=..." from httpmime)
                parseMultipart(posted, type.substring(type.indexOf("boundary=") + 9).split(";")[0].trim()
                        .replace("\"", ""), req.params);
            } else if (posted.length > 0) {
                parseForm(new String(posted, StandardCharsets.UTF_8), req.params);
            }
            synchronized (store) {
                body = answer(req);
            }
            if (body == null) {
                status = 404;
                body = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            body = "";
        }
        byte[] out = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        OutputStream os = ex.getResponseBody();
        os.write(out);
        os.close();
    }

    /** The answer text, or null when the data set holds nothing for the path. */
    private String answer(Request req) throws Exception {
        File file = store.file(req.path);
        if (req.path.isEmpty() || !file.isFile()) {
            return null;
        }
        Object data = JSON.parse(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8), Feature.OrderedField);
        if (data instanceof JSONArray) {
            return store.select((JSONArray) data, req.params).toJSONString();
        }
        JSONObject spec = (JSONObject) data;
        String name = spec.getString("handler");
        if (name == null) {
            return spec.toJSONString();
        }
        String cls = "contentserver.handlers." + Character.toUpperCase(name.charAt(0)) + name.substring(1) + "Handler";
        Handler handler = (Handler) Class.forName(cls).newInstance();
        return handler.handle(req, spec, store);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void parseForm(String text, Map<String, String> params) throws IOException {
        if (text == null) {
            return;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    /** Fields of a multipart body; a file part gives its file name as the value. */
    private static void parseMultipart(byte[] body, String boundary, Map<String, String> params) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String head = part.substring(0, split);
            String value = part.substring(split + 4);
            if (value.endsWith("\r\n")) {
                value = value.substring(0, value.length() - 2);
            }
            String name = attribute(head, "name");
            String fileName = attribute(head, "filename");
            if (name != null) {
                params.put(name, fileName != null ? fileName
                        : new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    private static String attribute(String head, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? new String(m.group(1).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8) : null;
    }
}
