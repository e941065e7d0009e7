// Stand-in for Forge's Tags: the Forge tags velneno names, with Forge's members as built-in defaults.
package net.minecraftforge.common;

import java.util.stream.Stream;
import net.minecraft.core.registries.Registries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;

public final class Tags {
    private static final String[] COLORS = {"white", "orange", "magenta", "light_blue", "yellow", "lime", "pink", "gray",
            "light_gray", "cyan", "purple", "blue", "brown", "green", "red", "black"};

    private static String[] dyed(String suffix, String... plain) {
        return Stream.concat(Stream.of(plain), Stream.of(COLORS).map(c -> "minecraft:" + c + suffix)).toArray(String[]::new);
    }

    public static final class Blocks {
        public static final TagKey<Block> GLASS = TagKey.declare(Registries.f_256747_, "forge:glass",
                dyed("_stained_glass", "minecraft:glass", "minecraft:tinted_glass"));
        public static final TagKey<Block> GLASS_PANES = TagKey.declare(Registries.f_256747_, "forge:glass_panes",
                dyed("_stained_glass_pane", "minecraft:glass_pane"));

        private Blocks() {}
    }

    private Tags() {}
}
