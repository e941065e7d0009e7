/*
 * Runs a block that turns stored or carried experience into orbs: each server tick it sets a 0–15
 * comparator signal, and when no BrainJarBlockEntity sits on top it drains players and qualifying
 * items standing on it. When a brain jar is present, `balance` evens experience between the jar
 * and a neighbouring ExperienceStoneBlockEntity, and `releaseBrain` empties the jar and those
 * stones into orbs. Every transfer counts what `emit` actually spawned and puts the rest back in
 * its source. The signal is saved and reloaded, clamped to 0–15.
 */
package velneno.content;

import velneno.logic.ExperienceLevels;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import tc4revival.content.BrainJarBlockEntity;

public final class AmnesiacStoneBlockEntity extends InventoryBlockEntity {
  private int ticks;
  /**
   * Last computed comparator output, stored so neighbours are only updated when it changes.
   */
  private int signal;

  public AmnesiacStoneBlockEntity(BlockPos position, BlockState state) {
    super(Content.AMNESIAC_STONE_TILE.get(), position, state, 0);
  }

  public int comparator() {
    return this.signal;
  }

  /**
   * Cap on orbs spawned by one `emit` call; any experience left over is returned to its source by
   * the caller.
   */
  static final int MAX_ORBS_PER_EMIT = 128;

  /**
   * Moves experience toward the average of jar and stone, simulating both sides first and then
   * doing a real extract followed by an insert of what was extracted. Example: jar 10, stone 30
   * gives average 20, so 10 moves to the jar.
   */
  public void balance(ExperienceStoneBlockEntity stone) {
    if (this.f_58857_ == null || this.f_58857_.f_46443_ || !this.f_58857_.m_46805_(this.f_58858_.m_7494_()) || !(this.f_58857_.m_7702_(this.f_58858_.m_7494_()) instanceof BrainJarBlockEntity brain)) return;
    int brainExperience = brain.experience();
    int stoneExperience = stone.experience();
    int average = (brainExperience + stoneExperience) / 2;
    if (brainExperience == stoneExperience) return;
    if (brainExperience < average) {
      int n = Math.min(brain.insertExperience(average - brainExperience, true), stone.extractExperience(average - brainExperience, true));
      if (n > 0) {
        n = stone.extractExperience(n, false);
        brain.insertExperience(n, false);
      }
    } else {
      int wanted = average - stoneExperience;
      // When the integer average equals the stone's amount (jar 21, stone 20 gives average 20),
      // one point still moves to the stone. The next call sees jar 20, stone 21 and returns at the
      // negative check, so the pair settles instead of swapping back and forth.
      if (wanted == 0) wanted++;
      if (wanted < 0) return;
      int n = Math.min(brain.extractExperience(wanted, true), stone.insertExperience(wanted, true));
      if (n > 0) {
        n = brain.extractExperience(n, false);
        stone.insertExperience(n, false);
      }
    }
  }

  public void releaseBrain(BrainJarBlockEntity brain) {
    // Keeps one point in the jar, so a jar holding 0 or 1 is left alone.
    if (this.f_58857_ == null || this.f_58857_.f_46443_ || brain.experience() <= 1) return;
    int amount = brain.extractExperience(brain.experience() - 1, false);
    int emitted = emit(this.f_58857_, new Vec3(this.f_58858_.m_123341_() + 0.5D, this.f_58858_.m_123342_() + 1.25D, this.f_58858_.m_123343_() + 0.5D), amount);
    // Orbs that could not be spawned go back into the jar.
    if (emitted < amount) brain.insertExperience(amount - emitted, false);
    // Every side except UP is checked for a stone, and each stone's unemitted remainder is
    // restored to it.
    for (Direction direction : Direction.values()) {
      if (direction == Direction.UP) continue;
      BlockPos pos = this.f_58858_.m_121945_(direction);
      if (!this.f_58857_.m_46805_(pos) || !(this.f_58857_.m_7702_(pos) instanceof ExperienceStoneBlockEntity stone)) continue;
      int n = stone.quickDrain();
      int used = emit(this.f_58857_, this.f_58858_.m_7494_().m_252807_(), n);
      stone.restoreUnemitted(n - used);
    }
  }

  /**
   * Each pass takes one orb-sized share of what remains from ExperienceOrb and spawns it. The loop
   * stops when nothing remains, when 128 orbs exist, or when spawning fails. It returns only what
   * was spawned.
   */
  public static int emit(Level level, Vec3 point, int amount) {
    int emitted = 0;
    for (int i = 0; i < MAX_ORBS_PER_EMIT && amount > 0; i++) {
      int value = ExperienceOrb.m_20782_(amount);
      if (!level.m_7967_(new SuppressedExperienceOrb(level, point.f_82479_, point.f_82480_, point.f_82481_, value, 80))) break;
      amount -= value;
      emitted += value;
    }
    return emitted;
  }

  public boolean drain(Player player, int levels, boolean top) {
    if (this.f_58857_ == null || this.f_58857_.f_46443_) return false;
    // Experience is measured as a total before and after the level change, so `amount` is the
    // exact number of points removed, whatever level the player started at.
    int before = ExperienceLevels.total(player.f_36078_, player.f_36080_, player.m_36323_());
    player.m_6749_(-levels);
    int after = ExperienceLevels.total(player.f_36078_, player.f_36080_, player.m_36323_());
    int amount = before - after;
    if (amount <= 0) return false;
    // `top` puts orbs just above the block. Otherwise they go halfway between the block and the
    // player's middle.
    Vec3 target = top
        ? new Vec3(this.f_58858_.m_123341_() + 0.5D, this.f_58858_.m_123342_() + 1.25D, this.f_58858_.m_123343_() + 0.5D)
        : this.f_58858_.m_252807_().m_82549_(player.m_20182_().m_82520_(0.0D, player.m_20206_() / 2.0D, 0.0D)).m_82490_(0.5D);
    // A midpoint that lands inside the block is lifted above it, but only if the player stands
    // higher and the space above is empty.
    if (!top && new AABB(this.f_58858_).m_82390_(target) && player.m_20186_() > this.f_58858_.m_123342_() && this.f_58857_.m_46859_(this.f_58858_.m_7494_())) {
      target = new Vec3(target.f_82479_, this.f_58858_.m_123342_() + 1.25D, target.f_82481_);
    }
    int emitted = emit(this.f_58857_, target, amount);
    if (emitted < amount) player.m_6756_(amount - emitted);
    if (emitted > 0) this.f_58857_.m_5594_(null, this.f_58858_, SoundEvents.f_11937_, SoundSource.BLOCKS, 1.0F, 2.0F + this.f_58857_.f_46441_.m_188501_() * 0.4F);
    return emitted > 0;
  }

  public static void tick(Level level, BlockPos pos, BlockState state, AmnesiacStoneBlockEntity tile) {
    // Work runs on the server, and only on even tick counts.
    if (level.f_46443_ || ++tile.ticks % 2 != 0) return;
    boolean brain = level.m_46805_(pos.m_7494_()) && level.m_7702_(pos.m_7494_()) instanceof BrainJarBlockEntity;
    int amount = 0;
    int capacity = 0;
    if (brain) {
      amount = ((BrainJarBlockEntity)level.m_7702_(pos.m_7494_())).experience();
      // A jar counts for 2000 capacity, plus the capacity of each stone on any side but UP.
      capacity = 2000;
      for (Direction direction : Direction.values()) {
        BlockPos adjacent = pos.m_121945_(direction);
        if (direction == Direction.UP || !level.m_46805_(adjacent) || !(level.m_7702_(adjacent) instanceof ExperienceStoneBlockEntity stone)) continue;
        amount += stone.experience();
        capacity += stone.capacity();
      }
    }
    // Long arithmetic keeps `14 * amount` from overflowing. Example: 1000 of 2000 gives 1 + 7 = 8,
    // and a full set gives 15. Any nonzero amount gives at least 1.
    int signal = amount == 0 ? 0 : 1 + (int)(14L * amount / capacity);
    if (tile.signal != signal) {
      tile.signal = signal;
      tile.sync();
      level.m_46717_(pos, state.m_60734_());
    }
    // Drain features only run when no jar is on top.
    if (brain) return;
    AABB bounds = new AABB(pos.m_123341_(), pos.m_123342_() + 1, pos.m_123343_(), pos.m_123341_() + 1, pos.m_123342_() + 1.5D, pos.m_123343_() + 1);
    for (Player player : level.m_6443_(Player.class, bounds, LivingEntity::m_6084_)) tile.drain(player, 30, true);
    // At most five items are converted per tick, shared across all item entities.
    int budget = 5;
    for (ItemEntity item : level.m_6443_(ItemEntity.class, bounds, Entity::m_6084_)) {
      if (budget == 0) break;
      ExperienceItemRules.Drain result = ExperienceItemRules.find(item.m_32055_());
      if (result == null) continue;
      int count = Math.min(budget, item.m_32055_().m_41613_());
      for (int i = 0; i < count; i++) {
        ItemEntity remainder = null;
        if (!result.remainder().m_41619_()) {
          remainder = new ItemEntity(level, item.m_20185_(), item.m_20186_(), item.m_20189_(), result.remainder().m_41777_());
          // The remainder item is spawned before the orb. If the orb then fails, the remainder is
          // discarded, so no item is gained without experience being given.
          if (!level.m_7967_(remainder)) break;
        }
        boolean emitted = level.m_7967_(new SuppressedExperienceOrb(level, pos.m_123341_() + 0.5D, pos.m_123342_() + 1.25D, pos.m_123343_() + 0.5D, result.experience(), 80));
        if (!emitted) {
          if (remainder != null) remainder.m_146870_();
          break;
        }
        item.m_32055_().m_41774_(1);
        budget--;
        if (item.m_32055_().m_41619_()) {
          item.m_146870_();
          break;
        }
      }
    }
  }

  @Override
  protected void m_183515_(CompoundTag tag) {
    super.m_183515_(tag);
    tag.m_128405_("Comparator", this.signal);
  }

  @Override
  public void m_142466_(CompoundTag tag) {
    super.m_142466_(tag);
    // Clamped so a corrupt tag cannot give a signal outside the comparator range.
    this.signal = Math.max(0, Math.min(15, tag.m_128451_("Comparator")));
  }
}
