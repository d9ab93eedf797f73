/*
 * Turns the JSON text of the card page and of the stock card into bean lists. parseCard builds
 * each card, its items and each item's child pictures, using getPic for every picture, and asks
 * ReadedUtil through fdb whether each item was read. parseStack builds the quote list on its own.
 * parseCard passes parse errors to the caller, but parseStack turns them into null.
 */
package com.zenbefen.android.factory.util;

import com.zenbefen.android.factory.bean.CardBean;
import com.zenbefen.android.factory.bean.CardItemBean;
import com.zenbefen.android.factory.bean.CardPicBean;
import com.zenbefen.android.factory.bean.StackBean;
import com.zenbefen.android.factory.util.json.BaseJsonUtil;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalDb;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parses the card page: [{"id","title","is_title","more_link","dingbian_outer_show",
 * "dingbian_inner_show","data":[{"cssid","content_id","module_id","title","brief","outlink",
 * "indexpic":{"host","dir","filepath","filename"},"childs_data":[{"title","outlink","indexpic"}]}]}]
 * and the stock card: [{"name","now_price","range","rise"}]. A picture url is its four parts
 * joined as they are.
 */
public class CardJosnUtil {

    /**
     * Items already read (saved through ReadedUtil in fdb) are marked read. A body that is not a
     * card list throws.
     */
    public static List<CardBean> parseCard(FinalDb fdb, String result) throws Exception {
        ArrayList<CardBean> cards = new ArrayList<CardBean>();
        // A body that is not an array, or any element that is not an object, throws out of
        // parseCard, so a single bad card discards the whole page.
        JSONArray array = new JSONArray(result);
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.getJSONObject(i);
            CardBean card = new CardBean();
            card.setId(BaseJsonUtil.parseJsonBykey(obj, "id"));
            card.setTitle(BaseJsonUtil.parseJsonBykey(obj, "title"));
            card.setIs_title(BaseJsonUtil.parseJsonBykey(obj, "is_title"));
            card.setMore_link(BaseJsonUtil.parseJsonBykey(obj, "more_link"));
            card.setDingbian_outer_show(BaseJsonUtil.parseJsonBykey(obj, "dingbian_outer_show"));
            card.setDingbian_inner_show(BaseJsonUtil.parseJsonBykey(obj, "dingbian_inner_show"));
            List<CardItemBean> items = new ArrayList<CardItemBean>();
            JSONArray itemArray = obj.optJSONArray("data");
            // A missing or non-array "data" leaves the card with an empty item list rather than
            // null.
            for (int j = 0; itemArray != null && j < itemArray.length(); j++) {
                JSONObject itemObj = itemArray.getJSONObject(j);
                CardItemBean item = new CardItemBean();
                item.setCssid(BaseJsonUtil.parseJsonBykey(itemObj, "cssid"));
                item.setContent_id(BaseJsonUtil.parseJsonBykey(itemObj, "content_id"));
                item.setModule_id(BaseJsonUtil.parseJsonBykey(itemObj, "module_id"));
                item.setTitle(BaseJsonUtil.parseJsonBykey(itemObj, "title"));
                item.setBrief(BaseJsonUtil.parseJsonBykey(itemObj, "brief"));
                item.setOutlink(BaseJsonUtil.parseJsonBykey(itemObj, "outlink"));
                item.setIndexpic(getPic(itemObj));
                JSONArray childs = itemObj.optJSONArray("childs_data");
                // Without "childs_data" the setter is never called, so the item keeps whatever its
                // bean starts with.
                if (childs != null) {
                    List<CardPicBean> pics = new ArrayList<CardPicBean>();
                    for (int k = 0; k < childs.length(); k++) {
                        pics.add(getPic(childs.getJSONObject(k)));
                    }
                    item.setChilds_data(pics);
                }
                // The read flag is looked up for each item by its module_id and content_id, which
                // means one fdb query per item.
                item.setRead(ReadedUtil.isReaded(fdb, item.getModule_id(), item.getContent_id()));
                items.add(item);
            }
            card.setCardItems(items);
            cards.add(card);
        }
        return cards;
    }

    /**
     * The quotes of the stock card; null when the body is not a quote list.
     */
    public static List<StackBean> parseStack(String result) {
        try {
            List<StackBean> list = new ArrayList<StackBean>();
            JSONArray array = new JSONArray(result);
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                StackBean bean = new StackBean();
                bean.setName(BaseJsonUtil.parseJsonBykey(obj, "name"));
                bean.setNowPrice(BaseJsonUtil.parseJsonBykey(obj, "now_price"));
                bean.setRange(BaseJsonUtil.parseJsonBykey(obj, "range"));
                // rise is true only for "1" or "true" (case-insensitive, trimmed); any other text,
                // including "0" or an empty value, is false.
                bean.setRise(ConvertUtils.toBoolean(BaseJsonUtil.parseJsonBykey(obj, "rise")));
                list.add(bean);
            }
            return list;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Used both for an item's own picture and for each child. Children keep only their title,
     * outlink and picture URL. A missing "indexpic" leaves the URL unset.
     */
    private static CardPicBean getPic(JSONObject obj) {
        CardPicBean pic = new CardPicBean();
        pic.setTitle(BaseJsonUtil.parseJsonBykey(obj, "title"));
        pic.setOutlink(BaseJsonUtil.parseJsonBykey(obj, "outlink"));
        JSONObject img = obj.optJSONObject("indexpic");
        if (img != null) {
            // The parts are joined with no separator added: "h/", "d/", "f/" and "x.jpg" become
            // "h/d/f/x.jpg", so each part must carry its own slashes.
            pic.setUrl(BaseJsonUtil.parseJsonBykey(img, "host") + BaseJsonUtil.parseJsonBykey(img, "dir")
                    + BaseJsonUtil.parseJsonBykey(img, "filepath") + BaseJsonUtil.parseJsonBykey(img, "filename"));
        }
        return pic;
    }
}
