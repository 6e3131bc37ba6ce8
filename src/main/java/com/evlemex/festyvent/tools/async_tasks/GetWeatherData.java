package com.evlemex.festyvent.tools.async_tasks;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.weatherlibrary.datamodel.Condition;
import com.weatherlibrary.datamodel.Current;
import com.weatherlibrary.datamodel.WeatherModel;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The asyncTask GetWeatherData is used to get weather data from the apixu weather api
 */
public class GetWeatherData extends AsyncTask<String, Void, String> {

    // listener for this asynctask
    private OnWeatherTaskComplete listener;
    // query used (name of the city of area), apikey and type (current or forecast)
    private String query;
    private String apiKey;
    private WeatherTaskType type;
    // baseUrl for the weatherapi: the system property weather.api.url (the backend stand-in by default)
    private final String baseUrl = System.getProperty("weather.api.url", "http://localhost:8089/weather/v1");

    // set listener and weathertasktype
    public GetWeatherData(OnWeatherTaskComplete listener, WeatherTaskType type) {
        this.listener = listener;
        this.type = type;
    }

    @Override
    protected String doInBackground(String... params) {
        String result = "";
        query = params[0];
        apiKey = params[1];

        HttpURLConnection urlConnection = null;
        try {
            URL urlToRequest;

            // use urlconnection to do the fetch
            if(type == WeatherTaskType.Current) {
                urlToRequest = new URL(baseUrl + "/current.json?key=" + apiKey + "&q=" + query);
            }
            else
            {
                urlToRequest = new URL(baseUrl + "/forecast.json?key=" + apiKey + "&q=" + query);
            }
            urlConnection = (HttpURLConnection) urlToRequest.openConnection();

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
            return result;
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            urlConnection.disconnect();
        }
        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        // check if there is returned content
        if (result.equals("")) {
            listener.WeatherTaskError("no internet");
        } else {
            try {
                // get the json meat of the requst
                JSONObject object = new JSONObject(result);
                // deserialize the json using gson and the weatherModel
                Gson gson = new Gson();
                WeatherModel weatherModel = gson.fromJson(object.toString(), WeatherModel.class);
                if (weatherModel != null) {
                    // if the current property is there we also want to create this object
                    if (object.has("current")) {
                        // get the current object from the json
                        JSONObject current = object.getJSONObject("current");
                        // create the object from the json
                        Current currentWeather = gson.fromJson(current.toString(), Current.class);
                        // create the condition from the json
                        Condition condition = gson.fromJson(current.getJSONObject("condition").toString(), Condition.class);
                        // add the condition to the current object
                        currentWeather.setCondition(condition);

                        // add the current object to the weatherModel object
                        weatherModel.setCurrent(currentWeather);
                    }

                    // return the result
                    listener.WeatherTaskComplete(weatherModel);
                } else {
                    listener.WeatherTaskError("could not get data");
                }

            } catch (JSONException e) {
                e.printStackTrace();
                listener.WeatherTaskError("could not get data");
            }
        }

        super.onPostExecute(result);
    }

    // enum for both weather types
    public enum WeatherTaskType {
        Current(0),
        Forecast(1);

        private final int val;

        WeatherTaskType(int val) {
            this.val = val;
        }

        public int getValue() {
            return val;
        }
    }

    // interface used to handle the task's error and success
    public interface OnWeatherTaskComplete {
        // returns the weathermodel created in the task
        void WeatherTaskComplete(WeatherModel result);

        // returns the error (string) when there's an error
        void WeatherTaskError(String error);
    }
}
