/*
 * Fills View fields marked @InjectByName with the view whose id resource name equals the field
 * name. Both init overloads feed inject with the object, a context for resource lookup, and the
 * root view to search.
 */
package com.zenbefen.android.factory.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import java.lang.reflect.Field;

/**
 * 为带有@InjectByName的字段赋值：字段名就是布局中View的id名
 */
public class Injection {

	public static void init(Activity activity) {
		inject(activity, activity, activity.getWindow().getDecorView());
	}

	public static void init(Object target, View view) {
		inject(target, view.getContext(), view);
	}

	private static void inject(Object target, Context context, View root) {
		Class<?> clazz = target.getClass();
		// Superclasses are walked too, so marked fields of a base activity get filled.
		while (clazz != null && clazz != Object.class) {
			for (Field field : clazz.getDeclaredFields()) {
				if (!field.isAnnotationPresent(InjectByName.class)) {
					continue;
				}
				// 0 means no id has that name.
				int id = context.getResources().getIdentifier(field.getName(), "id", context.getPackageName());
				if (id == 0) {
					LogUtil.e("Injection: no id named " + field.getName());
					continue;
				}
				View v = root.findViewById(id);
				if (v == null) {
					// A view absent from this layout leaves the field as it was, without a log.
					continue;
				}
				try {
					field.setAccessible(true);
					field.set(target, v);
				} catch (Exception e) {
					LogUtil.e("Injection: " + field.getName() + " " + e);
				}
			}
			clazz = clazz.getSuperclass();
		}
	}
}
