/*
 * Serializable mutable holder whose fields are assigned through setters with no checks or
 * conversion; every field is a String, so the whole object can go through Java serialization as it
 * stands.
 */
package com.zenbefen.android.factory.bean;

import java.io.Serializable;

/**
 * 模块的简要信息: 配置里的模块(名称, 简介, 图标)或一条要打开的内容(id, module_id, outlink)
 */
public class ModuleBean implements Serializable {

	private String id;
	private String module_id;
	private String outlink;
	private String title;
	private String brief;
	private String icon2;

	public void setId(String id) {
		this.id = id;
	}

	public void setModule_id(String module_id) {
		this.module_id = module_id;
	}

	public void setOutlink(String outlink) {
		this.outlink = outlink;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getBrief() {
		return brief;
	}

	public void setBrief(String brief) {
		this.brief = brief;
	}

	public String getIcon2() {
		return icon2;
	}

	public void setIcon2(String icon2) {
		this.icon2 = icon2;
	}
}
