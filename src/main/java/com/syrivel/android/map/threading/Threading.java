package com.syrivel.android.map.threading;

import timber.log.Timber;

public class Threading {

    /**
     * Thread i gets the range [i*chunkSize, (i+1)*chunkSize), and the last thread also takes any
     * remainder up to elementCount, e.g. 12 elements on 4 threads: 0-3,
     * 3-6, 6-9, 9-12.
     */
    public static void syncThreads(int threadCount, ParallelRunnableFactory factory, int elementCount) {
        final Thread[] threads = new Thread[threadCount];
        final int chunkSize = elementCount / threadCount;
        for (int i = 0; i < threadCount; i++) {
            threads[i] = new Thread(factory.newRunnable(i * chunkSize,
                    i == threadCount - 1 ? elementCount : (i + 1) * chunkSize));
            threads[i].start();
        }

        for (int i = 0; i < threadCount; i++) {
            try {
                threads[i].join();
            } catch (InterruptedException e) {
                // An interrupted join is only logged; the loop still joins the remaining threads.
                Timber.e(e);
            }
        }
    }
}
