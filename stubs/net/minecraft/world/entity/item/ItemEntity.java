// Stand-in for Minecraft's ItemEntity: a dropped stack that falls, merges, expires and is picked up by touching players.
package net.minecraft.world.entity.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.EntityItemPickupEvent;

public class ItemEntity extends Entity {
    /**
     * The lifespan is a fixed 6000 ticks and no expire event is posted, unlike Forge's ItemEntity,
     * which takes the lifespan from the stack and posts ItemExpireEvent.
     */
    private static final int LIFESPAN = 6000;
    private ItemStack item = ItemStack.f_41583_;
    private int pickupDelay, age;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) { super(type, level); }
    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        this(EntityType.ITEM, level);
        m_6034_(x, y, z);
        item = stack;
        m_20334_(f_19796_.m_188500_() * 0.2 - 0.1, 0.2, f_19796_.m_188500_() * 0.2 - 0.1);
    }

    /**
     * No synched data is defined, and the stack is kept in a plain field, unlike Minecraft, which
     * keeps it in entity data sent to clients.
     */
    @Override protected void m_8097_() {}

    public ItemStack m_32055_() { return item; } // getItem
    public void m_32045_(ItemStack stack) { item = stack; } // setItem
    public void m_32061_() { pickupDelay = 0; } // setNoPickUpDelay
    public boolean m_32063_() { return pickupDelay > 0; } // hasPickUpDelay
    public void m_32010_(int ticks) { pickupDelay = ticks; } // setPickUpDelay
    public void setDefaultPickUpDelay() { pickupDelay = 10; }

    @Override public void m_8119_() { // tick
        if (item.m_41619_()) { m_146870_(); return; }
        super.m_8119_();
        if (pickupDelay > 0 && pickupDelay != 32767) pickupDelay--;
        Vec3 before = m_20182_();
        if (!m_20068_()) m_20256_(m_20184_().m_82520_(0, -0.04, 0));
        m_6478_(MoverType.SELF, m_20184_());
        // Ground drag is a fixed 0.588 whatever the block, where Minecraft scales it by the
        // friction of the block below.
        double drag = m_20096_() ? 0.588 : 0.98;
        m_20256_(m_20184_().m_82542_(drag, 0.98, drag));
        boolean moved = !before.equals(m_20182_());
        if (!m_9236_().f_46443_ && f_19797_ % (moved ? 2 : 40) == 0) mergeWithNeighbours();
        if (age != -32768) age++;
        if (!m_9236_().f_46443_ && age >= LIFESPAN) m_146870_();
    }

    private boolean mergeable() { return m_6084_() && pickupDelay != 32767 && age != -32768 && item.m_41613_() < item.m_41741_(); }

    private void mergeWithNeighbours() {
        for (ItemEntity other : m_9236_().m_45976_(ItemEntity.class, m_20191_().m_82377_(0.5, 0, 0.5))) {
            if (other == this || !mergeable() || !other.mergeable() || !ItemStack.m_150942_(item, other.item)) continue;
            ItemEntity into = other.item.m_41613_() < item.m_41613_() ? this : other, from = into == this ? other : this;
            int moved = Math.min(into.item.m_41741_() - into.item.m_41613_(), from.item.m_41613_());
            into.item.m_41764_(into.item.m_41613_() + moved);
            from.item.m_41774_(moved);
            into.pickupDelay = Math.max(into.pickupDelay, from.pickupDelay);
            into.age = Math.min(into.age, from.age);
            if (from.item.m_41619_()) from.m_146870_();
        }
    }

    @Override public void m_6123_(Player player) { // playerTouch
        if (m_9236_().f_46443_ || pickupDelay > 0 || !m_6084_()) return;
        if (MinecraftForge.EVENT_BUS.post(new EntityItemPickupEvent(player, this)) || !m_6084_()) return;
        int count = item.m_41613_();
        if (player.m_150109_().m_36054_(item)) {
            player.m_7938_(this, count - item.m_41613_());
            if (item.m_41619_()) m_146870_();
        }
    }

    @Override public void m_7380_(CompoundTag tag) { // addAdditionalSaveData
        tag.m_128376_("Age", (short) age);
        tag.m_128376_("PickupDelay", (short) pickupDelay);
        if (!item.m_41619_()) tag.m_128365_("Item", item.m_41739_(new CompoundTag()));
    }
    @Override public void m_7378_(CompoundTag tag) { // readAdditionalSaveData
        age = tag.m_128451_("Age");
        if (tag.m_128441_("PickupDelay")) pickupDelay = tag.m_128451_("PickupDelay");
        item = ItemStack.m_41712_(tag.m_128469_("Item"));
        if (item.m_41619_()) m_146870_();
    }
}
