// Stand-in for Minecraft's Registries.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;
import net.minecraft.world.level.levelgen.placement.PlacementModifierType;

public class Registries {
    public static final ResourceKey<Registry<ConfiguredFeature<?, ?>>> f_256911_ =
            new ResourceKey<>(new ResourceLocation("minecraft:worldgen/configured_feature"));
    public static final ResourceKey<Registry<PlacementModifierType<?>>> f_256843_ =
            new ResourceKey<>(new ResourceLocation("minecraft:worldgen/placement_modifier_type"));
}
