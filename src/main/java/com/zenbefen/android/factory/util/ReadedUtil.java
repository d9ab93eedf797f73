package com.zenbefen.android.factory.util;

import android.text.TextUtils;

import com.zenbefen.android.factory.variable.Variable;

import net.tsz.afinal.FinalDb;

/**
 * 已读记录: items the user opened, kept in FinalDb and in Variable.READED_ITEM_IDS, so lists show them
 * in the read colour.
 */
public class ReadedUtil {

    /** One read item (a FinalDb row). */
    public static class ReadedBean {
        private int id;
        private String moduleId;
        private String contentId;
    }

    public static void saveReaded(FinalDb fdb, String moduleId, String id) {
        if (TextUtils.isEmpty(id)) {
            return;
        }
        if (!Variable.READED_ITEM_IDS.contains(id)) {
            Variable.READED_ITEM_IDS.add(id);
        }
        if (fdb != null && !isReaded(fdb, moduleId, id)) {
            ReadedBean bean = new ReadedBean();
            bean.moduleId = moduleId;
            bean.contentId = id;
            fdb.save(bean);
        }
    }

    public static boolean isReaded(FinalDb fdb, String moduleId, String id) {
        if (fdb == null || TextUtils.isEmpty(id)) {
            return false;
        }
        for (ReadedBean bean : fdb.findAll(ReadedBean.class)) {
            // matched by content id, as Variable.READED_ITEM_IDS is
            if (id.equals(bean.contentId)) {
                return true;
            }
        }
        return false;
    }
}
