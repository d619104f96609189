/*
 * Stand-in server (see EfilmServer): reads a multipart/form-data body (the head-picture upload
 * that Spring's RestTemplate sends): text fields as String, file fields as byte[].
 */
package stubs.server;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

class Multipart {

    static Map<String, Object> parse(byte[] body, String contentType) {
        Map<String, Object> out = new LinkedHashMap<String, Object>();
        String boundary = contentType.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
        // ISO-8859-1 keeps one char per byte, so offsets in the text are offsets in the body
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String sep = "--" + boundary;
        int at = text.indexOf(sep);
        while (at >= 0) {
            int start = at + sep.length();
            int next = text.indexOf("\r\n" + sep, start);
            if (next < 0 || text.startsWith("--", start)) {
                break;
            }
            String part = text.substring(start + 2, next);
            int split = part.indexOf("\r\n\r\n");
            if (split > 0) {
                String head = part.substring(0, split);
                // the part's name (not its filename="...", which also ends in name=)
                String name = head.replaceAll("(?s).*?[; ]name=\"([^\"]*)\".*", "$1");
                byte[] data = part.substring(split + 4).getBytes(StandardCharsets.ISO_8859_1);
                out.put(name, head.contains("filename=") ? data : new String(data, StandardCharsets.UTF_8));
            }
            at = next + 2;
        }
        return out;
    }
}
