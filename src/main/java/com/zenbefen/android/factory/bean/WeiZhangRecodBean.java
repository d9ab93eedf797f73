/*
 * Carries a summary of counts, money totals and fen totals, each split into total, processed and
 * untreated parts, plus a "new" count. It also holds province, city, hphm and hpzl strings and the
 * WeiZhangRecodDetailBean list. Each field has a plain getter and setter with no checks or
 * arithmetic, so the class never recomputes totals from the list or from the processed and
 * untreated parts. Because it is Serializable, the whole summary, detail list included, can travel
 * as one object, provided the detail type also serializes.
 */
package com.zenbefen.android.factory.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class WeiZhangRecodBean implements Serializable{
    /**
     * Every count and amount here is a String, so adding a processed "3" and an untreated "2" to
     * get 5 requires parsing first; joining the strings with + gives "32".
     */
    private String total;
    /**
     * Several field names start with a capital letter, so their setters assign them without this.
     * because the lowercase parameter names never shadow them.
     */
    private String Processed;  //已处理数量
    private String Untreated; //未处理数量
    private String New; //新增
    private String total_money; //总罚款金额
    private String Processed_money;     //已处理罚款金额
    private String Untreated_money; //未处理罚款金额
    private String total_fen; //总罚分
    private String Processed_fen;   //已处理罚分
    private String Untreated_fen;   //未处理罚分
    private String province;
    private String city;
    private String hphm;
    private String hpzl;


    /**
     * Declared as ArrayList rather than List, so callers of the setter must pass an ArrayList; the
     * field stays null until set.
     */
    private ArrayList<WeiZhangRecodDetailBean> lists;

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getProcessed() {
        return Processed;
    }

    public void setProcessed(String processed) {
        Processed = processed;
    }

    public String getUntreated() {
        return Untreated;
    }

    public void setUntreated(String untreated) {
        Untreated = untreated;
    }

    public String getNew() {
        return New;
    }

    public void setNew(String aNew) {
        New = aNew;
    }

    public String getTotal_money() {
        return total_money;
    }

    public void setTotal_money(String total_money) {
        this.total_money = total_money;
    }

    public String getProcessed_money() {
        return Processed_money;
    }

    public void setProcessed_money(String processed_money) {
        Processed_money = processed_money;
    }

    public String getUntreated_money() {
        return Untreated_money;
    }

    public void setUntreated_money(String untreated_money) {
        Untreated_money = untreated_money;
    }

    public String getTotal_fen() {
        return total_fen;
    }

    public void setTotal_fen(String total_fen) {
        this.total_fen = total_fen;
    }

    public String getProcessed_fen() {
        return Processed_fen;
    }

    public void setProcessed_fen(String processed_fen) {
        Processed_fen = processed_fen;
    }

    public String getUntreated_fen() {
        return Untreated_fen;
    }

    public void setUntreated_fen(String untreated_fen) {
        Untreated_fen = untreated_fen;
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

    public String getHphm() {
        return hphm;
    }

    public void setHphm(String hphm) {
        this.hphm = hphm;
    }

    public String getHpzl() {
        return hpzl;
    }

    public void setHpzl(String hpzl) {
        this.hpzl = hpzl;
    }

    public ArrayList<WeiZhangRecodDetailBean> getLists() {
        return lists;
    }

    public void setLists(ArrayList<WeiZhangRecodDetailBean> lists) {
        this.lists = lists;
    }
}
