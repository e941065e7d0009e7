/*
 * Links a pylon to a controller position and forwards readings from it. Aspect readings and
 * revealed aspects come from the ThaumostaticControllerBlockEntity at that position only when the
 * m_46805_ check passes and the controller reports active(); otherwise the pylon gives
 * AspectReading.MISSING or an empty AspectAmounts. The link is written as a long under
 * "Controller" and read back on load.
 */
package velneno.content;

import velneno.api.AspectReadingProvider;
import velneno.logic.AspectReading;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.state.BlockState;

import tc4revival.aspect.AspectAmounts;
import tc4revival.content.RevealedAspectContainer;

public final class ThaumostaticPylonBlockEntity extends InventoryBlockEntity implements RevealedAspectContainer,
        AspectReadingProvider{
    private BlockPos controller;

    public ThaumostaticPylonBlockEntity(BlockPos pos,BlockState state){
        super(Content.THAUMOSTATIC_PYLON_TILE.get(),pos,state,0);
    }

    /**
     * Passing null clears the link. A non-null position is passed through m_7949_ before it is
     * stored, and sync() runs in both cases.
     */
    public void controller(BlockPos position){
        controller=position==null?null:position.m_7949_();
        sync();
    }

    /**
     * Does nothing when there is no link, no level, or no controller at that position. Unlike the
     * two readers below, it does not check active().
     */
    public void requireValidation(){
        if(controller!=null&&f_58857_!=null&&f_58857_.m_46805_(controller)&&
                f_58857_.m_7702_(controller) instanceof ThaumostaticControllerBlockEntity tile)
            tile.requireValidation();
    }

    @Override
    public AspectReading aspectReading(){
        return controller!=null&&f_58857_!=null&&f_58857_.m_46805_(controller)
                &&f_58857_.m_7702_(controller) instanceof ThaumostaticControllerBlockEntity tile&&tile.active()
                ?tile.aspectReading():AspectReading.MISSING;
    }

    @Override
    public AspectAmounts revealedAspects(){
        // Each failing call builds a new AspectAmounts rather than returning a shared instance.
        return controller!=null&&f_58857_!=null&&f_58857_.m_46805_(controller)
                &&f_58857_.m_7702_(controller) instanceof ThaumostaticControllerBlockEntity tile&&tile.active()
                ?tile.revealedAspects():new AspectAmounts();
    }

    @Override
    protected void m_183515_(CompoundTag tag){
        super.m_183515_(tag);
        if(controller!=null) tag.m_128356_("Controller",controller.m_121878_());
    }

    @Override
    public void m_142466_(CompoundTag tag){
        super.m_142466_(tag);
        // A missing key gives null, so a pylon saved without a link loads unlinked.
        controller= tag.m_128441_("Controller")?BlockPos.m_122022_(tag.m_128454_("Controller")):null;
    }
}
