/*
 * A placement modifier that admits or defers one configured feature's placement according to two
 * budget buckets, and replays positions skipped earlier for that feature in the same chunk. Each
 * call pulls the feature's recorded retries out of RetryTracker, asks BudgetManager about new and
 * retry capacity, records again whatever is denied, and returns the allowed positions. The nested
 * holder registers the modifier type and its codec.
 */
package com.example.chunkopt.defer;

import com.example.chunkopt.config.ChunkOptConfig;
import com.example.chunkopt.util.BudgetManager;
import com.mojang.logging.LogUtils;
import com.mojang.serialization.Codec;

import java.util.List;
import java.util.Optional;
import java.util.stream.Stream;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;
import net.minecraft.world.level.levelgen.placement.PlacementContext;
import net.minecraft.world.level.levelgen.placement.PlacementModifier;
import net.minecraft.world.level.levelgen.placement.PlacementModifierType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

import org.slf4j.Logger;

public class DeferredExecutionModifier extends PlacementModifier {
    private static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Its registry key is what ties retry entries to this modifier; when the holder has no key,
     * nothing is read from or written to RetryTracker.
     */
    private final Holder<ConfiguredFeature<?, ?>> configuredHolder;

    public DeferredExecutionModifier(Holder<ConfiguredFeature<?, ?>> configuredHolder) {
        this.configuredHolder = configuredHolder;
    }

    @Override
    public Stream<BlockPos> m_213676_(PlacementContext ctx, RandomSource random, BlockPos origin) {
        ChunkPos chunkPos = ctx.m_191831_().m_46865_(origin).m_7697_();

        // Extract ResourceLocation (feature key) from the configured feature holder
        Optional<ResourceLocation> featureKeyOpt = configuredHolder.m_203543_().map(key -> key.m_135782_());

        // --- Only retry positions for this feature ---
        Stream<BlockPos> retryStream = Stream.empty();
        // With no key the retry stream stays empty, so the forEach below calls nothing and
        // featureKeyOpt.get() is never reached.
        if (featureKeyOpt.isPresent()) {
            // Retries leave the tracker here, before either budget is checked; those the retry
            // bucket denies are recorded again below.
            List<BlockPos> retries = RetryTracker.getAndClearForFeature(chunkPos, featureKeyOpt.get());
            if (!retries.isEmpty() && ChunkOptConfig.SERVER.diagnostics.get()) {
                LOGGER.debug("[ChunkOpt] Retrying {} positions for feature {} in chunk {}",
                        retries.size(), featureKeyOpt.get(), chunkPos);
            }
            retryStream = retries.stream();
        }

        // Check both budget buckets
        boolean allowNew = BudgetManager.hasCapacityForNew();
        // The retry flag decides both whether retries are returned and whether they go back into
        // the tracker; the two outcomes never overlap.
        boolean allowRetry = BudgetManager.hasCapacityForRetry();
        // Retries not returned stay recorded for a later call for this feature in this chunk.
        if (!allowRetry) retryStream.forEach(pos -> RetryTracker.addSkipped(chunkPos, featureKeyOpt.get(), pos));

        if (!allowNew) {
            // skip new decoration and record it for retry, but still return retries if allowed
            featureKeyOpt.ifPresent(key -> RetryTracker.addSkipped(chunkPos, key, origin));
            // The retry stream is returned only when allowRetry is true, which is exactly when the
            // forEach above did not consume it. Example: new budget exhausted, retry budget open,
            // three stored retries gives those three positions, and the origin is recorded for a
            // later call.
            return allowRetry ? retryStream : Stream.empty();
        }

        if (ChunkOptConfig.SERVER.diagnostics.get()) {
            LOGGER.debug("[ChunkOpt] Budget allow: {} at {}", featureKeyOpt.map(Object::toString).orElse("unknown"), origin);
        }

        // Example: two stored retries and both buckets open gives three positions, the retries
        // first and the origin last.
        return allowRetry
                ? Stream.concat(retryStream, Stream.of(origin))
                : Stream.of(origin);
    }

    @Override
    public PlacementModifierType<?> m_183327_() {
        return DeferredPlacementTypes.DEFERRED_EXECUTION.get();
    }

    public static final class DeferredPlacementTypes {
        /**
         * Codec.unit ignores the serialized data, so every decode of this type returns this one
         * shared instance, built on the holder below rather than on any feature named in the data.
         */
        private static final Codec<DeferredExecutionModifier> CODEC = Codec.unit(new DeferredExecutionModifier(
                Holder.m_205709_(new ConfiguredFeature<>(Feature.f_65759_, NoneFeatureConfiguration.f_67816_))
        ));

        public static final DeferredRegister<PlacementModifierType<?>> REGISTER =
                DeferredRegister.create(Registries.f_256843_, "chunkopt");

        /**
         * RegistryObject.get() in m_183327_ only resolves after REGISTER's registration has run.
         */
        public static final RegistryObject<PlacementModifierType<DeferredExecutionModifier>> DEFERRED_EXECUTION =
                REGISTER.register("deferred_execution", () -> () -> CODEC);
    }
}
