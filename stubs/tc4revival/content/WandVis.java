// Stand-in for tc4revival's WandVis: the centivis of each aspect stored in a wand's or amulet's tag.
package tc4revival.content;

import net.minecraft.nbt.CompoundTag;

import tc4revival.aspect.Aspect;

public final class WandVis {
    public static int stored(CompoundTag tag, Aspect aspect) { return tag == null ? 0 : tag.m_128451_(aspect.tag()); }

    public static void store(CompoundTag tag, Aspect aspect, int centivis) { tag.m_128405_(aspect.tag(), centivis); }

    private WandVis() {}
}
