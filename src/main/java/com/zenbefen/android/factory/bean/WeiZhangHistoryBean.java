/*
 * Stores one saved car for the traffic-violation look-up: the values sent with each query (city,
 * hpzl, hphm, engine and class numbers, province), a note and a file path, and the totals and
 * times of its latest result. Every value except the int id is a string set and read through plain
 * accessors, so nothing here checks or parses the totals or dates.
 */
package com.zenbefen.android.factory.bean;

/**
 * A saved car (FinalDb row, one per plate): what its look-up sends, and the untreated totals
 * of its last look-up.
 */
public class WeiZhangHistoryBean {
    /**
     * A new object starts with 0 here; no other field has a default.
     */
    private int id;
    private String filepath;
    private String city;
    private String hpzl;
    private String hphm;
    private String engineno;
    private String car_province;
    /**
     * Stored as given; this class cuts no characters off, whatever count a city's
     * WeiZhangCityParamsBean asks for.
     */
    private String classno;
    private String note;
    /**
     * The three totals stay strings, so summing or comparing them needs parsing first; as text,
     * "9" sorts after "12".
     */
    private String total;
    private String totalmoney;
    private String totalfen;
    private String time;
    /**
     * Both time fields are free text with no format fixed here.
     */
    private String last_date;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getFilepath() {
        return filepath;
    }

    public void setFilepath(String filepath) {
        this.filepath = filepath;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getHpzl() {
        return hpzl;
    }

    public void setHpzl(String hpzl) {
        this.hpzl = hpzl;
    }

    public String getHphm() {
        return hphm;
    }

    public void setHphm(String hphm) {
        this.hphm = hphm;
    }

    public String getEngineno() {
        return engineno;
    }

    public void setEngineno(String engineno) {
        this.engineno = engineno;
    }

    public String getCar_province() {
        return car_province;
    }

    public void setCar_province(String car_province) {
        this.car_province = car_province;
    }

    public String getClassno() {
        return classno;
    }

    public void setClassno(String classno) {
        this.classno = classno;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getTotalmoney() {
        return totalmoney;
    }

    public void setTotalmoney(String totalmoney) {
        this.totalmoney = totalmoney;
    }

    public String getTotalfen() {
        return totalfen;
    }

    public void setTotalfen(String totalfen) {
        this.totalfen = totalfen;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getLast_date() {
        return last_date;
    }

    public void setLast_date(String last_date) {
        this.last_date = last_date;
    }
}
