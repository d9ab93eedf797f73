/*
 * Plain mutable holder for one sign's reading, with a getter and setter per field and no logic;
 * every field is a String and is null until set.
 */
package com.zenbefen.android.factory.bean;

/**
 * A sign's reading for one day (today or tomorrow).
 */
public class HoroscopeBean {
    /**
     * name and date say which sign and which day the texts below belong to.
     */
    private String name;
    private String date;
    /**
     * all, love, work, money and health each carry one text as set, and summary another; nothing
     * here parses or checks them.
     */
    private String all;
    private String love;
    private String work;
    private String money;
    private String health;
    private String summary;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getAll() {
        return all;
    }

    public void setAll(String all) {
        this.all = all;
    }

    public String getLove() {
        return love;
    }

    public void setLove(String love) {
        this.love = love;
    }

    public String getWork() {
        return work;
    }

    public void setWork(String work) {
        this.work = work;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getHealth() {
        return health;
    }

    public void setHealth(String health) {
        this.health = health;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }
}
