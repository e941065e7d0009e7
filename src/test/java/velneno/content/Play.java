package velneno.content;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

import velneno.TestGame;

/** What the job tests of chests, maws, filters, tallies and pearls share: blocks, filters and the client's player. */
final class Play {
    static void set(BlockPos pos, BlockState state) {
        // Flag 3 both causes a block update and sends the change to clients.
        TestGame.overworld().m_7731_(pos, state, 3);
    }

    /** Netherrack under pos and the blocks around it within the radius, for dropped items to lie on. */
    static void floor(BlockPos pos, int radius) {
        for (int x = -radius; x <= radius; x++)
            for (int z = -radius; z <= radius; z++) set(pos.m_7918_(x, -1, z), Blocks.f_50134_.m_49966_());
    }

    /** Drops the stack, at rest, in the middle of the block at pos. */
    static net.minecraft.world.entity.item.ItemEntity drop(BlockPos pos, ItemStack stack) {
        // The item is spawned 0.3 above the block's base.
        var item = new net.minecraft.world.entity.item.ItemEntity(TestGame.overworld(), pos.m_123341_() + 0.5, pos.m_123342_() + 0.3, pos.m_123343_() + 0.5, stack);
        // ItemEntity's constructor gives the item a random motion; zeroing it keeps the item on
        // its spot.
        item.m_20334_(0, 0, 0);
        TestGame.overworld().m_7967_(item);
        return item;
    }

    /** Places the block item at pos on netherrack, as the player. */
    static void place(ServerPlayer player, ItemStack stack, BlockPos pos) {
        set(pos.m_7495_(), Blocks.f_50134_.m_49966_());
        TestGame.place(player, stack, pos);
    }

    /** A filter whose first entries are the given stacks, their sizes as counts. */
    static ItemStack filter(boolean blacklist, boolean count, ItemStack... entries) {
        ItemStack stack = new ItemStack(blacklist ? Content.BLACK_FILTER.get() : Content.WHITE_FILTER.get());
        ItemFilter filter = new ItemFilter();
        // Entries go into indices from 0, in the order given.
        for (int i = 0; i < entries.length; i++) filter.entry(i, entries[i]);
        filter.useCount = count;
        stack.m_41784_().m_128365_("Filter", filter.save());
        return stack;
    }


    /** A left click on the widget of a screen. */
    static void click(net.minecraft.client.gui.components.AbstractWidget widget) {
        // The click lands one pixel inside the widget's top-left corner with button 0, the left
        // button.
        widget.m_6375_(widget.m_252754_() + 1, widget.m_252907_() + 1, 0);
    }

    /** The open screen of the client. */
    static net.minecraft.client.gui.screens.inventory.AbstractContainerScreen<?> screen() {
        return Minecraft.m_91087_().f_91080_;
    }

    /** How many of the item the player carries. */
    static int count(ServerPlayer player, net.minecraft.world.item.Item item) {
        int total = 0;
        for (ItemStack stack : player.m_150109_().f_35974_) if (stack.m_150930_(item)) total += stack.m_41613_();
        return total;
    }

    private Play() {}
}
