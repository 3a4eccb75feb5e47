package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One request to the replacement server, parsed: method, path segments (host ignored, an "api"
 * prefix and trailing slashes dropped), query, body as text, as JSON (raw JSON or a form field
 * "request=" holding URL-encoded JSON) and as multipart parts.
 */
final class Req {

    /** One part of a multipart body. */
    static final class Part {
        String name;
        String fileName;
        String contentType;
        byte[] data;

        String text() {
            return new String(data, StandardCharsets.UTF_8);
        }
    }

    final HttpExchange exchange;
    final String method;
    final String rawPath;
    final String rawQuery;
    final List<String> segs = new ArrayList<String>();
    final Map<String, List<String>> query = new LinkedHashMap<String, List<String>>();
    final byte[] body;
    private List<Part> mParts;

    Req(HttpExchange exchange) throws IOException {
        this.exchange = exchange;
        method = exchange.getRequestMethod().toUpperCase();
        rawPath = exchange.getRequestURI().getRawPath() == null ? "/" : exchange.getRequestURI().getRawPath();
        rawQuery = exchange.getRequestURI().getRawQuery();
        for (String s : rawPath.split("/")) {
            if (!s.isEmpty()) {
                segs.add(decode(s, false));
            }
        }
        if (!segs.isEmpty() && segs.get(0).equals("api")) {
            segs.remove(0);
        }
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int eq = pair.indexOf('=');
                String key = decode(eq < 0 ? pair : pair.substring(0, eq), true);
                String value = eq < 0 ? "" : decode(pair.substring(eq + 1), true);
                List<String> values = query.get(key);
                if (values == null) {
                    values = new ArrayList<String>();
                    query.put(key, values);
                }
                values.add(value);
            }
        }
        body = readAll(exchange.getRequestBody());
    }

    static String decode(String s, boolean plusIsSpace) {
        try {
            return URLDecoder.decode(plusIsSpace ? s : s.replace("+", "%2B"), "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** Path as matched: "/" + segments joined with "/". */
    String path() {
        return "/" + String.join("/", segs);
    }

    int size() {
        return segs.size();
    }

    String seg(int i) {
        return i < segs.size() ? segs.get(i) : null;
    }

    boolean is(String method, String... pattern) {
        if (!this.method.equals(method) || pattern.length != segs.size()) {
            return false;
        }
        for (int i = 0; i < pattern.length; i++) {
            if (!pattern[i].equals("*") && !pattern[i].equals(segs.get(i))) {
                return false;
            }
        }
        return true;
    }

    String q(String key) {
        List<String> values = query.get(key);
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    int qInt(String key, int fallback) {
        try {
            return Integer.parseInt(q(key).trim());
        } catch (Exception e) {
            return fallback;
        }
    }

    String text() {
        return new String(body, StandardCharsets.UTF_8);
    }

    String header(String name) {
        return exchange.getRequestHeaders().getFirst(name);
    }

    /**
     * The body as JSON. Accepts raw JSON, "request=" + URL-encoded JSON (also when the whole body
     * was encoded once more) and "request=" + raw JSON. Anything else gives an empty object.
     */
    JsonObject json() {
        String s = text().trim();
        for (int i = 0; i < 8 && !s.isEmpty(); i++) {
            if (s.startsWith("{") || s.startsWith("[")) {
                try {
                    JsonElement e = JsonParser.parseString(s);
                    if (e.isJsonObject()) {
                        return e.getAsJsonObject();
                    }
                    JsonObject wrapper = new JsonObject();
                    wrapper.add("list", e);
                    return wrapper;
                } catch (Exception e) {
                    break;
                }
            }
            if (s.startsWith("request=")) {
                s = s.substring("request=".length()).trim();
            } else if (s.indexOf('%') >= 0) {
                s = decode(s, true).trim();
            } else {
                break;
            }
        }
        return new JsonObject();
    }

    /** Multipart parts; the boundary comes from the Content-Type or, failing that, the body. */
    List<Part> parts() {
        if (mParts != null) {
            return mParts;
        }
        mParts = new ArrayList<Part>();
        String all = new String(body, StandardCharsets.ISO_8859_1);
        String boundary = null;
        String type = header("Content-Type");
        if (type != null && type.contains("boundary=")) {
            boundary = type.substring(type.indexOf("boundary=") + 9).split(";")[0].trim().replace("\"", "");
        } else if (all.startsWith("--")) {
            int eol = all.indexOf("\r\n");
            boundary = eol > 2 ? all.substring(2, eol) : null;
        }
        if (boundary == null) {
            return mParts;
        }
        String delimiter = "--" + boundary;
        int pos = all.indexOf(delimiter);
        while (pos >= 0) {
            int start = pos + delimiter.length();
            if (all.startsWith("--", start)) {
                break;
            }
            int headersEnd = all.indexOf("\r\n\r\n", start);
            int next = all.indexOf("\r\n" + delimiter, start);
            if (headersEnd < 0 || next < 0 || headersEnd > next) {
                break;
            }
            Part part = new Part();
            for (String line : all.substring(start, headersEnd).split("\r\n")) {
                String lower = line.toLowerCase();
                if (lower.startsWith("content-disposition:")) {
                    part.name = attribute(line, "name");
                    part.fileName = attribute(line, "filename");
                } else if (lower.startsWith("content-type:")) {
                    part.contentType = line.substring(line.indexOf(':') + 1).trim();
                }
            }
            part.data = new byte[next - headersEnd - 4];
            System.arraycopy(body, headersEnd + 4, part.data, 0, part.data.length);
            mParts.add(part);
            pos = next + 2;
        }
        return mParts;
    }

    private static String attribute(String line, String name) {
        int i = line.indexOf(" " + name + "=\"");
        if (i < 0) {
            i = line.indexOf(";" + name + "=\"");
        }
        if (i < 0) {
            return null;
        }
        int start = i + name.length() + 3;
        int end = line.indexOf('"', start);
        return end < 0 ? null : line.substring(start, end);
    }

    /** Value of a plain (non-file) multipart field. */
    String field(String name) {
        for (Part part : parts()) {
            if (name.equals(part.name) && part.fileName == null) {
                return part.text();
            }
        }
        return null;
    }

    /** The file part: the first part with a file name or an image type. */
    Part file() {
        for (Part part : parts()) {
            if (part.fileName != null || (part.contentType != null && part.contentType.startsWith("image/"))) {
                return part;
            }
        }
        return null;
    }

    String cookie(String name) {
        String cookies = header("Cookie");
        if (cookies == null) {
            return null;
        }
        for (String c : cookies.split(";")) {
            String[] kv = c.trim().split("=", 2);
            if (kv.length == 2 && kv[0].equals(name)) {
                return decode(kv[1], true);
            }
        }
        return null;
    }

    void send(int status, String contentType, byte[] data) throws IOException {
        if (contentType != null) {
            exchange.getResponseHeaders().set("Content-Type", contentType);
        }
        if (status == 204 || status == 304 || method.equals("HEAD")) {
            exchange.sendResponseHeaders(status, -1);
        } else {
            exchange.sendResponseHeaders(status, data.length);
            OutputStream out = exchange.getResponseBody();
            out.write(data);
        }
        exchange.close();
    }
}
