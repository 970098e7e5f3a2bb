/*
 * Part of the stand-in for the platform's back-end (stubs/server), used by the tests and the start
 * command: reads the fields of a request from its query string and its body, which the app sends as
 * multipart/form-data (almost every call), x-www-form-urlencoded (update check, doRecharge) or empty.
 */
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

final class Form {

    private Form() {
    }

    /** Query fields first, then body fields (a body field wins). Keys are trimmed ("typeId "). */
    static Map<String, String> read(String query, String contentType, InputStream body) throws IOException {
        Map<String, String> fields = new LinkedHashMap<String, String>();
        urlencoded(query, fields);
        byte[] bytes = readAll(body);
        if (bytes.length == 0) {
            return fields;
        }
        String type = contentType == null ? "" : contentType.toLowerCase();
        if (type.startsWith("multipart/")) {
            multipart(bytes, boundary(contentType), fields);
        } else {
            urlencoded(new String(bytes, StandardCharsets.UTF_8), fields);
        }
        return fields;
    }

    static void urlencoded(String text, Map<String, String> fields) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            fields.put(decode(key).trim(), decode(value));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    private static String boundary(String contentType) {
        for (String part : contentType.split(";")) {
            part = part.trim();
            if (part.toLowerCase().startsWith("boundary=")) {
                String b = part.substring(9);
                return b.startsWith("\"") ? b.substring(1, b.length() - 1) : b;
            }
        }
        return "";
    }

    /** Each part: headers, a blank line, the value, CRLF, then the next "--boundary". */
    private static void multipart(byte[] body, String boundary, Map<String, String> fields) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            int next = indexOf(body, delimiter, start);
            if (next < 0) {
                break;
            }
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headerEnd > 0 && headerEnd < next) {
                String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
                int valueEnd = next - 2; // the CRLF before the delimiter
                // Every part, file parts included, is decoded as UTF-8 text, and the part's own
                // Content-Type header is ignored, so an uploaded file arrives as a string. A full
                // multipart/form-data reader would keep a file part's bytes and could use its
                // content type.
                String value = new String(body, headerEnd + 4, Math.max(0, valueEnd - headerEnd - 4), StandardCharsets.UTF_8);
                String name = headerValue(headers, "name");
                if (name != null) {
                    fields.put(name.trim(), value);
                }
            }
            pos = next;
        }
    }

    private static String headerValue(String headers, String key) {
        String marker = key + "=\"";
        for (String line : headers.split("\r\n")) {
            if (!line.toLowerCase().startsWith("content-disposition")) {
                continue;
            }
            int i = line.indexOf(" " + marker);
            if (i < 0) {
                i = line.indexOf(";" + marker);
            }
            if (i >= 0) {
                int from = i + 1 + marker.length();
                return line.substring(from, line.indexOf('"', from));
            }
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
