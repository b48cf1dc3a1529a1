package com.syrivel.android.map.threading;

/**
 * Creates the work of one thread over the element range [from, to).
 */
public interface ParallelRunnableFactory {

    Runnable newRunnable(int from, int to);
}
