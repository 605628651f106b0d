/*
 * Tests FtHttpConnection against an in-process HttpServer on a free loopback port. The server has
 * an echo endpoint, a 500 endpoint, a redirect to echo, and a file endpoint whose answer waits on
 * a latch. The echo endpoint records what it received, and the callback records "code body |
 * request body". Apart from the first thread in the last test, every assertion reads the lists
 * right after the call, so the tests expect each call to have run its callback before it returns.
 */
package com.sydatix.www.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class FtHttpConnectionTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private HttpServer server;
    private String url;
    // What the server last received: Content-Type, X-Token and the body
    private final List<String> received = Collections.synchronizedList(new ArrayList<>());
    /**
     * Each entry is "code responseBody", followed by " | requestBody" when the callback is given a
     * request.
     */
    private final List<String> results = Collections.synchronizedList(new ArrayList<>());
    /**
     * downloadArrived signals that a /file request reached the server; releaseDownload holds the
     * answer until the test counts it down, waiting at most five seconds.
     */
    private final CountDownLatch downloadArrived = new CountDownLatch(1);
    private final CountDownLatch releaseDownload = new CountDownLatch(1);
    /**
     * 300 repetitions of the 10-character text make a 3000-character body, so the file is more
     * than a trivial read.
     */
    private static final String FILE_BODY = "file body ".repeat(300);

    private final IFtHttpCallBack callBack = new IFtHttpCallBack() {
        @Override
        public void onResponse(int code, FtRequest request, FtResponse response, String ext) {
            results.add(code + " " + response.getBody() + (request == null ? "" : " | " + request.getBody()));
        }
    };

    private static void answer(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        // For HttpServer a length of -1 means no body is sent, while 0 would mean a chunked body,
        // so the empty redirect answer uses -1.
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    @Before
    public void setUp() throws IOException {
        // Port 0 takes a free port and backlog 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // A cached pool gives each exchange its own thread, so a /file request held on the latch
        // does not stall other requests, including a second /file request.
        server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        server.createContext("/echo", exchange -> {
            received.add(exchange.getRequestHeaders().getFirst("Content-Type") + " "
                    + exchange.getRequestHeaders().getFirst("X-Token") + " "
                    + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            answer(exchange, 200, "echoed");
        });
        server.createContext("/broken", exchange -> answer(exchange, 500, "broken"));
        server.createContext("/moved", exchange -> {
            // The redirect target is the absolute echo URL, answered with 302 and no body.
            exchange.getResponseHeaders().add("Location", url + "/echo");
            answer(exchange, 302, "");
        });
        server.createContext("/file", exchange -> {
            downloadArrived.countDown();
            try {
                releaseDownload.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            answer(exchange, 200, FILE_BODY);
        });
        server.start();
        // The URL is built after start from the address actually bound, because the port is only
        // known then.
        url = "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void postsJsonWithHeadersAndTheFilteredRequest() throws Exception {
        ArrayList<IFtRequestFilter> filters = new ArrayList<>();
        // Filters run in order, so the request handed to the callback gains " seen" and then "
        // twice". The server still receives the unfiltered JSON, so the filters do not change what
        // is sent.
        filters.add(request -> new FtRequest(null, request.getBody() + " seen"));
        filters.add(request -> new FtRequest(null, request.getBody() + " twice"));
        FtHttpConnection.getConnection(url + "/echo", null, FtHttpConnection.RequestMethod.POST)
                .setHttpHeader(Collections.singletonMap("X-Token", "t1"))
                .setRequestFilters(filters)
                .doPost(new JSONObject().put("a", 1), callBack);
        assertEquals(List.of("application/json t1 {\"a\":1}"), received);
        assertEquals(List.of("200 echoed | {\"a\":1} seen twice"), results);
    }

    @Test
    public void postsAFormAndReportsFailures() throws Exception {
        HashMap<String, String> form = new HashMap<>();
        form.put("q", "x y&z");
        // The form is URL-encoded: the space becomes "+" and "&" becomes "%26", giving
        // "q=x+y%26z".
        FtHttpConnection.getConnection(url + "/echo", null, FtHttpConnection.RequestMethod.POST).request(form, callBack);
        FtHttpConnection.getConnection(url + "/broken", null, FtHttpConnection.RequestMethod.POST)
                .request(form, callBack);
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        FtHttpConnection.getConnection("http://localhost:" + closedPort, null, FtHttpConnection.RequestMethod.POST)
                .request(form, callBack);
        assertEquals("application/x-www-form-urlencoded; charset=UTF-8 null q=x+y%26z", received.get(0));
        assertEquals("200 echoed | q=x+y%26z", results.get(0));
        // A 500 answer is reported with its status code but a fixed "post failed" message, not the
        // server's own body.
        assertEquals("500 {\"msg\":\"post failed\"} | q=x+y%26z", results.get(1));
        // The refused connection is reported as -101 with a JSON message.
        assertTrue(results.get(2), results.get(2).startsWith("-101 {\"msg\":"));
    }

    @Test
    public void getsFollowingARedirect() {
        ArrayList<IFtRequestFilter> filters = new ArrayList<>();
        filters.add(request -> new FtRequest(null, request.getBody() + " seen"));
        // Only the first 10 characters are checked, so just the status and the echoed body after
        // the redirect are compared.
        FtHttpConnection.getConnection().httpURLConnectionGet(url + "/moved", callBack);
        FtHttpConnection.getConnection(url + "/moved", null, FtHttpConnection.RequestMethod.GET)
                .setRequestFilters(filters).doGet(callBack);
        assertEquals("200 echoed", results.get(0).substring(0, 10));
        // For a GET the request body seen by the filters is the URL, so the filter appends " seen"
        // to the redirecting URL.
        assertEquals("200 echoed | " + url + "/moved seen", results.get(1));
    }

    private FtHttpConnection.DownloadModel download(String downloadUrl, String name) {
        // The cache folder sits under the temporary folder and does not exist beforehand.
        return new FtHttpConnection.DownloadModel(downloadUrl, folder.getRoot() + "/cache", name, callBack);
    }

    @Test
    public void downloadsIntoTheCacheFolder() throws Exception {
        // The latch is released first so the server answers at once.
        releaseDownload.countDown();
        FtHttpConnection.getConnection().downLoadFromUrl(download(url + "/file", "a.txt"));
        File file = new File(folder.getRoot(), "cache/a.txt");
        assertEquals(FILE_BODY, new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        // The callback's body must name the saved file's path. Escaped slashes are undone first
        // because the JSON text may write "/" as "\/".
        assertTrue(results.get(0), results.get(0).startsWith("200 ") && results.get(0).replace("\\/", "/").contains(file.getPath()));
    }

    @Test
    public void downloadRefusesOtherSchemesAndReportsServerErrors() {
        FtHttpConnection.getConnection().downLoadFromUrl(download("ftp://example/a.txt", "a.txt"));
        FtHttpConnection.getConnection().downLoadFromUrl(download(url + "/missing", "b.txt"));
        // An ftp URL is refused with -102 before any connection is made.
        assertTrue(results.get(0), results.get(0).startsWith("-102 {\"msg\":\"Illegal URL"));
        // HttpServer answers 404 for /missing because no context matches it, and that is reported
        // as a download failure.
        assertTrue(results.get(1), results.get(1).startsWith("404 {\"body\":{\"msg\":\"download failed"));
        // list() gives null for a missing directory, so neither failure may create the cache
        // folder.
        assertTrue(new File(folder.getRoot(), "cache").list() == null);
    }

    @Test
    public void callersOfTheSameUrlEachGetTheWholeFile() throws Exception {
        // The first download runs on its own thread and blocks until the server's handler is
        // released.
        Thread first = new Thread(() -> FtHttpConnection.getConnection().downLoadFromUrl(download(url + "/file", "1.txt")));
        first.start();
        assertTrue(downloadArrived.await(5, TimeUnit.SECONDS));
        // A second download of the same URL starts while the first is still waiting on the server.
        FtHttpConnection.getConnection().downLoadFromUrl(download(url + "/file", "2.txt"));
        releaseDownload.countDown();
        first.join(5000);
        // Each caller gets exactly one callback, and each file holds the whole body.
        assertEquals(2, results.size());
        for (String name : new String[]{"1.txt", "2.txt"}) {
            File file = new File(folder.getRoot(), "cache/" + name);
            assertEquals(name, FILE_BODY, new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        }
    }
}
