/*
 * Places an essentia locus only where EssentiaLocusStructure reports a valid structure. On the
 * server, a fresh placement either removes the block beneath or turns the locus back into a
 * dropped item. Clicking with an empty hand takes an eye out of the block entity, and clicking
 * with a LocationLink item puts one in. Eyes are dropped when the block is replaced by a different
 * block. Animation ticks emit rune and sparkle effects and an occasional sound, paced by the block
 * entity's nextNoise field. Ticking runs only off the client.
 */
package velneno.content;

import velneno.api.LocationLink;
import velneno.logic.EssentiaLocusStructure;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

import thaumcraft.api.fx.LegacyEffects;

public final class EssentiaLocusBlock extends BaseEntityBlock {
    public EssentiaLocusBlock() {
        super(BlockBehaviour.Properties.m_284310_().m_60978_(2.5F).m_60955_());
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        var environment = new EssentiaLocusEnvironment(context.m_43725_(), context.m_8083_());
        // Returning null cancels the placement when the check is not VALID.
        return EssentiaLocusStructure.validate(environment, true) == EssentiaLocusStructure.Validity.VALID ? m_49966_() : null;
    }

    @Override
    public void m_6807_(BlockState state, Level level, BlockPos pos, BlockState old, boolean moving) {
        super.m_6807_(state, level, pos, old, moving);
        // This runs only off the client and only when the old state was a different block, so a
        // state change of this same block does not re-run the check.
        if (!level.f_46443_ && !old.m_60713_(this)) {
            var environment = new EssentiaLocusEnvironment(level, pos);
            // A valid structure consumes the block below; otherwise the locus pops back out as an item.
            if (EssentiaLocusStructure.validate(environment, true) == EssentiaLocusStructure.Validity.VALID) level.m_7731_(pos.m_7495_(), Blocks.f_50016_.m_49966_(), 3);
            else {
                level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
                m_49840_(level, pos, new ItemStack(this));
            }
        }
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        ItemStack held = player.m_21120_(hand);
        // Since && binds tighter than ||, this passes if the player fails m_36326_, or if the hand
        // holds something that is not a LocationLink.
        if (!player.m_36326_() || !held.m_41619_() && !(held.m_41720_() instanceof LocationLink)) return InteractionResult.PASS;
        if (!level.f_46443_ && level.m_7702_(pos) instanceof EssentiaLocusBlockEntity tile) {
            if (held.m_41619_()) {
                ItemStack eye = tile.remove();
                if (!player.m_150109_().m_36054_(eye)) player.m_36176_(eye, false);
            } else if (tile.insert(held)) if (!player.m_150110_().f_35937_) held.m_41774_(1);
        }
        return InteractionResult.m_19078_(level.f_46443_);
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState next, boolean moving) {
        // This runs before super so the block entity can still be found. Same-block state changes
        // keep the eyes.
        if (!state.m_60713_(next.m_60734_()) && level.m_7702_(pos) instanceof EssentiaLocusBlockEntity tile) tile.dropEyes();
        super.m_6810_(state, level, pos, next, moving);
    }

    @Override
    public void m_214162_(BlockState state, Level level, BlockPos pos, RandomSource random) {
        // base is the block's lowest corner, not its centre.
        Vec3 base = new Vec3(pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
        if (random.m_188499_()) LegacyEffects.emit(level, "rune", base, Vec3.f_82478_, 0x6666E6, 1, 12, 1, 0, 0.02F);
        // The sparkles turn into paths only when the block below is the locus aggregator and the
        // tile has revealed aspects.
        boolean feeding = level.m_8055_(pos.m_7495_()).m_60713_(Content.LOCUS_AGGREGATOR.get())
                && level.m_7702_(pos) instanceof EssentiaLocusBlockEntity tile && !tile.revealedAspects().isEmpty();
        int count = 2 + random.m_188503_(2);
        for (int i = 0; i < count; i++) {
            // Each offset is -1 plus 0 to 2 plus a fraction, so it falls in [-1, 2); for example a
            // 1 and 0.5 give 1.5.
            double dx = -1 + random.m_188503_(3) + random.m_188501_(), dz = -1 + random.m_188503_(3) + random.m_188501_();
            Vec3 from = base.m_82520_(dx, -1.2, dz);
            // The low byte runs from round(0.7×255)=179 to 255, giving colours from 0x3333B3 to
            // 0x3333FF.
            int blue = 0x333300 | Math.round((0.7F + random.m_188501_() * 0.3F) * 255.0F);
            // The end point 1-dx mirrors the start around the block's x centre, and 1-dz does the
            // same for z; for example dx=1.5 starts at +1.5 and ends at -0.5.
            if (feeding) LegacyEffects.emit(level, "sparkle_path", from, base.m_82520_(1 - dx, 1.5, 1 - dz), random.m_188499_() ? blue : 0x33FFFF, 1, 21, 1, 0, -0.05F);
            else LegacyEffects.emit(level, "sparkle", from, Vec3.f_82478_, blue, 0.5F + random.m_188501_(), 18, 1, 0, -0.25F);
        }
        long now = level.m_46467_();
        if (level.m_7702_(pos) instanceof EssentiaLocusBlockEntity locus && now >= locus.nextNoise) {
            // The next sound is allowed 500 to 899 game-time units later, because the random part
            // adds 0 to 399.
            locus.nextNoise = now + 500 + random.m_188503_(400);
            // The sound plays at the block centre with volume 0.05 and a pitch between 0.2 and
            // 0.7.
            level.m_7785_(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, SoundEvent.m_262824_(new ResourceLocation("thaumcraft:brain")),
                    SoundSource.BLOCKS, 0.05F, 0.2F + random.m_188501_() * 0.5F, false);
        }
    }

    @Override public RenderShape m_7514_(BlockState state) { return RenderShape.ENTITYBLOCK_ANIMATED; }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // In sixteenths of a block, the box spans 4 to 12 across and 5.12 to 14.4 high.
        return m_49796_(4, 5.12, 4, 12, 14.4, 12);
    }

    @Override public BlockEntity m_142194_(BlockPos pos, BlockState state) { return new EssentiaLocusBlockEntity(pos, state); }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        // On the client this returns null. Otherwise m_152132_ gets the given type, the registered
        // locus type and a lambda that calls the static tick.
        return level.f_46443_ ? null : m_152132_(type, Content.ESSENTIA_LOCUS_TILE.get(), (tickLevel, tickPos, tickState, tickEntity) ->
                EssentiaLocusBlockEntity.tick(tickLevel, tickPos, tickState, tickEntity));
    }
}
