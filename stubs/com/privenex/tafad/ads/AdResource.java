/*
 * Stand-in for the ad service's AdResource (com.privenex.tafad); the ad service is not rebuilt.
 * One ad: its key, title, icon and the link its action opens.
 */
package com.privenex.tafad.ads;

public class AdResource {
    private final String mKey;
    private final String mTitle;
    private final int mIcon;
    private final String mLink;

    public AdResource(String key, String title, int icon, String link) {
        mKey = key;
        mTitle = title;
        mIcon = icon;
        mLink = link;
    }

    public String getKey() {
        return mKey;
    }

    public String getTitle() {
        return mTitle;
    }

    public int getIcon() {
        return mIcon;
    }

    public String getLink() {
        return mLink;
    }
}
