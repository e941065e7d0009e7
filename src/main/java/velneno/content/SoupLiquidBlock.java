/*
 * Fluid block for soups where only the VISHROOM soup has extra behaviour: a server-side hook for
 * entities inside it, bubbles and sounds while a living entity stands in a source block, and a
 * self-rescheduling tick that spreads vishroom effects. Placement starts that tick chain at a
 * 7-tick interval. Each tick either reschedules itself or returns without rescheduling, so the
 * chain ends once the block is no longer a source or a poof fires.
 */
package velneno.content;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import thaumcraft.api.fx.LegacyEffects;

public final class SoupLiquidBlock extends LiquidBlock {
    private final SoupFluids.Soup soup;

    public SoupLiquidBlock(SoupFluids.Soup soup, BlockBehaviour.Properties properties) {
        super(soup.source, properties);
        this.soup = soup;
    }

    @Override public void m_7892_(BlockState state, Level level, BlockPos pos, Entity entity) {
        super.m_7892_(state, level, pos, entity);
        // This runs on the server only, and it passes whether the fluid here is a source block.
        if (!level.f_46443_ && this.soup == SoupFluids.VISHROOM)
            VishroomEffects.touch(level, pos, state.m_60819_().m_76170_(), entity);
    }

    @Override public void m_214162_(BlockState state, Level level, BlockPos pos, RandomSource random) {
        if (this.soup != SoupFluids.VISHROOM || !state.m_60819_().m_76170_()) return;
        // Effects appear only while some living entity overlaps this one-block box.
        if (level.m_45976_(LivingEntity.class, new AABB(pos)).isEmpty()) return;
        Vec3 point = new Vec3(
            pos.m_123341_() + random.m_188501_(),
            pos.m_123342_() + 0.1D,
            pos.m_123343_() + random.m_188501_());
        LegacyEffects.emit(level, "slimy_bubble", point, Vec3.f_82478_, 0xff4787,
            0.075F + random.m_188501_() * 0.075F, 20, 1, 0.0F, 0.0F);
        // About one call in eight also plays a quiet sound one block above the bubble.
        if (random.m_188503_(8) == 0) {
            level.m_7785_(point.f_82479_, pos.m_123342_() + 1, point.f_82481_, SoundEvents.f_12032_,
                SoundSource.BLOCKS, 0.1F + random.m_188501_() * 0.1F, 0.9F + random.m_188501_() * 0.15F, false);
        }
    }

    @Override public void m_6807_(BlockState state, Level level, BlockPos pos, BlockState old, boolean moved) {
        super.m_6807_(state, level, pos, old, moved);
        // This starts the tick chain; without it m_213897_ would never run for newly placed
        // vishroom soup.
        if (this.soup == SoupFluids.VISHROOM) level.m_186460_(pos, this, 7);
    }

    @Override public void m_213897_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        if (this.soup != SoupFluids.VISHROOM || !state.m_60819_().m_76170_()) return;
        if (random.m_188503_(5) == 0) {
            // Values 0 to 5 pick one of the six face neighbours, and 6 to 9 pick horizontal
            // diagonals: 6 gives (+1,0,+1), 7 gives (+1,0,-1), 8 gives (-1,0,+1) and 9 gives
            // (-1,0,-1).
            int spread = random.m_188503_(10);
            BlockPos target = spread < 6 ? pos.m_121945_(Direction.m_122376_(spread))
                : pos.m_7918_(spread < 8 ? 1 : -1, 0, spread == 6 || spread == 9 ? 1 : -1);
            // After a successful spread there is a one-in-six chance to poof this block and return
            // without rescheduling, which ends the chain.
            if (VishroomEffects.spread(level, target, 0) && random.m_188503_(6) == 0) {
                VishroomEffects.poof(level, pos);
                return;
            }
        }
        level.m_186460_(pos, this, 7);
    }
}
