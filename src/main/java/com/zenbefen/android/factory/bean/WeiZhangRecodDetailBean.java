/*
 * Holds one violation record as strings plus a list of photo addresses; being Serializable, it can
 * be handed on whole, provided the photo list is itself a serializable list.
 */
package com.zenbefen.android.factory.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One violation: date, area, act, fine (money), points (fen), handled ("1" = handled) and
 * its photos.
 */
public class WeiZhangRecodDetailBean implements Serializable {
    private String date;
    private String area;
    private String act;
    private String money;
    /**
     * Fine and points are text; parse them before adding them up, and expect null when the reply
     * omits them.
     */
    private String fen;
    /**
     * Kept as text, so a check must compare strings, e.g. "1".equals(getHandled()), which also
     * copes with null.
     */
    private String handled;
    private List<String> pic;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getAct() {
        return act;
    }

    public void setAct(String act) {
        this.act = act;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getFen() {
        return fen;
    }

    public void setFen(String fen) {
        this.fen = fen;
    }

    public String getHandled() {
        return handled;
    }

    public void setHandled(String handled) {
        this.handled = handled;
    }

    public List<String> getPic() {
        return pic;
    }

    public void setPic(List<String> pic) {
        this.pic = pic;
    }
}
