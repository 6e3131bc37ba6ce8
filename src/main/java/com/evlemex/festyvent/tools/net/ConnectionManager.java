/*
 * Sends HTTP requests to the app's servers and turns each response into a ServerWrapper subclass,
 * a null result or a NetException. Every callServer overload and get pass their arguments down to
 * the seven-argument callServer, which picks the base URL, sets headers, writes the body as a
 * multipart entity, url-encoded form pairs or Gson JSON, then branches on the status code. The
 * accessToken field is shared state: it is sent on each relative request and replaced, then posted
 * on the EventBus, whenever a 200, 201 or 304 response carries a C-Is-Authorized header. Dates go
 * through DateTypeAdapter in both directions. The class also fetches a social feed array and reads
 * the device's MAC address from its network interfaces.
 */
package com.evlemex.festyvent.tools.net;

import android.content.Context;
import android.util.Log;

import com.evlemex.festyvent.R;
import com.evlemex.festyvent.model.ServerWrapper;
import com.evlemex.festyvent.model.social.SocialElement;
import com.evlemex.festyvent.model.social.SocialFeed;
import com.evlemex.festyvent.model.user.ServerUser;
import com.evlemex.festyvent.tools.bus.UserLogout;
import com.evlemex.festyvent.view.root.StaticDataBuildInfo;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.NameValuePair;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.NetworkInterface;
import java.net.ProtocolException;
import java.net.SocketException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.commons.io.IOUtils;
import org.greenrobot.eventbus.EventBus;

public class ConnectionManager {

    /**
     * Null until setAccessToken is called or a response hands out a token; while null, or while
     * its string is null, no Authorization header is sent.
     */
    AccessToken accessToken = null;
    Context context;
    String TAGNAME="ConnectionManager";


    public ConnectionManager(Context context){
        this.context = context;
    }

    public AccessToken getAccessToken(){ return accessToken;}

    public void setAccessToken(AccessToken accessToken){
        this.accessToken = accessToken;
    }

    /**
     * Conditional GET: returns null when the server answers 304 to the given ETag, otherwise the
     * parsed body.
     */
    public <T extends ServerWrapper> T get(String url_ending, Class<T> expectedRootClass, String etag) throws NetException {
        return callServer(url_ending,"GET",null,false,expectedRootClass,etag);
    }

    /**
     * No expected class is given, so the body is never parsed and a normal return is always null;
     * only the status code and thrown NetException carry information.
     */
    public ServerWrapper callServer(String url_ending, String method, Object data, Boolean form_data) throws NetException{
        return callServer(url_ending,method,data,form_data,null,null);
    }

    /**
     * Same as the seven-argument form with show_errors set to true.
     */
    public <T extends ServerWrapper> T callServer(String url_ending, String method, Object data, Boolean form_data, Class<T> expectedRootClass, String etag) throws NetException{
        return callServer(url_ending,method,data,form_data,expectedRootClass,etag,true);
    }

    /**
     * Passes no expected class and no ETag, so a normal return is null here too.
     */
    public ServerWrapper callServer(String url_ending, String method, Object data, Boolean form_data, Boolean show_errors) throws NetException{
        return callServer(url_ending,method,data,form_data,null,null,show_errors);
    }

    /**
     * Preconditions: url_ending, method and form_data must be non-null, since form_data is unboxed
     * below. Returns the parsed body on 200 or 201 when expectedRootClass is given and null on
     * 304. Statuses 401, 403, 404 and 409 and every other status throw NetException with that code
     * in resultCode.
     */
    public <T extends ServerWrapper> T callServer(String url_ending, String method, Object data, Boolean form_data, Class<T> expectedRootClass, String etag, Boolean show_errors) throws NetException{
        StaticDataBuildInfo staticData = StaticDataBuildInfo.getInstance(context);
        String server_url = staticData.getServerUrl();
        try {
            if(url_ending.startsWith("https")){
                //ignore server url if it's a remote web resource
                server_url="";
            }else if(url_ending.startsWith("/user")) {
                server_url = staticData.getAuthServerUrl();
            }
            URL url = new URL(server_url + url_ending);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod(method);
            // Form data wins over an entity here, but for POST and PUT an HttpEntity's own content
            // type replaces whatever is set in this block.
            if (form_data) {
                //form_data in data
                urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded"+"; charset=UTF-8");
            }else if(!(data instanceof HttpEntity)) {
                //multipart entities set their own content type below
                urlConnection.setRequestProperty("Content-Type", "application/json"+"; charset=UTF-8");
            }
            urlConnection.setUseCaches (false);
            urlConnection.setAllowUserInteraction (false);
            // 30 seconds each to connect and to read; a timeout arrives as an IOException and ends
            // as a network_error NetException with resultCode 0.
            urlConnection.setConnectTimeout (30*1000); //in milliseconds
            urlConnection.setReadTimeout (30*1000);

            // The token goes only to relative endpoints on the app's own servers; absolute https
            // URLs are requested without it.
            if (accessToken != null && accessToken.accessToken != null && !url_ending.startsWith("https")) {
                urlConnection.setRequestProperty("Authorization", accessToken.accessToken);
            }
            // With a matching ETag the server can answer 304, handled below as a null result
            // rather than an error.
            if (etag != null) {
                urlConnection.setRequestProperty("If-None-Match", etag);
            }

            // Only POST and PUT send a body; for other methods data is ignored.
            if (method.equals("POST") || method.equals("PUT")) {
                if(data instanceof HttpEntity){

                    // Fixed-length streaming sends exactly the entity's declared byte count, so
                    // the entity must report its length before it is written.
                    urlConnection.setFixedLengthStreamingMode((int)((HttpEntity)data).getContentLength());
                    urlConnection.setRequestProperty("Content-Type", ((HttpEntity)data).getContentType().getValue());

                    String str = "Total content is: "+((HttpEntity)data).getContentLength()+" for content type "+((HttpEntity) data).getContentType().getValue();

                }else {
                    //it is a form data or json data entity
                    urlConnection.setRequestProperty("Accept", "application/json" );
                }

                //it is a post request and data body must be sent
                urlConnection.setDoOutput(true);
                // Request headers must all be set before this point, and setDoOutput(true) must
                // come first or the connection refuses to open an output stream.
                OutputStream os = urlConnection.getOutputStream();

                if(data instanceof HttpEntity){
                    ((HttpEntity) data).writeTo(os);
                }else {
                    // The writer uses UTF-8 to match the charset declared in the Content-Type
                    // header.
                    BufferedWriter writer = new BufferedWriter(
                            new OutputStreamWriter(os, "UTF-8"));
                    //it's a form entity or an object
                    if (form_data) {
                        //form data is a list of name/value pairs
                        writer.write(getQuery((List<NameValuePair>) data));
                    } else {
                        //create gson object adapted for dates
                        GsonBuilder gsonb = new GsonBuilder();
                        // Dates in the request body are written by the adapter as UTC strings with
                        // no milliseconds.
                        gsonb.registerTypeAdapter(Date.class, new DateTypeAdapter());
                        Gson gson = gsonb.create();
                        String json = gson.toJson(data);
                        // Streams the JSON straight into the request body through the writer.
                        gson.toJson(data, writer);
                        String str = "Requesting (" + method + ": " + url + " Sending object: " + gson.toJson(data);
                    }
                    // The buffered writer must be flushed and closed before the response is read,
                    // or part of the body may never reach the server.
                    writer.flush();
                    writer.close();
                }
                os.close();
            }
            // Does nothing more if getOutputStream has already connected; getResponseCode would
            // connect in any case.
            urlConnection.connect();
            int code = urlConnection.getResponseCode();
            // The sticky user is read now so the 401 branch can tell whether someone is logged in.
            ServerUser mUser = EventBus.getDefault().getStickyEvent(ServerUser.class);
            if (code == 200 || code == 201) {
                //success
                T wrapper = null;
                // Without an expected class the body is never read and the caller gets null even
                // on success.
                if (expectedRootClass != null) {
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                    String data_str = org.apache.commons.io.IOUtils.toString(bufferedReader);

                    GsonBuilder gson_builder = new GsonBuilder();
                    gson_builder.registerTypeAdapter(Date.class, new DateTypeAdapter());
                    Gson gson = gson_builder.create();

                    // Gson returns null for an empty body, which also skips the ETag step below.
                    wrapper = gson.fromJson(data_str, expectedRootClass);
                    String responseEtag = urlConnection.getHeaderField("ETag");
                    // A header of two characters or fewer, such as an empty quoted tag, is not
                    // stored; a longer one is kept on the wrapper for the next conditional
                    // request.
                    if (wrapper != null && responseEtag != null && responseEtag.length() > 2) {
                        wrapper.setEtag(responseEtag);
                    }
                }
                // The server may hand out a new token on any success; storing it here makes later
                // requests send it, and the EventBus post lets subscribers pick it up.
                String isAuthorized = urlConnection.getHeaderField("C-Is-Authorized");
                if (isAuthorized != null) {
                    accessToken = new AccessToken(isAuthorized);
                    EventBus.getDefault().post(accessToken);
                }

                InputStream in = new BufferedInputStream(urlConnection.getInputStream());
                InputStreamReader reader = new InputStreamReader(in, "UTF-8");
                reader.close();
                // The connection is released before returning, so the wrapper must already hold
                // everything needed from the response.
                urlConnection.disconnect();
                return wrapper;
            } else if (code == 304){
                //not modified, no error thrown. the returned wrapper is null.
                T wrapper = null;
                // A 304 may also carry a refreshed token, which is stored and posted the same way
                // as on success.
                String isAuthorized = urlConnection.getHeaderField("C-Is-Authorized");
                if (isAuthorized != null) {
                    accessToken = new AccessToken(isAuthorized);
                    EventBus.getDefault().post(accessToken);
                }

                InputStream in = new BufferedInputStream(urlConnection.getInputStream());
                InputStreamReader reader = new InputStreamReader(in, "UTF-8");
                reader.close();
                urlConnection.disconnect();
                return wrapper;
            } else if (code == 401) {
                // No logout is posted when no user is logged in, so an anonymous 401 only throws.
                if(mUser != null){
                    //if no user is logged in, getting a 401 when updating events due to possible
                    //lack of login, don't submit a logout event.
                    EventBus.getDefault().post(new UserLogout());
                }
                // resultCode 401 lets callers tell an auth failure apart from other errors without
                // comparing messages.
                throw new NetException(context.getString(R.string.auth_failed),401);
            } else if (code == 409){
                throw new NetException(context.getString(R.string.server_conflict),409);
            } else if (code == 403){
                // Only the first line of the error body is logged before throwing.
                BufferedReader streamReader = new BufferedReader(new java.io.InputStreamReader(urlConnection.getErrorStream()));
                Log.e(TAGNAME, "Failed network response: ("+urlConnection.getResponseCode()+") : "+ streamReader.readLine());
                Log.e(TAGNAME, "Failed network headers: ("+urlConnection.getResponseCode()+") : "+ urlConnection.getHeaderFields());
                throw new NetException(context.getString(R.string.server_refused),403);
            } else if (code == 404){
                //error 404
                throw new NetException(context.getString(R.string.could_not_find_resource),404);
            } else {
                // Every other status ends here, including other 2xx codes such as 204 and 3xx
                // codes other than 304; resultCode carries the actual status.
                BufferedReader streamReader = new BufferedReader(new java.io.InputStreamReader(urlConnection.getErrorStream()));
                Log.e(TAGNAME, "Failed network response: ("+urlConnection.getResponseCode()+") : "+ streamReader.readLine());
                Log.e(TAGNAME, "Failed network headers: ("+urlConnection.getResponseCode()+") : "+ urlConnection.getHeaderFields());
                Log.e(TAGNAME, "Failed network url ending: "+ url_ending);
                throw new NetException(context.getString(R.string.server_error),code);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Connection failures, timeouts and a malformed URL, which is an IOException, all lose
            // their cause here and keep resultCode 0.
            throw new NetException(context.getString(R.string.network_error));
        }
    }

    /**
     * SimpleDateFormat keeps parse state, so both methods synchronize on the adapter; each Gson
     * built in this class gets its own adapter instance.
     */
    static private class DateTypeAdapter implements JsonSerializer<Date>, JsonDeserializer<Date> {

        /**
         * Encoding formats the date in UTC with a literal Z and no milliseconds.
         */
        private final DateFormat dateFormatEncode = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        private final DateFormat dateFormatDecode1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        /**
         * Pattern Z reads a numeric offset such as +0200, which overrides the UTC zone set below.
         */
        private final DateFormat dateFormatDecode2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);

        private DateTypeAdapter() {
            // UTC makes the literal 'Z' forms read and write as UTC instead of the device's zone.
            dateFormatEncode.setTimeZone(TimeZone.getTimeZone("UTC"));
            dateFormatDecode1.setTimeZone(TimeZone.getTimeZone("UTC"));
            dateFormatDecode2.setTimeZone(TimeZone.getTimeZone("UTC"));
        }

        @Override
        public synchronized JsonElement serialize(Date date, Type type, JsonSerializationContext jsonSerializationContext) {
            return new JsonPrimitive(dateFormatEncode.format(date));
        }

        @Override
        public synchronized Date deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {
            try {
                // A ParseException from both formats is wrapped so Gson reports it as a JSON parse
                // error.
                return parseDate(jsonElement.getAsJsonPrimitive().getAsString());
            } catch (ParseException e) {
                throw new JsonParseException(e.getMessage(), e);
            }
        }
        private Date parseDate(String string) throws ParseException {
            // A null or blank string becomes a null Date instead of an error.
            if (string == null || string.trim().length() <= 0) {
                return null;
            }

            //try the millisecond format first, then the zone offset format
            try {
                // The millisecond form is tried first; its failure is ignored so the offset form
                // gets a chance.
                return dateFormatDecode1.parse(string);
            } catch (ParseException ignored) {
            }

            // If this second format also fails, its ParseException propagates to deserialize.
            return dateFormatDecode2.parse(string);
        }
    }

    /** Fetches the social feed at the given url, null if the request failed **/
    public SocialFeed getSocialFeed(String fb_feed_url){
        // Kept outside the try block so the finally clause can disconnect on every path, including
        // early returns.
        HttpURLConnection urlConnection = null;
        try {
            // An absolute URL: no base server URL, token or ETag is added, unlike callServer.
            URL url = new URL(fb_feed_url);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("GET");
            urlConnection.setRequestProperty("Content-Type", "application/json"+"; charset=UTF-8");
            urlConnection.setConnectTimeout (30*1000); //in milliseconds
            urlConnection.setReadTimeout (30*1000);
            urlConnection.connect();
            // Only a 200 is parsed; any other status falls through to the final null return.
            if(urlConnection.getResponseCode()==200){
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                String str = org.apache.commons.io.IOUtils.toString(bufferedReader);
                bufferedReader.close();
                GsonBuilder gson_builder = new GsonBuilder();
                gson_builder.registerTypeAdapter(Date.class, new DateTypeAdapter());
                Gson gson = gson_builder.create();
                // The body must be a JSON array at its root to map onto SocialElement objects.
                SocialElement[] social_wrapper = gson.fromJson(str,SocialElement[].class);
                // An empty body makes Gson return null, which is passed through as a null feed.
                if (social_wrapper == null) {
                    return null;
                }
                ArrayList<SocialElement> social_list = new ArrayList<>(Arrays.asList(social_wrapper));

                // The feed is stamped with the current time in milliseconds when it is fetched.
                return new SocialFeed(social_list,System.currentTimeMillis());
            }
        } catch(ProtocolException pe){
            pe.printStackTrace();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch(IOException ioe){
            ioe.printStackTrace();
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return null;
    }

    /**
     * Builds a url-encoded form body. Example: pairs (name, "a b") and (x, "1&2") give
     * "name=a+b&x=1%262". An empty list gives an empty string, and names and values must be
     * non-null for URLEncoder.
     */
    private String getQuery(List<NameValuePair> params) throws UnsupportedEncodingException
    {
        StringBuilder result = new StringBuilder();
        boolean first = true;

        for (NameValuePair pair : params)
        {
            if (first)
                first = false;
            else
                result.append("&");

            // Encoding each name and value on its own keeps an '=' or '&' inside them from
            // breaking the pair structure.
            result.append(URLEncoder.encode(pair.getName(), "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
        }

        return result.toString();
    }

    /**
     * Returns the hardware address of the interface named wlan0, matched case-insensitively, as
     * lowercase hex without zero padding. For example, bytes 0A and 1B give "a:1b". Returns an
     * empty string when that interface has no hardware address, and the fixed default at the end
     * when there is no such interface or any exception occurs.
     */
    public String getMacAddr() {
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                if (!nif.getName().equalsIgnoreCase("wlan0")) continue;

                byte[] macBytes = nif.getHardwareAddress();
                if (macBytes == null) {
                    return "";
                }

                StringBuilder macAddress = new StringBuilder();
                for (byte b : macBytes) {
                    macAddress.append(Integer.toHexString(b & 0xFF) + ":");
                }

                // Removes the trailing colon; an empty byte array leaves the string empty.
                if (macAddress.length() > 0) {
                    macAddress.deleteCharAt(macAddress.length() - 1);
                }
                return macAddress.toString();
            }
        } catch (Exception ex) {
        }
        return "02:00:00:00:00:00";
    }

    /**
     * Returns the uppercase, zero-padded MAC, such as "0A:1B:...", of the interface that holds the
     * first non-loopback IPv4 address. Any exception, such as finding no such address or an
     * interface with no hardware address, leaves the result null.
     */
    public String getLocalMacAddressFromIp() {
        String strMacAddr = null;
        try {
            InetAddress ip = getLocalInetAddress();
            byte[] b = NetworkInterface.getByInetAddress(ip).getHardwareAddress();
            StringBuffer buffer = new StringBuffer();

            for (int i = 0; i < b.length; i++) {
                if (i != 0) {
                    buffer.append(':');
                }

                String str = Integer.toHexString(b[i] & 0xFF);
                // 0 + str is string concatenation, so a single hex digit such as "a" becomes "0a"
                // and then "0A".
                buffer.append(str.length() == 1 ? 0 + str : str);
            }
            strMacAddr = buffer.toString().toUpperCase();
        } catch (Exception ignored) {
        }
        return strMacAddr;
    }

    /**
     * Picks the first address that is not loopback and whose text has no colon, which rules out
     * IPv6. Returns null if none is found or if listing the interfaces fails.
     */
    private InetAddress getLocalInetAddress() {
        InetAddress ip = null;
        try {
            Enumeration<NetworkInterface> enumeration = NetworkInterface.getNetworkInterfaces();
            while (enumeration.hasMoreElements()) {

                NetworkInterface nif = enumeration.nextElement();
                Enumeration<InetAddress> inetAddresses = nif.getInetAddresses();
                while (inetAddresses.hasMoreElements()) {
                    ip = inetAddresses.nextElement();
                    // The inner break keeps the accepted address in ip; the check below then ends
                    // the outer loop.
                    if (!ip.isLoopbackAddress() && !(ip.getHostAddress().indexOf(":") > -1)) {
                        break;
                    } else {
                        // Cleared so that a rejected last address in the list is never returned as
                        // a match.
                        ip = null;
                    }
                }

                if (ip != null) {
                    break;
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return ip;
    }
}
