package com.example.chunkopt;

import com.example.chunkopt.defer.LazyDecorator;
import com.example.chunkopt.gen.ChunkGenScheduler;
import com.mojang.logging.LogUtils;

import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.slf4j.Logger;

/**
 * Lifecycle/hook glue for ChunkOpt.
 *
 * Runs on the server thread and:
 *  - Resets counters and clears the deferred queue at server start.
 *  - Drives the budgeted drain once per tick at the end of the server tick.
 *  - Flushes/clears queues at server stop.
 */
@Mod.EventBusSubscriber(modid = "chunkopt")
public class ChunkOptEvents
{
    private static final Logger LOGGER = LogUtils.getLogger();

    @SubscribeEvent
    public static void onServerStarting(ServerStartingEvent event)
    {
        // Fresh counters and queue on boot
        try {
            ChunkGenScheduler.resetCounters();
            LazyDecorator.clearQueue();
            LOGGER.info("[ChunkOpt] Server starting: counters reset and deferred queue cleared.");
        } catch (Throwable t) {
            LOGGER.warn("[ChunkOpt] Startup reset failed: {}", t.toString());
        }
    }

    /**
     * Runs a per-tick budgeted drain of the deferred queue.
     * Called at END phase of the server tick.
     */
    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event)
    {
        // ServerTickEvent fires in both START and END phases; returning on START keeps the drain
        // to once per tick, after that tick's own work.
        if (event.phase != TickEvent.Phase.END) return;

        // Any Throwable from the drain is logged and swallowed so it never leaves the tick
        // handler; the next END tick tries again.
        try {
            LazyDecorator.runBudgeted();
        } catch (Throwable t) {
            LOGGER.error("[ChunkOpt] Error while draining deferred queue: {}", t.toString());
        }
    }

    @SubscribeEvent
    public static void onServerStopping(ServerStoppingEvent event)
    {
        // Clear any pending deferred work on shutdown
        try {
            LazyDecorator.clearQueue();
            LOGGER.info("[ChunkOpt] Server stopping: deferred queue flushed.");
        } catch (Throwable t) {
            LOGGER.warn("[ChunkOpt] Shutdown flush failed: {}", t.toString());
        }
    }
}
