package com.example.chunkopt.gen;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/** A fixed pool of plan-building threads on one queue. */
public class ChunkGenExecutor {
    private final ThreadPoolExecutor pool;

    public ChunkGenExecutor(int threads) {
        pool = new ThreadPoolExecutor(threads, threads, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>());
    }

    public void submit(Runnable task) {
        pool.execute(task);
    }

    /** Tasks waiting for a thread; those running are not counted. */
    public int getQueueSize() {
        return pool.getQueue().size();
    }

    public boolean isShutdown() {
        return pool.isShutdown();
    }

    public void shutdown() {
        pool.shutdown();
    }
}
