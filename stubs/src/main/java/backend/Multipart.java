/*
 * Small working replacement of the app's backend for this build: enough of multipart/form-data to
 * read the two upload endpoints. Text parts become parameters (the app's Gson converter sends them
 * as JSON text, so surrounding quotes are dropped); file parts are kept with their file names.
 */
package backend;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Multipart {
    private static final Pattern NAME = Pattern.compile("name=\"([^\"]*)\"");
    private static final Pattern FILE = Pattern.compile("filename=\"([^\"]*)\"");

    private Multipart() {
    }

    static void parse(String contentType, byte[] body, JsonObject params, Map<String, byte[]> files, Map<String, String> names) {
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType);
        if (!bm.find()) return;
        byte[] delim = ("--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            // The two bytes after a delimiter are skipped without a check, whereas RFC 2046 allows
            // transport padding (spaces or tabs) before that CRLF.
            start += 2; // CRLF after the delimiter
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headerEnd < 0) break;
            int next = indexOf(body, delim, headerEnd + 4);
            if (next < 0) break;
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            byte[] data = Arrays.copyOfRange(body, headerEnd + 4, Math.max(headerEnd + 4, next - 2));
            Matcher n = NAME.matcher(headers);
            if (n.find()) {
                Matcher f = FILE.matcher(headers);
                if (f.find()) {
                    files.put(n.group(1), data);
                    names.put(n.group(1), f.group(1));
                } else {
                    String v = new String(data, StandardCharsets.UTF_8).trim();
                    if (v.length() >= 2 && v.startsWith("\"") && v.endsWith("\"")) v = v.substring(1, v.length() - 1);
                    params.addProperty(n.group(1), v);
                }
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int k = from; k <= a.length - b.length; k++) {
            for (int j = 0; j < b.length; j++) if (a[k + j] != b[j]) continue outer;
            return k;
        }
        return -1;
    }
}
