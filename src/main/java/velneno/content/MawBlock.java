/*
 * Defines a small plate block that attaches to an inventory on one face and feeds item entities
 * touching it into that inventory through its block entity. FACING points away from the inventory.
 * Placement, neighbour updates and the survival check all look one step opposite FACING for an
 * inventory with at least one slot, and the block is destroyed with drops once that lookup fails
 * on the server. The finical variant also opens a menu for storing an item filter, which the block
 * entity applies when swallowing. A maw placed facing up on a hungry chest schedules a one-tick
 * check that breaks it, and random client ticks emit wisps drawn into the attached face.
 */
package velneno.content;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.network.NetworkHooks;

import tc4revival.content.CastingWandItem;
import tc4revival.content.HungryChestBlock;

import thaumcraft.api.fx.LegacyEffects;

public final class MawBlock extends BaseEntityBlock {
    public static final DirectionProperty FACING = BlockStateProperties.f_61372_;

    /**
     * finical selects the variant that can hold a filter and open a menu. Hardness is 1.5 with
     * resistance 2000, and the default state faces UP, which puts the inventory below.
     */
    public MawBlock(boolean finical) {
        super(BlockBehaviour.Properties.m_284310_()
                .m_60913_(1.5f, 2000.0f)
                .m_60955_().m_60910_());
        this.finical = finical;
        this.m_49959_(this.f_49792_.m_61090_().m_61124_(MawBlock.FACING, Direction.UP));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(MawBlock.FACING);
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        // The clicked face becomes FACING, so clicking the top of a chest gives UP and the chest
        // lies behind the maw. Returning null when the survival check fails stops the placement.
        var state = this.m_49966_().m_61124_(MawBlock.FACING, context.m_43719_());
        return this.m_7898_(state, context.m_43725_(), context.m_8083_()) ? state : null;
    }

    @Override
    public boolean m_7898_(BlockState state, LevelReader level, BlockPos pos) {
        // The maw needs an inventory with slots behind the face it is attached to
        if (!(level instanceof Level world)) return false;
        var facing = state.m_61143_(MawBlock.FACING);
        // The side passed is FACING, the face of the inventory that touches the maw. A handler
        // with zero slots counts the same as no inventory.
        return InventoryTransfer.at(world, pos.m_121945_(facing.m_122424_()), facing)
                .filter(inventory -> inventory.getSlots() > 0).isPresent();
    }

    @Override
    public void m_6861_(BlockState state, Level level, BlockPos pos, Block neighborBlock,
                                BlockPos neighborPos, boolean movedByPiston) {
        // Only the server acts, and only while the position behind is loaded, so an unloaded
        // neighbour is not read as a missing inventory. Otherwise the block is destroyed with its
        // drops once the inventory is gone.
        if (!level.f_46443_ && level.m_46805_(pos.m_121945_(state.m_61143_(MawBlock.FACING).m_122424_())) && !this.m_7898_(state, level, pos))
            level.m_46961_(pos, true);
    }

    @Override
    public void m_214162_(BlockState state, Level level, BlockPos pos, RandomSource rand) {
        // Three calls in four return early, so effects appear on about a quarter of the calls.
        if (rand.m_188503_(4) != 0) return;
        var direction = state.m_61143_(MawBlock.FACING);
        Vec3 outward = Vec3.m_82528_(direction.m_122436_());
        // tangent is an axis not parallel to FACING: Y for east and west, X otherwise. The cross
        // product then gives a second perpendicular axis; for example UP yields tangent (1,0,0)
        // and normal (0,0,-1), together spanning the plane of the face.
        var tangent = direction.m_122434_() == Direction.Axis.X ? new Vec3(0, 1, 0)
                : new Vec3(1, 0, 0);
        var normal = outward.m_82537_(tangent);
        var angle = rand.m_188500_() * Math.PI * 2.0;
        var distance = rand.m_188501_() * 0.5;
        var offset = tangent.m_82490_(Math.cos(angle)).m_82549_(normal.m_82490_(Math.sin(angle)));
        var center = pos.m_252807_();
        // Each wisp starts 0.2 behind the centre, shifted up to 0.5 sideways in a random direction
        // within that plane. It ends 0.6 behind the centre, almost on the axis, so it drifts into
        // the attached inventory.
        var source = center.m_82549_(outward.m_82490_(-0.2)).m_82549_(offset.m_82490_(distance));
        var target = center.m_82549_(outward.m_82490_(-0.6)).m_82549_(offset.m_82490_(0.02));
        // Rarely a bright wisp, otherwise a dark grey one
        var roll = rand.m_188503_(120);
        // A roll below 3 of 120 (1 in 40) picks the bright wisp, whose low byte is 0.7 to 1.0 of
        // 255, i.e. 179 to 255. The dark one repeats one value from 0 to 25 in all three bytes, so
        // 10 gives 0x0A0A0A.
        var color = roll < 3
                ? 0x333300 | Math.round((0.7f + rand.m_188501_() * 0.3F) * 255)
                : rand.m_188503_(26) * 0x010101;
        // Only bright wisps get gravity, up to 0.01, positive for a DOWN maw and negative for
        // every other facing.
        var gravity = roll < 3 ? rand.m_188501_() * 0.01F * (direction == Direction.DOWN ? 1 : -1) : 0;
        LegacyEffects.emit(level, roll < 3 ? "wisp_path" : "dark_wisp_path", source, target,
                color, roll < 3 ? 0.05F : 0.02F, 36 + rand.m_188503_(16), 1, 0, gravity);
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    public void m_6807_(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean moving) {
        super.m_6807_(state, level, pos, oldState, moving);
        // Server only. A maw facing up on a hungry chest is not removed here but in a tick
        // scheduled one tick later.
        if (level.f_46443_ || state.m_61143_(MawBlock.FACING) != Direction.UP
                || !(level.m_8055_(pos.m_7495_()).m_60734_() instanceof HungryChestBlock))
            return;
        level.m_186460_(pos, this, 1);
    }

    @Override
    public void m_213897_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        // The condition is checked again because the block below can change during the one-tick
        // delay.
        if (state.m_61143_(MawBlock.FACING) == Direction.UP
                && level.m_8055_(pos.m_7495_()).m_60734_() instanceof HungryChestBlock)
            level.m_46961_(pos, true);
    }

    @Override
    public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos,
                                        CollisionContext ctx) {
        // An empty collision shape lets entities pass through the maw's space.
        return Shapes.m_83040_();
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos,
                               CollisionContext ctx) {
        // The outline is a 6 by 6 pixel plate, one pixel thick, against the face of the block
        // behind. For example, UP sits at y 0 to 1 because its inventory is below.
        return switch (state.m_61143_(MawBlock.FACING)) {
            case UP -> Block.m_49796_(5, 0, 5, 11, 1, 11);
            case DOWN -> Block.m_49796_(5, 15, 5, 11, 16, 11);
            case NORTH -> Block.m_49796_(5, 5, 15, 11, 11, 16);
            case SOUTH -> Block.m_49796_(5, 5, 0, 11, 11, 1);
            case WEST -> Block.m_49796_(15, 5, 5, 16, 11, 11);
            case EAST -> Block.m_49796_(0, 5, 5, 1, 11, 11);
        };
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new MawBlockEntity(pos, state);
    }

    @Override
    public void m_7892_(BlockState state, Level level, BlockPos pos, Entity entity) {
        // Only item entities are handled, and only while a MawBlockEntity exists here; the block
        // entity does the filtering and inserting.
        if (!(entity instanceof ItemEntity item) || !(level.m_7702_(pos) instanceof MawBlockEntity maw))
            return;
        maw.swallow(item);
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player,
                                 InteractionHand hand, BlockHitResult hit) {
        // Non-finical maws, and players failing the m_36326_ check, pass so the click falls
        // through.
        if (!this.finical || !player.m_36326_()) return InteractionResult.PASS;
        var held = player.m_21120_(hand);

        // The hand must hold a casting wand, or a filter item whose loaded filter is populated; an
        // empty filter passes.
        if (!(held.m_41720_() instanceof CastingWandItem) && !(held.m_41720_() instanceof FilterItem
                        && ItemFilter.load(held).populated())) return InteractionResult.PASS;
        if (player instanceof ServerPlayer serverPlayer) {
            // The menu opens from the server only, and pos is sent along so the client menu can
            // locate the same maw.
            NetworkHooks.openScreen(serverPlayer, new SimpleMenuProvider(
                    (id, inventory, p) -> new MawMenu(id, inventory, pos),
                    Component.m_237115_("block.velneno.maw_finical")), pos);
        }
        // The result is chosen from the client-side flag, so both sides report the click as used.
        return InteractionResult.m_19078_(level.f_46443_);
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moving) {
        // Contents drop only when the block becomes a different block, so a state change of the
        // same maw keeps the stored filter.
        if (!state.m_60713_(newState.m_60734_()) && level.m_7702_(pos) instanceof MawBlockEntity maw)
            maw.dropContents();

        super.m_6810_(state, level, pos, newState, moving);
    }

    /**
     * Fixed per block by the constructor and read both by click handling and by
     * MawBlockEntity.accepts.
     */
    public final boolean finical;
}
