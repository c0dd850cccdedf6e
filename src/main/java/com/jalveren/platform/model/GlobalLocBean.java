/*
 * Holds one location that ConfigUtils.initGameConfig fills and publishes; latitude and longitude
 * start at 0.0 until set from a Location.
 */
package com.jalveren.platform.model;

/**
 * A device location; province and city are "" until a geocoder fills them.
 */
public class GlobalLocBean {
    private double latitude;
    private double longitude;
    /**
     * initGameConfig overwrites these only with non-null geocoder values, so with no address they
     * stay "" rather than null.
     */
    private String province = "";
    private String city = "";

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    @Override
    public String toString() {
        // Used by initGameConfig's log line; with no geocoder result it prints province='' and
        // city=''.
        return "GlobalLocBean{latitude=" + latitude + ", longitude=" + longitude
                + ", province='" + province + "', city='" + city + "'}";
    }
}
