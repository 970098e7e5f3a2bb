/*
 * Tests the app's own building blocks without the stub server. It checks the user record saved to
 * shared preferences and read back, and the answer envelope's rcode rules as parsed by Gson. It
 * also sends a POST with the app's AsyncHttpClient to a local JDK HttpServer. Under Robolectric
 * the main looper is a shadow, so it must be idled by hand before posted callbacks run.
 */
package com.hc9.qhhc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.google.gson.Gson;
import com.hc9.qhhc.configuration.Configuration;
import com.hc9.qhhc.connection.AsyncHttpClient;
import com.hc9.qhhc.connection.BaseJsonHttpResponseHandler;
import com.hc9.qhhc.connection.RequestParams;
import com.hc9.qhhc.entities.AboutUsData;
import com.hc9.qhhc.entities.UserInfo;
import com.sun.net.httpserver.HttpServer;

import org.apache.http.Header;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

/** The app's own core: the stored user, the answer envelope's rules and the HTTP layer. */
@RunWith(RobolectricTestRunner.class)
public class CoreTest {

    @Test
    public void storedUserReadsBackAndTamperedOneDoesNot() {
        Context context = RuntimeEnvironment.getApplication();
        UserInfo user = new Gson().fromJson("{\"userId\":\"7\",\"tokenId\":\"t7\",\"phone\":\"13800000001\"}", UserInfo.class);
        Configuration.UserInfo info = new Configuration.UserInfo();
        // Before anything is saved, a read reports DECRYPT_NO_DATA and fills nothing.
        assertEquals(Configuration.UserInfo.DECRYPT_NO_DATA, Configuration.getUserInfo(context, info));

        assertTrue(Configuration.saveUserInfo(context, user, "cipher-of-password"));
        assertEquals(Configuration.UserInfo.DECRYPT_OK, Configuration.getUserInfo(context, info));
        assertEquals("7", info.userInfo.getUserId());
        assertEquals("13800000001", info.userInfo.getPhone());
        assertEquals("cipher-of-password", info.password);

        SharedPreferences prefs = context.getSharedPreferences("qhhc_user_info", Context.MODE_PRIVATE);
        // Corrupts the stored value without relying on its layout. It takes a key of the
        // preferences file and flips its middle character: A becomes B and any other character
        // becomes A, so it always changes. Reading it back must then give DECRYPT_FAILED rather
        // than a user.
        String key = prefs.getAll().keySet().iterator().next();
        char[] sealed = prefs.getString(key, "").toCharArray();
        sealed[sealed.length / 2] = sealed[sealed.length / 2] == 'A' ? 'B' : 'A';
        prefs.edit().putString(key, new String(sealed)).commit();
        assertEquals(Configuration.UserInfo.DECRYPT_FAILED, Configuration.getUserInfo(context, new Configuration.UserInfo()));
    }

    @Test
    public void envelopeRules() {
        Gson gson = new Gson();
        // Checks each case of the envelope. rcode 0 is success. A missing data field still counts
        // as success, but hasData is false. rcode -1 means the login expired and is not success.
        // Any other code, 8 here, is neither.
        AboutUsData ok = gson.fromJson("{\"rcode\":0,\"msg\":\"成功\",\"data\":{\"hc9_url\":\"u\"}}", AboutUsData.class);
        assertTrue(ok.isReturnSuccess() && ok.hasData() && !ok.isLoginExpired());
        assertEquals("u", ok.getData().getHc9_url());

        AboutUsData empty = gson.fromJson("{\"rcode\":0,\"msg\":\"成功\"}", AboutUsData.class);
        assertTrue(empty.isReturnSuccess());
        assertFalse(empty.hasData());

        AboutUsData expired = gson.fromJson("{\"rcode\":-1,\"msg\":\"请重新登录\"}", AboutUsData.class);
        assertTrue(expired.isLoginExpired());
        assertFalse(expired.isReturnSuccess());

        AboutUsData refused = gson.fromJson("{\"rcode\":8,\"msg\":\"版本过低\"}", AboutUsData.class);
        assertFalse(refused.isReturnSuccess() || refused.isLoginExpired());
    }

    @Test
    public void postIsAnsweredAndParsedOnTheMainLooper() throws Exception {
        final String[] body = new String[1];
        // Port 0 lets the system pick a free port, which getAddress().getPort() reads back. The
        // handler keeps the raw request body and answers 200 with a fixed envelope of exact
        // length.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/app/aboutUs", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream all = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                all.write(buf, 0, n);
            }
            body[0] = all.toString("UTF-8");
            byte[] answer = "{\"rcode\":0,\"msg\":\"ok\",\"data\":{\"hc9_url\":\"https://x/about\"}}".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, answer.length);
            OutputStream out = exchange.getResponseBody();
            out.write(answer);
            out.close();
        });
        server.start();
        try {
            final AboutUsData[] parsed = new AboutUsData[1];
            // One-element arrays give the callbacks slots they can write and the test can read
            // afterwards.
            final boolean[] onMain = new boolean[1];
            RequestParams params = new RequestParams();
            // Forced multipart puts the parameters into form parts, which the final check for
            // name="userId" relies on.
            params.setForceMultipartEntityContentType(true);
            params.put("userId", "7");
            new AsyncHttpClient(true, 80, 443).post("http://127.0.0.1:" + server.getAddress().getPort() + "/app/aboutUs",
                    params, new BaseJsonHttpResponseHandler<AboutUsData>() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String raw, AboutUsData response) {
                            onMain[0] = Looper.myLooper() == Looper.getMainLooper();
                            parsed[0] = response;
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable t, String raw, AboutUsData response) {
                            // The failure callback throws, so any refused or unparsable request
                            // fails the test.
                            throw new AssertionError("request failed", t);
                        }

                        @Override
                        protected AboutUsData parseResponse(String raw, boolean isFailure) {
                            // parseResponse turns the body into an AboutUsData, and onSuccess
                            // receives that result.
                            return new Gson().fromJson(raw, AboutUsData.class);
                        }
                    });
            // The callbacks are posted to the main looper, which Robolectric does not run by
            // itself. The loop idles it every 10 ms for at most 500 rounds, about 5 seconds, until
            // the answer is parsed.
            for (int i = 0; i < 500 && parsed[0] == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            assertTrue(onMain[0]);
            assertEquals("https://x/about", parsed[0].getData().getHc9_url());
            assertTrue(body[0].contains("name=\"userId\"") && body[0].contains("7"));
        } finally {
            // stop(0) shuts the server down at once, even after a failed assertion.
            server.stop(0);
        }
    }
}
