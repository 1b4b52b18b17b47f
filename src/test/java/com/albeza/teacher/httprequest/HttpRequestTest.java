/*
 * Checks HttpRequest against a local HttpServer bound to a free port, with three handlers: a login
 * that echoes the decoded mobile, a non-JSON reply, and an upload that records its Content-Type.
 * Each test issues a request through the HttpRequest API and then calls await. await polls a
 * Result callback while idling the main looper, because replies are delivered there. The handlers
 * run on the server's own threads and store what they saw in the volatile fields, which the test
 * thread reads after the callback has arrived.
 */
package com.albeza.teacher.httprequest;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.albeza.teacher.httpresponse.BaseEntry;
import com.albeza.teacher.httpresponse.FileUploadEntry;
import com.albeza.teacher.httpresponse.LoginEntry;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * HttpRequest: the form goes to the URL, the answer comes back parsed on the main thread with its
 * raw JSON; no server or an unreadable answer ends in onRequestFailed, also on the main thread.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpRequestTest {

    private HttpServer server;
    private String base;
    /**
     * Written on the server's handler thread and read on the test thread after await, which is why
     * it is volatile.
     */
    private volatile String lastBody;
    private volatile String lastContentType;

    /** What the callback got, and on which thread. */
    private static class Result implements ResponseCallBack {
        BaseEntry entry;
        String json;
        String failure;
        Thread thread;
        /**
         * done is set last in both callbacks, so by the time await sees it the entry, JSON or
         * failure and the thread are already recorded.
         */
        boolean done;

        @Override
        public void onRequestSucess(BaseEntry entry, String message) {
            this.entry = entry;
            this.json = message;
            thread = Thread.currentThread();
            done = true;
        }

        @Override
        public void onRequestFailed(String message) {
            failure = message;
            thread = Thread.currentThread();
            done = true;
        }
    }

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, and base is built from the port actually bound
        // once the server is started.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/login.do", exchange -> {
            lastBody = read(exchange.getRequestBody());
            String mobile = "";
            // Splits the urlencoded body by hand and decodes the mobile value so it can be echoed
            // back in message. split with a limit of 2 keeps any '=' inside a value. For example,
            // "mobile=13800000001&password=a+b%26c" yields mobile "13800000001".
            for (String pair : lastBody.split("&")) {
                String[] kv = pair.split("=", 2);
                if (kv[0].equals("mobile")) {
                    mobile = URLDecoder.decode(kv[1], "UTF-8");
                }
            }
            answer(exchange, "{\"status\":0,\"message\":\"你好 " + mobile + "\",\"data\":{\"token\":\"t1\",\"user\":{\"id\":7,\"trueName\":\"王丽\"}}}");
        });
        // Sends a 200 reply whose body is not JSON, so any failure here comes from reading the
        // body and not from the HTTP status.
        server.createContext("/broken.do", exchange -> answer(exchange, "<html>not json"));
        server.createContext("/upload.do", exchange -> {
            lastContentType = exchange.getRequestHeaders().getFirst("Content-Type");
            lastBody = read(exchange.getRequestBody());
            answer(exchange, "{\"status\":0,\"data\":{\"maxPicPath\":\"upload/1.png\"}}");
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /**
     * Collects every byte until -1 and only then decodes UTF-8, so a multi-byte character split
     * across two 4096-byte reads is still decoded correctly.
     */
    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            bos.write(buf, 0, n);
        }
        return bos.toString("UTF-8");
    }

    private static void answer(com.sun.net.httpserver.HttpExchange exchange, String json) throws java.io.IOException {
        // The length header is the UTF-8 byte count, not json.length(). These differ for the
        // Chinese greeting, where two characters take six bytes.
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    /**
     * Waits at most 10 s. Each round sleeps 10 ms to let the network thread progress, then idles
     * the main looper so a callback posted there runs. The final assertion makes a missing
     * callback fail the test instead of passing silently.
     */
    private static void await(Result result) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!result.done && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("no callback", result.done);
    }

    @Test
    public void postsTheFormAndAnswersParsedOnTheMainThread() throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("mobile", "13800000001");
        params.put("password", "a b&c");
        Result result = new Result();
        HttpRequest.getInstance().request(params, LoginEntry.class, result, base + "login.do");
        // Checked as soon as request returns. The reply is only delivered when the main looper is
        // idled, so done must still be false here.
        assertFalse("the callback waits for the main thread", result.done);
        await(result);

        assertSame(Looper.getMainLooper().getThread(), result.thread);
        // The space is encoded as '+' and the '&' as %26, so "a b&c" stays one field instead of
        // splitting into a second pair.
        assertTrue(lastBody.contains("password=a+b%26c"));
        LoginEntry entry = (LoginEntry) result.entry;
        assertEquals(0, entry.getStatus());
        assertEquals("你好 13800000001", entry.getMessage());
        assertEquals("t1", entry.getData().getToken());
        assertEquals(7, entry.getData().getUser().getId());
        assertTrue(result.json.contains("\"token\":\"t1\""));
    }

    @Test
    public void noServerEndsInFailureOnTheMainThread() throws Exception {
        int closedPort;
        // Binds a free port and closes it at the end of the try block, so the later connection
        // attempt to that port is refused.
        try (ServerSocket s = new ServerSocket(0)) {
            closedPort = s.getLocalPort();
        }
        Result result = new Result();
        HttpRequest.getInstance().request(new HashMap<String, String>(), BaseEntry.class, result,
                "http://127.0.0.1:" + closedPort + "/login.do");
        await(result);
        assertNull(result.entry);
        assertNotNull(result.failure);
        assertSame(Looper.getMainLooper().getThread(), result.thread);
    }

    @Test
    public void unreadableAnswerEndsInFailure() throws Exception {
        Result result = new Result();
        // requestNoParse still reports failure when the body is not JSON.
        HttpRequest.getInstance().requestNoParse(new HashMap<String, String>(), result, base + "broken.do");
        await(result);
        assertNull(result.entry);
        assertNotNull(result.failure);
    }

    @Test
    public void uploadSendsFieldsAndFileAsMultipart() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pic.png");
        FileOutputStream out = new FileOutputStream(file);
        out.write("PNGDATA".getBytes(StandardCharsets.UTF_8));
        out.close();
        Map<String, String> params = new HashMap<>();
        params.put("type", "1");
        Map<String, String> files = new HashMap<>();
        files.put("file", file.getAbsolutePath());
        Result result = new Result();
        HttpRequest.upload(base + "upload.do", null, params, files, FileUploadEntry.class, result);
        await(result);

        // The multipart Content-Type carries the boundary that separates the "type" field from the
        // file part checked below.
        assertTrue(lastContentType.startsWith("multipart/form-data; boundary="));
        assertTrue(lastBody.contains("name=\"type\""));
        assertTrue(lastBody.contains("name=\"file\"; filename=\"pic.png\""));
        assertTrue(lastBody.contains("PNGDATA"));
        // The upload reply is parsed into FileUploadEntry, so the nested maxPicPath comes back as
        // a field.
        assertEquals("upload/1.png", ((FileUploadEntry) result.entry).getData().getMaxPicPath());
    }
}
