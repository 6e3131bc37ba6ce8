/*
 * Stand-in for the Bitly Android SDK (com.bitly), which no registry serves.
 * shorten() POSTs {"long_url": ...} as JSON to the shortening endpoint set by the system property
 * bitly.api.url (default http://localhost:8089/bitly/shorten) on a worker thread, reads the short
 * link from the "link" field of the JSON answer, and calls the callback on the main thread:
 * onResponse with the short link, or onError when the call or the answer fails.
 */
package com.bitly;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends each link, as {"long_url": ...} JSON in a POST, to the address in the bitly.api.url system
 * property, by default a localhost endpoint, rather than to Bitly's own service as the real SDK
 * does, and takes the short link from the "link" field of the answer.
 */
public class Bitly {

    public static final String URL_PROPERTY = "bitly.api.url";
    private static final String DEFAULT_URL = "http://localhost:8089/bitly/shorten";

    public interface Callback {
        void onResponse(Response response);

        void onError(Error error);
    }

    public static void shorten(final String longUrl, final Callback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                Response response = null;
                Error error;
                try {
                    response = new Response(request(longUrl));
                    error = null;
                } catch (IOException | JSONException e) {
                    error = new Error(String.valueOf(e.getMessage()));
                }
                final Response result = response;
                final Error failure = error;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (failure != null) {
                            callback.onError(failure);
                        } else {
                            callback.onResponse(result);
                        }
                    }
                });
            }
        }, "bitly-shorten").start();
    }

    private static String request(String longUrl) throws IOException, JSONException {
        if (longUrl == null || longUrl.isEmpty()) {
            throw new IOException("No long url to shorten");
        }
        URL endpoint = new URL(System.getProperty(URL_PROPERTY, DEFAULT_URL));
        HttpURLConnection conn = (HttpURLConnection) endpoint.openConnection();
        try {
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            conn.setRequestProperty("Accept", "application/json");
            byte[] body = new JSONObject().put("long_url", longUrl).toString().getBytes("UTF-8");
            OutputStream out = conn.getOutputStream();
            try {
                out.write(body);
            } finally {
                out.close();
            }
            int status = conn.getResponseCode();
            boolean ok = status >= 200 && status < 300;
            InputStream in = ok ? conn.getInputStream() : conn.getErrorStream();
            String answer = in == null ? "" : readAll(in);
            if (!ok) {
                throw new IOException("Shortening failed with HTTP " + status
                        + (answer.isEmpty() ? "" : ": " + answer));
            }
            String link = new JSONObject(answer).optString("link", "");
            if (link.isEmpty()) {
                throw new IOException("The answer has no short link: " + answer);
            }
            return link;
        } finally {
            conn.disconnect();
        }
    }

    private static String readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            int n;
            while ((n = in.read(chunk)) != -1) {
                buf.write(chunk, 0, n);
            }
            return buf.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
