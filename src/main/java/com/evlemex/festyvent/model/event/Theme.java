/*
 * Theme and layout settings for an event: name, background, frames, splash screen, colours, icon
 * and menu overrides, two tab configurations, text and feature flags, and a raw settings string.
 * The tab list getters sort the stored lists in place before returning them. Menu overrides are
 * looked up by menu name, ignoring case. appSettings holds JSON that getAppConfigurations parses
 * with Gson into an AppConfigurations the first time it succeeds, then caches.
 */
package com.evlemex.festyvent.model.event;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class Theme {
    private String name;
    private long id;
    private String backgroundType;
    private String backgroundSrc;
    /**
     * Starts empty; getFrames also returns a fresh empty list when this has been set to null.
     */
    private ArrayList<Frames> frames = new ArrayList<>();
    private String splashScreen;
    private ArrayList<IconOverrides> iconOverrides;
    private String primaryColour;
    private String secondaryColour;
    private String textColour;
    private ArrayList<MenuOverrides> menuOverrides;
    private String idString;
    /**
     * Both tab lists start empty so their sorting getters work even if no setter ever runs.
     */
    private ArrayList<TabOverride> tabConfig = new ArrayList<>();
    private ArrayList<TabOverride> seriesTabConfig = new ArrayList<>();
    private String tabOrder;
    private String loginText;
    private String sponsorText;
    private boolean sponsorDrawerEnabled;
    private boolean textConfigurationEnabled;
    private boolean artistGalleryIconEnabled;
    private boolean hidePostcard;
    private boolean enablePhotoSharing;
    private int hoursPastMidnight;
    /**
     * Raw JSON text that getAppConfigurations parses.
     */
    private String appSettings;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBackgroundType() {
        return backgroundType;
    }

    public void setBackgroundType(String backgroundType) {
        this.backgroundType = backgroundType;
    }

    public String getBackgroundSrc() {
        return backgroundSrc;
    }

    public void setBackgroundSrc(String backgroundSrc) {
        this.backgroundSrc = backgroundSrc;
    }

    public ArrayList<Frames> getFrames() {
        // When frames is null the caller gets a new empty list, so anything added to that list is
        // not kept by this theme.
        return this.frames == null ? new ArrayList<Frames>() : frames;
    }

    public void setFrames(ArrayList<Frames> frames) {
        this.frames = frames;
    }

    public ArrayList<IconOverrides> getIconOverrides() {
        return iconOverrides;
    }

    public void setIconOverrides(ArrayList<IconOverrides> iconOverrides) {
        this.iconOverrides = iconOverrides;
    }

    public String getPrimaryColour() {
        return primaryColour;
    }

    public void setPrimaryColour(String primaryColour) {
        this.primaryColour = primaryColour;
    }

    public String getSecondaryColour() {
        return secondaryColour;
    }

    public void setSecondaryColour(String secondaryColour) {
        this.secondaryColour = secondaryColour;
    }

    public String getTextColour() {
        return textColour;
    }

    public void setTextColour(String textColour) {
        this.textColour = textColour;
    }

    public ArrayList<MenuOverrides> getMenuOverrides() {
        return menuOverrides;
    }

    public void setMenuOverrides(ArrayList<MenuOverrides> menuOverrides) {
        this.menuOverrides = menuOverrides;
    }

    public String getIdString() {
        return idString;
    }

    public void setIdString(String idString) {
        this.idString = idString;
    }

    public void setSplashScreen(String splashScreen) {
        this.splashScreen = splashScreen;
    }

    /**
     * Sorts tabConfig in place in ascending TabOverride position, using Integer.compare.
     * Collections.sort is stable, so tabs with equal positions keep their stored order.
     */
    public ArrayList<TabOverride> getTabConfig() {
        Collections.sort(tabConfig, new Comparator<TabOverride>() {
            @Override
            public int compare(TabOverride o1, TabOverride o2) {
                return Integer.compare(o1.getPosition(), o2.getPosition());
            }
        });
        return tabConfig;
    }

    public void setTabConfig(ArrayList<TabOverride> tabConfig) {
        this.tabConfig = tabConfig;
    }

    /**
     * Sorts seriesTabConfig in place into three groups. Extended-menu tabs come first, ordered by
     * position; drawer-menu tabs come next, ordered by position; all other tabs compare as equal,
     * so the stable sort keeps their stored order. A tab marked both extended and drawer counts as
     * extended. Example: D(extended, 1), A(extended, 2), B(drawer, 1), C(neither) always comes out
     * as D, A, B, C.
     */
    public ArrayList<TabOverride> getSeriesTabConfig() {
        Collections.sort(seriesTabConfig, new Comparator<TabOverride>() {
            @Override
            public int compare(TabOverride o1, TabOverride o2) {
                if (o1.isExtendedMenu() && o2.isExtendedMenu()) {
                    return o1.getPosition() - o2.getPosition();
                } else if (!o1.isExtendedMenu() && !o2.isExtendedMenu()) {
                    if (o1.isDrawerMenu() && o2.isDrawerMenu()) {
                        return o1.getPosition() - o2.getPosition();
                    } else if (o1.isDrawerMenu() || o2.isDrawerMenu()) {
                        return o1.isDrawerMenu() ? -1 : 1;
                    } else {
                        return 0;
                    }
                } else {
                    return o1.isExtendedMenu() ? -1 : 1;
                }
            }
        });
        return seriesTabConfig;
    }

    public void setSeriesTabConfig(ArrayList<TabOverride> tabConfig) {
        this.seriesTabConfig = tabConfig;
    }

    public String getTabOrder() {
        return tabOrder;
    }

    public void setTabOrder(String tabOrder) {
        this.tabOrder = tabOrder;
    }

    public String getLoginText() {
        return loginText;
    }

    public void setLoginText(String loginText) {
        this.loginText = loginText;
    }

    public String getSponsorText() {
        return sponsorText;
    }

    public void setSponsorText(String sponsorText) {
        this.sponsorText = sponsorText;
    }

    public boolean isSponsorDrawerEnabled() {
        return sponsorDrawerEnabled;
    }

    public void setSponsorDrawerEnabled(boolean sponsorDrawerEnabled) {
        this.sponsorDrawerEnabled = sponsorDrawerEnabled;
    }

    public boolean isTextConfigurationEnabled() {
        return textConfigurationEnabled;
    }

    public void setTextConfigurationEnabled(boolean textConfigurationEnabled) {
        this.textConfigurationEnabled = textConfigurationEnabled;
    }

    public boolean isArtistGalleryIconEnabled() {
        return artistGalleryIconEnabled;
    }

    public void setArtistGalleryIconEnabled(boolean artistGalleryIconEnabled) {
        this.artistGalleryIconEnabled = artistGalleryIconEnabled;
    }

    public boolean isHidePostcard() {
        return hidePostcard;
    }

    public void setHidePostcard(boolean hidePostcard) {
        this.hidePostcard = hidePostcard;
    }

    public boolean isEnablePhotoSharing() {
        return enablePhotoSharing;
    }

    public void setEnablePhotoSharing(boolean enablePhotoSharing) {
        this.enablePhotoSharing = enablePhotoSharing;
    }

    public int getHoursPastMidnight() {
        return hoursPastMidnight;
    }

    public void setHoursPastMidnight(int hoursPastMidnight) {
        this.hoursPastMidnight = hoursPastMidnight;
    }

    /**
     * Returns the first override whose menu name matches the given menu after upper-casing both.
     * Returns null when the list is unset or nothing matches. menu must be non-null because it is
     * upper-cased.
     */
    private MenuOverrides getOverrideObject(String menu) {
        if (menuOverrides != null) {
            for (int i = 0; i < menuOverrides.size(); i++) {
                if (menuOverrides.get(i).getMenu().toUpperCase().equals(menu.toUpperCase())) {
                    return menuOverrides.get(i);
                }
            }
        }
        return null;
    }

    /**
     * Label of the matching override, or null when there is none.
     */
    public String getMenuOverrideLabel(String menu) {
        MenuOverrides overrides = getOverrideObject(menu);
        if (overrides != null) {
            return overrides.getLabel();
        } else {
            return null;
        }
    }

    /**
     * Runs the same case-insensitive first-match scan as getOverrideObject but returns the
     * override's link. When nothing matches it returns an empty string instead of null, unlike
     * getMenuOverrideLabel.
     */
    public String getMenuOverrideIcon(String menu) {
        if (menuOverrides != null) {
            for (int i = 0; i < menuOverrides.size(); i++) {
                if (menuOverrides.get(i).getMenu().toUpperCase().equals(menu.toUpperCase())) {
                    return menuOverrides.get(i).getLink();
                }
            }
        }
        return "";
    }

    /**
     * Creates the list on first use. Duplicates for the same menu are appended, but lookups return
     * the earliest, so a later duplicate has no effect on them.
     */
    public void addMenuOverride(MenuOverrides overrides) {
        if (menuOverrides == null) {
            menuOverrides = new ArrayList<>();
        }
        menuOverrides.add(overrides);
    }

    /**
     * Each constant's stored string equals its own name, so toString() returns the same text as
     * name(); for example TabType.valueOf(MAP.toString()) gives MAP.
     */
    public enum TabType {
        TIMELINE("TIMELINE"),
        TIMES("TIMES"),
        LOCATION("LOCATION"),
        MAP("MAP"),
        MY_FESTYVENT("MY_FESTYVENT"),
        PERFORMERS("PERFORMERS"),
        E_TIMELINE("E_TIMELINE"),
        E_EVENTS("E_EVENTS"),
        E_PERFORMERS("E_PERFORMERS"),
        MIXER("MIXER"),
        CAMERA("CAMERA"),
        MERCH("MERCH"),
        VIP("VIP"),
        WEBVIEW("WEBVIEW"),
        SOCIALS("SOCIALS"),
        SPOTIFY_SINGLE("SPOTIFY_SINGLE"),
        SPOTIFY_MULTIPLE("SPOTIFY_MULTIPLE"),
        SPOTIFY_WEATHER("SPOTIFY_WEATHER"),
        VIDEOS("VIDEOS"),
        LIVE_TIMELINE("LIVE_TIMELINE"),
        LANDING_PAGE("LANDING_PAGE"),
        PERMANENT_PERFORMANCES("PERMANENT_PERFORMANCES"),
        MULTIPLE_PERFORMERS("MULTIPLE_PERFORMERS"),
        PUSH_NOTIFICATIONS("PUSH_NOTIFICATIONS"),
        INFO_SCREEN("INFO_SCREEN"),
        HELP_SCREEN("HELP_SCREEN"),
        GET_SOCIAL_FEED("GET_SOCIAL_FEED");

        private final String tabType;

        TabType(String tabType) {
            this.tabType = tabType;
        }

        @Override
        public String toString() {
            return tabType;
        }
    }

    public String getSplashScreen() {
        return splashScreen;
    }

    public String getAppSettings() {
        return appSettings;
    }

    public void setAppSettings(String appSettings) {
        this.appSettings = appSettings;
    }

    /**
     * Cache of the parsed appSettings. setAppSettings does not clear it, so text set after a
     * successful parse is not picked up.
     */
    private AppConfigurations appConfigurations;
    /**
     * Returns the cached object when present. Otherwise it parses a non-null, non-empty
     * appSettings with a default Gson and stores the result. A null or empty appSettings returns
     * null without parsing.
     */
    public AppConfigurations getAppConfigurations() {
        if (appConfigurations != null) {
            return appConfigurations;
        }
        if (appSettings != null && !appSettings.isEmpty()) {
            Gson gson = new GsonBuilder()
                    .create();

            try {
                appConfigurations = gson.fromJson(appSettings, AppConfigurations.class);
            } catch (JsonSyntaxException e) {
                return null;
            }
            return appConfigurations;
        } else {
            return null;
        }
    }
}
