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

import org.apache.http.Header;
import org.junit.Test;

/** The app's HTTP layer against the stand-in server, on URLs as the code writes them. */
public class ProtocolTest extends AppTest {

    private static <T extends BaseData<?>> T post(boolean activityClient, String url, RequestParams params, Class<T> type) {
        final Object[] answer = new Object[1];
        new AsyncHttpClient(activityClient, 80, 443).post(url, params, new BaseJsonHttpResponseHandler<T>() {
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
                return new Gson().fromJson(raw, type);
            }
        });
        await(url, () -> answer[0] != null);
        if (answer[0] instanceof Throwable) {
            throw new AssertionError("request failed: " + url, (Throwable) answer[0]);
        }
        return type.cast(answer[0]);
    }

    private static RequestParams login(String phone, String password) throws Exception {
        RequestParams params = new RequestParams();
        params.setForceMultipartEntityContentType(true);
        params.put("userName", ClientEncryptor.encryptClientStr(phone));
        params.put("type", 1);
        params.put("versionNo", "1.0");
        params.put("pwd", ClientEncryptor.encryptClientStr(password));
        return params;
    }

    @Test
    public void loginAnswersExpiredTokenAndWrongPassword() throws Exception {
        LoginData ok = post(true, URL.LOGIN, login("13800000001", "abc12345"), LoginData.class);
        assertTrue(ok.isReturnSuccess() && ok.hasData());
        String userId = ok.getData().getUserInfo().getUserId();
        assertEquals("13800000001", ok.getData().getUserInfo().getPhone());

        LoginData wrong = post(true, "https://mobile.lender.example/loginrel/login", login("13800000001", "wrong123"), LoginData.class);
        assertFalse(wrong.isReturnSuccess());
        assertFalse(wrong.isLoginExpired());
        assertTrue(wrong.getMsg().length() > 0);

        // a fragment's client (no SSL shortcut) on another of the code's hosts
        RequestParams stale = new RequestParams();
        stale.setForceMultipartEntityContentType(true);
        stale.put("userId", userId);
        stale.put("tokenId", "not-a-token");
        stale.put("type", 1);
        PersonalInformationData expired = post(false, URL.getUserInfoURL().replace("mobile.lender.example", "mobile.service.example"),
                stale, PersonalInformationData.class);
        assertTrue(expired.isLoginExpired());
    }
}
