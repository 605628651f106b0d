/*
 * Tests the server log client against a local LogServer. Init sends the app id and advertising id
 * to the server, and only a successful answer saves the config under "sp_serverlog_init_config"
 * and sets FtLogHttpAgency.isInit. Log calls made after that reach the server. The work runs on a
 * log thread and posts results to the main looper, so the tests poll with waitFor, which idles
 * that looper. setUp clears FtLogHttpAgency.isInit so each test starts unregistered.
 */
package com.sydatix.www.ftlog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.Message;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.sydatix.www.http.FtResponse;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.util.function.BooleanSupplier;

import logserver.LogServer;

@RunWith(RobolectricTestRunner.class)
public class FtServerLogTest {
    private LogServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = LogServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        FtLogHttpAgency.isInit = false;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private SharedPreferences prefs() {
        return activity.getSharedPreferences("ft_sp", Context.MODE_PRIVATE);
    }

    /** Lets the log thread and the HTTP calls work, running what they post to the main looper. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 250 times with 20 ms pauses, about five seconds, running what was posted to
        // the main looper on each pass. It gives up silently, so the assertions that follow are
        // what report a timeout.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void initRegistersWithTheServerAndLogsReachIt() throws Exception {
        FtServerLog.init(activity, "app-1", server.url());
        waitFor(() -> FtLogHttpAgency.isInit);
        assertTrue(FtLogHttpAgency.isInit);
        JSONObject registered = server.inits.get(0);
        assertEquals("app-1", registered.getString("appId"));
        // The stub hands out one advertising id per process, so the registered gaid must equal
        // that field.
        assertEquals(AdvertisingIdClient.advertisingId, registered.getString("gaid"));
        JSONObject config = new JSONObject(prefs().getString("sp_serverlog_init_config", "{}"));
        assertEquals("app-1", config.getString("appId"));

        FtServerLog.log("unity", "info", "banner", "loaded");
        FtServerLog.log("applovin", "error", "init", "failed");
        // The two logs are sent asynchronously, so the test waits until the server holds both
        // before reading the second.
        waitFor(() -> server.logs.size() == 2);
        assertEquals(2, server.logs.size());
        JSONObject second = server.logs.get(1);
        assertEquals("app-1", second.getString("appId"));
        assertEquals("applovin error init failed", second.getString("platform") + " "
                + second.getString("level") + " " + second.getString("tag") + " " + second.getString("content"));
    }

    @Test
    public void refusedOrUnreachableInitSavesNothing() throws Exception {
        // An empty app id is answered by the server with a refusal, which it records in refused.
        FtServerLog.init(activity, "", server.url());
        waitFor(() -> server.refused.size() == 1);
        int port;
        // Binding port 0 and closing the socket at once yields a local port with nothing
        // listening, so the second init's connection is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        FtServerLog.init(activity, "app-1", "http://localhost:" + port);
        // The refused connection answers -101 at once; nothing can be seen of it but its outcome
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        // Neither init may count: the refused count is unchanged, no init was registered, no
        // config was saved, and the flag stays false.
        assertEquals(1, server.refused.size());
        assertTrue(server.inits.isEmpty());
        assertNull(prefs().getString("sp_serverlog_init_config", null));
        assertFalse(FtLogHttpAgency.isInit);
    }

    @Test
    public void handlersDoNothingBeforeInit() {
        // The app id and URL are set but the init flag is false, so only that flag can keep the
        // handlers from acting.
        FtServerLog.isInit = false;
        FtServerLog.appId = "app-1";
        FtServerLog.serverUrl = server.url();
        Message log = Message.obtain(null, FtLogHandler.LOG, new java.util.HashMap<String, String>());
        // Called directly on the test thread, so any send would already have been attempted when
        // the assertions run.
        FtLogHandler.getInstance().handleMessage(log);
        // Even a 200 init answer with body "{}" must not set FtLogHttpAgency.isInit while
        // FtServerLog is not initialised.
        new FtLogResponseHandler(Looper.getMainLooper()).handleMessage(Message.obtain(null,
                FtLogResponseHandler.INIT_CALLBACK, new FtResponse(200, null, "{}", null, null)));
        assertTrue(server.logs.isEmpty());
        assertFalse(FtLogHttpAgency.isInit);
    }
}
