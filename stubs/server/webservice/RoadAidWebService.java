// Stand-in for the RoadAid web service that R.string.path_ws names (the app's own server can't be
// had): a small working replacement on 127.0.0.1, written from the app's requests. It keeps its data
// while it runs and prints one line per request: function, user, result.
// Start: java stubs/server/webservice/RoadAidWebService.java [port, default 8089] [folder for images]
package webservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * An in-memory server that answers every request with a small JSON object: handle reads the body,
 * answer finds the Request JSON in a url-encoded or multipart body, and call acts on its
 * functionName against the users, incidents and contacts maps. Once answer has run the status is
 * always 200, so a refusal shows only in ResponseMsg.
 */
public class RoadAidWebService {

    public static final int PORT = 8089;
    private static final String SUCCESS = "Success";

    /** Registered users by mobile number: userName, emailId, deviceToken, deviceModel. */
    public final Map<String, Map<String, Object>> users = new LinkedHashMap<>();
    /** Incidents by roadAid_id: userMobileNo, latitude, longitude, categoryName. */
    public final Map<String, Map<String, Object>> incidents = new LinkedHashMap<>();
    /** Emergency contact numbers by user. */
    public final Map<String, List<String>> emergencyContacts = new LinkedHashMap<>();
    /** Uploaded images lie in folder/roadAid_id/. */
    public final File folder;
    private final HttpServer server;
    private int lastIncidentId;

    public static void main(String[] args) throws IOException {
        // The first argument is the port, and a non-number throws NumberFormatException before any
        // server starts; the second names the image folder.
        int port = args.length > 0 ? Integer.parseInt(args[0]) : PORT;
        new RoadAidWebService(port, new File(args.length > 1 ? args[1] : "target/webservice"));
        System.out.println("RoadAid web service on http://127.0.0.1:" + port + "/");
    }

    public RoadAidWebService(int port, File folder) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] body = exchange.getRequestBody().readAllBytes();
        // String.valueOf turns a missing header into "null", so the startsWith, indexOf and
        // charset lookups below never meet a null.
        String contentType = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        String reply;
        // The body is read before the lock is taken, and answer runs under it so each request sees
        // and changes the maps and counter as one step.
        synchronized (this) {
            reply = answer(contentType, body);
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String answer(String contentType, byte[] body) {
        String function = "-", user = "-";
        String reply;
        try {
            Multipart multipart = null;
            String request;
            if (contentType.startsWith("multipart/form-data")) {
                // The boundary is whatever follows "boundary=", 9 characters long:
                // "multipart/form-data; boundary=XyZ" gives "XyZ".
                multipart = new Multipart(body, contentType.substring(contentType.indexOf("boundary=") + 9));
                request = multipart.request;
            } else {
                // The body is read as ASCII, as percent-encoding should leave it; the Request
                // field is then decoded with the charset from Content-Type, UTF-8 when none is
                // named.
                request = formField(new String(body, StandardCharsets.US_ASCII), "Request", charset(contentType));
            }
            if (request == null) {
                reply = refuse("No Request");
            } else {
                // The request must be a JSON object holding a Parameter object; anything else
                // throws IllegalArgumentException, which the catch below turns into a Bad Request
                // reply.
                Map<String, Object> json = object(new Json(request).value());
                Map<String, Object> parameter = object(json.get("Parameter"));
                function = String.valueOf(json.get("functionName"));
                user = text(parameter, "userMobileNo").isEmpty() ? "-" : text(parameter, "userMobileNo");
                reply = call(function, parameter, multipart);
            }
        } catch (RuntimeException | IOException e) {
            // JSON that runs past the end of its text, or an unknown charset name (an
            // IOException), becomes a refusal instead of an error status.
            reply = refuse("Bad Request: " + e);
        }
        System.out.println(function + " " + user + " " + reply);
        System.out.flush();
        return reply;
    }

    private String call(String function, Map<String, Object> parameter, Multipart multipart) throws IOException {
        String user = text(parameter, "userMobileNo");
        switch (function) {
            case "Registration":
                if (user.isEmpty() || text(parameter, "userName").isEmpty()) {
                    return refuse("Mobile number and name are required");
                }
                // A second registration with the same number replaces the stored parameters whole,
                // keeping the user's first place in the map's order.
                users.put(user, parameter);
                return reply(SUCCESS, null);
            case "IncidentActivation":
                if (!users.containsKey(user)) {
                    return refuse("User not registered");
                }
                // Pre-increment gives the first incident "1" and the next "2"; the id goes back as
                // roadAid_id and is what imageUpload later names.
                String id = String.valueOf(++lastIncidentId);
                incidents.put(id, parameter);
                return reply(SUCCESS, id);
            case "addEmergencyContacts":
                if (!users.containsKey(user)) {
                    return refuse("User not registered");
                }
                List<String> numbers = new ArrayList<>();
                // mobileNoz must be a JSON object; its values, in the order they appear, replace
                // any earlier list for the user, and an array there is refused as a Bad Request.
                for (Object number : object(parameter.get("mobileNoz")).values()) {
                    numbers.add(String.valueOf(number));
                }
                emergencyContacts.put(user, numbers);
                return reply(SUCCESS, null);
            case "imageUpload":
                String roadAidId = text(parameter, "roadAidId");
                // An upload needs a multipart body and an id this server issued; a url-encoded
                // upload is refused the same way as an unknown id.
                if (multipart == null || !incidents.containsKey(roadAidId)) {
                    return refuse("Unknown roadAidId");
                }
                if (multipart.image.length == 0) {
                    return refuse("No image");
                }
                File dir = new File(folder, roadAidId);
                dir.mkdirs();
                // Only the last name in the sent filename is used, so "/sdcard/a/b.jpg" for
                // incident 1 lands in folder/1/b.jpg, and a second upload under the same name
                // overwrites it.
                Files.write(new File(dir, new File(multipart.path).getName()).toPath(), multipart.image);
                return reply(SUCCESS, null);
            default:
                return refuse("Unknown function");
        }
    }

    private static String refuse(String message) {
        return reply(message, null);
    }

    private static String reply(String message, String roadAidId) {
        // Backslashes are escaped before quotes so the backslash added for a quote isn't doubled:
        // the message a"b gives {"ResponseMsg":"a\"b"}.
        return "{\"ResponseMsg\":\"" + message.replace("\\", "\\\\").replace("\"", "\\\"") + "\""
                + (roadAidId == null ? "" : ",\"roadAid_id\":\"" + roadAidId + "\"") + "}";
    }

    private static String charset(String contentType) {
        int at = contentType.indexOf("charset=");
        return at < 0 ? "UTF-8" : contentType.substring(at + 8).trim();
    }

    private static String formField(String form, String name, String charset) throws IOException {
        // Pairs with no '=' or an empty name are skipped, the first whose decoded name is exactly
        // the one sought wins, and null means none matched: Request=%7B%7D gives {}.
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && URLDecoder.decode(pair.substring(0, eq), charset).equals(name)) {
                return URLDecoder.decode(pair.substring(eq + 1), charset);
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> object(Object value) {
        if (!(value instanceof Map)) {
            throw new IllegalArgumentException("not a JSON object: " + value);
        }
        return (Map<String, Object>) value;
    }

    private static String text(Map<String, Object> parameter, String key) {
        // A missing key and a JSON null both give ""; anything else is its trimmed text, so " 98 "
        // becomes "98".
        Object value = parameter.get(key);
        return value == null ? "" : value.toString().trim();
    }

    /**
     * A multipart/form-data body: parts between "--boundary" lines, each with its headers, a blank
     * line and its content. The "Request" part holds the JSON, the "Path" part the file.
     */
    static final class Multipart {
        String request;
        String path;
        /**
         * image starts empty, so a body without a Path part is refused by the length check in
         * imageUpload rather than failing on null.
         */
        byte[] image = new byte[0];

        Multipart(byte[] body, String boundary) {
            // The added CRLF lets the first boundary match the same "\r\n--boundary" delimiter as
            // the later ones; it also puts text indices 2 ahead of body indices.
            String text = "\r\n" + new String(body, StandardCharsets.ISO_8859_1); // one char per byte
            String delimiter = "\r\n--" + boundary;
            int at = text.indexOf(delimiter);
            while (at >= 0 && !text.startsWith("--", at + delimiter.length())) {
                // start is just past the CRLF ending the boundary line; with no CRLF left, indexOf
                // gives -1, start becomes 1 and the check below stops the loop.
                int start = text.indexOf("\r\n", at + delimiter.length()) + 2;
                at = text.indexOf(delimiter, start);
                if (start < 2 || at < 0) {
                    break;
                }
                // From the boundary line's own line end, so a part without headers finds its blank line.
                int blank = text.indexOf("\r\n\r\n", start - 2);
                // A blank line that lies beyond the next delimiter belongs to a later part, so
                // this part counts as having no content.
                boolean hasContent = blank >= 0 && blank + 4 <= at;
                String headers = text.substring(start - 2, hasContent ? blank : at);
                // Content after the blank line at text blank+4 starts at body blank+2 and ends
                // before the next delimiter's CRLF, at body at-2; the bytes are copied raw.
                byte[] content = hasContent ? java.util.Arrays.copyOfRange(body, blank + 2, at - 2) : new byte[0];
                if (headers.contains("name=\"Request\"")) {
                    request = new String(content, StandardCharsets.UTF_8);
                } else if (headers.contains("name=\"Path\"")) {
                    int pathAt = headers.indexOf("filename=\"") + 10;
                    path = headers.substring(pathAt, headers.indexOf('"', pathAt));
                    image = content;
                }
            }
        }
    }

    /** Just enough JSON for the requests: objects, arrays, strings; other values are kept as text. */
    static final class Json {
        private final String s;
        private int i;

        Json(String s) {
            this.s = s;
        }

        /**
         * Reads one value at i and leaves i just past it, recursing for nested objects and arrays;
         * a bare literal runs to the next comma, bracket, brace or whitespace, so 98 and "98" give
         * the same string.
         */
        Object value() {
            space();
            char c = s.charAt(i);
            if (c == '{') {
                Map<String, Object> map = new LinkedHashMap<>();
                i++;
                space();
                if (s.charAt(i) == '}') {
                    i++;
                    return map;
                }
                do {
                    space();
                    String key = string();
                    space();
                    if (s.charAt(i++) != ':') {
                        throw new IllegalArgumentException("':' expected at " + i);
                    }
                    map.put(key, value());
                    space();
                } while (s.charAt(i++) == ',');
                return map;
            }
            if (c == '[') {
                List<Object> list = new ArrayList<>();
                i++;
                space();
                if (s.charAt(i) == ']') {
                    i++;
                    return list;
                }
                do {
                    list.add(value());
                    space();
                } while (s.charAt(i++) == ',');
                return list;
            }
            if (c == '"') {
                return string();
            }
            int start = i;
            while (i < s.length() && ",}] \t\r\n".indexOf(s.charAt(i)) < 0) {
                i++;
            }
            String literal = s.substring(start, i);
            return literal.equals("null") ? null : literal;
        }

        private String string() {
            if (s.charAt(i++) != '"') {
                throw new IllegalArgumentException("string expected at " + i);
            }
            StringBuilder b = new StringBuilder();
            for (char c = s.charAt(i++); c != '"'; c = s.charAt(i++)) {
                if (c == '\\') {
                    c = s.charAt(i++);
                    switch (c) {
                        case 'n': b.append('\n'); break;
                        case 't': b.append('\t'); break;
                        case 'r': b.append('\r'); break;
                        case 'b': b.append('\b'); break;
                        case 'f': b.append('\f'); break;
                        case 'u': b.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); i += 4; break;
                        default: b.append(c);
                    }
                } else {
                    b.append(c);
                }
            }
            return b.toString();
        }

        private void space() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) {
                i++;
            }
        }
    }
}
