/*
 * Runs a 520-tick held use: each tick schedules heartbeat and ambient sounds, random fires from
 * 400 remaining downward, a final burst of up to forty fires on the last tick, and particles every
 * 15 ticks. The warp it reports is read from a "WarpExtra" value on the stack. The final tick
 * raises that value, so each completed use makes later warp reads higher until the cap.
 */
package velneno.content;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemUtils;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

import tc4revival.content.TCEffects;
import tc4revival.content.TCSounds;

import thaumcraft.api.IWarpingGear;

// Used over 520 ticks; at the end it sets fires around the player and, below the warp cap,
// raises its own warp and applies the sun-scorned effect.
public final class NetherHeartItem extends Item implements IWarpingGear {
	public NetherHeartItem() {
		super(new Item.Properties().m_41487_(1));
	}

	@Override
	public int getWarp(ItemStack stack, Player player) {
		// The stored extra is clamped to 0..5 and one is added, so the result is always 1..6; a
		// stack without a tag gives 1, and a stored 9 gives 6.
		return 1 + Math.max(0, Math.min(5, stack.m_41782_() ? stack.m_41783_().m_128451_("WarpExtra") : 0));
	}

	@Override
	public int m_8105_(ItemStack stack) {
		return 520;
	}

	@Override
	public UseAnim m_6164_(ItemStack stack) {
		return UseAnim.BLOCK;
	}

	@Override
	public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
		return ItemUtils.m_150959_(level, player, hand);
	}

	@Override
	public void m_5929_(Level level, LivingEntity user, ItemStack stack, int remaining) {
		if (!(user instanceof Player player)) {
			return;
		}

		if (level.f_46443_) {
			return;
		}

		// Two heartbeats play 60 and 245 ticks into a full use, the first at 0.4 volume and the
		// second at full volume.
		if (remaining == 460 || remaining == 275) {
			level.m_5594_(null, player.m_20183_(), TCSounds.HEARTBEAT.get(), SoundSource.PLAYERS, remaining == 460 ? 0.4F : 1.0F, 0.5F);
		}

		if (remaining < 400) {
			// Below 400 this matches at 360, 270, 180 and 90.
			if (remaining % 90 == 0) {
				level.m_5594_(null, player.m_20183_(), SoundEvents.f_11701_, SoundSource.PLAYERS, 0.1F, 0.9F);
			}

			if (remaining == 1) {
				// Each ignite call places at most one fire, so this gives up to forty fires within
				// range 4.
				for (int i = 0; i < 40; i++) {
					ignite(level, player, 4);
				}

				// Each completed use raises the stored warp by one until the cap of six is reached
				int warp = getWarp(stack, player);

				if (warp < 6) {
					// Storing the current reading makes the next read one higher. With nothing
					// stored, warp is 1, 1 is saved, and the next read gives 2. Once 5 is stored,
					// the read is 6 and nothing more is written.
					stack.m_41784_().m_128405_("WarpExtra", warp);
					player.m_7292_(new MobEffectInstance(TCEffects.SUN_SCORNED.get(), 20 * 40, 1));
				}

				level.m_5594_(null, player.m_20183_(), SoundEvents.f_11923_, SoundSource.PLAYERS, 1.0F, 0.5F);
			} else if (remaining % 35 == 0) {
				if (level.f_46441_.m_188503_(3) == 0) {
					ignite(level, player, 3);
				} else {
					level.m_5594_(null, player.m_20183_(), SoundEvents.f_11936_, SoundSource.PLAYERS, 0.4F, 0.5F + level.f_46441_.m_188501_() / 2);
				}
			}
		}

		// Each burst has a count of 8 with a spread of 0.1 on each axis.
		if (remaining % 15 == 0 && level instanceof ServerLevel server) {
			Vec3 p = player.m_20182_().m_82549_(player.m_20154_()).m_82520_(0, player.m_20206_() * 0.75, 0);
			server.m_8767_(ParticleTypes.f_123744_, p.f_82479_, p.f_82480_, p.f_82481_, 8, 0.1, 0.1, 0.1, 0.01);
		}
	}

	// Tries up to 200 random spots around the player and sets fire at the first empty one
	// that touches a sturdy face.
	private static void ignite(Level level, Player player, int range) {
		if (!player.m_36326_()) {
			return;
		}

		BlockPos origin = player.m_20183_();

		for (int i = 0; i < 200; i++) {
			// Each axis offset is a draw below range*2+1 minus range, so range 4 gives -4..4, a
			// 9x9x9 cube around the player.
			BlockPos p = origin.m_7918_(level.f_46441_.m_188503_(range * 2 + 1) - range, level.f_46441_.m_188503_(range * 2 + 1) - range, level.f_46441_.m_188503_(range * 2 + 1) - range);

			if (!level.m_151570_(p) && level.m_46805_(p) && level.m_46859_(p)) {
				boolean supported = false;

				for (var side : Direction.values()) {
					BlockPos adjacent = p.m_121945_(side);

					// One passing neighbour out of the six is enough, and the loop stops at the
					// first one found.
					if (level.m_46805_(adjacent) && level.m_8055_(adjacent).m_60783_(level, adjacent, side.m_122424_())) {
						supported = true;
						break;
					}
				}

				if (supported) {
					level.m_46597_(p, Blocks.f_50083_.m_49966_());
					// Returning here limits each call to one fire; if all 200 tries fail, nothing
					// is placed.
					return;
				}
			}
		}
	}
}
