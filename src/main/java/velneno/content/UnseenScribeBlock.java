/*
 * Makes a directional block whose block entity, a scribe, serves as a remote access point to an
 * inventarium core. A use first checks whether a scribe pointer is being set on the top face, and
 * if so it passes. Otherwise a powered scribe with a linked core opens an InventariumMenu for this
 * position once the core's position passes m_46805_. Failing that, a player holding a
 * CastingWandItem links the scribe to the nearest InventariumBlockEntity. When the block changes
 * to a different block, the linked core is told to unlink this position, and per-tick work goes to
 * UnseenScribeBlockEntity.tick.
 */
package velneno.content;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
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
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.network.NetworkHooks;

import tc4revival.content.CastingWandItem;

public final class UnseenScribeBlock extends BaseEntityBlock {
  public static final DirectionProperty FACING = BlockStateProperties.f_61374_;

  public UnseenScribeBlock() {
    super(BlockBehaviour.Properties.m_284310_()
        .m_60978_(2.5F)
        .m_60955_()
        .m_60918_(SoundType.f_56736_));
    // The default state is registered here, so FACING starts at NORTH for any state not made
    // through placement.
    m_49959_(f_49792_.m_61090_().m_61124_(FACING, Direction.NORTH));
  }

  @Override
  protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
    // FACING must be added here, or the m_61124_ calls in the constructor and in placement would
    // have no declared property to set.
    builder.m_61104_(FACING);
  }

  @Override
  public BlockState m_5573_(BlockPlaceContext context) {
    // Facing comes only from the context's m_8125_ direction passed through m_122424_, and the
    // clicked face plays no part.
    return m_49966_().m_61124_(FACING, context.m_8125_().m_122424_());
  }

  @Override
  public InteractionResult m_6227_(
      BlockState state, Level level, BlockPos position, Player player, InteractionHand hand, BlockHitResult hit
  ) {
    // Let a scribe pointer be placed on top instead of opening the menu
    if (
        hit.m_82434_() == Direction.UP
            && player.m_21120_(hand).m_150930_(Content.SCRIBE_POINTER.get().m_5456_())
            && level.m_46859_(position.m_7494_())
    ) {
      // PASS lets the held item's own use run. All three checks must hold, so a click on another
      // face, with another item, or with the space above taken falls through to the menu and wand
      // logic.
      return InteractionResult.PASS;
    }
    // The menu path needs both a powered scribe and a non-null linked core. An unpowered or
    // unlinked scribe skips ahead to the wand branch.
    if (level.m_7702_(position) instanceof UnseenScribeBlockEntity scribe && scribe.powered() && scribe.linkedCore() != null) {
      // If the core's position fails m_46805_, no menu opens, and where f_46443_ is false the
      // player only gets the chunkUnloaded message.
      if (!level.m_46805_(scribe.linkedCore())) {
        if (!level.f_46443_) {
          player.m_5661_(Component.m_237115_("Velneno.chat.inventarium.chunkUnloaded"), false);
        }
      } else if (player instanceof ServerPlayer serverPlayer) {
        // Only a ServerPlayer opens the screen. The menu is built with this scribe's position, not
        // the core's, and that same position goes with the opening as extra data.
        NetworkHooks.openScreen(
            serverPlayer,
            new SimpleMenuProvider(
                (containerId, inventory, menuPlayer) -> new InventariumMenu(containerId, inventory, position),
                Component.m_237115_("gui.velneno.inventarium.title")
            ),
            position
        );
      }
      // The method returns here even after the chunk message, so a powered, linked scribe never
      // reaches the wand linking below.
      return InteractionResult.m_19078_(level.f_46443_);
    }
    // Linking needs f_46443_ false, m_36326_ true and a CastingWandItem in the used hand.
    // Otherwise the click just returns the sided result.
    if (!level.f_46443_ && player.m_36326_() && player.m_21120_(hand).m_41720_() instanceof CastingWandItem) {
      if (level.m_7702_(position) instanceof UnseenScribeBlockEntity scribe) {
        // An existing link counts as connected without a search. Otherwise the nearest
        // InventariumBlockEntity is asked to link this position, and an empty search or a false
        // link result gives the no_core message.
        boolean connected = scribe.linkedCore() != null
            || InventariumBlockEntity.nearest(level, position).map(core -> core.link(position)).orElse(false);
        player.m_5661_(Component.m_237115_(
            connected ? "message.velneno.scribe.linked" : "message.velneno.scribe.no_core"
        ), true);
      }
    }
    return InteractionResult.m_19078_(level.f_46443_);
  }

  @Override
  public void m_6810_(BlockState state, Level level, BlockPos position, BlockState newState, boolean moving) {
    // This only runs when the block becomes a different block, so a change to FACING alone keeps
    // the link. The scribe is read before the super call, which is where the block entity is
    // removed.
    if (!state.m_60713_(newState.m_60734_()) && level.m_7702_(position) instanceof UnseenScribeBlockEntity scribe) {
      // If the core's position fails m_46805_ or holds no InventariumBlockEntity, no unlink call
      // reaches the core.
      if (scribe.linkedCore() != null && level.m_46805_(scribe.linkedCore())
          && level.m_7702_(scribe.linkedCore()) instanceof InventariumBlockEntity core) {
        core.unlink(position);
      }
    }
    super.m_6810_(state, level, position, newState, moving);
  }

  @Override
  public RenderShape m_7514_(BlockState state) {
    // MODEL is returned because BaseEntityBlock otherwise reports an invisible render shape.
    return RenderShape.MODEL;
  }

  @Override
  public int m_7753_(BlockState state, BlockGetter level, BlockPos position) {
    return 0;
  }

  @Override
  public boolean m_7420_(BlockState state, BlockGetter level, BlockPos position) {
    return true;
  }

  @Override
  public VoxelShape m_7952_(BlockState state, BlockGetter level, BlockPos position) {
    return Shapes.m_83040_();
  }

  @Override
  public BlockEntity m_142194_(BlockPos position, BlockState state) {
    return new UnseenScribeBlockEntity(position, state);
  }

  @Override
  public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
    // The ticker is built whatever the value of f_46443_, unlike the vis reader's, and is used
    // only when the given type is SCRIBE_TILE.
    return m_152132_(type, Content.SCRIBE_TILE.get(), (world, position, blockState, entity) ->
        UnseenScribeBlockEntity.tick(world, position, blockState, entity)
    );
  }
}
