/*
 * Performs a blocking HTTP GET and returns the response body as one string, or null on any
 * failure. The body is read line by line. In finally, the reader, the stream and the connection
 * are then released, whatever the outcome.
 */
package com.hc9.qhhc.utils.update;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {

    public static String get(String urlStr) {
        String result = null;
        InputStream is = null;
        HttpURLConnection connection = null;
        BufferedReader buffer = null;
        try {
            //利用string url构建URL对象
            URL url = new URL(urlStr);
            connection = (HttpURLConnection) url.openConnection();
            // No timeouts are set, so platform defaults apply. On Android's main thread, network
            // access throws NetworkOnMainThreadException, which the catch below turns into null.
            connection.setRequestMethod("GET");
            is = connection.getInputStream();

            // Without a charset, InputStreamReader decodes with the platform default charset.
            buffer = new BufferedReader(new InputStreamReader(is));
            StringBuilder strBuilder = new StringBuilder();
            String line;
            // readLine strips line terminators and nothing adds them back, so a body of "a\nb"
            // comes back as "ab".
            while ((line = buffer.readLine()) != null) {
                strBuilder.append(line);
            }

            result = strBuilder.toString();
        } catch (Exception ex) {
            // Any failure leaves result null. This includes an error status, because
            // getInputStream throws an IOException for 4xx and 5xx responses.
            Log.e("UpdateChecker", "http post error");
        } finally {
            // Close errors are swallowed so that the remaining cleanup still runs.
            if (buffer != null) {
                try {
                    buffer.close();
                } catch (IOException ex) {
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ex) {
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
        return result;
    }
}
