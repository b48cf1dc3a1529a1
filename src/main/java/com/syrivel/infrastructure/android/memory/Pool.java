package com.syrivel.infrastructure.android.memory;

import java.util.ArrayDeque;

/**
 * Small object pool. Released objects are reused by later acquire calls; when the pool is empty a
 * new object is created. At most size objects are kept.
 */
public class Pool<T> {

    /**
     * Creates a new pooled object.
     */
    public interface Factory<T> {
        T create(Pool<T> pool);
    }

    private final Factory<T> factory;
    private final int size;
    private final ArrayDeque<T> freeObjects;

    public Pool(Factory<T> factory, int size) {
        this.factory = factory;
        this.size = size;
        this.freeObjects = new ArrayDeque<>(size);
        for (int i = 0; i < size; i++) {
            freeObjects.push(factory.create(this));
        }
    }

    /**
     * The object keeps the values of its previous user.
     */
    public synchronized T acquire() {
        T object = freeObjects.poll();
        return object != null ? object : factory.create(this);
    }

    public synchronized void release(T object) {
        if (object != null && freeObjects.size() < size) {
            freeObjects.push(object);
        }
    }
}
