/*
 * Once init() registers the class on the Forge event bus, each chunk load that is marked new and
 * happens in a ServerLevel asks ChunkGenScheduler for a plan at that chunk's position. Loads of
 * stored chunks are ignored.
 */
package com.example.chunkopt.defer;

import com.example.chunkopt.gen.ChunkGenScheduler;

import net.minecraft.server.level.ServerLevel;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.ChunkEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/** Asks for a plan for each newly generated chunk of a server level. */
public class FeatureRegistryHook {
    public static void init() {
        MinecraftForge.EVENT_BUS.register(FeatureRegistryHook.class);
    }

    @SubscribeEvent
    public static void onChunkLoad(ChunkEvent.Load event) {
        if (event.isNewChunk() && event.getLevel() instanceof ServerLevel level) {
            ChunkGenScheduler.requestPlan(level, event.getChunk().m_7697_());
        }
    }
}
