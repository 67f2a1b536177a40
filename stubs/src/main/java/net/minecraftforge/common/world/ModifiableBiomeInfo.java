// Stand-in for Forge's ModifiableBiomeInfo.
package net.minecraftforge.common.world;

public class ModifiableBiomeInfo {
    public static class BiomeInfo {
        /**
         * Holds only generation settings, whereas Forge's builder also exposes climate, special
         * effects and mob spawn settings.
         */
        public record Builder(BiomeGenerationSettingsBuilder getGenerationSettings) {
        }
    }
}
