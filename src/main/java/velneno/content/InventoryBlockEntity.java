/*
 * Base block entity that owns a fixed-size ItemStackHandler and forwards its slot limit, item
 * validation and change notification to overridable hooks. The default change hook calls sync. The
 * handler is offered as the Forge item-handler capability through a LazyOptional. invalidateCaps
 * invalidates that LazyOptional and reviveCaps replaces it, while getCapability withholds it
 * whenever m_58901_() is true. Contents are saved under an "Inventory" tag, and loading clamps
 * them to the constructed slot count.
 */
package velneno.content;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.Containers;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.ItemStackHandler;

/** Shared inventory block entities persist their inventory and stop exposing it once removed. */
public abstract class InventoryBlockEntity extends BlockEntity {
    protected final ItemStackHandler inventory;
    /**
     * Slot count fixed at construction; it bounds the loop in dropContents and is forced as the
     * handler size in load.
     */
    private final int slots;
    /**
     * Not final because reviveCaps must swap in a fresh LazyOptional: once invalidateCaps has
     * invalidated one, it stays invalid for anyone who cached it.
     */
    private LazyOptional<IItemHandler> itemCapability;
    protected InventoryBlockEntity(BlockEntityType<?> type, BlockPos position, BlockState state, int slotCount) {
        super(type, position, state);
        slots = slotCount;
        // The anonymous subclass routes the handler's own checks to the protected hooks below, so
        // subclasses change limits, filtering and change reactions without touching the handler;
        // non-simulated inserts and extracts made through the capability also fire
        // onContentsChanged.
        inventory = new ItemStackHandler(slotCount) {
            @Override
            public int getSlotLimit(int slot) {
                return slotLimit(slot);
            }

            @Override
            public boolean isItemValid(int slot, ItemStack stack) {
                return accepts(slot, stack);
            }

            @Override
            protected void onContentsChanged(int slot) {
                inventoryChanged();
            }
        };
        itemCapability = LazyOptional.of(() -> inventory);
    }
    protected int slotLimit(int slot) {
        return 64;
    }
    /**
     * Default accepts any stack; an override filters insertItem on the handler, but setStackInSlot
     * does not consult it.
     */
    protected boolean accepts(int slot, ItemStack stack) {
        return true;
    }
    /**
     * Runs after each real slot change; an override that skips super also skips the automatic
     * sync.
     */
    protected void inventoryChanged() {
        sync();
    }
    public ItemStack stored(int slot) {
        return inventory.getStackInSlot(slot);
    }
    public void dropContents() {
        if (f_58857_ == null || f_58857_.f_46443_) {
            return;
        }
        for (int slot = 0; slot < slots; slot++) {
            ItemStack stack = inventory.getStackInSlot(slot);
            // The slot is cleared before its old stack is spawned, so a second call finds nothing
            // to drop; each clear triggers inventoryChanged and therefore sync.
            inventory.setStackInSlot(slot, ItemStack.f_41583_);
            if (!stack.m_41619_()) {
                // Spawn point is f_58858_ with 0.5 added to each of its three values.
                Containers.m_18992_(f_58857_, f_58858_.m_123341_() + 0.5, f_58858_.m_123342_() + 0.5, f_58858_.m_123343_() + 0.5, stack);
            }
        }
    }
    /**
     * m_6596_ runs on every call, but m_7260_ runs only with a level whose f_46443_ flag is false,
     * passing m_58900_() as both old and new state with flag 2.
     */
    public void sync() {
        m_6596_();
        if (f_58857_ != null && !f_58857_.f_46443_) {
            f_58857_.m_7260_(f_58858_, m_58900_(), m_58900_(), 2);
        }
    }
    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> capability, Direction side) {
        // The side argument is ignored for item handlers, so every face gets the same cached
        // LazyOptional.
        return capability == ForgeCapabilities.ITEM_HANDLER && !m_58901_() ? itemCapability.cast() : super.getCapability(capability, side);
    }
    @Override
    public void invalidateCaps() {
        super.invalidateCaps();
        itemCapability.invalidate();
    }
    @Override
    public void reviveCaps() {
        super.reviveCaps();
        itemCapability = LazyOptional.of(() -> inventory);
    }
    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        // load reads this same key back.
        tag.m_128365_("Inventory", inventory.serializeNBT());
    }
    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        CompoundTag inventoryTag = tag.m_128469_("Inventory").m_6426_();
        // Size is overwritten because deserializeNBT resizes the handler to it; a save with Size
        // 27 loaded into a 9-slot entity stays at 9 slots.
        inventoryTag.m_128405_("Size", slots);
        ListTag items = new ListTag();
        for (Tag value : inventoryTag.m_128437_("Items", 10)) {
            CompoundTag item = (CompoundTag) value;
            int slot = item.m_128451_("Slot");
            // Entries outside 0..slots-1 are dropped, so with 9 slots an item saved at Slot 12 is
            // discarded instead of restored.
            if (slot >= 0 && slot < slots) {
                items.add(item);
            }
        }
        inventoryTag.m_128365_("Items", items);
        inventory.deserializeNBT(inventoryTag);
    }
    @Override public CompoundTag m_5995_() { return m_187482_(); }
    public ClientboundBlockEntityDataPacket getUpdatePacket() { return ClientboundBlockEntityDataPacket.m_195640_(this); }
    /**
     * Delegates to getUpdatePacket, so both names yield the same packet built by m_195640_ from
     * this entity.
     */
    @Override public Packet<net.minecraft.network.protocol.game.ClientGamePacketListener> m_58483_() { return getUpdatePacket(); }
}
