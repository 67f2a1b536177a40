package com.example.chunkopt.gen;

import com.example.chunkopt.config.ChunkOptConfig;
import com.example.chunkopt.defer.LazyDecorator;
import com.example.chunkopt.model.ChunkGenPlan;
import com.example.chunkopt.util.ChunkOptMod;
import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;

import org.slf4j.Logger;

/**
 * Coordinates asynchronous chunk plan generation and, once ready,
 * integrates the pre-computed plan on the server thread by enqueueing it
 * for budgeted lazy decoration.
 */
public class ChunkGenScheduler {

    private static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Atomics are used because failures are counted on executor threads and completions on the
     * server thread.
     */
    private static final AtomicInteger completedPlans  = new AtomicInteger();
    private static final AtomicInteger failedPlans     = new AtomicInteger();
    /** Number of plans submitted to the executor. */
    private static final AtomicInteger queuedPlans     = new AtomicInteger();

    // -------- Diagnostics helpers --------

    /** Reset internal counters. */
    public static void resetCounters() {
        completedPlans.set(0);
        failedPlans.set(0);
        // This counts every submission since the last reset; nothing in this class decreases it.
        queuedPlans.set(0);
        // Also clear the deferred decoration queue on reset.
        try {
            LazyDecorator.clearQueue();
            if (ChunkOptConfig.SERVER.diagnostics.get()) {
                LOGGER.debug("[ChunkOpt] Counters reset and deferred queue cleared.");
            }
        } catch (Throwable t) {
            LOGGER.warn("[ChunkOpt] Counters reset; deferred queue clear failed: {}", t.toString());
        }
    }

    public static int getCompletedPlans() { return completedPlans.get(); }
    public static int getFailedPlans()    { return failedPlans.get(); }
    public static int getQueuedPlans()    { return queuedPlans.get(); }

    public static void incrementCompleted() { completedPlans.incrementAndGet(); }
    public static void incrementFailed()    { failedPlans.incrementAndGet(); }

    // -------- Core scheduling --------

    /**
     * Request asynchronous generation / integration of the ChunkGenPlan for the given chunk.
     */
    public static void requestPlan(ServerLevel level, ChunkPos pos) {
        // A plan rejected for backpressure is counted as failed and is not retried.
        if (!canSubmit()) {
            incrementFailed();
            LOGGER.warn("[ChunkOpt] Rejecting plan for {} due to backpressure (maxQueuedPlans={}).",
                    pos, ChunkOptConfig.SERVER.maxQueuedPlans.get());
            return;
        }

        // Counted before submit, so the figure includes plans still waiting to run.
        queuedPlans.incrementAndGet();
        ChunkOptMod.EXECUTOR.submit(() -> {
            try {
                ChunkGenPlan plan = buildPlan(pos);
                // The plan is built on the executor, and execute posts integration back so that
                // integratePlan runs on the server thread.
                level.m_7654_().execute(() -> integratePlan(level, plan));
            } catch (Exception e) {
                incrementFailed();
                LOGGER.error("[ChunkOpt] Failed to build plan for chunk {}: {}", pos, e.toString());
            }
        });
    }

    private static ChunkGenPlan buildPlan(ChunkPos pos) {
        // Synthetic plan: empty heightmap and random decoration positions within the chunk
        int[] heightmap = new int[16 * 16];
        List<BlockPos> syntheticDecor = new ArrayList<>();
        // Sixteen positions with x and z offset 0..15 from the chunk origin values and y in
        // 64..95. Duplicates can occur.
        for (int i = 0; i < 16; i++) {
            int x = pos.m_45604_() + ThreadLocalRandom.current().nextInt(16);
            int z = pos.m_45605_() + ThreadLocalRandom.current().nextInt(16);
            int y = 64 + ThreadLocalRandom.current().nextInt(32);
            syntheticDecor.add(new BlockPos(x, y, z));
        }
        return new ChunkGenPlan(pos.f_45578_, pos.f_45579_, heightmap, syntheticDecor);
    }

    /**
     * Integrates a pre-built ChunkGenPlan by enqueuing it for budgeted lazy decoration.
     * This method runs on the main server thread.
     */
    private static void integratePlan(ServerLevel level, ChunkGenPlan plan) {
        try {
            LazyDecorator.enqueue(level, plan);

            // Counted only after enqueue returns without throwing.
            incrementCompleted();
            // Best-effort queue size log
            int queueSize = 0;
            // If reading the size fails, the log shows 0.
            try {
                queueSize = LazyDecorator.getQueueSize();
            } catch (Throwable ignore) {
                // queue size is only used for logging
            }
            if (ChunkOptConfig.SERVER.diagnostics.get()) {
                LOGGER.debug("[ChunkOpt] Integrated plan for chunk ({}, {}). Queue size={}",
                        plan.getChunkX(), plan.getChunkZ(), queueSize);
            }

        } catch (Throwable t) {
            incrementFailed();
            LOGGER.error("[ChunkOpt] Failed to integrate plan for chunk ({}, {}): {}",
                    plan.getChunkX(), plan.getChunkZ(), t.toString());
        }
    }

    private static boolean canSubmit() {
        // No plan is accepted while the executor is missing or shut down.
        if (ChunkOptMod.EXECUTOR == null || ChunkOptMod.EXECUTOR.isShutdown()) {
            LOGGER.warn("[ChunkOpt] Executor not ready; cannot submit plan.");
            return false;
        }
        int limit = ChunkOptConfig.SERVER.maxQueuedPlans.get();
        // The limit applies to the executor's queue size, not to queuedPlans. With a limit of 100,
        // submission is allowed while the queue reports 0 to 99.
        int queued = ChunkOptMod.EXECUTOR.getQueueSize();
        return queued < limit;
    }
}
