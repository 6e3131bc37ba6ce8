package com.evlemex.festyvent;

import android.app.Application;

import com.evlemex.festyvent.view.root.StaticDataBuildInfo;

/**
 * The application: knows which build is configured (silver: one event, gold: one programme,
 * platinum: programmes of a platinum) and holds what the whole app shares.
 */
public class FestyventApplication extends Application {

    private static FestyventApplication instance;
    private static String appType = "";
    private static boolean gold;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        appType = StaticDataBuildInfo.getInstance(this).getAppType();
        gold = appType.equalsIgnoreCase("gold");
    }

    public static boolean isSilverApp() {
        return appType.equalsIgnoreCase("silver");
    }

    /** A gold app, or a platinum app that has opened one of its programmes. */
    public static boolean isGoldApp() {
        return gold;
    }

    public static boolean isPlatinumApp() {
        return appType.equalsIgnoreCase("platinum");
    }

    public static void setGold(boolean isGold) {
        gold = isGold;
    }

    public static boolean sortLineUpAlphabetical() {
        return instance.getResources().getBoolean(R.bool.sortLineUpAlphabetical);
    }
}
