/*
 * Immutable snapshot of one chunk's generation plan: its chunk coordinates, a height array and the
 * block positions whose decoration is postponed. The constructor copies both inputs, and
 * getHeightmap returns a fresh copy, so callers cannot change the stored state.
 */
package com.example.chunkopt.model;

import java.util.List;

import net.minecraft.core.BlockPos;

public final class ChunkGenPlan {
    private final int chunkX, chunkZ;
    private final int[] heightmap;
    private final List<BlockPos> deferredDecor;

    public ChunkGenPlan(int chunkX, int chunkZ,
                        int[] heightmap, List<BlockPos> deferredDecor) {
        this.chunkX = chunkX;
        this.chunkZ = chunkZ;
        // A null heightmap becomes a zero-filled array of 256 entries.
        this.heightmap = heightmap != null
                ? heightmap.clone()
                : new int[256];
        // List.copyOf gives an unmodifiable list, so deferredDecor() can return it directly.
        this.deferredDecor = deferredDecor != null
                ? List.copyOf(deferredDecor)
                : List.of();
    }

    public int getChunkX() { return chunkX; }
    public int getChunkZ() { return chunkZ; }
    public List<BlockPos> deferredDecor() { return deferredDecor; }
    public int[] getHeightmap() { return heightmap.clone(); }
    public int getDeferredCount() { return deferredDecor.size(); }

    @Override
    public String toString() {
        return "ChunkGenPlan{" +
                "chunkX=" + chunkX +
                ", chunkZ=" + chunkZ +
                ", deferredDecor=" + deferredDecor.size() +
                " positions}";
    }
}
