/*
 * Offers one shared cached thread pool: execute hands each Runnable to it, and the pool reuses
 * idle threads or starts new ones, with no upper bound.
 */
package com.jieli.JLTuringAi.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Background threads for the AI's network work.
 */
public class ThreadPool {
    private static final ThreadPool instance = new ThreadPool();
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public static ThreadPool getInstance() {
        return instance;
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
