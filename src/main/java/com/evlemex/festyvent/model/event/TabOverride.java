/*
 * Settings for one app tab: label, tag, tab type, icon, menu placement flags, login requirement,
 * web and password URLs, header content and a position. Most members simply store and return
 * values. Two getters do more: getTabDetails sorts its list in place by each detail's position,
 * and getHeaderText turns escaped newlines into real line breaks. Theme orders its lists of these
 * objects by getPosition, using the menu flags for its series list.
 */
package com.evlemex.festyvent.model.event;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class TabOverride {
    private String label;
    private String tag;
    private boolean loginRequired;
    private boolean extendedMenu;
    private boolean drawerMenu;
    private boolean favouritesButton;
    private String tabType;
    private String iconImage;
    /**
     * Starts as an empty list so getTabDetails can sort before any setter has run.
     */
    private ArrayList<TabDetails> tabDetails = new ArrayList<>();
    private boolean calendarViewEnabled;
    private String group;
    private String passwordURL;
    private String webURL;
    private ArrayList<String> tabImages;
    private TabInstructions tabInstructions;
    private boolean permanentPerformance;
    private String headerImage;
    private String headerText;
    private int timeForward;
    /**
     * Sort key that Theme uses when it orders its tabConfig and seriesTabConfig lists.
     */
    private int position;

    public String getTabType() {
        return tabType;
    }

    public void setTabType(String tabType) {
        this.tabType = tabType;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getIconImage() {
        return iconImage;
    }

    public void setIconImage(String iconImage) {
        this.iconImage = iconImage;
    }

    public String getPasswordURL() {
        return passwordURL;
    }

    public void setPasswordURL(String passwordURL) {
        this.passwordURL = passwordURL;
    }

    public String getWebURL() {
        return webURL;
    }

    public void setWebURL(String webURL) {
        this.webURL = webURL;
    }

    public boolean isExtendedMenu() {
        return extendedMenu;
    }

    public void setExtendedMenu(boolean extendedMenu) {
        this.extendedMenu = extendedMenu;
    }

    public boolean isDrawerMenu() {
        return drawerMenu;
    }

    public void setDrawerMenu(boolean drawerMenu) {
        this.drawerMenu = drawerMenu;
    }

    public boolean isFavouritesButton() {
        return favouritesButton;
    }

    public void setFavouritesButton(boolean favouritesButton) {
        this.favouritesButton = favouritesButton;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public boolean isLoginRequired() {
        return loginRequired;
    }

    public void setLoginRequired(boolean loginRequired) {
        this.loginRequired = loginRequired;
    }

    /**
     * Sorts the stored list itself in ascending TabDetails position before returning it, so the
     * caller receives the same list object and later reads see it in that order. For example,
     * positions 3, 1, 2 come back as 1, 2, 3; the subtraction gives 3 - 1 = 2, so 1 sorts ahead of
     * 3.
     */
    public ArrayList<TabDetails> getTabDetails() {
        Collections.sort(tabDetails, new Comparator<TabDetails>() {
            @Override
            public int compare(TabDetails o1, TabDetails o2) {
                return o1.getPosition() - o2.getPosition();
            }
        });
        return tabDetails;
    }

    public void setTabDetails(ArrayList<TabDetails> tabDetails) {
        this.tabDetails = tabDetails;
    }

    public ArrayList<String> getTabImages() {
        return tabImages;
    }

    public void setTabImages(ArrayList<String> tabImages) {
        this.tabImages = tabImages;
    }

    public TabInstructions getTabInstructions() {
        return tabInstructions;
    }

    public void setTabInstructions(TabInstructions tabInstructions) {
        this.tabInstructions = tabInstructions;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isCalendarViewEnabled() {
        return calendarViewEnabled;
    }

    public void setCalendarViewEnabled(boolean calendarViewEnabled) {
        this.calendarViewEnabled = calendarViewEnabled;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public boolean isPermanentPerformance() {
        return permanentPerformance;
    }

    public void setPermanentPerformance(boolean permanentPerformance) {
        this.permanentPerformance = permanentPerformance;
    }

    public String getHeaderImage() {
        return headerImage;
    }

    public void setHeaderImage(String headerImage) {
        this.headerImage = headerImage;
    }

    /**
     * Replaces each two-character sequence of a backslash followed by n with the platform line
     * separator, so "Day 1\nMain" with a literal backslash prints as two lines. A null header
     * yields an empty string, so callers need no null check.
     */
    public String getHeaderText() {
        if (headerText != null) {
            return headerText.replace("\\n", System.lineSeparator());
        } else {
            return "";
        }
    }

    public void setHeaderText(String headerText) {
        this.headerText = headerText;
    }

    public int getTimeForward() {
        return timeForward;
    }

    public void setTimeForward(int timeForward) {
        this.timeForward = timeForward;
    }
}
