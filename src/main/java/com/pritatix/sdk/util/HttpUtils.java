/*
 * Sends HTTP requests on a shared thread pool and hands the answer to a callback on the main
 * thread. asyncGet adds the query to the URL, and asyncPost form-encodes the map through toQuery
 * into the body; both then call request and pass its result to postResult. Any failure reaches the
 * callback as null. With a null callback the request is still sent, but nothing is posted.
 */
package com.pritatix.sdk.util;

import android.os.Handler;
import android.os.Looper;

import com.pritatix.sdk.callback.Callable;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpUtils {
    /**
     * A cached pool starts threads as needed and reuses idle ones, with no upper bound on their
     * number.
     */
    private static final ExecutorService mExecutor = Executors.newCachedThreadPool();

    public static void asyncGet(final String url, final String query, final Callable<String> callback) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // A null or blank query leaves the URL as it is; the query "a=1" turns "/x" into
                // "/x?a=1".
                String fullUrl = PreCheck.isAnyBlank(query) ? url : url + "?" + query;
                postResult(request(fullUrl, null), callback);
            }
        });
    }

    public static void asyncPost(final String url, final Map<String, Object> params, final Callable<String> callback) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // toQuery never returns null, so even a null or all-null map makes a POST, with an
                // empty body.
                postResult(request(url, toQuery(params)), callback);
            }
        });
    }

    public static String toQuery(Map<String, ?> params) {
        StringBuilder sb = new StringBuilder();
        if (params == null) {
            return "";
        }
        try {
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                // Entries with null values are left out entirely, so {game=null, data="a b"} gives
                // "data=a+b". Keys are not encoded, and pairs follow the map's iteration order.
                if (entry.getValue() == null) {
                    continue;
                }
                if (sb.length() > 0) {
                    sb.append("&");
                }
                sb.append(entry.getKey()).append("=").append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            }
        } catch (Exception e) {
            // An encoding failure ends the loop, and the pairs built so far are still returned.
            e.printStackTrace();
        }
        return sb.toString();
    }

    // GET when body is null, else a form POST. The body on HTTP 200, else null.
    private static String request(String url, String body) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(BaseConstantUtil.TIMEOUT_DEFAULT);
            conn.setReadTimeout(BaseConstantUtil.TIMEOUT_DEFAULT);
            if (body != null) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream os = conn.getOutputStream();
                os.write(body.getBytes(StandardCharsets.UTF_8));
                os.close();
            }
            // Any status other than 200, other 2xx codes included, gives null without reading the
            // body.
            if (conn.getResponseCode() != 200) {
                return null;
            }
            InputStream is = conn.getInputStream();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int len;
            // Bytes are gathered first and decoded once, so a UTF-8 character split across two
            // 4096-byte reads stays whole.
            while ((len = is.read(buf)) != -1) {
                bos.write(buf, 0, len);
            }
            is.close();
            return new String(bos.toByteArray(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            BaseUtil.logErrorMsg(ConstantUtil.TAG, "http request failed: " + e.getMessage());
            return null;
        } finally {
            // Runs on every path, the early null return and exceptions included.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static void postResult(final String result, final Callable<String> callback) {
        if (callback == null) {
            return;
        }
        // A Handler on the main looper runs the callback on the main thread, so it may touch
        // views.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.call(result);
            }
        });
    }
}
