/*
 * Counts living entities around the block and publishes that number as its amplified signal and as
 * a lit block state. The static tick hook spreads refreshes across ticks, and each refresh first
 * records which of the six faces are blocked, then measures a box shaped by that face mask. The
 * count is nonzero only while the single slot holds a linked eye that matches the entity under the
 * adult, child and specific-player filters. The three filters and the count persist in saved data,
 * and a changed count triggers a client sync and neighbour updates.
 */
package velneno.content;

import velneno.api.AmplifiedSignal;
import velneno.logic.SensorRange;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.items.IItemHandlerModifiable;

public final class EntitySensorBlockEntity extends InventoryBlockEntity implements MenuProvider, AmplifiedSignal {
    public boolean adults = true;
    public boolean children = true;
    public boolean specificPlayer;
    private int count;

    public EntitySensorBlockEntity(BlockPos pos, BlockState state) {
        super(Content.ENTITY_SENSOR_TILE.get(), pos, state, 1);
    }

    /**
     * The slot only takes eyes that report as linked, so the refresh check on stored(0) normally
     * passes whenever the slot is filled.
     */
    @Override protected boolean accepts(int slot, ItemStack stack) { return EntityEyeItem.linked(stack); }
    public IItemHandlerModifiable eyeInventory() { return inventory; }
    public int count() { return count; }
    @Override public int amplifiedSignal(Direction out) { return count; }

    public static void tick(Level level, BlockPos pos, BlockState state, EntitySensorBlockEntity tile) {
        // Each sensor refreshes once every five ticks, offset by its position.
        if (level.m_46467_() % 5L == Math.floorMod(pos.m_121878_(), 5)) tile.refresh();
    }

    /**
     * Bit n of mask stands for the Direction with ordinal n; each axis span is chosen from whether
     * its negative and positive faces are set. The vertical bounds are clamped to the level's
     * height limits, or to -64 and 320 when no level is attached, so a sensor at y 318 with a span
     * maximum of 8 stops at 320 rather than 326.
     */
    public AABB detectionBounds(int mask) {
        SensorRange.Span x = SensorRange.axis((mask & (1 << Direction.WEST.ordinal())) != 0, (mask & (1 << Direction.EAST.ordinal())) != 0);
        SensorRange.Span y = SensorRange.axis((mask & (1 << Direction.DOWN.ordinal())) != 0, (mask & (1 << Direction.UP.ordinal())) != 0);
        SensorRange.Span z = SensorRange.axis((mask & (1 << Direction.NORTH.ordinal())) != 0, (mask & (1 << Direction.SOUTH.ordinal())) != 0);
        int minHeight = f_58857_ == null ? -64 : f_58857_.m_141937_(), maxHeight = f_58857_ == null ? 320 : f_58857_.m_151558_();
        return new AABB(f_58858_.m_123341_() + x.minimum(), Math.max(minHeight, f_58858_.m_123342_() + y.minimum()), f_58858_.m_123343_() + z.minimum(),
                f_58858_.m_123341_() + x.maximum(), Math.min(maxHeight, f_58858_.m_123342_() + y.maximum()), f_58858_.m_123343_() + z.maximum());
    }

    public void refresh() {
        // Counting happens only on the server; clients receive the result through sync and the
        // block state.
        if (f_58857_ == null || f_58857_.f_46443_) return;
        int mask = 0;
        for (Direction dir : Direction.values()) if (EntitySensorBlock.blocked(f_58857_, f_58858_.m_121945_(dir), dir)) mask |= 1 << dir.ordinal();
        // The entity count is capped at Short.MAX_VALUE (32767), the same ceiling the loader
        // enforces.
        int next = EntityEyeItem.linked(stored(0))
                ? Math.min(Short.MAX_VALUE, f_58857_.m_6443_(LivingEntity.class, detectionBounds(mask),
                entity -> entity.m_6084_() && !entity.m_5833_() && EntityEyeItem.matches(stored(0), entity, adults, children, specificPlayer)).size()) : 0;
        boolean changed = next != count;
        count = next;
        BlockState state = m_58900_();
        BlockState updated = state.m_61124_(EntitySensorBlock.MASK, mask).m_61124_(EntitySensorBlock.LIT, count > 0);
        // A block state with unchanged properties is the same shared instance, so this identity
        // test skips the write when neither the mask nor the lit flag moved; flag 2 sends the
        // change to clients without notifying neighbours.
        if (state != updated) f_58857_.m_7731_(f_58858_, updated, 2);
        // Neighbours are told only when the count changes, and each adjacent position is also
        // updated so blocks one step further out react too.
        if (changed) {
            sync();
            f_58857_.m_46672_(f_58858_, state.m_60734_());
            f_58857_.m_46717_(f_58858_, state.m_60734_());
            for (Direction dir : Direction.values()) f_58857_.m_46672_(f_58858_.m_121945_(dir), state.m_60734_());
        }
    }

    /**
     * Refreshing here reflects an inserted or removed eye at once instead of waiting up to five
     * ticks.
     */
    @Override protected void inventoryChanged() { super.inventoryChanged(); refresh(); }
    @Override public Component m_5446_() { return Component.m_237115_("block.velneno.entity_sensor"); }
    @Override public AbstractContainerMenu m_7208_(int id, Inventory inventory, Player player) { return new EntitySensorMenu(id, inventory, this); }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        tag.m_128379_("Adults", adults);
        tag.m_128379_("Children", children);
        tag.m_128379_("SpecificPlayer", specificPlayer);
        tag.m_128405_("Count", count);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        // A missing key reads as true, matching the field defaults, whereas a missing
        // SpecificPlayer reads as false.
        adults = !tag.m_128441_("Adults") || tag.m_128471_("Adults");
        children = !tag.m_128441_("Children") || tag.m_128471_("Children");
        specificPlayer = tag.m_128471_("SpecificPlayer");
        count = Math.max(0, Math.min(Short.MAX_VALUE, tag.m_128451_("Count")));
    }
}
