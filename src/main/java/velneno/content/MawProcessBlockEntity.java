/*
 * Runs a short server-side process from a placed block: after a delay it checks five neighbouring
 * positions in turn, breaking matching blocks on behalf of the owning player, then removes itself
 * and drops one hungry maw item per block broken. The counters actions, ticks and consumed carry
 * the progress and are saved, so the process resumes after a reload.
 */
package velneno.content;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.BlockEvent;

import tc4revival.content.PortableHoleBlockEntity;

import thaumcraft.api.fx.LegacyEffects;

public final class MawProcessBlockEntity extends BlockEntity {

  public UUID owner;
  private int actions;
  private int ticks;
  private int consumed;

  public MawProcessBlockEntity(BlockPos pos, BlockState state) {
    super(Content.MAW_PROCESS_TILE.get(), pos, state);
  }

  public static void tick(
      Level level, BlockPos pos, BlockState state, MawProcessBlockEntity tile) {
    if (!(level instanceof ServerLevel world)) {
      return;
    }
    // Ticks is reset only by a successful break, so after the first 10 ticks one step runs per
    // tick, and each break delays the next step by another 10 ticks.
    if (++tile.ticks < 10) {
      tile.m_6596_();
      return;
    }
    // Steps 0 to 4 try direction indices 1 to 5 in order; no further break is tried once 4 blocks
    // are consumed.
    if (tile.actions < 5 && tile.consumed < 4) {
      BlockPos targetPos = pos.m_121945_(Direction.m_122376_(tile.actions + 1));
      // An unloaded target, or an owner who is offline, returns before actions advances, so the
      // process stalls there until it can continue.
      if (!level.m_46805_(targetPos)) {
        return;
      }
      BlockState target = level.m_8055_(targetPos);
      boolean isObsidian = target.m_60713_(Blocks.f_50080_);
      // A portable hole keeps the block it replaced; check that one instead
      if (!isObsidian && level.m_7702_(targetPos) instanceof PortableHoleBlockEntity hole) {
        BlockState custom = NbtUtils.m_247651_(BuiltInRegistries.f_256975_.m_255303_(),
            hole.m_5995_().m_128469_("Original"));
        isObsidian = custom.m_60713_(Blocks.f_50080_);
      }
      ServerPlayer player = tile.owner == null ? null :
          world.m_7654_().m_6846_().m_11259_(tile.owner);
      if (tile.owner != null && player == null) {
        return;
      }
      // Without an owner nothing is ever broken, but the steps still advance and the block still
      // removes itself.
      if (isObsidian && player != null && player.m_9236_() == level &&
          player.m_36326_() && level.m_7966_(player, targetPos)) {
        BlockEvent.BreakEvent event = new BlockEvent.BreakEvent(
            level, targetPos, target, player);
        // The block counts only when no listener cancels the break event and setting air succeeds.
        if (!MinecraftForge.EVENT_BUS.post(event) &&
            level.m_7731_(targetPos, Blocks.f_50016_.m_49966_(), 3)) {
          tile.consumed++;
          tile.ticks = 0;
        }
      }
    }
    tile.actions++;
    tile.m_6596_();
    LegacyEffects.emit(level, "dark_wisp_path",
        pos.m_252807_().m_82520_(0.4, 0.4, 0.4), pos.m_252807_(),
        0x222222, 0.5f, 40, 2, 0.2f, -0.025f);
    // Removal happens on the tenth step; e.g. two successful breaks leave consumed at 2 and drop
    // two items.
    if (tile.actions > 9) {
      level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
      for (int index = 0; index < tile.consumed; index++) {
        Block.m_49840_(level, pos, new ItemStack(Content.HUNGRY_MAW.get()));
      }
      level.m_5594_(null, pos, SoundEvents.f_12321_, SoundSource.BLOCKS, 0.5f, 0.8f);
    }
  }

  @Override
  protected void m_183515_(CompoundTag nbt) {
    super.m_183515_(nbt);
    nbt.m_128405_("Actions", actions);
    nbt.m_128405_("Ticks", ticks);
    nbt.m_128405_("Consumed", consumed);
    if (owner != null) {
      nbt.m_128362_("Owner", owner);
    }
  }

  @Override
  public void m_142466_(CompoundTag nbt) {
    super.m_142466_(nbt);
    // Clamping keeps restored counters inside the bounds tick checks against: at most 10 steps and
    // at most 4 drops.
    actions = Math.max(0, Math.min(10, nbt.m_128451_("Actions")));
    ticks = Math.max(0, Math.min(10, nbt.m_128451_("Ticks")));
    consumed = Math.max(0, Math.min(4, nbt.m_128451_("Consumed")));
    owner = nbt.m_128403_("Owner") ? nbt.m_128342_("Owner") : null;
  }
}
