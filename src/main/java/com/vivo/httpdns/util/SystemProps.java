/*
 * Each typed get calls the SystemProperties method whose name and second parameter type match,
 * then casts the result back to that type.
 */
package com.vivo.httpdns.util;

import java.lang.reflect.Method;

/**
 * 通过反射读取 android.os.SystemProperties，任何失败都返回默认值
 */
public final class SystemProps {
    private static final String CLASS_NAME = "android.os.SystemProperties";

    public static String get(String key, String def) {
        return (String) invoke("get", String.class, key, def);
    }

    public static boolean get(String key, boolean def) {
        return (Boolean) invoke("getBoolean", boolean.class, key, def);
    }

    public static int get(String key, int def) {
        return (Integer) invoke("getInt", int.class, key, def);
    }

    /**
     * Any Throwable, including the class being absent outside Android, yields def. The static
     * method is invoked with a null receiver.
     */
    private static Object invoke(String method, Class<?> type, String key, Object def) {
        try {
            Method m = Class.forName(CLASS_NAME).getMethod(method, String.class, type);
            return m.invoke(null, key, def);
        } catch (Throwable t) {
            return def;
        }
    }
}
