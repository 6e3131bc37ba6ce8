/*
 * Posts an optional JSON body to the given URL on a background thread and, unless the task is an
 * update, reads the JSON reply for a channel id, its checksum and a map link. doInBackground
 * stores those three values in fields, and onPostExecute hands them to the listener on the main
 * thread. When isUpdate is true, the reply is never read and onComplete is never called. Any
 * exception during the request goes to onFailed, and the connection is disconnected on every path.
 */
package com.jalrifen.cmlhelpalarm.async;

import android.os.AsyncTask;

import com.jalrifen.cmlhelpalarm.Util;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

public class ShareLocationAsync extends AsyncTask<Void, Void, Void> {

    /**
     * Optional; every use is null-checked.
     */
    private ShareLocationListener callback;
    /**
     * channelId, w3wMapLink and channelIdCheckSum are written in doInBackground and read in
     * onPostExecute. Each one stays null if the reply lacks its key.
     */
    private String url, w3wMapLink, channelId, channelIdCheckSum, requestBody;
    /**
     * When true, the response body is skipped and the listener gets no completion call.
     */
    private boolean isUpdate;

    public ShareLocationAsync(ShareLocationListener callback, String url, String requestBody, boolean isUpdate) {
        this.callback = callback;
        this.url = url;
        this.isUpdate = isUpdate;
        this.requestBody = requestBody;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        HttpURLConnection urlConnection = null;

        try {
            URL ur = new URL(url);

            urlConnection = (HttpURLConnection) ur.openConnection();
            urlConnection.setRequestMethod("POST");
            urlConnection.setRequestProperty("Content-Type", "application/json; utf-8");
            urlConnection.setRequestProperty("Accept", "application/json");
            urlConnection.setDoOutput(true);
            // 600000 ms is ten minutes.
            urlConnection.setConnectTimeout(600000);
            // With a null or empty body, nothing is written and the request goes out without a
            // payload.
            if (!Util.isNullOrEmpty(requestBody)) {
                // The try-with-resources block closes the stream, so the whole body is sent before
                // the response is read.
                try (OutputStream os = urlConnection.getOutputStream()) {
                    byte[] input = requestBody.getBytes(StandardCharsets.UTF_8);
                    os.write(input, 0, input.length);
                }
            }

            urlConnection.connect();

            // Any status other than 200 skips parsing without raising an error, which leaves the
            // result fields null.
            if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK && !isUpdate) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                StringBuilder response = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    response.append(line).append("\n");
                }
                reader.close();

                // Malformed JSON throws here and is caught below, where it leads to onFailed.
                JSONObject result = new JSONObject(response.toString());

                if (result.has("channelId"))
                    channelId = result.getString("channelId");

                if (result.has("map"))
                    w3wMapLink = result.getString("map");

                if (result.has("channelIdChecksum"))
                    channelIdCheckSum = result.getString("channelIdChecksum");
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Runs on the background thread, not the main thread.
            if (callback != null) callback.onFailed();
        } finally {
            if (urlConnection != null) urlConnection.disconnect();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void unused) {
        // The values passed may be null if the reply was not 200 or a key was missing.
        if (callback != null && !isUpdate)
            callback.onComplete(channelId, channelIdCheckSum, w3wMapLink);
    }

    public interface ShareLocationListener {
        void onComplete(String channelId, String channelIdCheckSum, String mapLink);
        void onFailed();
    }
}
