/*
 * Stand-in for the app's backend: an answer. JSON answers have the app's envelope
 * {"status":..,"message":"..","data":..}; status 0 is success, as the app's callers test.
 */
package backend;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class Reply {
    private final int httpCode;
    private final String contentType;
    private final byte[] body;

    private Reply(int httpCode, String contentType, byte[] body) {
        this.httpCode = httpCode;
        this.contentType = contentType;
        this.body = body;
    }

    public static Reply ok(String message, Object data) {
        return json(0, message, data);
    }

    public static Reply fail(int status, String message) {
        return json(status, message, null);
    }

    public static Reply json(int status, String message, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", status);
        m.put("message", message);
        if (data != null) m.put("data", data);
        return new Reply(200, "application/json;charset=UTF-8",
                Backend.GSON.toJson(m).getBytes(StandardCharsets.UTF_8));
    }

    public static Reply bytes(byte[] b, String contentType) {
        return new Reply(200, contentType, b);
    }

    public static Reply notFound() {
        return new Reply(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
    }

    int httpCode() {
        return httpCode;
    }

    String contentType() {
        return contentType;
    }

    byte[] body() {
        return body;
    }
}
