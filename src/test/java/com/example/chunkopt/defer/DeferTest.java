/*
 * Tests the budget gate, the biome modifier, the retry tracker's cap and the lazy decorator
 * against the shared level. Before each test the decoration queue, the retry store and the lazy
 * count are cleared. This keeps positions denied in one test from coming back in another.
 */
package com.example.chunkopt.defer;

import static com.example.chunkopt.ChunkOptModTest.*;
import static org.junit.jupiter.api.Assertions.*;

import com.example.chunkopt.model.ChunkGenPlan;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;
import net.minecraft.world.level.levelgen.placement.PlacementContext;
import net.minecraftforge.common.world.BiomeGenerationSettingsBuilder;
import net.minecraftforge.common.world.BiomeModifier;
import net.minecraftforge.common.world.ModifiableBiomeInfo;
import net.minecraftforge.event.TickEvent;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class DeferTest {
    private static final BlockPos A = new BlockPos(1, 64, 1), B = new BlockPos(2, 64, 2), C = new BlockPos(3, 64, 3);
    private static final ChunkPos CHUNK = new ChunkPos(0, 0);
    private final DeferredExecutionModifier gate = new DeferredExecutionModifier(ORE_FEATURE);

    @BeforeEach
    void clear() {
        LazyDecorator.clearQueue();
        FEATURE.lazily = 0;
    }

    private List<BlockPos> gate(BlockPos origin) {
        return gate.m_213676_(new PlacementContext(LEVEL), LEVEL.m_213780_(), origin).toList();
    }

    @Test
    void biomeModifierAppendsTheGateToEachPlacedFeature() {
        var builder = new ModifiableBiomeInfo.BiomeInfo.Builder(new BiomeGenerationSettingsBuilder());
        List<Holder<PlacedFeature>> ores = builder.getGenerationSettings().getFeatures(GenerationStep.Decoration.UNDERGROUND_ORES);
        // The list already holds a gated feature. Afterwards its first modifier must still be that
        // gate, and a new gate must follow it.
        ores.add(Holder.m_205709_(new PlacedFeature(ORE_FEATURE, List.of(gate))));
        new DeferredBiomeModifier().modify(Holder.m_205709_(new Biome()), BiomeModifier.Phase.MODIFY, builder);

        PlacedFeature wrapped = ores.get(0).m_203334_();
        assertSame(ORE_FEATURE, wrapped.f_191775_());
        assertSame(gate, wrapped.f_191776_().get(0));
        assertInstanceOf(DeferredExecutionModifier.class, wrapped.f_191776_().get(1));
    }

    @Test
    void gateAllowsWithinBudgetRecordsDenialsAndHandsThemBack() {
        startTick(2);
        assertEquals(List.of(A), gate(A));
        assertEquals(List.of(), gate(B));
        // With a fresh budget of 4, the earlier denial B comes back ahead of the new origin C, and
        // nothing stays recorded.
        startTick(4);
        assertEquals(List.of(B, C), gate(C));
        assertFalse(RetryTracker.hasRetries());
    }

    @Test
    void retriesTheRetryBucketDeniesStayForTheNextCallThatAllows() {
        startTick(0);
        assertEquals(List.of(), gate(A));
        // A budget of 1 covers the new B but not the retry of A. A waits for the budget of 2 and
        // then returns ahead of C.
        startTick(1);
        assertEquals(List.of(B), gate(B));
        startTick(2);
        assertEquals(List.of(A, C), gate(C));
    }

    @Test
    void retryListOfAChunkHoldsAtMost256() {
        // 300 identical entries give 256 back, so the list is capped, not deduplicated.
        for (int i = 0; i < 300; i++) RetryTracker.addSkipped(CHUNK, ORE, A);
        assertEquals(256, RetryTracker.getAndClear(CHUNK).size());
    }

    @Test
    void lazyDecorationPlacesDeferredFeaturesUnderBudget() {
        RetryTracker.addSkipped(CHUNK, ORE, A);
        RetryTracker.addSkipped(CHUNK, new ResourceLocation("test:unregistered"), B);
        LazyDecorator.enqueue(LEVEL, new ChunkGenPlan(0, 0, null, List.of(C, C, C)));
        startTick(2);
        post(new TickEvent.ServerTickEvent(TickEvent.Phase.END));
        // Under a budget of 2, two of the three queued positions in chunk (0, 0) are drained. The
        // first places the registered entry and drops the unregistered one. The second finds the
        // chunk's list already taken.
        assertEquals(1, FEATURE.lazily);
        assertEquals(1, LazyDecorator.getQueueSize());
        assertFalse(RetryTracker.hasRetries());
    }
}
