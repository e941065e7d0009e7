// Stand-in for Minecraft's FluidState: the members velneno calls, no more.
package net.minecraft.world.level.material;

import java.util.Map;

import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateHolder;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraftforge.registries.ForgeRegistries;

public final class FluidState extends StateHolder<Fluid, FluidState> {
    public FluidState(Fluid fluid, Map<Property<?>, Comparable<?>> values) { super(fluid, values); }

    public Fluid m_76152_() { return f_61112_; } // getType
    public boolean m_76170_() { return f_61112_.m_7444_(this); } // isSource
    public int m_76186_() { return f_61112_.m_7430_(this); } // getAmount
    public boolean m_76178_() { return f_61112_ == Fluids.EMPTY; } // isEmpty
    public BlockState m_76188_() { return f_61112_.m_5804_(this); } // createLegacyBlock
    /**
     * An empty fluid is never in any tag in this stub, whatever the tag holds; Minecraft checks
     * the tag for it too.
     */
    public boolean m_205070_(TagKey<Fluid> tag) { return !m_76178_() && tag.contains(ForgeRegistries.FLUIDS.getKey(f_61112_)); } // is(tag)
}
