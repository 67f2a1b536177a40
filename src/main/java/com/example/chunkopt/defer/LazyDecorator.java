package com.example.chunkopt.defer;

import com.example.chunkopt.model.ChunkGenPlan;
import com.example.chunkopt.util.BudgetManager;
import com.mojang.logging.LogUtils;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;

import org.slf4j.Logger;

/** Places the features deferred in the chunks of integrated plans, one plan position per budget unit. */
public class LazyDecorator {
    private static final Logger LOGGER = LogUtils.getLogger();

    private record Pending(ServerLevel level, BlockPos pos) {}

    private static final Queue<Pending> queue = new ConcurrentLinkedQueue<>();

    public static void enqueue(ServerLevel level, ChunkGenPlan plan) {
        for (BlockPos pos : plan.deferredDecor()) {
            queue.add(new Pending(level, pos));
        }
    }

    /** Drains queued positions while the budget allows; what is left waits for the next tick. */
    public static void runBudgeted() {
        while (!queue.isEmpty() && BudgetManager.hasCapacityForNew()) {
            Pending next = queue.poll();
            ServerLevel level = next.level();
            // Every feature deferred in this position's chunk is placed at its own recorded origin.
            for (RetryTracker.SkippedFeature skipped : RetryTracker.getAndClear(new ChunkPos(next.pos()))) {
                ConfiguredFeature<?, ?> feature =
                        level.m_9598_().m_175515_(Registries.f_256911_).m_7745_(skipped.featureKey());
                if (feature == null) {
                    LOGGER.warn("[ChunkOpt] Deferred feature {} is not registered; dropped.", skipped.featureKey());
                    continue;
                }
                feature.m_224953_(level, level.m_7726_().m_8481_(), level.m_213780_(), skipped.pos());
            }
        }
    }

    public static int getQueueSize() {
        return queue.size();
    }

    public static void clearQueue() {
        queue.clear();
        RetryTracker.clearAll();
    }
}
