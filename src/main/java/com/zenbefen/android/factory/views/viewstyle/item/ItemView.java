package com.zenbefen.android.factory.views.viewstyle.item;

import android.content.Context;
import android.view.View;

import com.zenbefen.android.factory.bean.ViewDataMapping;

import net.tsz.afinal.FinalDb;

/**
 * A list row built in code: init inflates the row into holder, setData fills it with the item at
 * pos (fields read through the ViewDataMapping).
 */
public abstract class ItemView {

	/** The row's view, made by init. */
	protected View holder;

	/**
	 * Must set holder. setData is then called for each item.
	 */
	public abstract void init(Context context, ViewDataMapping mapping, FinalDb db);

	public abstract void setData(int pos, Object data);
}
