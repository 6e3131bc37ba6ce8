/*
 * Shows an image through the Universal Image Loader singleton, choosing between a full-size url
 * and a thumbnail url formed by appending "_t". displayImage picks the first url and a backup from
 * what is in the disk cache, the sticky NetworkStatus event and the load_full_size flag, then
 * hands them to localDisplayImage. Only when the caller supplies neither a listener nor options
 * does localDisplayImage attach its own listener, which reloads with the backup url on failure and
 * shows or hides the optional loadingSignal view. With a caller's listener or options, there is no
 * backup reload and loadingSignal is never touched.
 */
package com.evlemex.festyvent.tools.net;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.evlemex.festyvent.tools.bus.NetworkStatus;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;

import org.greenrobot.eventbus.EventBus;

/** Local Image Loader wrapper that loads the lowres image when in mobile mode,
 *  and loads the other resolution if loading the first selection failed.
 *  Applied for each photo if no cached images exists. **/

public class CustomImageWrapper {

    /**
     * When both a listener and options are given, the listener branch runs and the options are not
     * passed to the loader.
     */
    private static void localDisplayImage(final String url, final ImageView imageview, ImageLoadingListener listener, DisplayImageOptions options, final String backup_url, final ImageView loadingSignal){
        if(listener==null&&options==null){
            ImageLoader.getInstance().displayImage(url, imageview, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    if(loadingSignal!=null){
                        loadingSignal.setVisibility(View.VISIBLE);
                    }
                    return;
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    // On failure the image is reloaded with backup_url unless it equals url;
                    // loadingSignal is passed along so the next load's listener can hide it.
                    if (!url.equals(backup_url)) {
                        localDisplayImage(backup_url, imageview, null,null,null,loadingSignal);
                    } else if (loadingSignal != null) {
                        loadingSignal.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    if(loadingSignal!=null){
                        loadingSignal.setVisibility(View.GONE);
                    }
                    return;
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {}
            });
        } else if (listener==null) {

            ImageLoader.getInstance().displayImage(url, imageview, options);

        } else {

            ImageLoader.getInstance().displayImage(url, imageview, listener);

        }
    }

    public static void displayImage(String url, ImageView imageview, boolean load_full_size, ImageLoadingListener listener, DisplayImageOptions options, ImageView loadingSignal){
        // A null url or null imageview does nothing.
        if(url!=null && imageview != null) {
            final NetworkStatus networkStatus = EventBus.getDefault().getStickyEvent(NetworkStatus.class);
            String message = "Checking for full size image: "+url+" network status: "+networkStatus;
            // Example for url "u": if "u" is cached or full size is forced, load "u" with backup
            // "u_t"; otherwise a cached "u_t" loads with no backup; on a known non-wifi network
            // "u_t" loads with backup "u"; on wifi or with no status yet, "u" loads with no
            // backup.
            if ((ImageLoader.getInstance().getDiskCache() != null && DiskCacheUtils.findInCache(url, ImageLoader.getInstance().getDiskCache()) != null) || load_full_size) {
                //full size is in cache (or forced for details etc)
                String str = "Loading full size image (forced): "+url;

                localDisplayImage(url, imageview, listener,options,url + "_t",loadingSignal);

            } else if (DiskCacheUtils.findInCache(url + "_t", ImageLoader.getInstance().getDiskCache()) != null) {
                //thumbnail is in cache, show demanded thumbnail image
                localDisplayImage(url + "_t", imageview, listener,options,null,loadingSignal);

            } else if (networkStatus != null && !networkStatus.isWifi()) {
                //non-wifi connection with image not in cache, fall back resource is full size
                localDisplayImage(url + "_t", imageview, listener,options,url,loadingSignal);

            } else {
                //wifi or unknown connection, load full size image
                localDisplayImage(url, imageview, listener,options,null,loadingSignal);
            }
        }
    }

    /**
     * The short overloads default load_full_size to false and pass null for whatever they do not
     * take.
     */
    public static void displayImage(String url, ImageView imageview){
        displayImage(url,imageview,false,null,null,null);
    }

    public static void displayImage(String url, ImageView imageview, boolean load_full_size){
        displayImage(url,imageview,load_full_size,null,null,null);
    }

    public static void displayImage(String url, ImageView imageview, ImageLoadingListener imageLoadingListener){
        displayImage(url,imageview,false,imageLoadingListener,null,null);
    }

    public static void displayImage(String url, ImageView imageview, DisplayImageOptions options){
        displayImage(url,imageview,false,null,options,null);
    }

    public static void displayImage(String url, ImageView imageview, ImageView loadingSignal) {
        displayImage(url,imageview,false,null,null,loadingSignal);
    }
}
