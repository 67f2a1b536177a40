/*
 * Forge entry point that wires the mod together. The constructor registers the server config,
 * attaches the deferred registers to the mod event bus, initialises the feature hooks, starts the
 * TPS monitor and subscribes this instance to the game bus. The shared executor exists only
 * between server start and server stop. Every server tick begins by refilling the placement
 * budget.
 */
package com.example.chunkopt.util;

import com.example.chunkopt.config.ChunkOptConfig;
import com.example.chunkopt.defer.DeferredBiomeModifier;
import com.example.chunkopt.defer.DeferredExecutionModifier;
import com.example.chunkopt.defer.FeatureRegistryHook;
import com.example.chunkopt.defer.ModBiomeModifiers;
import com.example.chunkopt.gen.ChunkGenExecutor;
import com.mojang.logging.LogUtils;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.slf4j.Logger;

@Mod("chunkopt")
public class ChunkOptMod {
    /**
     * Null until a server starts. After the server stops, it still refers to the executor that was
     * shut down.
     */
    public static ChunkGenExecutor EXECUTOR;
    private static final Logger LOGGER = LogUtils.getLogger();
    
    /**
     * The registers are attached to the mod event bus here, during mod construction, so their
     * registry events reach them.
     */
    public ChunkOptMod() {
        // Register configuration
        ModLoadingContext.get().registerConfig(ModConfig.Type.SERVER, ChunkOptConfig.SERVER_SPEC);
        
        // Register deferred systems
        DeferredBiomeModifier.BIOME_MODIFIER_SERIALIZERS.register(
                FMLJavaModLoadingContext.get().getModEventBus()
        );
        ModBiomeModifiers.BIOME_MODIFIER_SERIALIZERS.register(
                FMLJavaModLoadingContext.get().getModEventBus()
        );
        DeferredExecutionModifier.DeferredPlacementTypes.REGISTER.register(
                FMLJavaModLoadingContext.get().getModEventBus()
        );
        
        // Initialize feature registry hooks
        FeatureRegistryHook.init();
        // Its END-tick handler feeds the TPS estimate that the adaptive budget reads
        new TpsMonitor();

        // Register this class with Forge's event bus for lifecycle events
        MinecraftForge.EVENT_BUS.register(this);
    }

    @SubscribeEvent
    public void onServerStarting(ServerStartingEvent event) {
        // The thread count is clamped to at least 1, so a zero or negative config value still
        // creates an executor.
        int threads = Math.max(1, ChunkOptConfig.SERVER.maxThreads.get());
        EXECUTOR = new ChunkGenExecutor(threads);
        LOGGER.info("[ChunkOpt] Executor initialized with {} threads.", threads);
    }

    @SubscribeEvent
    public void onServerStopping(ServerStoppingEvent event) {
        // The null check covers a stop without a completed start. Errors during shutdown are
        // logged so they do not interrupt server stopping.
        if (EXECUTOR != null && !EXECUTOR.isShutdown()) {
            LOGGER.info("[ChunkOpt] Shutting down executor...");
            try {
                EXECUTOR.shutdown();
            } catch (Throwable t) {
                LOGGER.error("[ChunkOpt] Executor shutdown error: {}", t.toString());
            }
        }
    }

    @SubscribeEvent
    public void onServerTick(TickEvent.ServerTickEvent event) {
        // Reset the budget once per tick, at the start phase
        if (event.phase == TickEvent.Phase.START) {
            // The refill runs at START, so it uses the TPS that TpsMonitor updated at the END of
            // the previous tick. A failure is logged rather than thrown, and the tick continues.
            try {
                BudgetManager.resetTickBudget();
            } catch (Throwable t) {
                LOGGER.warn("[ChunkOpt] Budget reset failed: {}", t.toString());
            }
        }
    }
}
