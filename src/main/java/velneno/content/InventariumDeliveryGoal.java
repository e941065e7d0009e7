/*
 * Runs a golem courier job that carries one requested item stack from an Inventarium source to the
 * golem's home inventory. The job's only persistent state is a tag kept in the golem's addon data
 * under ID. assign validates a ledger claim, binds it to the golem and writes that tag, and the
 * goal is active only while the tag is non-empty. Each tick then drives the stages "pickup",
 * "deliver" and "return", reporting to the core's request ledger through fail or finish. Clearing
 * the tag ends the job.
 */
package velneno.content;

import velneno.logic.RequestLedger;

import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.GlobalPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.item.ItemStack;

import tc4revival.content.GolemEntity;

import thaumcraft.api.golems.GolemApi;

public final class InventariumDeliveryGoal extends Goal {
	/**
	 * ID keys both the task registration and the addon-data slot that holds the job tag.
	 */
	public static final ResourceLocation ID=new ResourceLocation("velneno:inventarium_delivery");
	private final GolemEntity golem;
	private int pathRetry;
	private int travelTicks;

	public InventariumDeliveryGoal(GolemEntity golem){
		this.golem=golem;
		m_7021_(EnumSet.of(Flag.MOVE,Flag.LOOK));
	}

	/**
	 * The factory adds a fresh goal at priority 1 to the work goal set that is passed in.
	 */
	public static void register(){GolemApi.registerTask(ID,(golem,work,targets)->work.m_25352_(1,new InventariumDeliveryGoal(golem)));}

	/**
	 * Returns true only when the claim is bound to this golem's UUID and the job tag is stored. It
	 * refuses on the client, across levels, or when the golem already carries items or holds a
	 * job.
	 */
	public static boolean assign(GolemEntity golem,InventariumBlockEntity core,long claim,BlockPos source,Direction side,int slots){
		if(golem.m_9236_().f_46443_||core.m_58904_()!=golem.m_9236_()||!golem.carried().m_41619_()||!golem.configuration().addonData(ID).m_128456_())return false;
		java.util.Optional<RequestLedger.Claim<RequestedItem,GlobalPos>> reservation=core.requests().claims().stream().filter(c->c.id()==claim).findFirst();
		if(reservation.isEmpty())return false;
		RequestLedger.Claim<RequestedItem,GlobalPos> job=reservation.get();
		// The claim's destination must be in the golem's own dimension.
		if(!job.destination().m_122640_().equals(golem.m_9236_().m_46472_()))return false;
		CompoundTag tag=new CompoundTag();
		tag.m_128359_("Dimension",golem.m_9236_().m_46472_().m_135782_().toString());
		// The ledger identity is stored so that tick drops the core when the ledger it finds there
		// is a different one.
		tag.m_128362_("Book",core.requests().identity());
		tag.m_128356_("Claim",claim);
		tag.m_128365_("Core",NbtUtils.m_129224_(core.m_58899_()));
		tag.m_128365_("Source",NbtUtils.m_129224_(source));
		tag.m_128365_("Requester",NbtUtils.m_129224_(job.destination().m_122646_()));
		// The item is delivered to the golem's home inventory. The requester position is only
		// recorded.
		tag.m_128365_("Destination",NbtUtils.m_129224_(golem.homeInventory()));
		tag.m_128405_("DestinationSide",golem.homeFacing().m_122411_());
		tag.m_128365_("Item",job.item().stack().m_41739_(new CompoundTag()));
		// -1 encodes "no face", and tick maps a negative value back to null.
		tag.m_128405_("Side",side==null?-1:side.m_122411_());
		tag.m_128359_("Stage","pickup");
		tag.m_128405_("Slots",Math.max(0,slots));
		// Binding happens after the tag is built but before it is stored, so a failed bind leaves
		// the golem unchanged.
		if(!core.requests().bind(claim,golem.m_20148_()))return false;
		GolemApi.data(golem,ID,tag);
		GolemApi.configure(golem,golem.configuration().customMaterial(),ID,golem.configuration().blockAppearance());
		return true;
	}

	@Override public boolean m_8036_(){return !golem.m_9236_().f_46443_&&golem.state().workEnabled()&&!golem.configuration().addonData(ID).m_128456_();}
	/**
	 * Restores the travel counter from the saved Wait so timeouts continue across reloads. A
	 * pathRetry of 0 forces pathing on the first tick.
	 */
	@Override public void m_8056_(){travelTicks=golem.configuration().addonData(ID).m_128451_("Wait");pathRetry=0;}
	@Override public boolean m_8045_(){return m_8036_();}
	@Override public boolean m_183429_(){return true;}
	@Override public void m_8041_(){golem.m_21573_().m_26573_();}

	private void save(CompoundTag tag){GolemApi.data(golem,ID,tag);}
	private void clear(){save(new CompoundTag());golem.m_21573_().m_26573_();CourierLifecycle.completed(golem);}
	/**
	 * Fails the claim only when a core is given. Deliver passes null because finish has already
	 * settled the claim.
	 */
	private void returning(CompoundTag job,InventariumBlockEntity core){if(core!=null)core.requests().fail(job.m_128454_("Claim"));job.m_128359_("Stage","return");job.m_128405_("Wait",0);travelTicks=0;save(job);golem.m_21573_().m_26573_();}

	@Override
	public void m_8037_(){
		var level=golem.m_9236_();
		var job=golem.configuration().addonData(ID);
		if(job.m_128456_())return;
		var corePos=NbtUtils.m_129239_(job.m_128469_("Core"));
		if(!level.m_46805_(corePos))return;
		// The core counts only if the block entity has the stored ledger identity and the claim is
		// still owned by this golem. A null core forces a return.
		InventariumBlockEntity core=level.m_7702_(corePos) instanceof InventariumBlockEntity found&&job.m_128403_("Book")&&found.requests().identity().equals(job.m_128342_("Book"))?found:null;
		if(core!=null&&!core.requests().owned(job.m_128454_("Claim"),golem.m_20148_()))core=null;
		var stage=job.m_128461_("Stage");
		var item=ItemStack.m_41712_(job.m_128469_("Item"));
		if(item.m_41619_()){if(core!=null)core.requests().fail(job.m_128454_("Claim"));clear();return;}
		// Pickup and deliver need a live core with a non-zero delivery limit, so the later
		// branches can use core directly.
		if(!stage.equals("return")&&(core==null||core.requests().deliveryLimit(job.m_128454_("Claim"))==0)){returning(job,core);stage="return";}
		if(stage.equals("return")&&golem.carried().m_41619_()){clear();return;}
		// A carried stack that differs from the requested item abandons the job, and the golem
		// keeps the stack.
		if(!golem.carried().m_41619_()&&!ItemStack.m_150942_(item,golem.carried())){if(core!=null)core.requests().fail(job.m_128454_("Claim"));clear();return;}
		// Return travels back to Source, so leftover cargo goes back where it came from.
		BlockPos targetPos=NbtUtils.m_129239_(job.m_128469_(stage.equals("deliver")?"Destination":"Source"));
		if(!level.m_46805_(targetPos))return;
		// A squared distance above 4 means the golem is more than 2 blocks from the target's
		// center.
		if(golem.m_20238_(targetPos.m_252807_())>4D){
			if(pathRetry--<=0){
				pathRetry=20;
				var path=golem.m_21573_().m_7864_(targetPos,1);
				if(path!=null)golem.m_21573_().m_26536_(path,golem.navigationSpeed());
			}
			// Wait is saved every 20 ticks to limit writes. Past 1200 ticks a return drops the
			// cargo, while any other stage switches to return, which resets the counter.
			var waited=++travelTicks;
			job.m_128405_("Wait",waited);
			if(waited%20==0)save(job);
			if(waited>1200){
				if(stage.equals("return")){golem.dropCargo();clear();}
				else returning(job,core);
			}
			return;
		}
		golem.m_21573_().m_26573_();
		travelTicks=0;
		job.m_128405_("Wait",0);
		int side=job.m_128451_("Side");
		var face=stage.equals("deliver")?Direction.m_122376_(job.m_128451_("DestinationSide")):side<0?null:Direction.m_122376_(side);
		var inventory=stage.equals("deliver")?InventoryTransfer.at(level,targetPos,face):InventariumContents.inventory(level,new InventariumContents.Source(targetPos,face));
		var cargo=new GolemCargoInventory(golem);
		if(inventory.isEmpty()){if(stage.equals("return")){golem.dropCargo();clear();}else returning(job,core);return;}
		if(stage.equals("pickup")){
			if(InventariumContents.sameInventory(level,new InventariumContents.Source(targetPos,face),new InventariumContents.Source(NbtUtils.m_129239_(job.m_128469_("Destination")),Direction.m_122376_(job.m_128451_("DestinationSide")))))returning(job,core);
			else{
				// A source missing from readableSources allows 0 slots. For example, Slots 9 with
				// an allowance of 4 reads the first 4 slots.
				int allowed=core.readableSources().getOrDefault(new InventariumContents.Source(targetPos,face),0);
				int moved=InventoryTransfer.move(new InventoryPrefix(inventory.get(),Math.min(job.m_128451_("Slots"),allowed)),cargo,item,core.requests().deliveryLimit(job.m_128454_("Claim")),ItemStack::m_150942_,s->golem.m_19983_(s));
				if(moved!=0){job.m_128359_("Stage","deliver");save(job);}else returning(job,core);
			}
		}else if(stage.equals("deliver")){
			int moved;
			if(level.m_7702_(targetPos) instanceof DeliveryMirrorBlockEntity mirror&&mirror.multi()){
				// The mirror reports how many items it accepted, and exactly that many are removed
				// from cargo slot 0.
				moved=mirror.deliverReserved(core,job.m_128454_("Claim"),golem.carried());
				if(moved>0)cargo.extractItem(0,moved,false);
			}else moved=InventoryTransfer.move(cargo,inventory.get(),item,core.requests().deliveryLimit(job.m_128454_("Claim")),ItemStack::m_150942_,s->golem.m_19983_(s));
			// The moved count is recorded even when it is 0. Any remainder rides back to Source on
			// later ticks.
			core.requests().finish(job.m_128454_("Claim"),moved);
			returning(job,null);
			if(golem.carried().m_41619_())clear();
		}else{
			// Puts back up to the whole carried count, drops whatever does not fit, then ends the
			// job.
			InventoryTransfer.move(cargo,inventory.get(),item,golem.carried().m_41613_(),ItemStack::m_150942_,s->golem.m_19983_(s));
			if(!golem.carried().m_41619_())golem.dropCargo();
			clear();
		}
	}
}
