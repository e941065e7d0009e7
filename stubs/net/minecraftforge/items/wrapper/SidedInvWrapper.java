// Stand-in for Forge's SidedInvWrapper: the slots a WorldlyContainer offers to one side.
package net.minecraftforge.items.wrapper;

import net.minecraft.core.Direction;
import net.minecraft.world.WorldlyContainer;
import net.minecraft.world.item.ItemStack;

public class SidedInvWrapper extends InvWrapper {
    private final WorldlyContainer sided;
    private final Direction side;

    public SidedInvWrapper(WorldlyContainer inv, Direction side) {
        super(inv);
        this.sided = inv;
        this.side = side;
    }

    /**
     * An index past this side's slots throws here; Forge's wrapper returns no slot instead.
     */
    @Override int slot(int index) { return sided.m_7071_(side)[index]; }

    @Override boolean canInsert(int slot, ItemStack stack) { return sided.m_7155_(slot, stack, side); }

    @Override boolean canExtract(int slot, ItemStack stack) { return sided.m_7157_(slot, stack, side); }

    @Override public int getSlots() { return sided.m_7071_(side).length; }
}
