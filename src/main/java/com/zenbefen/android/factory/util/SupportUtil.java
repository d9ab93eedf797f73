/*
 * Records and looks up per-user support marks in a FinalDb table. saveSupportDate stores a
 * SupportBean stamped with the current time in milliseconds and the current user token.
 * getSupportDate finds rows matching sign, content id and user id, passing each value through
 * escapeSql.
 */
package com.zenbefen.android.factory.util;

import android.text.TextUtils;

import com.zenbefen.android.factory.bean.SupportBean;
import com.zenbefen.android.factory.variable.Variable;

import java.util.ArrayList;

import net.tsz.afinal.FinalDb;

public class SupportUtil {
	
	public static void saveSupportDate(FinalDb fdb, String sign, String contentId, String userId) {
		SupportBean bean = new SupportBean();
		bean.setSavetime(System.currentTimeMillis() + "");
		bean.setSign(sign);
		bean.setContentId(contentId);
		bean.setUserId(userId);
		bean.setAccess_token(Variable.SETTING_USER_TOKEN);
		fdb.save(bean);
	}
	
	public static ArrayList<SupportBean> getSupportDate(FinalDb fdb, String sign, String contentId, String userId) {
		ArrayList<SupportBean> hasSupportList = null;
		// Returns null rather than an empty list when contentId or userId is empty or userId is 0,
		// so callers must handle both null and an empty list.
		if(!TextUtils.isEmpty(contentId) && !TextUtils.isEmpty(userId) && !userId.equals("0")) {
			hasSupportList = new ArrayList<SupportBean>();
			hasSupportList.addAll(fdb.findAllByWhere(SupportBean.class, "sign='" + escapeSql(sign) + "'" + " and " + "contentId='"
					+ escapeSql(contentId) + "'" + " and " + "userId='" + escapeSql(userId) + "'"));
		}
		
		return hasSupportList;
	}

	// 转义单引号，避免拼接的 where 条件被注入
	private static String escapeSql(String value) {
		if (value == null) {
			return null;
		}
		// Doubling each quote keeps the value inside its SQL string literal, so it's becomes
		// it''s.
		return value.replace("'", "''");
	}
}
