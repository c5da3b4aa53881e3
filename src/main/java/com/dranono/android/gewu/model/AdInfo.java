/*
 * Plain holder for three string fields with getters and setters. It does no validation, and each
 * field stays null until it is set.
 */
package com.dranono.android.gewu.model;

public class AdInfo {
    private String adlink;
    private String adsrc;
    private String addesc;

    public String getAdlink() {
        return adlink;
    }

    public void setAdlink(String adlink) {
        this.adlink = adlink;
    }

    public String getAdsrc() {
        return adsrc;
    }

    public void setAdsrc(String adsrc) {
        this.adsrc = adsrc;
    }

    public String getAddesc() {
        return addesc;
    }

    public void setAddesc(String addesc) {
        this.addesc = addesc;
    }
}
