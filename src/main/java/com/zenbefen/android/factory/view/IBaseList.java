/*
 * Declares the calls a list row template receives: view binding, data binding, click handling,
 * reset, image sizing and per-module configuration. The BaseItemView subclasses override these
 * calls.
 */
package com.zenbefen.android.factory.view;

import android.view.View;

import com.zenbefen.android.factory.bean.ViewDataMapping;

import java.util.ArrayList;
import java.util.Map;

import net.tsz.afinal.FinalDb;

public interface IBaseList 
{
	public void initView(ListViewHolder holder,View convertView,FinalDb fdb);
	
	public void setData(ListViewHolder holder,Object object);
	
	public void setListener(ListViewHolder holder);
	
	public void setMapping(ViewDataMapping dataMapping);
	
	public void resetView(ListViewHolder holder,BaseItemView baseItemView);
	
	public void setImageSize();
	
	public void setList(ArrayList allList);
	
	public void setCssid(String cssid);
	
	/**
	 * ItemView19 treats the value 1 as a flag for its alternative vod navigation.
	 */
	public void setParams(int params);
	
	public void setModuleData(Map<String, String> params, Map<String,String>datas);
}
