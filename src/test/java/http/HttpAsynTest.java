/*
 * Tests HttpAsyn.postAsyn against a local HttpServer that records each request body and answers
 * with a fixed JSON login reply. A Recorder handler notes success, failure and finish. waitFor
 * pumps the main looper until onFinish has run. The three cases are a request from an Activity
 * with a loading dialog, one from the Application context with no dialog, and one with no active
 * network, where nothing reaches the server.
 */
package http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.loopj.android.http.RequestParams;
import com.sun.net.httpserver.HttpServer;

import cz.msebera.android.httpclient.Header;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import util.log.LogUtils;

@RunWith(RobolectricTestRunner.class)
public class HttpAsynTest {

    private HttpServer server;
    /**
     * The server's handler thread writes this list and the test thread reads it, hence the
     * synchronized add. JUnit builds a new instance per test, so each test starts with an empty
     * list.
     */
    private final List<String> bodies = new ArrayList<>();
    private String url;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/Home/Users/login", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            // The handler reads the whole form body in 1 KB chunks until end of stream.
            for (int n; (n = in.read(buf)) != -1; ) {
                body.write(buf, 0, n);
            }
            synchronized (bodies) {
                bodies.add(body.toString("UTF-8"));
            }
            byte[] reply = "{\"status\":1,\"msg\":\"登录成功\"}".getBytes("UTF-8");
            // The exact reply size is passed as the length, so the client reads a fixed-length
            // body.
            exchange.sendResponseHeaders(200, reply.length);
            OutputStream out = exchange.getResponseBody();
            out.write(reply);
            out.close();
        });
        server.start();
        // The URL is built from the port actually bound, since port 0 asks the system for any free
        // one.
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/Home/Users/login";
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /** 记录回调的处理器 */
    private static class Recorder extends HttpResponseHandler {
        /**
         * Each override calls super first so the base handler's own handling still runs; result is
         * taken from resultData only after super.onSuccess has run.
         */
        String result;
        boolean failed, finished;

        Recorder() {
            super(null);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
            super.onSuccess(statusCode, headers, binaryData);
            result = resultData;
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {
            super.onFailure(statusCode, headers, binaryData, error);
            failed = true;
        }

        @Override
        public void onFinish() {
            super.onFinish();
            finished = true;
        }
    }

    /**
     * Polls for up to 500 × 10 ms, about five seconds, and idles the main looper each round so
     * callbacks queued there run. It fails if onFinish never ran.
     */
    private void waitFor(Recorder recorder) throws Exception {
        for (int i = 0; i < 500 && !recorder.finished; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(recorder.finished);
    }

    private static RequestParams login() {
        RequestParams params = new RequestParams();
        params.put("username", "13800000001");
        // The tests only check that this fixed hash arrives unchanged in the request body.
        params.put("password", "e14fcd72fc01736928c70c08a0328de5");
        return params;
    }

    @Test
    public void postsParamsAndClosesTheLoadingDialogWhenDone() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Recorder recorder = new Recorder();
        HttpAsyn.postAsyn(true, true, activity, url, login(), recorder);
        // The dialog must already be showing right after the call, before any reply has arrived.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        waitFor(recorder);
        assertEquals("{\"status\":1,\"msg\":\"登录成功\"}", recorder.result);
        assertEquals(1, bodies.size());
        assertTrue(bodies.get(0).contains("username=13800000001"));
        assertTrue(bodies.get(0).contains("password=e14fcd72fc01736928c70c08a0328de5"));
        // Once the request has finished, the same dialog must be closed.
        assertFalse(loading.isShowing());
    }

    @Test
    public void serviceRequestsShowNoDialog() throws Exception {
        Context service = RuntimeEnvironment.getApplication();
        Recorder recorder = new Recorder();
        // Here the first flag is false and the context is the Application, and the test expects no
        // dialog at all.
        HttpAsyn.postAsyn(false, true, service, url, login(), recorder);
        assertNull(ShadowDialog.getLatestDialog());
        waitFor(recorder);
        assertEquals(1, bodies.size());
    }

    @Test
    public void withoutNetworkNothingIsSentAndTheRequestFails() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the connectivity check see no network.
        shadowOf(cm).setActiveNetworkInfo(null);
        Recorder recorder = new Recorder();
        HttpAsyn.postAsyn(true, true, activity, url, login(), recorder);
        waitFor(recorder);
        assertTrue(recorder.failed);
        assertEquals(LogUtils.NO_NET, ShadowToast.getTextOfLatestToast());
        // The request is refused before it is sent, so the server recorded nothing.
        assertTrue(bodies.isEmpty());
    }
}
