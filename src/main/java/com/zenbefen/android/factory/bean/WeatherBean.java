/*
 * Holds one forecast day as strings ready to show, plus a list of image addresses; plain accessors
 * store and return each value without parsing, so temperatures, date and weekday keep whatever
 * text the server sent.
 */
package com.zenbefen.android.factory.bean;

import java.util.List;

/**
 * One day's weather of a city; the first of a city's list is today.
 */
public class WeatherBean {
    private String city_name;
    private String date;
    private String week;
    /**
     * Temperature is kept as two separate strings, a single reading and a range; neither is
     * parsed, so units and signs are whatever the text holds.
     */
    private String temp;
    private String temp_range;
    private String weather_brief;
    private String wind;
    /**
     * May be null or empty; the getter returns the same list that was set, so callers should check
     * its size before taking an element.
     */
    private List<String> image_url_list;

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    public String getTemp() {
        return temp;
    }

    public void setTemp(String temp) {
        this.temp = temp;
    }

    public String getTemp_range() {
        return temp_range;
    }

    public void setTemp_range(String temp_range) {
        this.temp_range = temp_range;
    }

    public String getWeather_brief() {
        return weather_brief;
    }

    public void setWeather_brief(String weather_brief) {
        this.weather_brief = weather_brief;
    }

    public String getWind() {
        return wind;
    }

    public void setWind(String wind) {
        this.wind = wind;
    }

    public List<String> getImage_url_list() {
        return image_url_list;
    }

    public void setImage_url_list(List<String> image_url_list) {
        this.image_url_list = image_url_list;
    }
}
