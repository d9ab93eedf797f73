package com.zenbefen.android.factory.adapter;

import android.content.Context;

import java.util.Map;

import net.tsz.afinal.FinalDb;

/**
 * The card page's adapter: the cards as CardListAdapter draws them.
 */
public class CardListTypeTwoAdapter extends CardListAdapter {

    /**
     * All behaviour comes from CardListAdapter.
     */
    public CardListTypeTwoAdapter(Context context, Map<String, String> module_data, FinalDb fdb) {
        super(context, module_data, fdb);
    }
}
