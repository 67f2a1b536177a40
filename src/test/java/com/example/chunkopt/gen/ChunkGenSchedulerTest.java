/*
 * Drives the scheduler through a server start, loads of chunk (2, 3) and a server stop, all posted
 * on the event bus. Plans are built on executor threads. The first test therefore polls for up to
 * about two seconds, running the server's queued tasks each time, until the decoration queue
 * fills.
 */
package com.example.chunkopt.gen;

import static com.example.chunkopt.ChunkOptModTest.*;
import static org.junit.jupiter.api.Assertions.*;

import com.example.chunkopt.config.ChunkOptConfig;
import com.example.chunkopt.defer.LazyDecorator;
import com.example.chunkopt.defer.RetryTracker;
import com.example.chunkopt.util.ChunkOptMod;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraftforge.event.level.ChunkEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import org.junit.jupiter.api.Test;

class ChunkGenSchedulerTest {
    private static final ChunkPos CHUNK = new ChunkPos(2, 3);

    private static void load(boolean newChunk) {
        post(new ChunkEvent.Load(LEVEL, new ChunkAccess(CHUNK), newChunk));
    }

    @Test
    void serverLifeTurnsNewChunksIntoQueuedPlanPositions() throws InterruptedException {
        ChunkGenScheduler.incrementFailed();
        post(new ServerStartingEvent());
        assertFalse(ChunkOptMod.EXECUTOR.isShutdown());
        // The failure counted before the start event is gone, so starting the server resets that
        // count.
        assertEquals(0, ChunkGenScheduler.getFailedPlans());

        load(false);
        load(true);
        for (int i = 0; i < 200 && LazyDecorator.getQueueSize() == 0; i++) {
            Thread.sleep(10);
            LEVEL.m_7654_().runAllTasks();
        }
        // Only the load marked new produced a plan; the earlier load of the same chunk added
        // nothing.
        assertEquals(16, LazyDecorator.getQueueSize());
        assertEquals(1, ChunkGenScheduler.getCompletedPlans());
        assertEquals(1, ChunkGenScheduler.getQueuedPlans());

        // A retry is added so the stop event can be seen to empty the retry store along with the
        // decoration queue.
        RetryTracker.addSkipped(CHUNK, ORE, new BlockPos(0, 0, 0));
        post(new ServerStoppingEvent());
        assertTrue(ChunkOptMod.EXECUTOR.isShutdown());
        assertEquals(0, LazyDecorator.getQueueSize());
        assertFalse(RetryTracker.hasRetries());
    }

    @Test
    void planIsRejectedWhenTheQueueIsFullOrNoExecutorRuns() {
        post(new ServerStartingEvent());
        ChunkOptConfig.SERVER.maxQueuedPlans.set(0);
        load(true);
        ChunkOptConfig.SERVER.maxQueuedPlans.set(100);
        assertEquals(1, ChunkGenScheduler.getFailedPlans());
        post(new ServerStoppingEvent());
        load(true);
        assertEquals(2, ChunkGenScheduler.getFailedPlans());
    }
}
