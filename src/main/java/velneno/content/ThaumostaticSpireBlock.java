/*
 * Defines a spire two blocks tall whose halves differ only in the TOP state property, which
 * defaults to false. Only the lower half (TOP false) gets a ThaumostaticSpireBlockEntity. It gets
 * a ticker that calls ThaumostaticSpireBlockEntity.tick only while level.f_46443_ is false. When
 * either half is replaced by a different block, the opposite half directly above or below is
 * removed too. m_5707_ adds an earlier path from the top half that clears the lower half when the
 * player's m_150110_().f_35937_ flag is set.
 */
package velneno.content;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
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
import net.minecraft.world.level.block.state.properties.BooleanProperty;

public final class ThaumostaticSpireBlock extends BaseEntityBlock{
    public static final BooleanProperty TOP=BooleanProperty.m_61465_("top");

    public ThaumostaticSpireBlock(){
        super(BlockBehaviour.Properties.m_284310_()
                .m_60913_(5,10).m_60918_(SoundType.f_56743_).m_60999_());
        m_49959_(f_49792_.m_61090_().m_61124_(TOP,false));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block,BlockState> builder){
        builder.m_61104_(TOP);
    }

    @Override
    public RenderShape m_7514_(BlockState state){
        return RenderShape.MODEL;
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos,BlockState state){
        // The top half returns null, so all stored spire state lives in the lower half.
        return state.m_61143_(TOP)?null:new ThaumostaticSpireBlockEntity(pos,state);
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level,BlockState state,
            BlockEntityType<T> type){
        // This uses the same split as m_142194_. The top half gets no ticker because it never has
        // a block entity, and no ticker is made while level.f_46443_ is set.
        return level.f_46443_||state.m_61143_(TOP)?null:
                m_152132_(type,Content.THAUMOSTATIC_SPIRE_TILE.get(),
                        (tickerLevel,tickerPos,tickerState,entity)->ThaumostaticSpireBlockEntity.tick(
                                tickerLevel,tickerPos,tickerState,entity));
    }

    @Override
    public void m_5707_(Level level,BlockPos position,BlockState state,Player player){
        if(!level.f_46443_&&player.m_150110_().f_35937_&&state.m_61143_(TOP)){
            // Only a lower half of this same block directly below is removed; any other block
            // under the top is left alone.
            var lower=position.m_7495_();
            var lowerState=level.m_8055_(lower);
            if(lowerState.m_60713_(this)&&!lowerState.m_61143_(TOP)) level.m_7471_(lower,false);
        }
        super.m_5707_(level,position,state,player);
    }

    @Override
    public void m_6810_(BlockState state,Level level,BlockPos position,BlockState replacement,boolean moving){
        // Skipped when state.m_60713_ matches the replacement's block, so changing only the TOP
        // value does not remove the partner.
        if(!state.m_60713_(replacement.m_60734_())&&!level.f_46443_){
            var other=state.m_61143_(TOP)?position.m_7495_():position.m_7494_();
            // The partner must be loaded, be this block and hold the opposite TOP value. For a top
            // half at y 65, the partner is y 64 with TOP false, so a neighbouring half of the same
            // kind is never touched.
            if(level.m_46805_(other)&&level.m_8055_(other).m_60713_(this)&&level.m_8055_(other).m_61143_(TOP)!=state.m_61143_(TOP)){
                // Removing the top calls m_46961_ on the lower half with true. Removing the lower
                // half calls m_7471_ on the upper half with false.
                if(state.m_61143_(TOP)) level.m_46961_(other,true);
                else level.m_7471_(other,false);
            }
        }
        super.m_6810_(state,level,position,replacement,moving);
    }
}
