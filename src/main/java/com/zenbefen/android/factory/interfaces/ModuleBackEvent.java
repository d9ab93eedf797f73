/*
 * Implementers take over back-key handling; nothing is returned to the host.
 */
package com.zenbefen.android.factory.interfaces;

/**
 * 模块页面处理返回: 承载它的页面在返回键时交给模块
 */
public interface ModuleBackEvent {

	void back();
}
