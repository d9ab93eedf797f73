/*
 * Serializable pair of lists, each set and returned as the same reference. list is an ArrayList,
 * which is serializable; slideImgs is typed only as List, so the list put into it must be a
 * serializable implementation for the bean to serialize.
 */
package com.zenbefen.android.factory.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A parsed special-topic page: its list items and its slide pictures.
 */
public class SpecialSlideBean implements Serializable {
    private ArrayList<SpecialBean> list;
    private List<Summary> slideImgs;

    public ArrayList<SpecialBean> getList() {
        return list;
    }

    public void setList(ArrayList<SpecialBean> list) {
        this.list = list;
    }

    public List<Summary> getSlideImgs() {
        return slideImgs;
    }

    public void setSlideImgs(List<Summary> slideImgs) {
        this.slideImgs = slideImgs;
    }
}
