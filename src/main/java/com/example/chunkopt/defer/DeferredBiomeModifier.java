/*
 * Forge calls modify once for each phase, and only MODIFY acts; the other phases return early so
 * the gate is not appended several times. In MODIFY, the entries of each decoration step's list
 * are replaced by new placed features that carry the gate. The serializer registered as "deferred"
 * is a unit codec, so any input decodes to one shared instance with no settings. codec() returns
 * that registered codec, which Forge's RegistryObject only yields once registration has run.
 */
package com.example.chunkopt.defer;

import com.mojang.serialization.Codec;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;
import net.minecraft.world.level.levelgen.placement.PlacementModifier;
import net.minecraftforge.common.world.BiomeModifier;
import net.minecraftforge.common.world.ModifiableBiomeInfo;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Appends the budget gate to every placed feature of a biome, last, so it runs for each final
 * position and keys retries by that feature's configured feature.
 */
public class DeferredBiomeModifier implements BiomeModifier {
    public static final DeferredRegister<Codec<? extends BiomeModifier>> BIOME_MODIFIER_SERIALIZERS =
            DeferredRegister.create(ForgeRegistries.Keys.BIOME_MODIFIER_SERIALIZERS, "chunkopt");

    public static final RegistryObject<Codec<DeferredBiomeModifier>> CODEC =
            BIOME_MODIFIER_SERIALIZERS.register("deferred", () -> Codec.unit(new DeferredBiomeModifier()));

    @Override
    public void modify(Holder<Biome> biome, Phase phase, ModifiableBiomeInfo.BiomeInfo.Builder builder) {
        if (phase != Phase.MODIFY) return;
        for (GenerationStep.Decoration step : GenerationStep.Decoration.values()) {
            builder.getGenerationSettings().getFeatures(step).replaceAll(holder -> {
                PlacedFeature placed = holder.m_203334_();
                List<PlacementModifier> placement = new ArrayList<>(placed.f_191776_());
                placement.add(new DeferredExecutionModifier(placed.f_191775_()));
                // The original placed feature is not changed. A new one gets a copy of its
                // modifiers plus the gate and is wrapped in a direct holder, which carries no
                // registry key.
                return Holder.m_205709_(new PlacedFeature(placed.f_191775_(), placement));
            });
        }
    }

    @Override
    public Codec<? extends BiomeModifier> codec() {
        return CODEC.get();
    }
}
