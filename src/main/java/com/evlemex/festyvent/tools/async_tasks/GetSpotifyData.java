package com.evlemex.festyvent.tools.async_tasks;

import android.os.AsyncTask;

import com.evlemex.festyvent.FestyventApplication;
import com.evlemex.festyvent.model.custom_serializable_models.SinglePlayList;
import com.evlemex.festyvent.model.spotify.CachedJSONArray;
import com.evlemex.festyvent.model.spotify.CachedJSONObjects;
import com.evlemex.festyvent.view.event.OnTaskCompleted;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import kaaes.spotify.webapi.android.SpotifyApi;
import kaaes.spotify.webapi.android.SpotifyService;
import kaaes.spotify.webapi.android.models.Album;
import kaaes.spotify.webapi.android.models.Playlist;
import kaaes.spotify.webapi.android.models.Track;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * GetSpotifyData is an asynctask used to get data from Spotify based on certain parameters
 */
public class GetSpotifyData extends AsyncTask<String, Void, String> {

    // weather code is used if the spotify data has to match with the weather
    private String weatherCode;
    private OnTaskCompleted listener;
    //used for when all other settings have been set to create the task individually
    private Integer position;
    // url, name (used as cache key) and the type of the request (e.g. WEATHER)
    private String url;
    private String name;
    private String type;
    // list of the playlists created by this task
    ArrayList<SinglePlayList> objects = new ArrayList<>();
    // number of expected items (the spotify objects are obtained using separate callbacks)
    private int length = 0;
    // unused
    private boolean checkOnly = false;
    private Integer badRequests = 0;

    public GetSpotifyData(OnTaskCompleted listener) {
        this.listener = listener;
    }

    public void setCheckOnly(boolean checkOnly) {
        this.checkOnly = checkOnly;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    protected String doInBackground(String... params) {

        name = params[0];
        url = params[1];
        type = params[2];

        if(params.length > 3)
        {
            weatherCode = params[3];
        }

        //check if the data is cached, if it is the task is only done to create the playlist

        // get cachedArray (sticky event for greenrobot)
        CachedJSONArray cachedJSONArray = EventBus.getDefault().getStickyEvent(CachedJSONArray.class);
        if(cachedJSONArray == null)
        {
            cachedJSONArray = new CachedJSONArray();
            cachedJSONArray.setCachedJSONObjects(new ArrayList<CachedJSONObjects>());
        }

        // get the current list of cached objects
        ArrayList<CachedJSONObjects> cachedJSONObjectses = cachedJSONArray.getCachedJSONObjects();

        //if it has specific object in it use this as result and directly use this.
        String result = "";
        for(CachedJSONObjects object : cachedJSONObjectses)
        {
            if(object.getKey().equals(name))
            {
                if(object.getResult() != null && !object.getResult().equals(""))
                {
                    return object.getResult();
                }
                else
                {
                    continue;
                }
            }
        }

        HttpURLConnection urlConnection = null;
        try {
            URL uri = new URL(url);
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

            // add result to the cache
            CachedJSONObjects objects = new CachedJSONObjects();
            objects.setKey(name);
            objects.setResult(result);
            cachedJSONObjectses.add(objects);
            cachedJSONArray.setCachedJSONObjects(cachedJSONObjectses);
            EventBus.getDefault().postSticky(cachedJSONArray);
            return result;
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
        if (result.equals("")) {
            listener.onTaskError("no internet");
        } else {
            try {
                //create spotifyapi with accestoken
                SpotifyApi spotify = new SpotifyApi();
                spotify.setAccessToken(FestyventApplication.spotifyMusicService.spotifyAccessToken);
                SpotifyService spotifyService = spotify.getService();


                // read the result and create a serializable object from this data.
                JSONArray playlistUrls = new JSONArray(result);
                length = 0;
                for(int i = 0; i < playlistUrls.length(); i++) {
                    final SinglePlayList singleList = new SinglePlayList();
                    JSONObject object = playlistUrls.getJSONObject(i);

                    // if the type is a weather parameter and the code is present, then it has to match, otherwise it is skipped
                    if (!(type.equals("WEATHER")
                            && weatherCode != null && !weatherCode.equals(object.getString("weatherCode")))) {

                        length++;
                        singleList.setImage(object.getString("image"));
                        singleList.setDescription(object.getString("description"));
                        singleList.setName(object.getString("title"));
                        singleList.setSong(object.getString("contentURI"));

                        // split the spotify uri into its parts
                        String[] uri = singleList.getSong().split(":");

                        //FORMAT: spotify:user:{userId}:playlist:{playlistId}
                        //OR
                        //FORMAT: spotify:album:{albumId}

                        if (singleList.getSong().contains("album")) {
                            spotifyService.getAlbum(uri[uri.length - 1], new Callback<Album>() {
                                @Override
                                public void success(Album album, Response response) {
                                    String name = album.name;
                                    singleList.setAlbum(album);
                                    addObject(singleList);
                                }

                                @Override
                                public void failure(RetrofitError error) {
                                    error.toString();
                                    badRequests++;
                                    addObject(null);
                                }
                            });
                        } else if (singleList.getSong().contains("playlist")) {
                            spotifyService.getPlaylist(uri[2], uri[uri.length - 1], new Callback<Playlist>() {
                                @Override
                                public void success(Playlist playlist, Response response) {
                                    singleList.setPlaylist(playlist);
                                    addObject(singleList);
                                    String name = playlist.name;
                                }

                                @Override
                                public void failure(RetrofitError error) {
                                    error.toString();
                                    badRequests++;
                                    addObject(null);
                                }
                            });
                        }
                        else
                        {
                            spotifyService.getTrack(uri[uri.length - 1], new Callback<Track>() {
                                @Override
                                public void success(Track track, Response response) {
                                    singleList.setTrack(track);
                                    addObject(singleList);
                                    String name = track.name;
                                }

                                @Override
                                public void failure(RetrofitError error) {
                                    error.toString();
                                    badRequests++;
                                    addObject(null);
                                }
                            });
                        }

                        // only get for a specified position if there is one
                        if(position != null)
                        {
                            break;
                        }
                    }
                }
                // if the length is 0, it means there are no objects to create
                if(length == 0)
                {
                    // report empty result when there are no possible objects to create.
                    if(position != null) {
                        listener.onTaskEmpty(position);
                    }
                    else
                    {
                        listener.onTaskCompleted(objects);
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
                listener.onTaskError(e.getMessage());
            }
        }

        super.onPostExecute(result);
    }

    protected void addObject(SinglePlayList item)
    {
        if(item != null) {
            objects.add(item);
        }
        if(objects.size() == length - badRequests && objects.size() == 0)
        {
            // all requests are done but none of them succeeded
            listener.onTaskError("no internet");
        }
        else
        {
            if(objects.size() == length - badRequests) {
                // complete if all items are added
                listener.onTaskCompleted(objects);
            }
        }
    }
}
