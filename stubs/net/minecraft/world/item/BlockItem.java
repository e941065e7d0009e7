// Stand-in for Minecraft's BlockItem: places its block through the block's own placement methods.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block, Properties properties) {
        super(properties);
        this.block = block;
        BY_BLOCK.put(block, this);
    }

    public Block m_40614_() { return block; } // getBlock

    @Override public Component getName(ItemStack stack) { return block.m_49954_(); }

    @Override public InteractionResult m_6225_(UseOnContext context) { return place(new BlockPlaceContext(context)); }

    public InteractionResult place(BlockPlaceContext context) {
        if (!context.canPlace()) return InteractionResult.FAIL;
        Level level = context.m_43725_();
        BlockPos pos = context.m_8083_();
        BlockState state = block.m_5573_(context);
        // Unlike Minecraft, this stub does not check that entities leave room for the block, and
        // plays no placement sound.
        if (state == null || !state.m_60710_(level, pos) || !level.m_7731_(pos, state, 11)) return InteractionResult.FAIL;
        Player player = context.m_43723_();
        ItemStack stack = context.m_43722_();
        BlockState placed = level.m_8055_(pos);
        if (placed.m_60713_(block)) {
            applyBlockEntityTag(level, pos, stack);
            block.m_6402_(level, pos, placed, player, stack);
        }
        if (player == null || !player.m_150110_().f_35937_) stack.m_41774_(1);
        return InteractionResult.m_19078_(level.f_46443_);
    }

    // The stack's BlockEntityTag is merged into the new block entity's data and loaded back.
    private static void applyBlockEntityTag(Level level, BlockPos pos, ItemStack stack) {
        CompoundTag tag = stack.m_41737_("BlockEntityTag");
        BlockEntity entity = level.m_7702_(pos);
        // Minecraft refuses this tag for op-only block entities when the player is not an
        // operator; this stub applies it regardless.
        if (tag == null || entity == null) return;
        CompoundTag data = entity.m_187482_();
        CompoundTag before = data.m_6426_();
        merge(data, tag);
        if (data.equals(before)) return;
        entity.m_142466_(data);
        entity.m_6596_();
    }

    private static void merge(CompoundTag into, CompoundTag from) {
        for (String key : from.m_128431_()) {
            if (from.get(key) instanceof CompoundTag inner && into.get(key) instanceof CompoundTag target) merge(target, inner);
            else into.m_128365_(key, from.get(key).m_6426_());
        }
    }
}
