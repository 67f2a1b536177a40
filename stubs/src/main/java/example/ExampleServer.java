// Example host for ChunkOpt: does Forge's and the dedicated server's part for a short run of the mod.
package example;

import com.example.chunkopt.ChunkOptEvents;
import com.example.chunkopt.defer.LazyDecorator;
import com.example.chunkopt.gen.ChunkGenScheduler;
import com.example.chunkopt.util.BudgetManager;
import com.example.chunkopt.util.ChunkOptMod;
import com.example.chunkopt.util.TpsMonitor;
import com.mojang.serialization.Codec;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerChunkCache;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;
import net.minecraft.world.level.levelgen.placement.PlacementContext;
import net.minecraft.world.level.levelgen.placement.PlacementModifier;
import net.minecraft.world.level.levelgen.placement.PlacementModifierType;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.world.BiomeGenerationSettingsBuilder;
import net.minecraftforge.common.world.BiomeModifier;
import net.minecraftforge.common.world.ModifiableBiomeInfo;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.level.ChunkEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegisterEvent;

public class ExampleServer {
    private static final GenerationStep.Decoration ORES = GenerationStep.Decoration.UNDERGROUND_ORES;
    private static boolean generating;

    /** Counts its placements during chunk generation and after it; the tests use it too. */
    public static class CountingFeature extends Feature<NoneFeatureConfiguration> {
        public int duringGeneration, lazily;

        @Override
        public boolean place(NoneFeatureConfiguration config, WorldGenLevel level, ChunkGenerator generator,
                             RandomSource random, BlockPos pos) {
            if (generating) duringGeneration++; else lazily++;
            return true;
        }
    }

    /** 8 spots inside the chunk of the origin. */
    private static class CountModifier extends PlacementModifier {
        @Override
        public Stream<BlockPos> m_213676_(PlacementContext context, RandomSource random, BlockPos origin) {
            return IntStream.range(0, 8).mapToObj(i -> new BlockPos(origin.m_123341_() + random.nextInt(16),
                    64 + random.nextInt(32), origin.m_123343_() + random.nextInt(16)));
        }

        @Override
        public PlacementModifierType<?> m_183327_() {
            return () -> Codec.unit(this);
        }
    }

    /** As FML: constructs the mod, registers its @Mod.EventBusSubscriber class, runs registration. */
    public static void loadMod(RegistryAccess registries) {
        new ChunkOptMod();
        MinecraftForge.EVENT_BUS.register(ChunkOptEvents.class);
        FMLJavaModLoadingContext.get().getModEventBus().post(new RegisterEvent(registries));
    }

    public static ServerLevel createLevel(RegistryAccess registries) {
        return new ServerLevel(new MinecraftServer(), registries, new ServerChunkCache(new ChunkGenerator()),
                new Random(1)::nextInt);
    }

    /** Registers the feature as a configured feature under the key, and returns its holder. */
    public static Holder<ConfiguredFeature<?, ?>> register(RegistryAccess registries, String id,
                                                          CountingFeature feature) {
        ResourceLocation key = new ResourceLocation(id);
        ConfiguredFeature<?, ?> configured = new ConfiguredFeature<>(feature, NoneFeatureConfiguration.f_67816_);
        registries.m_175515_(Registries.f_256911_).register(key, configured);
        return new Holder<>(new ResourceKey<>(key), configured);
    }

    public static void main(String[] args) throws Exception {
        int chunks = args.length > 0 ? Integer.parseInt(args[0]) : 8;
        int ticks = args.length > 1 ? Integer.parseInt(args[1]) : 60;
        RegistryAccess registries = new RegistryAccess();
        loadMod(registries);

        // As Forge's config loader: the server config of the world, when there is one.
        Path configFile = Path.of("world", "serverconfig", "chunkopt-server.toml");
        if (Files.exists(configFile)) {
            // Unlike Forge, which writes a file from the spec's defaults when none exists, a
            // missing file is left absent here and nothing is loaded.
            ModLoadingContext.get().configs.get(ModConfig.Type.SERVER).load(configFile);
        }

        // A level with two features, and a biome placing each at 8 spots a chunk.
        ServerLevel level = createLevel(registries);
        ChunkGenerator generator = level.m_7726_().m_8481_();
        ModifiableBiomeInfo.BiomeInfo.Builder biome =
                new ModifiableBiomeInfo.BiomeInfo.Builder(new BiomeGenerationSettingsBuilder());
        Map<String, CountingFeature> features = new LinkedHashMap<>();
        features.put("example:ore", new CountingFeature());
        features.put("example:flower", new CountingFeature());
        features.forEach((id, feature) -> {
            PlacedFeature placed = new PlacedFeature(register(registries, id, feature), List.of(new CountModifier()));
            biome.getGenerationSettings().getFeatures(ORES).add(Holder.m_205709_(placed));
        });

        // As Forge: decode the mod's biome modifier through the serializer its "type" names.
        String json = new String(ExampleServer.class.getResourceAsStream(
                "/data/chunkopt/forge/biome_modifier/deferred.json").readAllBytes());
        // Forge reads the top-level "type" through a dispatch codec. This pattern instead takes
        // the last "type" key anywhere in the text, because the leading .* is greedy. When there
        // is no such key, it leaves the whole text unchanged.
        String type = json.replaceAll("(?s).*\"type\"\\s*:\\s*\"([^\"]+)\".*", "$1");
        registries.m_175515_(ForgeRegistries.Keys.BIOME_MODIFIER_SERIALIZERS).m_7745_(new ResourceLocation(type))
                .parse(json).modify(Holder.m_205709_(new Biome()), BiomeModifier.Phase.MODIFY, biome);

        MinecraftForge.EVENT_BUS.post(new ServerStartingEvent());
        for (int tick = 0, generated = 0; tick < ticks; tick++) {
            long start = System.nanoTime();
            MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START));
            if (generated < chunks) {
                BlockPos origin = new BlockPos(16 * generated++, 0, 0);
                generating = true;
                for (Holder<PlacedFeature> placed : biome.getGenerationSettings().getFeatures(ORES)) {
                    placed.m_203334_().m_226357_(level, generator, level.m_213780_(), origin);
                }
                generating = false;
                MinecraftForge.EVENT_BUS.post(new ChunkEvent.Load(level, level.m_46865_(origin), true));
            }
            level.m_7654_().runAllTasks();
            MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END));
            Thread.sleep(Math.max(0, 50 - (System.nanoTime() - start) / 1_000_000));
        }

        features.forEach((id, feature) -> System.out.printf("%s placed %d during generation, %d lazily%n",
                id, feature.duringGeneration, feature.lazily));
        System.out.printf("plans completed=%d failed=%d queued=%d; decoration queue=%d; budget left=%d; TPS=%.2f%n",
                ChunkGenScheduler.getCompletedPlans(), ChunkGenScheduler.getFailedPlans(),
                ChunkGenScheduler.getQueuedPlans(), LazyDecorator.getQueueSize(),
                BudgetManager.getRemainingBudget(), TpsMonitor.getCurrentTps());
        MinecraftForge.EVENT_BUS.post(new ServerStoppingEvent());
    }
}
