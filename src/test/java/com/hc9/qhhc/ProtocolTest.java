/*
 * Exercises the app's HTTP classes directly, without any screen. Requests are built with
 * RequestParams, posted with AsyncHttpClient, and parsed by Gson into the app's entity types. post
 * blocks on await until the callback built by into fills a one-element array, and turns a failure
 * into an AssertionError. The tests cover the login answers, an expired token, and two requests in
 * flight at once on one client.
 */
package com.hc9.qhhc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.hc9.qhhc.configuration.URL;
import com.hc9.qhhc.connection.AsyncHttpClient;
import com.hc9.qhhc.connection.BaseJsonHttpResponseHandler;
import com.hc9.qhhc.connection.RequestParams;
import com.hc9.qhhc.entities.BaseData;
import com.hc9.qhhc.entities.LoginData;
import com.hc9.qhhc.entities.PersonalInformationData;
import com.hc9.qhhc.rsa.ClientEncryptor;

import java.io.InterruptedIOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.apache.http.Header;
import org.apache.http.impl.client.DefaultHttpClient;
import org.junit.Test;

/** The app's HTTP layer against the stand-in server, on URLs as the code writes them. */
public class ProtocolTest extends AppTest {

    /**
     * activityClient selects the client variant the constructor takes, here with ports 80 and 443.
     * The one-element array lets the callback hand its result back to the test thread.
     */
    private static <T extends BaseData<?>> T post(boolean activityClient, String url, RequestParams params, Class<T> type) {
        final Object[] answer = new Object[1];
        new AsyncHttpClient(activityClient, 80, 443).post(url, params, into(answer, type));
        await(url, () -> answer[0] != null);
        // A failure stores the Throwable in place of a response, so it is rethrown here as the
        // cause of an assertion error.
        if (answer[0] instanceof Throwable) {
            throw new AssertionError("request failed: " + url, (Throwable) answer[0]);
        }
        return type.cast(answer[0]);
    }

    /** A handler that puts the parsed answer, or the failure, into answer[0]. */
    private static <T extends BaseData<?>> BaseJsonHttpResponseHandler<T> into(Object[] answer, Class<T> type) {
        return new BaseJsonHttpResponseHandler<T>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String raw, T response) {
                answer[0] = response;
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable t, String raw, T response) {
                answer[0] = t;
            }

            @Override
            protected T parseResponse(String raw, boolean isFailure) {
                // The body is parsed into the requested entity class whether or not isFailure is
                // set.
                return new Gson().fromJson(raw, type);
            }
        };
    }

    private static RequestParams login(String phone, String password) throws Exception {
        RequestParams params = new RequestParams();
        // Multipart is forced, and the phone and password are encrypted with ClientEncryptor
        // before they are sent.
        params.setForceMultipartEntityContentType(true);
        params.put("userName", ClientEncryptor.encryptClientStr(phone));
        params.put("type", 1);
        params.put("versionNo", "1.0");
        params.put("pwd", ClientEncryptor.encryptClientStr(password));
        return params;
    }

    /** The user-info URL on the service host, which the fragments' clients use. */
    private static final String SERVICE_USER_INFO = URL.getUserInfoURL().replace("mobile.lender.example", "mobile.service.example");

    /** A user-info request's parameters with a token the server never issued. */
    private static RequestParams staleToken(String userId) {
        RequestParams stale = new RequestParams();
        stale.setForceMultipartEntityContentType(true);
        stale.put("userId", userId);
        // This token works with any userId, and the server answers with a login-expired result
        // rather than user data.
        stale.put("tokenId", "not-a-token");
        stale.put("type", 1);
        return stale;
    }

    @Test
    public void loginAnswersExpiredTokenAndWrongPassword() throws Exception {
        LoginData ok = post(true, URL.LOGIN, login("13800000001", "abc12345"), LoginData.class);
        assertTrue(ok.isReturnSuccess() && ok.hasData());
        // The real userId from the successful login is reused below, so only the token makes that
        // request stale.
        String userId = ok.getData().getUserInfo().getUserId();
        assertEquals("13800000001", ok.getData().getUserInfo().getPhone());

        // A wrong password must be an ordinary failure with a message, distinct from an expired
        // login.
        LoginData wrong = post(true, "https://mobile.lender.example/loginrel/login", login("13800000001", "wrong123"), LoginData.class);
        assertFalse(wrong.isReturnSuccess());
        assertFalse(wrong.isLoginExpired());
        assertTrue(wrong.getMsg().length() > 0);

        // a fragment's client (no SSL shortcut) on another of the code's hosts
        PersonalInformationData expired = post(false, SERVICE_USER_INFO, staleToken(userId), PersonalInformationData.class);
        assertTrue(expired.isLoginExpired());
    }

    /** A screen sends its requests at once on its one client: one answered while another is still being prepared must not cut the other off. */
    @Test
    public void requestsOfOneClientAtOnceAreEachAnswered() throws Exception {
        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        CountDownLatch firstPrepared = new CountDownLatch(1);
        CountDownLatch secondAnswered = new CountDownLatch(1);
        ((DefaultHttpClient) client.getHttpClient()).addRequestInterceptor((request, context) -> {
            if (firstPrepared.getCount() > 0) {
                firstPrepared.countDown();
                try {
                    secondAnswered.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    // An interceptor may only throw IO or HTTP exceptions, so the interrupt is
                    // rethrown as InterruptedIOException.
                    throw new InterruptedIOException();
                }
            }
        }, 0);
        Object[] first = new Object[1];
        Object[] second = new Object[1];
        client.post(SERVICE_USER_INFO, staleToken("1"), into(first, PersonalInformationData.class));
        assertTrue(firstPrepared.await(10, TimeUnit.SECONDS));
        // Sent while the first request is held, the second must complete on its own, and only
        // after that is the first released.
        client.post(SERVICE_USER_INFO, staleToken("1"), into(second, PersonalInformationData.class));
        await("the second answer", () -> second[0] != null);
        secondAnswered.countDown();
        await("the first answer", () -> first[0] != null);
        // Both must be parsed answers, not Throwables. If one is a Throwable, String.valueOf puts
        // it in the failure message.
        assertTrue(String.valueOf(second[0]), second[0] instanceof PersonalInformationData);
        assertTrue(String.valueOf(first[0]), first[0] instanceof PersonalInformationData);
    }
}
