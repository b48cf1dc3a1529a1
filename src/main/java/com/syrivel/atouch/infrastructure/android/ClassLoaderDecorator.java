package com.syrivel.atouch.infrastructure.android;

/**
 * Class loader given to ServiceLoader for one plugin lookup. It defines no class of its own: classes
 * and the META-INF/services files are looked up through the wrapped loader, so plugins resolve to
 * the same classes as the rest of the app, and a fresh instance per lookup shares nothing with
 * earlier lookups.
 */
public class ClassLoaderDecorator extends ClassLoader {

    public ClassLoaderDecorator(ClassLoader decorated) {
        super(decorated);
    }
}
