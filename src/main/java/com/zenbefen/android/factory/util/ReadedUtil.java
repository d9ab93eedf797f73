package com.zenbefen.android.factory.util;

import android.text.TextUtils;

import com.zenbefen.android.factory.variable.Variable;

import net.tsz.afinal.FinalDb;

import java.util.HashSet;
import java.util.Set;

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

    /** The content ids saved in the last database read, so the rows of a list don't each read the whole table. */
    private static FinalDb loadedDb;
    /**
     * This cache is valid only for loadedDb. A different FinalDb instance makes it reload the
     * whole table.
     */
    private static final Set<String> SAVED_IDS = new HashSet<String>();

    public static synchronized void saveReaded(FinalDb fdb, String moduleId, String id) {
        if (TextUtils.isEmpty(id)) {
            return;
        }
        // The in-memory set is updated even when there is no database.
        if (!Variable.READED_ITEM_IDS.contains(id)) {
            Variable.READED_ITEM_IDS.add(id);
        }
        // The isReaded check keeps one row per content id.
        if (fdb != null && !isReaded(fdb, moduleId, id)) {
            ReadedBean bean = new ReadedBean();
            bean.moduleId = moduleId;
            bean.contentId = id;
            fdb.save(bean);
            // Adding the id keeps the cache in line with the new row without reading the table
            // again.
            savedIds(fdb).add(id);
        }
    }

    /** Matched by content id, as Variable.READED_ITEM_IDS is. */
    public static synchronized boolean isReaded(FinalDb fdb, String moduleId, String id) {
        if (fdb == null || TextUtils.isEmpty(id)) {
            return false;
        }
        return savedIds(fdb).contains(id);
    }

    /**
     * Called only from synchronized methods, which guard the shared cache. Rows written to the
     * same FinalDb elsewhere are not seen until the instance changes.
     */
    private static Set<String> savedIds(FinalDb fdb) {
        if (fdb != loadedDb) {
            SAVED_IDS.clear();
            for (ReadedBean bean : fdb.findAll(ReadedBean.class)) {
                SAVED_IDS.add(bean.contentId);
            }
            loadedDb = fdb;
        }
        return SAVED_IDS;
    }
}
