/*
 * Declares the mod's server settings as a ForgeConfigSpec. Class initialization runs one builder
 * through the Server constructor, which defines each entry with its default and allowed range and
 * keeps the typed handle it gets back. The spec is then built from that same builder. Other code
 * reads and sets settings through the SERVER handles, and SERVER_SPEC is the object handed to
 * Forge as the server config.
 */
package com.example.chunkopt.config;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.common.ForgeConfigSpec.ConfigValue;

/** Server config; Forge reads it from chunkopt-server.toml in the world's serverconfig folder. */
public class ChunkOptConfig {
    private static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();

    public static final Server SERVER = new Server(BUILDER);
    /**
     * Static fields initialize in text order, so every define in the Server constructor has
     * already reached BUILDER when build() runs. Building first would leave those values out of
     * the spec.
     */
    public static final ForgeConfigSpec SERVER_SPEC = BUILDER.build();

    public static class Server {
        public final ConfigValue<Boolean> diagnostics;
        public final ConfigValue<Integer> maxBudget;
        public final ConfigValue<Boolean> adaptiveBudget;
        public final ConfigValue<Double> tpsTarget;
        public final ConfigValue<Double> tpsLow;
        public final ConfigValue<Integer> newPlacementCost;
        public final ConfigValue<Integer> retryPlacementCost;
        public final ConfigValue<Integer> maxThreads;
        public final ConfigValue<Integer> maxQueuedPlans;

        Server(ForgeConfigSpec.Builder builder) {
            // No group is pushed on the builder, so each key sits at the top level of the config
            // file.
            diagnostics = builder.comment("Log budget decisions, retries and plans at debug level")
                    .define("diagnostics", false);
            maxBudget = builder.comment("Placement budget units per tick")
                    .defineInRange("maxBudget", 100, 0, Integer.MAX_VALUE);
            adaptiveBudget = builder.comment("Shrink the budget while TPS is below tpsTarget")
                    .define("adaptiveBudget", true);
            tpsTarget = builder.comment("TPS at or above which the whole budget is given")
                    .defineInRange("tpsTarget", 20.0, 1.0, 20.0);
            tpsLow = builder.comment("TPS at or below which a quarter of the budget is given")
                    .defineInRange("tpsLow", 10.0, 1.0, 20.0);
            newPlacementCost = builder.comment("Budget units a new placement costs (at least 1 is drawn)")
                    .defineInRange("newPlacementCost", 1, 0, Integer.MAX_VALUE);
            retryPlacementCost = builder.comment("Budget units a retried placement costs; 0 makes retries free")
                    .defineInRange("retryPlacementCost", 1, 0, Integer.MAX_VALUE);
            maxThreads = builder.comment("Threads that build chunk plans (at least 1 runs)")
                    .defineInRange("maxThreads", 2, 0, Integer.MAX_VALUE);
            maxQueuedPlans = builder.comment("Plans that may wait for a thread before new ones are rejected")
                    .defineInRange("maxQueuedPlans", 100, 0, Integer.MAX_VALUE);
        }
    }
}
