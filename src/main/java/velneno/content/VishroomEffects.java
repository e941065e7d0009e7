package velneno.content;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.animal.MushroomCow;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

import tc4revival.config.TCConfig;
import tc4revival.content.TCArcane;
import tc4revival.content.TCEffects;
import tc4revival.content.WarpEvents;
import tc4revival.research.KnowledgeSavedData;
import tc4revival.research.PlayerKnowledge;

/// Effects of the vishroom soup on entities inside it and on the ground it flows over.
public final class VishroomEffects {
    /// Applies the soup's effects to an entity in it; `source` is true in a source block. Living
    /// entities are dosed at most every 60 ticks, and a player in a source loses the warp ward and
    /// takes extra warp. A cow that spends 1200 ticks in a source turns into a mooshroom, and
    /// matching items dropped in a source are converted one at a time.
    public static void touch(Level level, BlockPos pos, boolean source, Entity entity) {
        CompoundTag data = entity.getPersistentData();
        long now = level.m_46467_();
        if (entity instanceof LivingEntity living) {
            if (now - data.m_128454_("velneno:VishroomEffect") >= 60) {
                data.m_128356_("velneno:VishroomEffect", now);
                // Entities already under the effect (players also under blurred vision) may get a
                // stronger dose.
                boolean escalate = living.m_21023_(MobEffects.f_19613_)
                        && (!(living instanceof ServerPlayer) || living.m_21023_(TCEffects.BLURRED_VISION.get()));
                // Only entities already carrying the base effect can roll this stronger dose, with
                // a one-in-ten chance per dose. A mooshroom gets the other effect for 320 ticks,
                // and anything else gets 80 ticks at amplifier 2.
                if (escalate && level.f_46441_.m_188503_(10) == 0) {
                    living.m_7292_(new MobEffectInstance(living instanceof MushroomCow
                            ? MobEffects.f_19605_ : MobEffects.f_19614_, living instanceof MushroomCow ? 320 : 80,
                            living instanceof MushroomCow ? 0 : 2));
                }
                // This runs before the base effect is renewed, so a player's first dose never
                // blurs; only the second and later doses do.
                if (living instanceof ServerPlayer && living.m_21023_(MobEffects.f_19613_)) {
                    living.m_7292_(new MobEffectInstance(TCEffects.BLURRED_VISION.get(), 200, 1));
                }
                living.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 200, 1));
                if (source && living instanceof ServerPlayer player) {
                    player.m_21195_(TCEffects.WARP_WARD.get());
                    warpBath(player, pos, now);
                }
            }
            // A cow counts the ticks it spends in a source; at 1200 it turns into a mooshroom
            // with the same health.
            if (source && living instanceof Cow cow
                    && !(cow instanceof MushroomCow) && cow.m_6084_()
                    && data.m_128454_("velneno:VishroomCowTick") != now) {
                data.m_128356_("velneno:VishroomCowTick", now);
                int time = data.m_128451_("velneno:VishroomCowTime") + 1;
                data.m_128405_("velneno:VishroomCowTime", time);
                if (time >= 1200) {
                    MushroomCow mooshroom = cow.m_21406_(EntityType.f_20504_, true);
                    if (mooshroom != null) {
                        // Health is capped at the new entity's maximum. For example, a cow with 10
                        // health becomes a mooshroom with 10.
                        mooshroom.m_21153_(Math.min(mooshroom.m_21233_(), cow.m_21223_()));
                        mooshroom.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 320));
                        poof(level, pos);
                        if (level.m_46859_(pos.m_7494_())) {
                            poof(level, pos.m_7494_());
                        }
                    }
                }
            }
        } else if (source && entity instanceof ItemEntity item
                && item.m_32055_().m_150930_(Items.f_42276_)
                && now - data.m_128454_("velneno:VishroomItemTick") >= 20) {
            // At most one item every 20 ticks is converted.
            data.m_128356_("velneno:VishroomItemTick", now);
            ItemEntity mycelium = new ItemEntity(
                    level, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5,
                    new ItemStack(Items.f_42093_));
            mycelium.m_20334_(0, 0.25, 0);
            // One item is taken only after the new one is in the world, so a failed spawn costs
            // nothing.
            if (level.m_7967_(mycelium)) {
                item.m_32055_().m_41774_(1);
                if (item.m_32055_().m_41619_()) {
                    item.m_146870_();
                }
                if (level.f_46441_.m_188503_(5) == 0) {
                    poof(level, pos);
                }
            }
        }
    }

    /// If the player's warp grew within 60 ticks of the last bath, adds that growth again (one
    /// point of it sticky one time in four) and may use up the block; now and then the warp
    /// events are checked even without growth.
    private static void warpBath(ServerPlayer player, BlockPos pos, long now) {
        if (TCConfig.SERVER.disableWarp.get()) {
            return;
        }
        CompoundTag data = player.getPersistentData();
        KnowledgeSavedData storage = KnowledgeSavedData.get(player.f_8924_);
        RandomSource random = player.m_9236_().f_46441_;
        // These are one-element arrays because the lambda cannot assign captured locals.
        boolean[] consumed = {false};
        boolean[] grew = {false};
        storage.update(player.m_20148_(), random::m_188503_, k -> {
            int warp = k.warp(PlayerKnowledge.WarpKind.TEMPORARY)
                    + k.warp(PlayerKnowledge.WarpKind.STICKY);
            int seen = data.m_128451_("velneno:VishroomWarpSeen");
            int change = warp - seen;
            // With the 60-tick cooldown in touch, only back-to-back baths fall inside this window.
            // Any longer gap just re-records the warp.
            if (now - data.m_128454_("velneno:VishroomWarpTick") <= 60 && change > 0) {
                grew[0] = true;
                // Each point of growth has a one-in-eight chance of using up the block. For a
                // growth of 3, that is about one chance in three.
                for (int i = 0; i < change; i++) {
                    if (random.m_188503_(8) == 0) {
                        consumed[0] = true;
                        break;
                    }
                }
                // The stored value includes the doubled growth, so the bath's own addition is not
                // read as growth next time. For example, seen 5 and warp 8 give a change of 3 and
                // store 11.
                warp += change;
                int drain = change;
                if (random.m_188503_(4) == 0) {
                    // When this roll hits, 1 of the change becomes sticky and the rest stays
                    // temporary. A change of 1 then adds no temporary warp.
                    int sticky = 1;
                    k.changeWarp(PlayerKnowledge.WarpKind.STICKY, sticky);
                    drain -= sticky;
                }
                if (drain > 0) {
                    k.changeWarp(PlayerKnowledge.WarpKind.TEMPORARY, drain);
                }
                player.m_7292_(new MobEffectInstance(MobEffects.f_19612_, 600, 1));
            }
            data.m_128405_("velneno:VishroomWarpSeen", warp);
            data.m_128356_("velneno:VishroomWarpTick", now);
            return null;
        });
        if (grew[0] || random.m_188503_(60) == 0) {
            // Without growth, the counter is set to the total before the rare one-in-sixty check.
            if (!grew[0]) {
                storage.update(player.m_20148_(), random::m_188503_, k -> {
                    k.setWarpCounter(k.totalWarp());
                    return null;
                });
            }
            WarpEvents.check(player);
        }
        if (consumed[0]) {
            poof(player.m_9236_(), pos);
        }
    }

    /// Replaces the block with flux gas, affects players inside it, and plays particles and a
    /// sound.
    static void poof(Level level, BlockPos pos) {
        level.m_46597_(pos, TCArcane.FLUX_GAS.get().m_49966_());
        // The box reaches 0.5 out on each side and 0.1 up and down beyond the block.
        for (Player player : level.m_45976_(Player.class, new AABB(pos).m_82377_(0.5, 0.1, 0.5))) {
            player.m_7292_(new MobEffectInstance(MobEffects.f_19604_, 180, 1));
        }
        if (level instanceof ServerLevel server) {
            server.m_8767_(ParticleTypes.f_123762_, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5,
                    20, 0.5, 0.5, 0.5, 0.02);
        }
        level.m_5594_(null, pos, SoundEvents.f_11937_,
                SoundSource.BLOCKS, 0.5f, 2.6f);
    }

    /// Spreads mushroom growth from `pos`, following flowing soup for up to three steps. Returns
    /// true when the ground block was converted.
    static boolean spread(Level level, BlockPos pos, int step) {
        // Steps 0 to 3 are handled, and deeper calls stop.
        if (step > 3 || !level.m_46805_(pos)) {
            return false;
        }
        BlockState state = level.m_8055_(pos);
        RandomSource random = level.f_46441_;
        if (state.m_60713_(SoupFluids.VISHROOM.block.get())) {
            if (state.m_60819_().m_76170_()) {
                return false;
            }
            int r = random.m_188503_(10);
            // Values 0 to 5 pick one of six directions directly. Values 6 to 9 reuse indices 2 to
            // 5 and add a random x and z offset of -1, 0 or 1. For example, r = 7 gives index 3
            // with an offset.
            Direction dir = Direction.m_122376_(r < 6 ? r : r - 4);
            return spread(level, pos.m_121945_(dir).m_7918_(r < 6 ? 0 : random.m_188503_(3) - 1, 0, r < 6 ? 0 : random.m_188503_(3) - 1), step + 1);
        } else {
            boolean plant = state.m_60713_(Blocks.f_50034_) || state.m_60713_(Blocks.f_50359_)
                    || state.m_60713_(Blocks.f_50035_) || state.m_204336_(BlockTags.f_13041_);
            if (state.m_60713_(Blocks.f_50440_)) {
                BlockState above = level.m_8055_(pos.m_7494_());
                if (above.m_60713_(Blocks.f_50034_) || above.m_60713_(Blocks.f_50359_)
                        || above.m_204336_(BlockTags.f_13041_) || (above.m_60795_() && random.m_188503_(8) == 0)) {
                    level.m_46597_(pos.m_7494_(), (random.m_188499_() ? Blocks.f_50073_ : Blocks.f_50072_).m_49966_());
                }
                // Only this branch returns true, because only here is the ground block itself
                // converted.
                level.m_46597_(pos, Blocks.f_50195_.m_49966_());
                return true;
            } else if (plant) {
                BlockState mushroom = (random.m_188499_() ? Blocks.f_50073_ : Blocks.f_50072_).m_49966_();
                if (!mushroom.m_60710_(level, pos)) {
                    // When the mushroom cannot stay here, the block below is tried, which uses up
                    // one step.
                    return spread(level, pos.m_7495_(), step + 1);
                }
                level.m_46597_(pos, mushroom);
                // Replacing a plant does not count as converting ground, so this returns false.
                return false;
            }
            return false;
        }
    }

    private VishroomEffects() {
    }
}
