package com.zenbefen.android.factory.util;

import com.alibaba.fastjson.JSON;
import com.zenbefen.android.factory.bean.HoroscopeBean;

import java.util.List;

/**
 * Parses the horoscope answer: a JSON array of readings (one per sign and day asked for).
 */
public class HoroscopeJsonUtil {

    public static List<HoroscopeBean> getHoroscopeList(String result) {
        // Array elements map to HoroscopeBean fields by name. Malformed JSON throws from fastjson.
        return JSON.parseArray(result, HoroscopeBean.class);
    }
}
