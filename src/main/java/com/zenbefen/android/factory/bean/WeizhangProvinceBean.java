package com.zenbefen.android.factory.bean;

import java.io.Serializable;

/**
 * A province of the violation base data: shown by name, its code selects the cities.
 */
public class WeizhangProvinceBean implements Serializable {
    private String province_name;
    /**
     * A province's cities are chosen by this code, not by province_name.
     */
    private String province_code;

    public String getProvince_name() {
        return province_name;
    }

    public void setProvince_name(String province_name) {
        this.province_name = province_name;
    }

    public String getProvince_code() {
        return province_code;
    }

    public void setProvince_code(String province_code) {
        this.province_code = province_code;
    }
}
