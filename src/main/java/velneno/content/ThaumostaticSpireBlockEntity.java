/*
 * Tracks the powered state of a spire's lower half. The server ticker counts power down by one per
 * tick. When power hits zero under open sky, it drains up to 10 Aer vis, first from the vis net
 * above the spire and then from a linked, active controller. sparks() opens a refuelling window
 * and sends a lightning effect, and refueling() reports whether the spire is powered inside that
 * window. Power and the link are saved. The refuelling deadline travels only in the m_5995_ tag,
 * and the tick counter and spark throttle restart on load.
 */
package velneno.content;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

import tc4revival.network.FocusEffectPacket;

import thaumcraft.api.aspects.Aspect;
import thaumcraft.api.visnet.VisNetHandler;

public final class ThaumostaticSpireBlockEntity extends InventoryBlockEntity{
    private BlockPos controller;
    /**
     * power is the number of powered ticks left, clamped to 0..10 on load. ticks paces the sky
     * check.
     */
    private int power,ticks;
    private boolean sky;
    /**
     * Both hold m_46467_ time values: when the refuelling window ends, and the earliest time
     * another spark packet may go out.
     */
    private long refuelingUntil,nextSparkPacket;

    public ThaumostaticSpireBlockEntity(BlockPos pos,BlockState state){
        super(Content.THAUMOSTATIC_SPIRE_TILE.get(),pos,state,0);
    }

    /**
     * position must be non-null, because m_7949_ is called on it directly.
     */
    public void controller(BlockPos position){
        controller=position.m_7949_();
        sync();
    }

    public boolean powered(){
        return power>0;
    }

    public boolean refueling(){
        return powered()&&f_58857_!=null&&f_58857_.m_46467_()<refuelingUntil;
    }

    public void sparks(){
        // Returns early on non-server levels and within 50 time units of the last spark. For
        // example, a spark at 1000 blocks further sparks until 1050, while its window runs to
        // 1160.
        if(!(f_58857_ instanceof ServerLevel)||f_58857_.m_46467_()<nextSparkPacket) return;
        nextSparkPacket=f_58857_.m_46467_()+50;
        refuelingUntil=f_58857_.m_46467_()+160;
        sync();
        // The bolt spans 1.55 to 3.55 blocks above the block centre.
        FocusEffectPacket.lightning(f_58857_,f_58858_.m_252807_().m_82520_(0,1.55,0),
                f_58858_.m_252807_().m_82520_(0,3.55,0));
    }

    @Override
    public AABB getRenderBoundingBox(){
        return new AABB(f_58858_).m_82400_(3);
    }

    @Override
    public CompoundTag m_5995_(){
        var tag=super.m_5995_();
        tag.m_128356_("RefuelingUntil",refuelingUntil);
        return tag;
    }

    public static void tick(Level level,BlockPos pos,BlockState state,ThaumostaticSpireBlockEntity tile){
        // ticks is 0 after load, so the sky check runs on the first tick and then every 60th tick.
        // In between, the cached sky value is used.
        if(tile.ticks++%60==0) tile.sky=level.m_45527_(pos.m_6630_(2));
        boolean was=tile.power>0;
        if(tile.power>0) tile.power--;
        // Trace: with power 0 under open sky, draining 10 sets power to 10. The next ten ticks
        // count it back to 0, and the tenth of those drains again in the same tick.
        if(tile.power==0&&tile.sky){
            var aer=Aspect.AIR;
            tile.power=VisNetHandler.drainVis(level,pos.m_7494_(),aer,10);
            // The controller is only a fallback when the vis net above yields nothing, and only if
            // it is loaded and active.
            if(tile.power==0&&tile.controller!=null&&level.m_46805_(tile.controller)
                    &&level.m_7702_(tile.controller) instanceof ThaumostaticControllerBlockEntity owner
                    &&owner.active()) tile.power=VisNetHandler.drainVis(level,tile.controller,aer,10);
        }
        tile.m_6596_();
        // Syncs only when powered() flips, not on every countdown step or drain.
        if(was!=tile.power>0) tile.sync();
    }

    @Override
    protected void m_183515_(CompoundTag tag){
        super.m_183515_(tag);
        tag.m_128405_("Power",power);
        if(controller!=null) tag.m_128356_("Controller",controller.m_121878_());
    }

    @Override
    public void m_142466_(CompoundTag tag){
        super.m_142466_(tag);
        // Power is clamped to 0..10. ticks and nextSparkPacket are reset so that the sky check and
        // sparks can run at once after loading.
        power=Math.max(0,Math.min(10,tag.m_128451_("Power")));
        controller=tag.m_128441_("Controller")?BlockPos.m_122022_(tag.m_128454_("Controller")):null;
        ticks=0;
        refuelingUntil=tag.m_128454_("RefuelingUntil");
        nextSparkPacket=0;
    }
}
