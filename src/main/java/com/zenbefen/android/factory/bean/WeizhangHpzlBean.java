package com.zenbefen.android.factory.bean;

import java.io.Serializable;

/**
 * A vehicle type (号牌种类) of the violation base data: id is sent as hpzl, car is shown.
 */
public class WeizhangHpzlBean implements Serializable {
    /**
     * This id is the value sent as hpzl, and car is the label shown.
     */
    private String id;
    private String car;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCar() {
        return car;
    }

    public void setCar(String car) {
        this.car = car;
    }
}
