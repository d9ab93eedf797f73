/*
 * Groups three reference lists, of WeizhangProvinceBean, WeizhangAbbrBean and WeizhangHpzlBean
 * entries, behind plain getters and setters that store and return the same list references without
 * copying. Because the class is Serializable, all three lists travel together as one object.
 */
package com.zenbefen.android.factory.bean;

import java.io.Serializable;
import java.util.List;

public class WeizhangBaseBean implements Serializable{
    private List<WeizhangProvinceBean> province;
    private List<WeizhangAbbrBean> abbr;

    private List<WeizhangHpzlBean> hpzl;

    public List<WeizhangProvinceBean> getProvince() {
        return province;
    }

    public void setProvince(List<WeizhangProvinceBean> province) {
        this.province = province;
    }

    public List<WeizhangAbbrBean> getAbbr() {
        return abbr;
    }

    public void setAbbr(List<WeizhangAbbrBean> abbr) {
        this.abbr = abbr;
    }

    public List<WeizhangHpzlBean> getHpzl() {
        return hpzl;
    }

    public void setHpzl(List<WeizhangHpzlBean> hpzl) {
        this.hpzl = hpzl;
    }
}
