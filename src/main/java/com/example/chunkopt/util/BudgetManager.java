/*
 * Keeps a per-tick work budget in static state. resetTickBudget refills it once per server tick,
 * and each placement attempt draws from it through hasCapacityForNew or hasCapacityForRetry, which
 * return false once too little is left. In adaptive mode the refill shrinks as the smoothed TPS
 * from TpsMonitor drops.
 */
package com.example.chunkopt.util;

import com.example.chunkopt.config.ChunkOptConfig;
import com.mojang.logging.LogUtils;

import org.slf4j.Logger;

public class BudgetManager {
    private static final Logger LOGGER = LogUtils.getLogger();

    private static volatile int remainingBudget = 0;

    public static void resetTickBudget() {
        int base = Math.max(0, ChunkOptConfig.SERVER.maxBudget.get());

        if (ChunkOptConfig.SERVER.adaptiveBudget.get()) {
            double tps = TpsMonitor.getCurrentTps();
            double target = ChunkOptConfig.SERVER.tpsTarget.get();
            double low = ChunkOptConfig.SERVER.tpsLow.get();

            // Example with base 100, target 20 and low 10: TPS 20 gives 100, TPS 9 gives 25, and
            // TPS 15 gives a fraction of 0.5 and a budget of 50. Both slowed branches keep at
            // least 1.
            if (tps >= target) {
                remainingBudget = base;
            } else if (tps <= low) {
                remainingBudget = Math.max(1, base / 4);
            } else {
                double fraction = (tps - low) / (target - low);
                remainingBudget = (int)Math.max(1, base * fraction);
            }
            LOGGER.debug("[ChunkOpt] Adaptive budget reset: TPS={}, budget={}", String.format("%.2f", tps), remainingBudget);
        } else {
            remainingBudget = base;
            LOGGER.debug("[ChunkOpt] Static budget reset: {}", base);
        }
    }

    public static boolean hasCapacityForNew() {
        int cost = Math.max(1, ChunkOptConfig.SERVER.newPlacementCost.get());
        return consume(cost);
    }

    public static boolean hasCapacityForRetry() {
        int cost = ChunkOptConfig.SERVER.retryPlacementCost.get();
        // A zero or negative retry cost makes retries free: they pass without touching the budget.
        if (cost <= 0) return true;
        return consume(Math.max(1, cost));
    }

    private static boolean consume(int cost) {
        if (remainingBudget >= cost) {
            remainingBudget -= cost;
            return true;
        }
        return false;
    }

    public static int getRemainingBudget() {
        return remainingBudget;
    }
}
