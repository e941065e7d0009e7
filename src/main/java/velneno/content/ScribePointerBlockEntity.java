/*
 * Holds up to five single-item stacks whose items implement LocationLink, and each stack points at
 * a block position. insert accepts a stack only when there is room and target resolves its link,
 * and remove takes back the most recently inserted stack. rangeBoosters counts the links that
 * resolve to m_7495_ of this block's position. selectedBlocks collects the block types at other
 * resolved positions that InventariumContents reports as an inventory. The list is saved under
 * "Eyes" and reloaded with the same five-stack cap, and drop spills it on the server side.
 */
package velneno.content;

import velneno.api.LocationLink;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public final class ScribePointerBlockEntity extends BlockEntity {
    /**
     * Kept in insertion order, and duplicate links are allowed, so remove works last in, first
     * out.
     */
    private final List<ItemStack> eyes = new ArrayList<>();

    public ScribePointerBlockEntity(BlockPos pos, BlockState state) {
        super(Content.SCRIBE_POINTER_TILE.get(), pos, state);
    }

    /**
     * Gives empty when there is no level or the item is not a LocationLink. Otherwise the linked
     * position is kept only if m_122640_ matches the level's m_46472_, it differs from this
     * block's position, and m_123331_ to this position is at most 100.0.
     */
    private Optional<BlockPos> target(ItemStack stack) {
        if (this.f_58857_ == null || !(stack.m_41720_() instanceof LocationLink link)) return Optional.empty();
        return link.linkedPosition(stack)
            .filter(pos -> pos.m_122640_().equals(this.f_58857_.m_46472_())
                && !pos.m_122646_().equals(this.f_58858_)
                && pos.m_122646_().m_123331_(this.f_58858_) <= 100.0D)
            .map(GlobalPos::m_122646_);
    }

    public boolean insert(ItemStack stack) {
        // The cap is checked first, so a sixth stack is refused without resolving its link.
        if (this.eyes.size() >= 5 || target(stack).isEmpty()) return false;
        this.eyes.add(stack.m_255036_(1));
        this.m_6596_();
        return true;
    }

    public ItemStack remove() {
        // An empty list gives ItemStack.f_41583_ instead of null.
        if (this.eyes.isEmpty()) return ItemStack.f_41583_;
        ItemStack result = this.eyes.remove(this.eyes.size() - 1);
        this.m_6596_();
        return result;
    }

    public int rangeBoosters() {
        int count = 0;
        for (ItemStack eye : this.eyes) {
            // target is evaluated again on every call, so a link that stops resolving stops
            // counting.
            if (target(eye).filter(this.f_58858_.m_7495_()::equals).isPresent()) count++;
        }
        return count;
    }

    public Set<Block> selectedBlocks() {
        Set<Block> selected = new LinkedHashSet<>();
        for (ItemStack eye : this.eyes) {
            // The lambda only runs when target returned a position, which requires a non-null
            // level. The LinkedHashSet holds each block type once, in first-seen order.
            target(eye).filter(pos -> !pos.equals(this.f_58858_.m_7495_()) && this.f_58857_.m_46805_(pos)).ifPresent(pos -> {
                if (InventariumContents.inventory(this.f_58857_, new InventariumContents.Source(pos, null)).isPresent()) {
                    selected.add(this.f_58857_.m_8055_(pos).m_60734_());
                }
            });
        }
        return selected;
    }

    public void drop() {
        // Does nothing without a level or when f_46443_ is set. Clearing afterwards means a second
        // call drops nothing.
        if (this.f_58857_ == null || this.f_58857_.f_46443_) return;
        for (ItemStack eye : this.eyes) Block.m_49840_(this.f_58857_, this.f_58858_, eye);
        this.eyes.clear();
    }

    @Override protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        ListTag list = new ListTag();
        for (ItemStack eye : this.eyes) list.add(eye.m_41739_(new CompoundTag()));
        tag.m_128365_("Eyes", list);
    }

    @Override public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        // Clearing first makes a reload replace the list instead of appending to it.
        this.eyes.clear();
        ListTag list = tag.m_128437_("Eyes", 10);
        // Only the first five entries are read, and invalid ones among them are skipped. For
        // example, seven saved entries with the second one invalid load as four stacks.
        for (int i = 0; i < Math.min(5, list.size()); i++) {
            ItemStack eye = ItemStack.m_41712_(list.m_128728_(i));
            if (!eye.m_41619_() && eye.m_41720_() instanceof LocationLink) this.eyes.add(eye.m_255036_(1));
        }
    }
}
