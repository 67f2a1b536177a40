// Stand-in for Minecraft's WorldGenLevel.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.chunk.ChunkAccess;

public interface WorldGenLevel {
    ChunkAccess m_46865_(BlockPos pos);
}
