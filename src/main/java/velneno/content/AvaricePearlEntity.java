/*
 * Implements the thrown projectile used by both the Avarice pearl and the Miser's pearl. In
 * flight, a server-side Miser's pearl with a real owner pulls nearby item entities toward that
 * owner. On impact, an Avarice pearl that lands near items may fracture, following PearlRules. A
 * fracture yields a shattered pearl, sometimes a bonus stack and taint damage, and can record a
 * research discovery. Each pearl resolves its impact once: it hands the resulting item to its
 * owner, collects the nearby items and removes itself. The origin, grab count, slot and no-return
 * flag are kept in save data.
 */
package velneno.content;

import velneno.logic.PearlRules;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.core.Position;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.network.NetworkHooks;

import tc4revival.content.TCEffects;
import tc4revival.research.KnowledgeSavedData;

import thaumcraft.api.ThaumcraftApiHelper;

/** Server-authoritative projectile for both pearl items, including collection and save state. */
public final class AvaricePearlEntity extends ThrowableItemProjectile {
  /**
   * Counts, per player UUID, the unlocked impact attempts made since the last discovery. It is
   * held in memory only and is not written to entity save data.
   */
  private static final Map<UUID, Integer> DISCOVERY_ATTEMPTS = new WeakHashMap<>();
  private Vec3 origin = Vec3.f_82478_;
  private boolean originKnown;
  /**
   * grabbed counts collected item entities and is checked by PearlRules.canCollect. slot is the
   * thrower's inventory slot, or -1 for a dispensed pearl.
   */
  private int grabbed, slot = -1;
  /**
   * resolved makes the impact logic run once, and it also stops in-flight collection afterwards.
   */
  private boolean noReturn, resolved;

  public AvaricePearlEntity(EntityType<? extends AvaricePearlEntity> type, Level level) {
    super(type, level);
  }

  public AvaricePearlEntity(Level level, Player player, boolean miser, int slot) {
    super(Content.PEARL_ENTITY.get(), player, level);
    origin = player.m_20182_();
    originKnown = true;
    this.slot = slot;
    // Copied from the thrower's ability flag f_35937_. When set, an impact that yields nothing
    // gives no pearl back.
    noReturn = player.m_150110_().f_35937_;
    m_37446_(new ItemStack(miser ? Content.MISERS_PEARL.get() : Content.AVARICE_PEARL.get()));
  }

  /** Creates a pearl launched from a dispenser at the given position. */
  public static AvaricePearlEntity dispensed(Level level, Position position, ItemStack stack) {
    var pearl = new AvaricePearlEntity(Content.PEARL_ENTITY.get(), level);
    pearl.m_6034_(position.m_7096_(), position.m_7098_(), position.m_7094_());
    pearl.origin = pearl.m_20182_();
    pearl.originKnown = true;
    // Only one item of the dispensed stack becomes the pearl. With no owner, delivered and
    // collected items go to the dispenser position.
    pearl.m_37446_(stack.m_255036_(1));
    return pearl;
  }

  @Override
  protected Item m_7881_() {
    return Content.AVARICE_PEARL.get();
  }

  private boolean miser() {
    return m_7846_().m_150930_(Content.MISERS_PEARL.get());
  }

  private ServerPlayer player() {
    return m_19749_() instanceof ServerPlayer player
        && !(player instanceof FakePlayer)
        && !player.m_9232_() ? player : null;
  }

  private List<ItemEntity> nearby(boolean flight) {
    // A 10-block-wide box around the pearl. For a pearl at y 64, the flight box covers y 59 to 69
    // and the impact box covers y 62.5 to 69.
    return m_9236_().m_6443_(ItemEntity.class,
        new AABB(m_20185_() - 5.0, m_20186_() - (flight ? 5.0 : 1.5), m_20189_() - 5.0, m_20185_() + 5.0,
            m_20186_() + 5.0, m_20189_() + 5.0),
        Entity::m_6084_);
  }

  @Override
  public void m_8119_() {
    super.m_8119_();
    if (m_213877_() || resolved) return;
    // Collection in flight runs only on the server, only for the Miser's pearl, only below 10
    // grabs and only with a real owner. Passing true lets items be pulled repeatedly without being
    // counted.
    if (!m_9236_().f_46443_ && miser() && grabbed < 10 && player() != null) {
      collect(nearby(true), true);
    }
    if (m_9236_().f_46443_ && miser()) {
      m_9236_().m_7106_(ParticleTypes.f_123760_, m_20185_(), m_20186_(), m_20189_(), 0, 0.1, 0);
    }
  }

  @Override
  protected void m_6532_(HitResult result) {
    super.m_6532_(result);
    // The flag is set before any work, so a second hit on the same pearl does nothing.
    if (m_9236_().f_46443_ || resolved) return;
    resolved = true;
    var nearby = nearby(false);
    var player = player();
    ItemStack item = ItemStack.f_41583_, bonus = ItemStack.f_41583_;
    if (!miser()) {
      if (!nearby.isEmpty()) {
        // A discovery can only be unlocked for a real owner who has completed GREEDYCHEST research
        // but has not yet recorded the AVARICIOUS marker.
        boolean unlocked = player != null
            && ThaumcraftApiHelper.isResearchComplete(player, "velneno:GREEDYCHEST")
            && !discovered(player);
        // Increments and returns the per-player attempt count. Without an unlock, PearlRules sees
        // attempt 0.
        int attempt = unlocked ? DISCOVERY_ATTEMPTS.merge(player.m_20148_(), 1, Integer::sum) : 0;
        // A roll from 1 to 100.
        int roll = f_19796_.m_188503_(100) + 1;
        if (PearlRules.fractures(nearby.size(), attempt, roll)) {
          item = new ItemStack(Content.SHATTERED_PEARL.get());
          long total = nearby.stream().mapToLong(entity -> entity.m_32055_().m_41613_()).sum();
          if (PearlRules.goldBonus(total, f_19796_.m_188503_(100) + 1)) {
            bonus = new ItemStack(Items.f_42587_, f_19796_.m_188503_(3) + 1);
            // A fracture with a bonus costs less taint (3 damage, 100 ticks) than a fracture
            // without one (5 damage, 200 ticks).
            taint(player, 3F, 100);
          } else {
            taint(player, 5F, 200);
          }
          if (unlocked) {
            KnowledgeSavedData.get(player.f_8924_).update(player.m_20148_(), player.m_217043_()::m_188503_,
                knowledge -> knowledge.rememberResearch("@velneno:AVARICIOUS"));
            // A successful discovery resets the player's attempt count.
            DISCOVERY_ATTEMPTS.remove(player.m_20148_());
            player.m_5661_(Component.m_237115_("message.velneno.avaricious"), false);
          }
        } else if (roll < 21) {
          taint(player, 1F, 100);
        }
      } else if (f_19796_.m_188503_(10) == 0) {
        taint(player, .5F, 50);
      }
    }
    // A fractured pearl gives the shattered pearl even when noReturn is set. Otherwise the pearl
    // itself comes back unless noReturn is set.
    if (item.m_41619_() && !noReturn) item = new ItemStack(miser() ? Content.MISERS_PEARL.get()
        : Content.AVARICE_PEARL.get());
    deliver(item, player);
    deliver(bonus, player);
    // Runs after delivery and without relocation, so every collected entity is counted and moved
    // onto the owner first.
    collect(nearby, false);
    if (m_9236_() instanceof ServerLevel server) {
      server.m_8767_(ParticleTypes.f_123760_, m_20185_(), m_20186_() + .5, m_20189_(), 64, .5, 1, .5, .2);
    }
    m_5496_(SoundEvents.f_11852_, 1F, .6F + f_19796_.m_188501_() / 4F);
    m_146870_();
  }

  private boolean discovered(ServerPlayer player) {
    // Accepts the marker with or without the leading "@". A player with no knowledge snapshot
    // counts as not having discovered it.
    return KnowledgeSavedData.get(player.f_8924_).snapshot(player.m_20148_()).map(
        knowledge -> knowledge.researchMarkers().contains("@velneno:AVARICIOUS")
            || knowledge.researchMarkers().contains("velneno:AVARICIOUS")).orElse(false);
  }

  private Vec3 home() {
    // Falls back to the current position when the origin was never set or was absent from save
    // data.
    return originKnown ? origin : m_20182_();
  }

  private void taint(ServerPlayer player, float damage, int ticks) {
    // Does nothing without a real owner. Otherwise it looks up the thaumcraft:taint damage type
    // from the registry, then applies the damage and a FLUX_TAINT effect lasting ticks.
    if (player == null) return;
    var key = ResourceKey.m_135785_(Registries.f_268580_, new ResourceLocation("thaumcraft:taint"));
    var damageType = player.m_9236_().m_9598_()
        .m_175515_(Registries.f_268580_).m_246971_(key);
    player.m_6469_(new DamageSource(damageType), damage);
    player.m_7292_(new MobEffectInstance(TCEffects.FLUX_TAINT.get(), ticks));
  }

  private void deliver(ItemStack stack, ServerPlayer player) {
    if (stack.m_41619_()) return;
    if (player != null) {
      // The original slot is tried first, and only when it is in range and empty.
      if (slot >= 0 && slot < player.m_150109_().m_6643_()
          && player.m_150109_().m_8020_(slot).m_41619_()) {
        player.m_150109_().m_6836_(slot, stack);
        player.m_150109_().m_6596_();
        return;
      }
      // If m_36054_ accepts the stack, delivery ends here. Otherwise the stack is dropped half a
      // block above the owner, or above home when there is no owner.
      if (player.m_150109_().m_36054_(stack)) return;
    }
    var target = player == null ? home() : player.m_20182_();
    var level = player == null ? m_9236_() : player.m_9236_();
    var drop = new ItemEntity(level, target.f_82479_, target.f_82480_ + .5, target.f_82481_, stack);
    drop.m_32061_();
    level.m_7967_(drop);
  }

  /**
   * Hands collected item entities to the owner, or moves them to the throw origin when there is
   * no owner.
   */
  private void collect(List<ItemEntity> entities, boolean relocatable) {
    var player = player();
    for (var entity : entities) {
      // Stops the whole loop as soon as PearlRules says this pearl may not collect any more.
      if (!PearlRules.canCollect(miser(), grabbed)) break;
      if (!entity.m_6084_()) continue;
      if (player != null) {
        if (entity.m_9236_() != player.m_9236_()) {
          // An item in another dimension is moved to the owner's level first. If that move yields
          // no ItemEntity, the item is skipped.
          if (!(entity.m_5489_(player.m_284548_()) instanceof ItemEntity moved)) continue;
          entity = moved;
        }
        // Only impact collection teleports items onto the owner. In flight, items are handed over
        // from where they lie.
        if (!relocatable) entity.m_6034_(player.m_20185_(), player.m_20186_() + .5, player.m_20189_());
        entity.m_32061_();
        entity.m_6123_(player);
      } else {
        // Reached only on impact, because in-flight collection requires an owner.
        var home = home();
        entity.m_6034_(home.f_82479_, home.f_82480_ + .5, home.f_82481_);
      }
      // In flight, an item counts only once it is no longer alive after the handover. On impact,
      // every processed item counts.
      if (!relocatable || !entity.m_6084_()) grabbed++;
    }
  }

  @Override
  public void m_7380_(CompoundTag compound) {
    super.m_7380_(compound);
    // The origin keys are written only when the origin is known, and loading treats a missing
    // OriginY as an unknown origin.
    if (originKnown) {
      compound.m_128347_("OriginX", origin.f_82479_);
      compound.m_128347_("OriginY", origin.f_82480_);
      compound.m_128347_("OriginZ", origin.f_82481_);
    }
    compound.m_128405_("Grabbed", grabbed);
    compound.m_128405_("Slot", slot);
    compound.m_128379_("NoReturn", noReturn);
  }

  @Override
  public void m_7378_(CompoundTag compound) {
    super.m_7378_(compound);
    originKnown = compound.m_128441_("OriginY");
    origin = new Vec3(compound.m_128459_("OriginX"), compound.m_128459_("OriginY"),
        compound.m_128459_("OriginZ"));
    // A negative stored count is clamped to 0, and a missing Slot key means no slot (-1).
    grabbed = Math.max(0, compound.m_128451_("Grabbed"));
    slot = compound.m_128441_("Slot") ? compound.m_128451_("Slot") : -1;
    noReturn = compound.m_128471_("NoReturn");
  }

  @Override
  public Packet<ClientGamePacketListener> m_5654_() {
    return NetworkHooks.getEntitySpawningPacket(this);
  }
}
