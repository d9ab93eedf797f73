package com.zenbefen.android.factory.util;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

/**
 * Builds objects from class names.
 */
public class ReflectUtil {

    /**
     * Creates an instance of className through the constructor taking constructorTypes; when there
     * is no such constructor, calls the static method methodName instead. Returns null when the
     * class is missing or neither way works.
     */
    public static Object invokeByConstructor(String className, Class<?>[] constructorTypes, Object[] constructorArgs,
                                             String methodName, Class<?>[] methodTypes, Object[] methodArgs) {
        Class<?> clazz;
        try {
            clazz = Class.forName(className);
        } catch (ClassNotFoundException e) {
            return null;
        }
        try {
            // Only a public constructor with exactly these parameter types is found. Any failure,
            // including the constructor throwing, falls through to the static method.
            Constructor<?> constructor = clazz.getConstructor(constructorTypes);
            return constructor.newInstance(constructorArgs);
        } catch (Exception e) {
        }
        try {
            Method method = clazz.getMethod(methodName, methodTypes);
            // The null target works only for a static method. A void method returns null here as
            // well.
            return method.invoke(null, methodArgs);
        } catch (Exception e) {
            return null;
        }
    }
}
