package com.syrivel.infrastructure.android.utils;

public class ClassLoaderUtils {

    /**
     * The loader that defined the class, or the system class loader for classes of the boot
     * class path (whose loader is null).
     */
    public static ClassLoader classLoaderFor(Class<?> aClass) {
        ClassLoader classLoader = aClass.getClassLoader();
        return classLoader != null ? classLoader : ClassLoader.getSystemClassLoader();
    }
}
