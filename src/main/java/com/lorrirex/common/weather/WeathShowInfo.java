/*
 * Serializable holder for one displayed weather record, with city, time, temperature, wind
 * direction, wind strength and weather all kept as plain strings. Every field starts as null until
 * its setter is called.
 */
package com.lorrirex.common.weather;

import java.io.Serializable;

public class WeathShowInfo implements Serializable {

    /**
     * Fixed at 1L, so serialized forms stay compatible only while the field layout stays
     * compatible; change it if fields change incompatibly.
     */
    private static final long serialVersionUID = 1L;
    
    /**
     * Package-private, so classes in this package can read and write these fields directly,
     * bypassing the getters and setters.
     */
    String city;
    String time;
    String tempture;
    String windVane;
    String windStrong;
    String weather;
    
    public String getCity() {
        return city;
    }
    public void setCity(String city) {
        this.city = city;
    }
    public String getTime() {
        return time;
    }
    public void setTime(String time) {
        this.time = time;
    }
    public String getTempture() {
        return tempture;
    }
    public void setTempture(String tempture) {
        this.tempture = tempture;
    }
    public String getWindVane() {
        return windVane;
    }
    public void setWindVane(String windVane) {
        this.windVane = windVane;
    }
    public String getWindStrong() {
        return windStrong;
    }
    public void setWindStrong(String windStrong) {
        this.windStrong = windStrong;
    }
    public String getWeather() {
        return weather;
    }
    public void setWeather(String weather) {
        this.weather = weather;
    }
    

}
