/*
 * Broadcast receiver that turns connectivity changes into EventBus events, posting only when the
 * device moves between connected and disconnected. The static isConnected flag is shared by every
 * receiver instance and by direct calls to updateNetworkInfo. A switch from one network type to
 * another while staying connected therefore posts nothing. Each transition replaces the sticky
 * NetworkStatus, which image loading reads, and also posts a NetworkStatusChange.
 */
package com.evlemex.festyvent.tools.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.evlemex.festyvent.tools.bus.NetworkStatus;
import com.evlemex.festyvent.tools.bus.NetworkStatusChange;

import org.greenrobot.eventbus.EventBus;

public class NetworkMonitor extends BroadcastReceiver {

    static boolean isConnected=false;

    @Override
    public void onReceive(final Context context, final Intent intent) {

        updateNetworkInfo(context);
    }

    public static void updateNetworkInfo(Context context) {

        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = manager.getActiveNetworkInfo();
        // isConnected starts false, so the first call that finds an active network always posts.
        if((activeNetwork!=null)&&(!isConnected)){
            isConnected=true;
            EventBus.getDefault().postSticky(new NetworkStatus(activeNetwork.getType(), activeNetwork.isAvailable()));
            EventBus.getDefault().post(new NetworkStatusChange());
        }else if((activeNetwork==null&&isConnected)){
            isConnected=false;
            EventBus.getDefault().postSticky(new NetworkStatus(false));
            EventBus.getDefault().post(new NetworkStatusChange());
        }
    }
}
