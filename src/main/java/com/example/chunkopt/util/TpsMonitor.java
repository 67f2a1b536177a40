/*
 * Estimates ticks per second from the time between consecutive server tick END events. Each sample
 * is capped at 20 and folded into an exponential moving average, which BudgetManager reads. The
 * state is static, so every instance feeds one shared estimate.
 */
package com.example.chunkopt.util;

import com.mojang.logging.LogUtils;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import org.slf4j.Logger;

/** Lightweight TPS estimator. */
public class TpsMonitor {
    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * This is set at class load, so the first sample spans everything since then and reads low.
     */
    private static long lastTime = System.nanoTime();
    private static volatile double currentTps = 20.0;
    private static final double SMOOTHING = 0.9; // EMA
    
    public TpsMonitor() {
        MinecraftForge.EVENT_BUS.register(this);
    }

    @SubscribeEvent
    public void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase == TickEvent.Phase.END) {
            long now = System.nanoTime();
            long diff = now - lastTime;
            lastTime = now;

            if (diff > 0) {
                double tickTimeMs = diff / 1_000_000.0;
                // Example: a 100 ms gap gives 10 TPS and moves 20 to 0.9*20+0.1*10 = 19. A 25 ms
                // gap gives 40, which is capped to 20.
                double instantTps = 1000.0 / tickTimeMs;
                // Cap the result at 20
                instantTps = Math.min(instantTps, 20.0);
                // Exponential smoothening
                currentTps = SMOOTHING * currentTps + (1 - SMOOTHING) * instantTps;
            }
        }
    }

    /** Returns the smoothed TPS (max 20). */
    public static double getCurrentTps() {
        return currentTps;
    }

    /** Resets the tick timer and the TPS estimate. */
    public static void reset() {
        lastTime = System.nanoTime();
        currentTps = 20.0;
    }
}
