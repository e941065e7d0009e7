/*
 * Block for a fluid tank whose state lives in ThirstyTankBlockEntity: the block creates that
 * entity, hands ticking to its static tick method, and reports the entity's comparator value. A
 * right click sends the held item first to glyph installation on the hit face, then to
 * TankBottles, then to Forge's fluid-handler interaction, and finally shows the fill level. A wand
 * use by a player who passes both checks removes the glyph on the clicked face and either drops it
 * as an item or refuses with a message. All of this work runs only when f_46443_ is false, and the
 * returned result is chosen from that same flag.
 */
package velneno.content;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;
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
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.fluids.FluidUtil;
import net.minecraftforge.registries.RegistryObject;

import thaumcraft.api.wands.IWandable;

public final class ThirstyTankBlock extends BaseEntityBlock implements IWandable {
    public ThirstyTankBlock() {
        super(BlockBehaviour.Properties.m_284310_()
                .m_60978_(2.5F)
                .m_60955_()
                .m_60918_(SoundType.f_56742_));
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new ThirstyTankBlockEntity(pos, state);
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(
            Level level, BlockState state, BlockEntityType<T> type) {
        // No ticker is given when f_46443_ is true; otherwise the lambda forwards to
        // ThirstyTankBlockEntity.tick, paired with the type registered in
        // Content.THIRSTY_TANK_TILE.
        return level.f_46443_ ? null : m_152132_(type, Content.THIRSTY_TANK_TILE.get(),
                (tickLevel, pos, blockState, tile) -> ThirstyTankBlockEntity.tick(tickLevel, pos,
                        blockState, tile));
    }

    @Override
    public boolean m_7278_(BlockState state) {
        return true;
    }

    @Override
    public int m_6782_(BlockState state, Level level, BlockPos pos) {
        // A missing block entity, or one of another class at pos, gives 0.
        return level.m_7702_(pos) instanceof ThirstyTankBlockEntity tank ? tank.comparator() : 0;
    }

    @Override
    public InteractionResult onWandUseFirst(ItemStack wand, UseOnContext context) {
        Player player = context.m_43723_();
        // Only a non-null player for whom both m_36326_ and m_6144_ hold can use the wand here;
        // all others get PASS.
        if (player == null || !player.m_36326_() || !player.m_6144_()) {
            return InteractionResult.PASS;
        }
        Level level = context.m_43725_();
        if (!level.f_46443_
                && level.m_7702_(context.m_8083_()) instanceof ThirstyTankBlockEntity tank) {
            // remove reports by sign: a positive value is a glyph key whose item is dropped at the
            // block, a negative value means the removal is refused for capacity, and 0 does
            // nothing.
            int glyph = tank.remove(context.m_43719_());
            if (glyph > 0) {
                m_49840_(level, context.m_8083_(),
                        new ItemStack(Content.TANK_GLYPHS.get(glyph).get()));
            } else if (glyph < 0) {
                tank.rejectCapacityRemoval(player);
                player.m_5661_(Component.m_237115_("message.velneno.tank.capacity"), true);
            }
        }
        return InteractionResult.m_19078_(level.f_46443_);
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos,
            Player player, InteractionHand hand, BlockHitResult hit) {
        if (!player.m_36326_()) {
            return InteractionResult.FAIL;
        }
        if (!level.f_46443_
                && level.m_7702_(pos) instanceof ThirstyTankBlockEntity tank) {
            ItemStack held = player.m_21120_(hand);
            // Glyph items are checked before bottles and fluid containers, so a matching glyph
            // always ends the interaction with CONSUME, even when install returns false and
            // nothing is used up.
            for (var entry : Content.TANK_GLYPHS.entrySet()) {
                if (held.m_150930_(entry.getValue().get())) {
                    if (tank.install(hit.m_82434_(), entry.getKey())
                            && !player.m_150110_().f_35937_) {
                        // One item is taken only when installation succeeded and f_35937_ is
                        // false.
                        held.m_41774_(1);
                    }
                    return InteractionResult.CONSUME;
                }
            }
            if (TankBottles.interact(tank, player, hand)) {
                return InteractionResult.CONSUME;
            }
            // When neither TankBottles nor the Forge fluid handler takes the interaction, the
            // player sees the fill level, e.g. "250 / 4000 mB".
            if (!FluidUtil.interactWithFluidHandler(player, hand, level, pos,
                    hit.m_82434_())) {
                player.m_5661_(Component.m_237113_(
                        tank.tank.getFluidAmount() + " / "
                                + tank.tank.getCapacity() + " mB"),
                        true);
            }
        }
        // The result depends on f_46443_ alone, whether or not any branch above acted.
        return InteractionResult.m_19078_(level.f_46443_);
    }
}
