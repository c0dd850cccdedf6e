package com.jalveren.platform.util;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * The one HTTP client of the platform. Requests run on a background thread; the callback runs on
 * the main looper with code 0 and the body on HTTP 200, else code 1 and the error text.
 */
public class HttpUtil {
    private static final String TAG = "pu_HttpUtil";

    public interface Callback {
        void onResult(int code, String msg);
    }

    /**
     * Form POST (application/x-www-form-urlencoded, UTF-8).
     */
    public static void post(String url, Map<String, String> params, Callback cb) {
        request("POST", url, params, cb);
    }

    /**
     * GET sends the params as the query string; POST sends them as the form body.
     */
    static void request(final String method, final String url, final Map<String, String> params, final Callback cb) {
        new Thread(() -> {
            int code;
            String msg;
            HttpURLConnection conn = null;
            try {
                String form = encode(params);
                String target = url;
                if ("GET".equals(method) && !form.isEmpty()) {
                    target = url + (url.contains("?") ? "&" : "?") + form;
                }
                conn = (HttpURLConnection) new URL(target).openConnection();
                conn.setRequestMethod(method);
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(15000);
                if ("POST".equals(method)) {
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                    try (OutputStream out = conn.getOutputStream()) {
                        out.write(form.getBytes(StandardCharsets.UTF_8));
                    }
                }
                int status = conn.getResponseCode();
                if (status == HttpURLConnection.HTTP_OK) {
                    code = 0;
                    msg = read(conn.getInputStream());
                } else {
                    code = 1;
                    msg = "HTTP " + status;
                }
            } catch (Exception e) {
                Log.w(TAG, method + " " + url + " failed: " + e);
                code = 1;
                msg = e.toString();
            } finally {
                if (conn != null) conn.disconnect();
            }
            final int resultCode = code;
            final String resultMsg = msg;
            new Handler(Looper.getMainLooper()).post(() -> cb.onResult(resultCode, resultMsg));
        }).start();
    }

    /**
     * A null value is sent as an empty string.
     */
    private static String encode(Map<String, String> params) throws Exception {
        StringBuilder sb = new StringBuilder();
        if (params == null) return "";
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (sb.length() > 0) sb.append('&');
            String value = e.getValue() == null ? "" : e.getValue();
            sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
        }
        return sb.toString();
    }

    private static String read(InputStream in) throws Exception {
        try (InputStream is = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = is.read(buf)) != -1) out.write(buf, 0, n);
            return out.toString("UTF-8");
        }
    }
}
