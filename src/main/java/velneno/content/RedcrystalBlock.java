/*
 * Defines a family of attached redcrystal blocks whose behaviour is chosen by the kind string; the
 * code branches on merc, standard, dim, dense and amp. Each block stores a face and a power level
 * in its state and keeps its working data in a RedcrystalBlockEntity: power, connection bits, a
 * setting and, for merc, a mirror link. Signal, light, shape and particles are all derived from
 * those values. A wand click through either wand hook goes to adjust, which edits the entity and
 * then calls its changed method. A merc block takes its mirror link from the tag on the item that
 * placed it.
 */
package velneno.content;

import velneno.VelnenoConfig;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

import tc4revival.content.CastingWandItem;

import thaumcraft.api.fx.LegacyEffects;
import thaumcraft.api.wands.IWandable;

public final class RedcrystalBlock extends BaseEntityBlock implements IWandable {
    public static final DirectionProperty FACE = BlockStateProperties.f_61372_;
    public static final IntegerProperty POWER = BlockStateProperties.f_61426_;
    public final String kind;

    public RedcrystalBlock(String kind) {
        // Merc is much harder than the other kinds and uses a different sound. Light is POWER * 2
        // / 3 with integer division, so power 15 gives 10 and power 1 gives 0. Light is still on
        // when the config spec is not loaded, so that case is not read as disabled.
        super(BlockBehaviour.Properties.m_284310_().m_60978_(kind.equals("merc") ? 2.5f : 0.1f).m_60910_()
                .m_60918_(kind.equals("merc") ? SoundType.f_56742_ : SoundType.f_56744_).m_60953_(state ->
                        !VelnenoConfig.SPEC.isLoaded() || VelnenoConfig.REDCRYSTAL_LIGHT.get() ? state.m_61143_(POWER) * 2 / 3 : 0));
        this.kind = kind;
        // The default state faces UP with zero power, and placement overrides FACE.
        m_49959_(f_49792_.m_61090_().m_61124_(FACE, Direction.UP).m_61124_(POWER, 0));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> definition) {
        definition.m_61104_(FACE, POWER);
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        // Merc ignores the clicked face and always faces UP. Returning null rejects the placement
        // when the position check fails.
        var state = m_49966_().m_61124_(FACE, kind.equals("merc") ? Direction.UP : context.m_43719_());
        return state.m_60710_(context.m_43725_(), context.m_8083_()) ? state : null;
    }

    @Override
    public boolean m_7898_(BlockState state, LevelReader level, BlockPos pos) {
        var face = state.m_61143_(FACE);
        // The support position is taken relative to FACE, so each facing checks a different
        // neighbour.
        var support = pos.m_121945_(face.m_122424_());
        // The support either passes the face test toward FACE, or is the one specific block listed
        // here, which is accepted whatever its faces are.
        return level.m_8055_(support).m_60783_(level, support, face)
                || level.m_8055_(support).m_60713_(Blocks.f_50141_);
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // Sizes are in sixteenths of a block. Merc is 5.12 deep, standard is 2.4 and every other
        // kind is 3.2.
        var size = kind.equals("merc") ? 5.12 : kind.equals("standard") ? 2.4 : 3.2;
        // The box spans 1.6 to 14.4 on the two sideways axes and is size deep from the side named
        // by FACE. For example, standard facing DOWN gives y from 13.6 to 16.
        return switch (state.m_61143_(FACE)) {
            case UP -> m_49796_(1.6, 0, 1.6, 14.4, size, 14.4);
            case DOWN -> m_49796_(1.6, 16 - size, 1.6, 14.4, 16, 14.4);
            case NORTH -> m_49796_(1.6, 1.6, 16 - size, 14.4, 14.4, 16);
            case SOUTH -> m_49796_(1.6, 1.6, 0, 14.4, 14.4, size);
            case WEST -> m_49796_(16 - size, 1.6, 1.6, 16, 14.4, 14.4);
            case EAST -> m_49796_(0, 1.6, 1.6, size, 14.4, 14.4);
        };
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.ENTITYBLOCK_ANIMATED;
    }

    @Override
    public void m_214162_(BlockState state, Level level, BlockPos pos, RandomSource random) {
        // Particles are only drawn for merc blocks whose entity has mirrorValid set.
        if (!kind.equals("merc")
                || !(level.m_7702_(pos) instanceof RedcrystalBlockEntity tile) || !tile.mirrorValid) {
            return;
        }
        var valid = tile.power > 0;
        // A powered block uses pure red. An unpowered one uses a random pale tint, with each
        // channel set to 204 plus a random draw bounded by 52.
        var color = valid ? 0xFF0000 :
                (204 + random.m_188503_(52)) << 16
                        | (204 + random.m_188503_(52)) << 8
                        | (204 + random.m_188503_(52));
        // The path particle appears only when the random draw bounded by 4 is zero, and only while
        // the mirror is in the same dimension. The path runs from the mirror to here when
        // mirrorInput is set, and from here to the mirror otherwise.
        if (valid && random.m_188503_(4) == 0 && tile.mirror != null
                && tile.mirror.m_122640_().equals(level.m_46472_())) {
            var here = pos.m_252807_();
            var there = tile.mirror.m_122646_().m_252807_();
            LegacyEffects.emit(level, "wisp_path", tile.mirrorInput ? there : here,
                    tile.mirrorInput ? here : there,
                    0xFF0000, 0.05f, 36 + random.m_188503_(16), 1, 0, 0);
        }
        // The spark height marks the state: 0.8 for a powered input, 0.5 for a powered output, 0.2
        // when unpowered.
        var from = new Vec3(
                pos.m_123341_() + 0.2 + random.m_188501_() * 0.6,
                pos.m_123342_() + (valid ? tile.mirrorInput ? 0.8 : 0.5 : 0.2),
                pos.m_123343_() + 0.2 + random.m_188501_() * 0.6
        );
        // The last argument is +0.1 only for a powered input and -0.1 in every other case.
        LegacyEffects.emit(level, "sparkle", from, Vec3.f_82478_, color, 1, 18, 1, 0,
                valid && tile.mirrorInput ? 0.1f : -0.1f);
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new RedcrystalBlockEntity(pos, state);
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(
            Level level, BlockState state, BlockEntityType<T> type) {
        // On the client only merc blocks get a ticker. On the server every kind ticks.
        return level.f_46443_ && !kind.equals("merc") ? null : m_152132_(type,
                Content.REDCRYSTAL_TILE.get(), (world, blockPos, blockState, tile) ->
                        RedcrystalBlockEntity.tick(world, blockPos, blockState, tile));
    }

    @Override
    public void m_6402_(Level level, BlockPos pos, BlockState state,
                        LivingEntity placer, ItemStack stack) {
        super.m_6402_(level, pos, state, placer, stack);
        if (!level.f_46443_ && kind.equals("merc") &&
                level.m_7702_(pos) instanceof RedcrystalBlockEntity tile) {
            // If the stack has no tag, the link is cleared to null rather than left as it was.
            tile.mirror = stack.m_41782_() ? MirrorSignalLinks.read(stack.m_41783_().m_128469_("Mirror")) : null;
            tile.changed();
        }
    }

    @Override
    public boolean m_7899_(BlockState state) {
        return true;
    }

    @Override
    public int m_6378_(BlockState state, BlockGetter level, BlockPos pos, Direction side) {
        // The block gives no signal while RedcrystalNetwork.sampling() is true. It also gives none
        // when the entity does not output toward the opposite of side. Otherwise power is capped
        // at 15, because the stored power may be higher.
        return RedcrystalNetwork.sampling() || !(level.m_7702_(pos) instanceof RedcrystalBlockEntity tile)
                || !tile.output(side.m_122424_()) ? 0 : Math.min(15, tile.power);
    }

    @Override
    public int m_6376_(BlockState state, BlockGetter level, BlockPos pos, Direction side) {
        // The strong signal is always equal to the weak signal.
        return m_6378_(state, level, pos, side);
    }

    public boolean canConnectRedstone(BlockState state, BlockGetter level, BlockPos pos, Direction side) {
        // A null side never connects. Otherwise the block connects when the entity has either an
        // input or an output toward the opposite side.
        return side != null && level.m_7702_(pos) instanceof RedcrystalBlockEntity tile
                && (tile.input(side.m_122424_()) || tile.output(side.m_122424_()));
    }

    @Override
    public void m_6861_(BlockState state, Level level, BlockPos pos, Block block, BlockPos fromPos, boolean moving) {
        // Only the server reacts here. When the block fails its position check, it is destroyed,
        // and the true argument lets it drop.
        if (!level.f_46443_ && !state.m_60710_(level, pos)) {
            level.m_46961_(pos, true);
        }
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState target, boolean moving) {
        super.m_6810_(state, level, pos, target, moving);
        // Neighbours are updated only when the block itself is replaced, not when only its state
        // changes.
        if (!state.m_60713_(target.m_60734_())) {
            for (var direction : Direction.values()) {
                level.m_46672_(pos.m_121945_(direction), this);
            }
        }
    }

    @Override
    public InteractionResult onWandUseFirst(ItemStack stack, UseOnContext context) {
        // Both the wand hook and the use hook feed the hit point into adjust.
        return adjust(context.m_43725_(), context.m_8083_(), context.m_43723_(), context.m_43720_());
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player,
                                     InteractionHand hand, BlockHitResult hit) {
        // Only a CastingWandItem in the used hand triggers adjust. Any other item passes.
        return player.m_21120_(hand).m_41720_() instanceof CastingWandItem
                ? adjust(level, pos, player, hit.m_82450_()) : InteractionResult.PASS;
    }

    private InteractionResult adjust(Level level, BlockPos pos, Player player, Vec3 at) {
        // A null player or one who fails the check gets FAIL. The client still returns from here
        // without editing.
        if (player != null && player.m_36326_()) {
            if (!level.f_46443_ && level.m_7702_(pos) instanceof RedcrystalBlockEntity tile) {
                // Pick the sideways direction the hit point leans furthest toward, if far enough from the center
                var delta = at.m_82546_(pos.m_252807_());
                var face = tile.face();
                Direction closest = null;
                // A direction must project more than 0.15 from the center to count. For example,
                // with face UP and a hit 0.3 out along positive x, the direction stepping +1 on x
                // wins.
                var distance = 0.15;
                for (var direction : Direction.values()) {
                    // Directions on the face's own axis are skipped, so only the four sideways
                    // ones compete.
                    if (direction.m_122434_() != face.m_122434_()) {
                        // This is the dot product of the offset with the direction's unit step.
                        var projection = delta.f_82479_ * direction.m_122429_()
                                + delta.f_82480_ * direction.m_122430_()
                                + delta.f_82481_ * direction.m_122431_();
                        if (projection > distance) {
                            closest = direction;
                            distance = projection;
                        }
                    }
                }
                // Center clicks cycle the setting. Dim cycles 1 to 14 through setting % 14 + 1, so
                // 14 becomes 1. Dense cycles 2 to 15 through (setting - 1) % 14 + 2, so 15 becomes
                // 2 and 1 becomes 2.
                if (closest == null && (kind.equals("dim") || kind.equals("dense"))) {
                    tile.setting = kind.equals("dim")
                            ? tile.setting % 14 + 1 : (tile.setting - 1) % 14 + 2;
                    player.m_5661_(Component.m_237110_("message.velneno.redcrystal." + kind, tile.setting), true);
                } else {
                    if (closest != null) {
                        if (kind.equals("amp")) {
                            // Amp keeps exactly one connection bit, so a side click replaces the
                            // previous one.
                            tile.connections = 1 << closest.ordinal();
                        } else {
                            // Other kinds toggle the clicked side's bit, so clicking the same side
                            // twice restores it. A center click on these kinds changes nothing.
                            tile.connections ^= 1 << closest.ordinal();
                        }
                    }
                }
                // changed runs even when nothing was edited.
                tile.changed();
            }
            return InteractionResult.m_19078_(level.f_46443_);
        }
        return InteractionResult.FAIL;
    }
}
