/*
 * Checks the adaptive budget: END ticks spaced by sleeps feed the TPS monitor, and a START tick
 * with the adaptive budget on sets the budget that is read back. Just after a reset the whole 100
 * is given. Three 100 ms ticks give a value strictly between a quarter and the whole. Once tpsLow
 * is 19.5, that slow rate gives exactly the quarter, 25.
 */
package com.example.chunkopt.util;

import static com.example.chunkopt.ChunkOptModTest.*;
import static org.junit.jupiter.api.Assertions.*;

import com.example.chunkopt.config.ChunkOptConfig;

import net.minecraftforge.event.TickEvent;
import org.junit.jupiter.api.Test;

class BudgetTest {
    /** The adaptive budget after END ticks of the given length. */
    private static int adaptiveBudgetAfter(int ticks, long tickMillis) throws InterruptedException {
        for (int i = 0; i < ticks; i++) {
            Thread.sleep(tickMillis);
            post(new TickEvent.ServerTickEvent(TickEvent.Phase.END));
        }
        ChunkOptConfig.SERVER.adaptiveBudget.set(true);
        post(new TickEvent.ServerTickEvent(TickEvent.Phase.START));
        return BudgetManager.getRemainingBudget();
    }

    @Test
    void adaptiveBudgetFollowsTheTpsOfPastTicks() throws InterruptedException {
        ChunkOptConfig.SERVER.maxBudget.set(100);
        TpsMonitor.reset();
        assertEquals(100, adaptiveBudgetAfter(0, 0));
        int slowed = adaptiveBudgetAfter(3, 100);
        assertTrue(slowed > 25 && slowed < 100, "budget " + slowed);
        ChunkOptConfig.SERVER.tpsLow.set(19.5);
        assertEquals(25, adaptiveBudgetAfter(0, 0));
        ChunkOptConfig.SERVER.tpsLow.set(10.0);
    }
}
