// Stand-in for tc4revival's magic mirror item: places a mirror and carries the link to another one.
package tc4revival.content;

import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class ItemMirrorItem extends BlockItem {
    public ItemMirrorItem(Block block) { super(block, new Properties()); }

    public static GlobalPos destination(ItemStack stack) { return stack.m_41782_() ? read(stack.m_41783_()) : null; }

    public static void writeDestination(CompoundTag tag, GlobalPos pos, String dimensionName) {
        tag.m_128405_("linkX", pos.m_122646_().m_123341_());
        tag.m_128405_("linkY", pos.m_122646_().m_123342_());
        tag.m_128405_("linkZ", pos.m_122646_().m_123343_());
        tag.m_128359_("linkDim", pos.m_122640_().m_135782_().toString());
        tag.m_128359_("dimname", dimensionName);
    }

    static GlobalPos read(CompoundTag tag) {
        if (!tag.m_128441_("linkDim")) return null;
        return GlobalPos.m_122643_(ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation(tag.m_128461_("linkDim"))),
                new BlockPos(tag.m_128451_("linkX"), tag.m_128451_("linkY"), tag.m_128451_("linkZ")));
    }

    // An unlinked mirror used on a placed mirror of its kind takes that mirror as its destination; otherwise it places.
    @Override public InteractionResult m_6225_(UseOnContext context) {
        var level = context.m_43725_();
        var tile = level.m_7702_(context.m_8083_());
        ItemStack stack = context.m_43722_();
        if (destination(stack) == null && tile != null && tile.m_58900_().m_60713_(m_40614_())) {
            if (!level.f_46443_) writeDestination(stack.m_41784_(), GlobalPos.m_122643_(level.m_46472_(), context.m_8083_()),
                    level.m_46472_().m_135782_().toString());
            return InteractionResult.m_19078_(level.f_46443_);
        }
        return super.m_6225_(context);
    }

    // What item and essentia mirrors share: the link to a partner mirror of the same kind.
    public abstract static class Mirror extends BlockEntity {
        protected GlobalPos destination;

        protected Mirror(BlockPos pos, BlockState state) { super(TCArcane.type(state), pos, state); }

        // Links this mirror and the mirror of its kind at the destination to each other.
        public void pair(GlobalPos to) {
            destination = to;
            m_6596_();
            Mirror other = resolve();
            if (other != null) { other.destination = GlobalPos.m_122643_(f_58857_.m_46472_(), f_58858_); other.m_6596_(); }
        }

        public boolean linked() { return partner() != null; }

        @SuppressWarnings("unchecked")
        protected <T extends Mirror> T partner() {
            Mirror other = resolve();
            return other != null && GlobalPos.m_122643_(f_58857_.m_46472_(), f_58858_).equals(other.destination) ? (T) other : null;
        }

        private Mirror resolve() {
            if (destination == null || !(f_58857_ instanceof ServerLevel here)) return null;
            ServerLevel there = here.m_7654_().m_129880_(destination.m_122640_());
            BlockPos pos = destination.m_122646_();
            return there != null && there.m_46805_(pos) && there.m_7702_(pos) instanceof Mirror other
                    && other.getClass() == getClass() ? other : null;
        }

        @Override protected void m_183515_(CompoundTag tag) {
            super.m_183515_(tag);
            if (destination != null) writeDestination(tag, destination, destination.m_122640_().m_135782_().toString());
        }

        @Override public void m_142466_(CompoundTag tag) { super.m_142466_(tag); destination = read(tag); }
    }
}
