/*
 * Drives a multiblock built in one vertical column: a wand activation checks the column, places a
 * two-block spire, links the pylons below it and turns the controller on. While active, each tick
 * pulls essentia from horizontal neighbours into a ThaumostaticCycle, rechecks the structure every
 * 60 ticks, and lets the cycle feed players in range through HarnessRefueling. The fields active,
 * spireY, pylons and validation and the per-face suction map are shared by activation, ticking,
 * the essentia transport methods and save/load. activate must succeed before tick does anything,
 * and save and load use the same keys.
 */
package velneno.content;

import velneno.api.AspectReadingProvider;
import velneno.logic.AspectReading;
import velneno.logic.ThaumostaticCycle;
import velneno.logic.ThaumostaticStructure;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.IntUnaryOperator;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.registries.ForgeRegistries;

import tc4revival.aspect.AspectAmounts;
import tc4revival.aspect.TCAspects;
import tc4revival.content.EssentiaTransport;
import tc4revival.content.RevealedAspectContainer;

import thaumcraft.api.ThaumcraftApiHelper;
import thaumcraft.api.aspects.Aspect;
import thaumcraft.api.aspects.AspectList;
import thaumcraft.api.aspects.IEssentiaTransport;

public final class ThaumostaticControllerBlockEntity extends InventoryBlockEntity implements IEssentiaTransport,
        RevealedAspectContainer,AspectReadingProvider {
    /**
     * Holds the stored essentia amounts and timers. Every amount read or change goes through it,
     * and snapshot/restore carry it through saving and loading.
     */
    private final ThaumostaticCycle cycle=new ThaumostaticCycle();
    /**
     * Maps each horizontal face to the aspect tag it pulls. The constructor fills all four faces
     * and load replaces unknown values, so a lookup for a connectable face is not null.
     */
    private final Map<Direction,String> suction=new EnumMap<>(Direction.class);
    private boolean active;
    /**
     * validation counts ticks since the last rescan. Starting at 60 makes the first active tick
     * scan at once, because the pre-increment gives 61 >= 60.
     */
    private int spireY,pylons,validation=60;

    public ThaumostaticControllerBlockEntity(BlockPos pos,BlockState state){
        super(Content.THAUMOSTATIC_CONTROLLER_TILE.get(),pos,state,0);
        for(var face:Direction.Plane.HORIZONTAL)
            suction.put(face,"potentia");
    }

    public boolean active(){
        return active;
    }

    /**
     * Resetting to 60 makes the next active tick rescan instead of waiting out the 60-tick
     * interval.
     */
    public void requireValidation(){
        validation=60;
    }

    /**
     * Every query in the world view checks the block that shares the first and third coordinates
     * of f_58858_ at height y. f_58858_.m_123342_() is the starting height. assembled is false
     * during activation and true during ticking.
     */
    private ThaumostaticStructure.Result scan(boolean assembled){
        return ThaumostaticStructure.scan(new ThaumostaticStructure.World(){
            private BlockPos at(int y){
                return new BlockPos(f_58858_.m_123341_(),y,f_58858_.m_123343_());
            }

            @Override
            public int minimumY(){
                return f_58857_.m_141937_();
            }

            @Override
            public int maximumY(){
                return f_58857_.m_151558_();
            }

            @Override
            public boolean loaded(int y){
                return f_58857_.m_46805_(at(y));
            }

            @Override
            public boolean pylon(int y){
                return f_58857_.m_8055_(at(y)).m_60713_(Content.THAUMOSTATIC_PYLON.get());
            }

            @Override
            public boolean base(int y){
                return f_58857_.m_8055_(at(y)).m_60713_(Blocks.f_50282_);
            }

            @Override
            public boolean thaumium(int y){
                return f_58857_.m_8055_(at(y)).m_60713_(ForgeRegistries.BLOCKS.getValue(
                        new ResourceLocation("thaumcraft:thaumium_block")));
            }

            @Override
            public boolean spire(int y){
                var state=f_58857_.m_8055_(at(y));
                // spire and spireTop tell the two spire blocks apart only by the TOP property.
                return state.m_60713_(Content.THAUMOSTATIC_SPIRE.get())&&!state.m_61143_(ThaumostaticSpireBlock.TOP);
            }

            @Override
            public boolean spireTop(int y){
                var state=f_58857_.m_8055_(at(y));
                return state.m_60713_(Content.THAUMOSTATIC_SPIRE.get())&&state.m_61143_(ThaumostaticSpireBlock.TOP);
            }

            @Override
            public boolean air(int y){
                return f_58857_.m_46859_(at(y));
            }

            @Override
            public boolean sky(int y){
                return f_58857_.m_45527_(at(y));
            }
        },f_58858_.m_123342_(),assembled);
    }

    public boolean activate(ServerPlayer player,ItemStack wand){
        // Already active, no level, or f_46443_ set: return false before any vis is spent or any
        // block changes.
        if(active||f_58857_==null||f_58857_.f_46443_) return false;
        var found=scan(false);
        if(!found.valid()) return false;
        var costs=new AspectList().add(Aspect.AIR,50).add(Aspect.FIRE,20).add(Aspect.ORDER,20).add(Aspect.WATER,10);
        // The vis cost is skipped when the player's f_35937_ flag is set. Otherwise a failed
        // consume aborts with nothing changed.
        if(!player.m_150110_().f_35937_&&!ThaumcraftApiHelper.consumeVisFromWandCrafting(
                wand,player,costs,true)) return false;
        // These fields are set before the blocks are placed so that the later tick and deactivate
        // calls use this structure's spire height.
        spireY=found.spire();
        pylons=found.pylons();
        active=true;
        cycle.activated();
        var spire=new BlockPos(f_58858_.m_123341_(),spireY,f_58858_.m_123343_());
        f_58857_.m_46597_(spire,Content.THAUMOSTATIC_SPIRE.get().m_49966_());
        f_58857_.m_46597_(spire.m_7494_(),Content.THAUMOSTATIC_SPIRE.get().m_49966_()
                .m_61124_(ThaumostaticSpireBlock.TOP,true));
        if(f_58857_.m_7702_(spire) instanceof ThaumostaticSpireBlockEntity tile)
            tile.controller(f_58858_);
        // Only the heights strictly between bottom and spire are linked. With bottom 64 and spire
        // 70, that covers y 65 to 69.
        for(int y=found.bottom()+1;y<found.spire();y++){
            var pos=new BlockPos(f_58858_.m_123341_(),y,f_58858_.m_123343_());
            if(f_58857_.m_7702_(pos) instanceof ThaumostaticPylonBlockEntity tile)
                tile.controller(f_58858_);
        }
        f_58857_.m_5594_(null,f_58858_,SoundEvents.f_11736_,SoundSource.BLOCKS,1,1);
        f_58857_.m_5594_(null,spire,SoundEvents.f_12442_,SoundSource.BLOCKS,1,1);
        sync();
        return true;
    }

    public void deactivate(){
        // Deactivation clears the flag and removes the spire block only if it is loaded and still
        // a spire. No pylon is touched here.
        if(!active||f_58857_==null||f_58857_.f_46443_) return;
        active=false;
        var spire=new BlockPos(f_58858_.m_123341_(),spireY,f_58858_.m_123343_());
        if(f_58857_.m_46805_(spire)&&f_58857_.m_8055_(spire).m_60713_(Content.THAUMOSTATIC_SPIRE.get())){
            f_58857_.m_46961_(spire,true);
        }
        sync();
    }

    public void switchSuction(Direction face){
        if(!connectable(face)) return;
        var current=suction.get(face);
        // Steps through the first three ASPECTS entries and wraps around, so index 2 goes back to
        // 0. A tag missing from the list gives indexOf -1, which also maps to index 0.
        suction.put(face,ThaumostaticCycle.ASPECTS.get((ThaumostaticCycle.ASPECTS.indexOf(current)+1)%3));
        sync();
    }

    /**
     * Each horizontal neighbour that is an EssentiaTransport can give at most one unit per tick.
     * That happens only when this face's suction is strictly higher than the source's suction on
     * the facing side and meets the source's minimum.
     */
    private void pull(){
        for(var direction:Direction.Plane.HORIZONTAL){
            var position=f_58858_.m_121945_(direction);
            if(!f_58857_.m_46805_(position)||!(f_58857_.m_7702_(position) instanceof EssentiaTransport source)) continue;
            var other=direction.m_122424_();
            var aspect=suctionType(direction);
            // takeEssentia is last in the short-circuit chain, so it runs only after every other
            // check passes. It must return exactly 1 before anything is inserted.
            if(suction(direction)<=source.suction(other)||suction(direction)<source.minimumSuction()||
                    !source.canOutput(other)||!aspect.equals(source.essentiaType(other))
                    ||source.essentiaAmount(other)<1||source.takeEssentia(aspect,1,other)!=1) continue;
            cycle.insert(aspect.tag(),1);
            sync();
        }
    }

    public static void tick(Level level,BlockPos pos,BlockState state,ThaumostaticControllerBlockEntity tile){
        if(!tile.active) return;
        // Every 60 ticks the structure is rescanned. If part of the column is unloaded, the
        // counter is set back to 60 so the scan retries next tick without deactivating. If the
        // structure is invalid, the controller deactivates. If it is valid, the cached pylon count
        // is refreshed.
        if(++tile.validation>=60){
            tile.validation=0;
            var result=tile.scan(true);
            if(result.unloaded()){
                tile.validation=60;
                return;
            }
            if(!result.valid()){
                tile.deactivate();
                return;
            }
            tile.pylons=result.pylons();
        }
        tile.pull();
        var spire=new BlockPos(pos.m_123341_(),tile.spireY,pos.m_123343_());
        // The cycle only runs while a spire block entity exists at spireY. Pulling still happens
        // even without one.
        if(!level.m_46805_(spire)||!(level.m_7702_(spire) instanceof ThaumostaticSpireBlockEntity top)) return;
        var recipients=new ArrayList<IntUnaryOperator>();
        double range=tile.cycle.range(tile.pylons);
        for(var player:level.m_6907_()){
            // The 0.5 offset measures from the block centre, and comparing squares avoids a square
            // root. With range 8, offsets x=5 and z=6 give 61 <= 64, so the player is included.
            double x=player.m_20185_()-pos.m_123341_()-0.5;
            double z=player.m_20189_()-pos.m_123343_()-0.5;
            if(x*x+z*z<=range*range) recipients.add(amount->HarnessRefueling.insert(player,amount));
        }
        // If amounts changed, the tile syncs. If only the timers changed, it calls m_6596_. If
        // nothing changed, it does neither.
        var before=tile.cycle.snapshot();
        if(tile.cycle.tick(top.powered(),tile.pylons,recipients)) top.sparks();
        var after=tile.cycle.snapshot();
        if(!before.amounts().equals(after.amounts())) tile.sync();
        else if(!before.equals(after)) tile.m_6596_();
    }

    @Override
    public AspectReading aspectReading(){
        // The capacity of 8 matches the cut-off in suction(). LinkedHashMap keeps the ASPECTS
        // order.
        var amounts=new LinkedHashMap<String,Integer>();
        var capacities=new LinkedHashMap<String,Integer>();
        for(var aspect:ThaumostaticCycle.ASPECTS){
            amounts.put(aspect,cycle.amount(aspect));
            capacities.put(aspect,8);
        }
        return new AspectReading(amounts,capacities,24L,8,true,true);
    }

    @Override
    public AspectAmounts revealedAspects(){
        var result=new AspectAmounts();
        // Only aspects with a positive amount are listed, in ASPECTS order.
        for(var tag:ThaumostaticCycle.ASPECTS)
            if(cycle.amount(tag)>0) result.add(TCAspects.catalog().require(tag),cycle.amount(tag));
        return result;
    }

    public boolean connectable(Direction face){
        // Only non-null faces whose axis passes m_122479_ connect. All the transport methods check
        // this first.
        return face!=null&&face.m_122434_().m_122479_();
    }

    public boolean canInput(Direction face){
        return connectable(face);
    }

    public boolean canOutput(Direction face){
        return connectable(face);
    }

    public tc4revival.aspect.Aspect suctionType(Direction face){
        return connectable(face)?TCAspects.catalog().require(suction.get(face)):null;
    }

    public int suction(Direction face){
        // Suction is 128 while the face's aspect holds fewer than 8 units, and 0 at 8 or more. So
        // 7 gives 128 and 8 gives 0.
        return active&&connectable(face)&&cycle.amount(suction.get(face))<8?128:0;
    }

    public int minimumSuction(){
        return 0;
    }

    public boolean renderExtendedTube(){
        return true;
    }

    public tc4revival.aspect.Aspect essentiaType(Direction face){
        // Stored essentia is offered only while inactive: the first aspect with a positive amount
        // in ASPECTS order, or null when all amounts are empty. While active, essentiaAmount
        // reports 0.
        return !active&&connectable(face)?revealedAspects().aspects().stream().findFirst().orElse(null):null;
    }

    public int essentiaAmount(Direction face){
        var aspect=essentiaType(face);
        return aspect==null?0:cycle.amount(aspect.tag());
    }

    public int takeEssentia(tc4revival.aspect.Aspect aspect,int amount,Direction face){
        // The active flag is passed to extract. The tile syncs only when something was taken.
        int taken=canOutput(face)&&aspect!=null?cycle.extract(aspect.tag(),amount,active):0;
        if(taken>0) sync();
        return taken;
    }

    public int addEssentia(tc4revival.aspect.Aspect aspect,int amount,Direction face){
        int added=canInput(face)&&aspect!=null?cycle.insert(aspect.tag(),amount):0;
        if(added>0) sync();
        return added;
    }

    @Override
    protected void m_183515_(CompoundTag tag){
        super.m_183515_(tag);
        tag.m_128379_("Active",active);
        tag.m_128405_("SpireY",spireY);
        tag.m_128405_("Pylons",pylons);
        var state=cycle.snapshot();
        var amounts=new CompoundTag();
        state.amounts().forEach(amounts::m_128405_);
        tag.m_128365_("Essentia",amounts);
        tag.m_128405_("RangeTicks",state.rangeTicks());
        tag.m_128405_("RateTicks",state.rateTicks());
        tag.m_128405_("Distribution",state.distributionTicks());
        for(var face:Direction.Plane.HORIZONTAL) tag.m_128359_("Suction"+face.m_122433_(),suction.get(face));
    }

    @Override
    public void m_142466_(CompoundTag tag){
        super.m_142466_(tag);
        active=tag.m_128471_("Active");
        spireY=tag.m_128451_("SpireY");
        // The pylon count is clamped to the range 0 to 6, so 9 loads as 6 and -2 loads as 0.
        // spireY is not clamped.
        pylons=Math.max(0,Math.min(6,tag.m_128451_("Pylons")));
        var amounts=new LinkedHashMap<String,Integer>();
        var saved=tag.m_128469_("Essentia");
        // Only the ASPECTS tags are read, so any other entries in the saved compound are dropped.
        for(var aspect:ThaumostaticCycle.ASPECTS) amounts.put(aspect,saved.m_128451_(aspect));
        cycle.restore(new ThaumostaticCycle.Snapshot(amounts,tag.m_128451_("RangeTicks"),tag.m_128451_("RateTicks"),
                tag.m_128451_("Distribution")));
        for(var face:Direction.Plane.HORIZONTAL){
            var value=tag.m_128461_("Suction"+face.m_122433_());
            suction.put(face,ThaumostaticCycle.ASPECTS.contains(value)?value:"potentia");
        }
        // The structure is rescanned on the first active tick after loading.
        validation=60;
    }
}
