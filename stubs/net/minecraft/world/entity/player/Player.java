// Stand-in for Minecraft's Player: inventory, abilities, experience, menus, messages and touching entities.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;
import java.util.OptionalInt;

import com.mojang.authlib.GameProfile;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    private final ItemCooldowns cooldowns = new ItemCooldowns();
    private final List<Component> messages = new ArrayList<>();
    private final GameProfile profile;
    public final InventoryMenu f_36095_; // inventoryMenu
    public AbstractContainerMenu f_36096_; // containerMenu
    public int f_36078_; // experienceLevel
    public float f_36080_; // experienceProgress
    public int totalExperience, takeXpDelay;
    public boolean spectator;

    public Player(Level level, BlockPos pos, float yRot, GameProfile profile) {
        super(EntityType.PLAYER, level);
        this.profile = profile;
        if (profile.getId() != null) setUUID(profile.getId());
        m_7678_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5, yRot, 0);
        f_36095_ = new InventoryMenu(inventory, !level.f_46443_, this);
        f_36096_ = f_36095_;
    }

    public Inventory m_150109_() { return inventory; } // getInventory
    public Abilities m_150110_() { return abilities; } // getAbilities
    public GameProfile m_36316_() { return profile; } // getGameProfile
    @Override public Component m_5446_() { return Component.m_237113_(profile.getName()); } // getDisplayName
    public ItemCooldowns m_36335_() { return cooldowns; } // getCooldowns
    public boolean isCreative() { return abilities.f_35937_; }
    public void setCreative(boolean creative) { abilities.f_35937_ = abilities.invulnerable = abilities.mayfly = creative; }
    @Override public boolean m_5833_() { return spectator; } // isSpectator
    public boolean m_36326_() { return abilities.mayBuild; } // mayBuild
    /**
     * The position, face and stack are ignored, so Minecraft's adventure-mode check of the blocks
     * the stack may be placed on never applies.
     */
    public boolean m_36204_(BlockPos pos, Direction face, ItemStack stack) { return abilities.mayBuild; } // mayUseItemAt
    /**
     * Fixed at the standing height, where Minecraft lowers the eyes for crouching, swimming or
     * sleeping.
     */
    @Override public float m_20192_() { return 1.62F; } // getEyeHeight

    @Override public ItemStack m_6844_(EquipmentSlot slot) { // getItemBySlot
        return slot == EquipmentSlot.MAINHAND ? inventory.getSelected()
                : slot == EquipmentSlot.OFFHAND ? inventory.offhand.get(0) : inventory.armor.get(slot.index);
    }
    @Override public void m_8061_(EquipmentSlot slot, ItemStack stack) { // setItemSlot
        if (slot == EquipmentSlot.MAINHAND) inventory.f_35974_.set(inventory.f_35977_, stack);
        else if (slot == EquipmentSlot.OFFHAND) inventory.offhand.set(0, stack);
        else inventory.armor.set(slot.index, stack);
    }

    /**
     * withThrower is ignored and no thrower is recorded, and the item moves 0.3 along the look
     * direction with none of Minecraft's random spread.
     */
    public ItemEntity m_36176_(ItemStack stack, boolean withThrower) { // drop
        if (stack.m_41619_()) return null;
        ItemEntity item = new ItemEntity(m_9236_(), m_20185_(), m_146892_().f_82480_ - 0.3, m_20189_(), stack);
        item.m_32010_(40);
        item.m_20256_(m_20154_().m_82490_(0.3));
        m_9236_().m_7967_(item);
        return item;
    }

    // experience
    public int m_36323_() { return f_36078_ >= 30 ? 112 + (f_36078_ - 30) * 9 : f_36078_ >= 15 ? 37 + (f_36078_ - 15) * 5 : 7 + f_36078_ * 2; } // getXpNeededForNextLevel
    public void m_6756_(int points) { // giveExperiencePoints
        f_36080_ += (float) points / m_36323_();
        totalExperience = Math.max(0, totalExperience + points);
        while (f_36080_ < 0) {
            float lost = f_36080_ * m_36323_();
            boolean had = f_36078_ > 0;
            m_6749_(-1);
            f_36080_ = had ? 1 + lost / m_36323_() : 0;
        }
        while (f_36080_ >= 1) {
            f_36080_ = (f_36080_ - 1) * m_36323_();
            m_6749_(1);
            f_36080_ /= m_36323_();
        }
    }
    public void m_6749_(int levels) { // giveExperienceLevels
        f_36078_ += levels;
        if (f_36078_ < 0) { f_36078_ = 0; f_36080_ = 0; totalExperience = 0; }
    }

    // menus and messages
    public OptionalInt m_5893_(MenuProvider provider) { return OptionalInt.empty(); } // openMenu
    public void m_6915_() { // closeContainer
        f_36096_.m_6877_(this);
        f_36096_ = f_36095_;
    }
    /**
     * The message is stored for messages() to read back, where Minecraft's base Player shows
     * nothing and a server player sends it to the client.
     */
    public void m_5661_(Component message, boolean actionBar) { messages.add(message); } // displayClientMessage
    @Override public void m_213846_(Component message) { messages.add(message); } // sendSystemMessage
    public List<Component> messages() { return messages; }

    // damage, ticking
    @Override public boolean m_6469_(DamageSource source, float amount) { return !abilities.invulnerable && super.m_6469_(source, amount); } // hurt
    @Override protected boolean removeWhenDead() { return false; }
    @Override public void m_8119_() { // tick
        if (takeXpDelay > 0) takeXpDelay--;
        super.m_8119_();
        if (!m_9236_().f_46443_ && f_36096_ != f_36095_ && !f_36096_.m_6875_(this)) m_6915_();
        cooldowns.tick();
    }
    // Touches the blocks it stands in and the entities around it (pick-ups); its own movement is not simulated.
    @Override protected void aiStep() {
        if (m_21223_() <= 0 || m_5833_()) return;
        checkInsideBlocks();
        for (Entity e : m_9236_().m_45976_(Entity.class, m_20191_().m_82377_(1, 0.5, 1)))
            if (e != this && !e.m_213877_()) e.m_6123_(this);
    }
}
