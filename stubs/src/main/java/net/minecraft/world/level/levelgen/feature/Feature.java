// Stand-in for Minecraft's Feature.
package net.minecraft.world.level.levelgen.feature;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;

public abstract class Feature<FC> {
    public static final Feature<NoneFeatureConfiguration> f_65759_ = new Feature<>() {
        @Override
        public boolean place(NoneFeatureConfiguration config, WorldGenLevel level, ChunkGenerator generator,
                             RandomSource random, BlockPos pos) {
            return true;
        }
    };

    /**
     * Lacks Minecraft's check that returns false when the level cannot write at pos.
     */
    public abstract boolean place(FC config, WorldGenLevel level, ChunkGenerator generator, RandomSource random,
                                  BlockPos pos);
}
