// Stand-in for Minecraft's ChestBlockEntity: 27 slots, opened as a chest menu; a double chest's item handler covers both halves.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.CompoundContainer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.ChestType;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.items.wrapper.InvWrapper;

public class ChestBlockEntity extends RandomizableContainerBlockEntity implements MenuProvider {
    public ChestBlockEntity(BlockPos pos, BlockState state) { super(BlockEntityType.CHEST, pos, state, 27); }

    @Override public Component m_5446_() { return Component.m_237115_("container.chest"); }
    @Override public AbstractContainerMenu m_7208_(int id, Inventory inventory, Player player) { return ChestMenu.m_39237_(id, inventory, this); }

    // As Forge's chest: the handler of a half joined to its partner is the 54 slots of both, the right half's first.
    @Override public <T> LazyOptional<T> getCapability(Capability<T> capability, Direction side) {
        BlockState state = m_58900_();
        ChestType type = state.m_60734_() instanceof ChestBlock ? state.m_61143_(ChestBlock.f_51479_) : ChestType.SINGLE;
        if (capability != ForgeCapabilities.ITEM_HANDLER || f_58857_ == null || type == ChestType.SINGLE) return super.getCapability(capability, side);
        BlockEntity other = f_58857_.m_7702_(f_58858_.m_121945_(ChestBlock.m_51584_(state)));
        if (!(other instanceof ChestBlockEntity partner) || partner.m_58900_().m_61143_(ChestBlock.f_51478_) != state.m_61143_(ChestBlock.f_51478_)
                || partner.m_58900_().m_61143_(ChestBlock.f_51479_) != (type == ChestType.LEFT ? ChestType.RIGHT : ChestType.LEFT))
            return super.getCapability(capability, side);
        CompoundContainer both = type == ChestType.RIGHT ? new CompoundContainer(this, partner) : new CompoundContainer(partner, this);
        // A new LazyOptional is made on each call and never invalidated; Forge's chest keeps one
        // cached handler and invalidates it when the block state changes.
        return LazyOptional.of(() -> new InvWrapper(both)).cast();
    }
}
