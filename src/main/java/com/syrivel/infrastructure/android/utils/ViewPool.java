package com.syrivel.infrastructure.android.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * A fixed number of reusable views. Index i always gives the same instance as i modulo the pool
 * size; instances are created by the factory on first use.
 */
public class ViewPool<T> {

    /**
     * Creates one pooled instance.
     */
    public interface Factory<T> {
        T create();
    }

    private final Factory<T> factory;
    private final List<T> views;
    private final int size;

    public ViewPool(Factory<T> factory, int size) {
        this.factory = factory;
        this.size = size;
        this.views = new ArrayList<>(size);
        for (int i = 0; i != size; i++) {
            views.add(null);
        }
    }

    /**
     * A negative index is wrapped too, e.g. -1 in a pool of 3 gives slot 2.
     */
    public T acquire(int index) {
        int slot = ((index % size) + size) % size;
        T view = views.get(slot);
        if (view == null) {
            view = factory.create();
            views.set(slot, view);
        }
        return view;
    }
}
