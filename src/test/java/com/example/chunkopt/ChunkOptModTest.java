/*
 * Shared fixture for the mod's tests, which import its statics. The first use of this class
 * creates, in text order, one registry access, a level on it and a counting feature registered as
 * test:ore, and then loads the mod. post sends an event straight to the Forge bus. startTick fixes
 * the next tick's budget before posting a START tick. The one test checks what mod loading bound:
 * the gate's placement type, the codec found under chunkopt:deferred and the server config spec.
 */
package com.example.chunkopt;

import static org.junit.jupiter.api.Assertions.*;

import com.example.chunkopt.config.ChunkOptConfig;
import com.example.chunkopt.defer.DeferredBiomeModifier;
import com.example.chunkopt.defer.DeferredExecutionModifier;
import example.ExampleServer;

import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.Test;

/** Joins the mod once for all tests, through the example host, with a counting feature test:ore. */
public class ChunkOptModTest {
    public static final RegistryAccess REGISTRIES = new RegistryAccess();
    public static final ServerLevel LEVEL = ExampleServer.createLevel(REGISTRIES);
    public static final ResourceLocation ORE = new ResourceLocation("test:ore");
    public static final ExampleServer.CountingFeature FEATURE = new ExampleServer.CountingFeature();
    public static final Holder<ConfiguredFeature<?, ?>> ORE_FEATURE = ExampleServer.register(REGISTRIES, ORE.toString(), FEATURE);

    static {
        ExampleServer.loadMod(REGISTRIES);
    }

    public static void post(Object event) {
        MinecraftForge.EVENT_BUS.post(event);
    }

    /** Starts a tick under a static budget. */
    public static void startTick(int budget) {
        // With the adaptive budget off, the tick's budget follows the value set next, not the TPS
        // left behind by earlier ticks.
        ChunkOptConfig.SERVER.adaptiveBudget.set(false);
        ChunkOptConfig.SERVER.maxBudget.set(budget);
        post(new TickEvent.ServerTickEvent(TickEvent.Phase.START));
    }

    @Test
    void registrationResolvesPlacementTypeAndBiomeModifierCodec() {
        assertSame(DeferredExecutionModifier.DeferredPlacementTypes.DEFERRED_EXECUTION.get(),
                new DeferredExecutionModifier(ORE_FEATURE).m_183327_());
        var codec = REGISTRIES.m_175515_(ForgeRegistries.Keys.BIOME_MODIFIER_SERIALIZERS)
                .m_7745_(new ResourceLocation("chunkopt:deferred"));
        assertInstanceOf(DeferredBiomeModifier.class, codec.parse("{}"));
        assertSame(codec, codec.parse("{}").codec());
        assertSame(ChunkOptConfig.SERVER_SPEC, ModLoadingContext.get().configs.get(ModConfig.Type.SERVER));
    }
}
