/*
 * Holds one living index of a day as four strings, a name, a short hint, a longer description and
 * an icon address, each stored and returned unchanged by plain accessors; any of them may be null.
 */
package com.zenbefen.android.factory.bean;

/**
 * A living index of a city's day (穿衣指数, 洗车指数, ...): short hint, description, icon.
 */
public class WeatherIndexBean {
    private String name;
    private String hint;
    private String des;
    private String imgUrl;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}
