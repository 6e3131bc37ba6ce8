package com.evlemex.festyvent.tools.async_tasks;

import android.os.AsyncTask;

import com.evlemex.festyvent.model.custom_serializable_models.YouTubeModel;
import com.google.gson.Gson;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asynctask that will retrieve data from youtube due to search queries
 */
public class GetYoutubeData extends AsyncTask<String, Void, String> {

    private String rawUrl;
    private OnYoutubeTaskComplete listener;
    private Integer position;

    // get and set methods for position
    public Integer getPosition() {
        return position;
    }

    public void setPosition(Integer position) {
        this.position = position;
    }

    // list of youtubeModels created by the task
    ArrayList<YouTubeModel> objects;

    // constructor with listener
    public GetYoutubeData(OnYoutubeTaskComplete listener) {
        this.listener = listener;
    }

    @Override
    protected String doInBackground(String... params) {
        String result = "";
        rawUrl = params[0];

        HttpURLConnection urlConnection = null;
        try {
            URL uri = new URL(rawUrl);
            // use urlconnection to do the fetch
            urlConnection = (HttpURLConnection) uri.openConnection();

            // read the result if the request was succesful
            int statusCode = urlConnection.getResponseCode();
            if (statusCode == 200) {
                InputStream inputStream = new BufferedInputStream(urlConnection.getInputStream());
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                String line;
                while ((line = reader.readLine()) != null) {
                    result += line;
                }
                inputStream.close();
            }

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        // check if there is returned content
        if (result.equals("")) {
            listener.YoutubeTaskError("no internet");
        } else {
            try {
                // get the json meat of the requst
                JSONArray array = new JSONArray(result);
                // deserialize the json using gson and the YouTubeModel
                Gson gson = new Gson();
                if (array.length() > 0) {
                    // create list of objects
                    objects = new ArrayList<>();
                    // loop through array and parse every non-null item
                    for (int i = 0; i < array.length(); i++) {
                        if (!array.isNull(i)) {
                            JSONObject jsonObject = array.getJSONObject(i);
                            if (jsonObject != null) {
                                YouTubeModel youTubeModel = gson.fromJson(jsonObject.toString(), YouTubeModel.class);
                                // add youtubemodel to the lits
                                objects.add(youTubeModel);
                            }
                        }
                    }
                }
                if (objects != null) {
                    // return the result
                    listener.YoutubeTaskComplete(objects);
                } else {
                    if (position != null) {
                        // used for single task per object
                        listener.YoutubeTaskEmpty(position);
                    } else {
                        // used for task without a position
                        listener.YoutubeTaskError("empty");
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
                listener.YoutubeTaskError(e.getMessage());
            }
        }

        super.onPostExecute(result);
    }

    // interface used to handle the task's error and success
    public interface OnYoutubeTaskComplete {
        void YoutubeTaskComplete(ArrayList<YouTubeModel> result);

        void YoutubeTaskEmpty(Integer position);

        void YoutubeTaskError(String error);
    }
}
