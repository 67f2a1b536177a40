// Stand-in for Minecraft's ServerLevel.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.chunk.ChunkAccess;

public record ServerLevel(MinecraftServer m_7654_, RegistryAccess m_9598_, ServerChunkCache m_7726_,
                          RandomSource m_213780_) implements WorldGenLevel {
    /**
     * A new chunk object comes back on each call, while Minecraft's level returns the chunk it
     * holds for that position.
     */
    @Override
    public ChunkAccess m_46865_(BlockPos pos) {
        return new ChunkAccess(new ChunkPos(pos));
    }
}
