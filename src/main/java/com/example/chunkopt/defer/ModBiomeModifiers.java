/*
 * Creates a deferred register for biome-modifier serializers in the chunkopt namespace, with
 * nothing registered on it. It is a separate object from the one DeferredBiomeModifier fills.
 */
package com.example.chunkopt.defer;

import com.mojang.serialization.Codec;

import net.minecraftforge.common.world.BiomeModifier;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;

/** Biome-modifier serializers beside DeferredBiomeModifier's own; it holds none yet. */
public class ModBiomeModifiers {
    public static final DeferredRegister<Codec<? extends BiomeModifier>> BIOME_MODIFIER_SERIALIZERS =
            DeferredRegister.create(ForgeRegistries.Keys.BIOME_MODIFIER_SERIALIZERS, "chunkopt");
}
