/*
 * A thin plate block whose block entity handles item transfer. This class only routes events to
 * DeliveryMirrorBlockEntity: clicks with an eye or wand, item entities touching it, block
 * replacement and ticking. The multi flag splits the behaviour. Single mirrors take a
 * CrystalEyeItem and can have it removed. Multi mirrors instead link to the nearest
 * InventariumBlockEntity. A ticker is installed only when f_46443_ is false.
 */
package velneno.content;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

import tc4revival.content.CastingWandItem;

public final class DeliveryMirrorBlock extends BaseEntityBlock {
    public static final DirectionProperty FACING = BlockStateProperties.f_61372_;
    public static final BooleanProperty SOCKETED = BooleanProperty.m_61465_("socketed");
    /**
     * Fixed per block instance, it selects eye installation when false and core linking when true.
     */
    public final boolean multi;

    public DeliveryMirrorBlock(boolean multi) {
        super(Properties.m_284310_().m_60978_(1.5F).m_60955_().m_60918_(SoundType.f_56744_));
        this.multi = multi;
        // The default faces UP with no eye. Placement then overrides only FACING.
        m_49959_(f_49792_.m_61090_().m_61124_(FACING, Direction.UP).m_61124_(SOCKETED, false));
    }

    @Override protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) { builder.m_61104_(FACING, SOCKETED); }
    @Override public BlockState m_5573_(BlockPlaceContext context) { return m_49966_().m_61124_(FACING, context.m_43719_()); }
    @Override public RenderShape m_7514_(BlockState state) { return RenderShape.MODEL; }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // Each case is a 14 by 14 plate two pixels thick on the side opposite FACING. For example,
        // UP spans y 0 to 2 and NORTH spans z 14 to 16.
        return switch (state.m_61143_(FACING)) {
            case UP -> m_49796_(1, 0, 1, 15, 2, 15);
            case DOWN -> m_49796_(1, 14, 1, 15, 16, 15);
            case NORTH -> m_49796_(1, 1, 14, 15, 15, 16);
            case SOUTH -> m_49796_(1, 1, 0, 15, 15, 2);
            case WEST -> m_49796_(14, 1, 1, 16, 15, 15);
            case EAST -> m_49796_(0, 1, 1, 2, 15, 15);
        };
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // If m_36326_ is false, the click passes through untouched.
        if (!player.m_36326_()) return InteractionResult.PASS;
        if (!(level.m_7702_(pos) instanceof DeliveryMirrorBlockEntity mirror)) return InteractionResult.PASS;
        ItemStack held = player.m_21120_(hand);
        // Eyes are accepted only by single mirrors. A multi mirror clicked with an eye ends at
        // PASS below.
        if (held.m_41720_() instanceof CrystalEyeItem && !multi) {
            if (!level.f_46443_) mirror.installEye(player, hand);
            return InteractionResult.m_19078_(level.f_46443_);
        }
        if (held.m_41720_() instanceof CastingWandItem) {
            if (!level.f_46443_) {
                if (multi) {
                    // An existing core counts as linked without a search. Otherwise the nearest
                    // core is asked to link this position, and an empty result reports no_core.
                    boolean linked = mirror.core() != null || InventariumBlockEntity.nearest(level, pos, true).map(core -> core.linkMemory(pos)).orElse(false);
                    player.m_5661_(Component.m_237115_(linked ? "message.velneno.scribe.linked" : "message.velneno.scribe.no_core"), true);
                } else if (player.m_6144_()) {
                    mirror.removeEye(player);
                }
            }
            return InteractionResult.m_19078_(level.f_46443_);
        }
        return InteractionResult.PASS;
    }

    @Override
    public void m_7892_(BlockState state, Level level, BlockPos pos, Entity entity) {
        // Runs only when f_46443_ is false, for item entities that pass m_6084_ and fail m_20092_.
        if (level.f_46443_ || !(entity instanceof ItemEntity item) || !item.m_6084_() || item.m_20092_()) return;
        if (!(level.m_7702_(pos) instanceof DeliveryMirrorBlockEntity mirror)) return;
        ItemStack rest = mirror.insert(item.m_32055_(), false);
        // Nothing changes unless insert accepted something. If everything was taken, the entity is
        // discarded; otherwise the entity keeps the remainder. For example, 64 items with 40
        // accepted leaves 24.
        if (rest.m_41613_() != item.m_32055_().m_41613_()) if (rest.m_41619_()) item.m_146870_(); else item.m_32045_(rest);
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState next, boolean moving) {
        // Only a change to a different block notifies the entity, not a change of FACING or
        // SOCKETED alone. It runs before super so the block entity is still present.
        if (!state.m_60713_(next.m_60734_()) && level.m_7702_(pos) instanceof DeliveryMirrorBlockEntity mirror) mirror.removed();
        super.m_6810_(state, level, pos, next, moving);
    }

    @Override public BlockEntity m_142194_(BlockPos pos, BlockState state) { return new DeliveryMirrorBlockEntity(pos, state); }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        // Clients get no ticker. The server ticker applies only when the type matches
        // DELIVERY_MIRROR_TILE.
        return level.f_46443_ ? null : m_152132_(type, Content.DELIVERY_MIRROR_TILE.get(), (l, p, s, blockEntity) -> DeliveryMirrorBlockEntity.tick(l, p, s, blockEntity));
    }
}
