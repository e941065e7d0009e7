// Stand-in for Minecraft's ChestBlockEntity: 27 slots, opened as a chest menu.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.level.block.state.BlockState;

public class ChestBlockEntity extends RandomizableContainerBlockEntity implements MenuProvider {
    public ChestBlockEntity(BlockPos pos, BlockState state) { super(BlockEntityType.CHEST, pos, state, 27); }

    @Override public Component m_5446_() { return Component.m_237115_("container.chest"); }
    @Override public AbstractContainerMenu m_7208_(int id, Inventory inventory, Player player) { return ChestMenu.m_39237_(id, inventory, this); }
}
