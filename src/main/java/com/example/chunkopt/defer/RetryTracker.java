package com.example.chunkopt.defer;

import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.ChunkPos;

import org.slf4j.Logger;

/**
 * Concurrent map and copy-on-write lists let several threads add and take entries without extra
 * locking. Each add copies the list.
 */
public class RetryTracker {
    private static final Logger LOGGER = LogUtils.getLogger();

    /** Stores both feature key and position for retries */
    public record SkippedFeature(ResourceLocation featureKey, BlockPos pos) {}

    private static final ConcurrentHashMap<Long, CopyOnWriteArrayList<SkippedFeature>> skipped =
            new ConcurrentHashMap<>();

    /** Cap number of skipped features per chunk to avoid runaway memory growth */
    private static final int MAX_SKIPPED_PER_CHUNK = 256;

    public static void addSkipped(ChunkPos chunkPos, ResourceLocation featureKey, BlockPos pos) {
        CopyOnWriteArrayList<SkippedFeature> list =
                skipped.computeIfAbsent(chunkPos.m_45588_(), k -> new CopyOnWriteArrayList<>());

        // Adds are accepted while size is below 256, so a list holds at most 256 entries.
        if (list.size() >= MAX_SKIPPED_PER_CHUNK) {
            // warn while the list sits at the cap
            if (list.size() == MAX_SKIPPED_PER_CHUNK) {
                LOGGER.warn("[ChunkOpt] Retry list for chunk {} exceeded {} entries; suppressing further additions.",
                        chunkPos, MAX_SKIPPED_PER_CHUNK);
            }
            return;
        }

        // Added under the map's lock for this chunk, so a drain cannot drop the mapping after it.
        skipped.compute(chunkPos.m_45588_(), (k, l) -> {
            CopyOnWriteArrayList<SkippedFeature> target = l != null ? l : new CopyOnWriteArrayList<>();
            target.add(new SkippedFeature(featureKey, pos));
            return target;
        });
    }

    /** Returns all skipped positions for a chunk and clears them (all features). */
    public static List<SkippedFeature> getAndClear(ChunkPos chunkPos) {
        // The whole list for the chunk is taken at once; adds after this start a new list.
        CopyOnWriteArrayList<SkippedFeature> removed = skipped.remove(chunkPos.m_45588_());
        return removed != null ? removed : Collections.emptyList();
    }

    /** Returns only skipped positions for a chunk's specific feature key. */
    public static List<BlockPos> getAndClearForFeature(ChunkPos chunkPos, ResourceLocation featureKey) {
        CopyOnWriteArrayList<SkippedFeature> list =
                skipped.get(chunkPos.m_45588_());
        if (list == null || list.isEmpty()) return Collections.emptyList();

        List<BlockPos> result = new ArrayList<>();
        // Only entries for this feature are removed; other features' entries stay queued for their
        // own calls.
        list.removeIf(sf -> {
            boolean match = sf.featureKey().equals(featureKey);
            if (match) result.add(sf.pos());
            return match;
        });
        // Dropped under the same per-chunk lock as adds, and only while still empty.
        skipped.computeIfPresent(chunkPos.m_45588_(), (k, l) -> l.isEmpty() ? null : l);
        return result;
    }

    public static boolean hasRetries() {
        return !skipped.isEmpty();
    }

    /** Clear all recorded skipped features. */
    public static void clearAll() {
        skipped.clear();
        LOGGER.info("[ChunkOpt] RetryTracker cleared.");
    }
}
