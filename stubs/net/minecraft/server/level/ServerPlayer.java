// Stand-in for Minecraft's ServerPlayer: the members velneno calls, plus the player actions a test or try runs.
package net.minecraft.server.level;

import java.util.OptionalInt;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.network.NetworkHooks;

public class ServerPlayer extends Player {
    public final MinecraftServer f_8924_; // server
    public ServerGamePacketListenerImpl f_8906_; // connection
    public boolean disconnected;
    private int containerCounter;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, BlockPos.f_121853_, 0, profile);
        f_8924_ = server;
        f_8906_ = new ServerGamePacketListenerImpl(this);
    }

    public ServerLevel m_284548_() { return (ServerLevel) m_9236_(); } // serverLevel
    @Override public MinecraftServer m_20194_() { return f_8924_; } // getServer
    public boolean m_9232_() { return disconnected; } // hasDisconnected
    public CommandSourceStack m_20203_() { return new CommandSourceStack(f_8924_, this, f_8924_.getProfilePermissions(m_36316_())); } // createCommandSourceStack
    public int nextContainerId() { return containerCounter = containerCounter % 100 + 1; }

    @Override public OptionalInt m_5893_(MenuProvider provider) { // openMenu
        if (provider == null) return OptionalInt.empty();
        if (f_36096_ != f_36095_) m_6915_();
        NetworkHooks.openScreen(this, provider, buffer -> {});
        return f_36096_ == f_36095_ ? OptionalInt.empty() : OptionalInt.of(f_36096_.f_38840_);
    }
    @Override public void m_6915_() { // closeContainer: the client's screen closes with it
        super.m_6915_();
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft != null && minecraft.f_91074_ == this) minecraft.f_91080_ = null;
    }
    @Override public void m_8119_() { // tick
        super.m_8119_();
        f_36096_.m_38946_();
    }

    private static boolean consumes(InteractionResult result) { return result == InteractionResult.SUCCESS || result == InteractionResult.CONSUME; }

    // Right-click on a block: the interact event, the item's onItemUseFirst, the block's use, then the item's useOn.
    public InteractionResult useItemOn(InteractionHand hand, BlockHitResult hit) {
        ServerLevel level = m_284548_();
        BlockPos pos = hit.m_82425_();
        ItemStack stack = m_21120_(hand);
        var event = new PlayerInteractEvent.RightClickBlock(this, hand, pos, hit);
        if (MinecraftForge.EVENT_BUS.post(event)) return event.getCancellationResult();
        UseOnContext context = new UseOnContext(this, hand, hit);
        if (event.getUseItem() != Event.Result.DENY) {
            InteractionResult first = stack.m_41720_().onItemUseFirst(stack, context);
            if (first != InteractionResult.PASS) return first;
        }
        // Forge still runs the block's use while sneaking when both held items' doesSneakBypassUse
        // allow it; this stub leaves that check out, so sneaking with anything in either hand
        // skips the block.
        boolean sneakBypass = m_6144_() && !(m_21120_(InteractionHand.MAIN_HAND).m_41619_() && m_21120_(InteractionHand.OFF_HAND).m_41619_());
        if (event.getUseBlock() == Event.Result.ALLOW || event.getUseBlock() != Event.Result.DENY && !sneakBypass) {
            InteractionResult used = level.m_8055_(pos).m_60664_(level, this, hand, hit);
            if (consumes(used)) return used;
        }
        if (event.getUseItem() == Event.Result.ALLOW || !stack.m_41619_() && !m_36335_().isOnCooldown(stack.m_41720_())) {
            if (event.getUseItem() == Event.Result.DENY) return InteractionResult.PASS;
            int count = stack.m_41613_();
            InteractionResult result = stack.m_41720_().m_6225_(context);
            if (isCreative()) stack.m_41764_(count);
            return result;
        }
        return InteractionResult.PASS;
    }

    // Right-click in the air: the item's use; an item with a use duration is then used over the following ticks.
    public InteractionResultHolder<ItemStack> useItem(InteractionHand hand) {
        ItemStack stack = m_21120_(hand);
        // No RightClickItem event is posted here, while on a Forge server a cancelled one ends the
        // right-click before the item's use runs.
        if (m_5833_() || m_36335_().isOnCooldown(stack.m_41720_())) return InteractionResultHolder.m_19100_(stack);
        int count = stack.m_41613_();
        InteractionResultHolder<ItemStack> holder = stack.m_41720_().m_7203_(m_9236_(), this, hand);
        ItemStack result = holder.getObject();
        if (result != stack) m_21008_(hand, result);
        if (isCreative() && !result.m_41619_()) result.m_41764_(count);
        if (result.m_41619_()) m_21008_(hand, ItemStack.f_41583_);
        return holder;
    }

    // Right-click on an entity: the interact event, the entity's own interaction, then the item's interactLivingEntity.
    public InteractionResult interactOn(Entity target, InteractionHand hand) {
        if (m_5833_()) return InteractionResult.PASS;
        var event = new PlayerInteractEvent.EntityInteract(this, hand, target);
        if (MinecraftForge.EVENT_BUS.post(event)) return event.getCancellationResult();
        ItemStack stack = m_21120_(hand), copy = stack.m_41777_();
        InteractionResult result = target.interact(this, hand);
        if (consumes(result)) {
            if (isCreative() && stack == m_21120_(hand) && stack.m_41613_() < copy.m_41613_()) stack.m_41764_(copy.m_41613_());
            return result;
        }
        if (!stack.m_41619_() && target instanceof LivingEntity living) {
            if (isCreative()) stack = copy;
            InteractionResult used = stack.m_41720_().m_6880_(stack, this, living, hand);
            if (consumes(used)) {
                if (stack.m_41619_() && !isCreative()) m_21008_(hand, ItemStack.f_41583_);
                return used;
            }
        }
        return InteractionResult.PASS;
    }

    // Breaking a block: the break event, the block's playerWillDestroy, removal, then its drops unless creative.
    public boolean destroyBlock(BlockPos pos) {
        ServerLevel level = m_284548_();
        BlockState state = level.m_8055_(pos);
        if (MinecraftForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, pos, state, this))) return false;
        BlockEntity blockEntity = level.m_7702_(pos);
        ItemStack tool = m_21205_().m_41777_();
        state.m_60734_().m_5707_(level, pos, state, this);
        if (!level.m_7731_(pos, level.m_6425_(pos).m_76188_(), 3)) return false;
        // Survival breaking here spawns the drops but never calls the held item's mineBlock, so
        // tools take no wear, and no experience is dropped, unlike Minecraft's own block breaking
        // under Forge.
        if (!isCreative()) for (ItemStack drop : Block.drops(state, level, pos, blockEntity, this, tool)) {
            ItemEntity item = new ItemEntity(level, pos.m_123341_() + 0.25 + f_19796_.m_188500_() * 0.5,
                    pos.m_123342_() + 0.25 + f_19796_.m_188500_() * 0.5, pos.m_123343_() + 0.25 + f_19796_.m_188500_() * 0.5, drop);
            item.setDefaultPickUpDelay();
            level.m_7967_(item);
        }
        return true;
    }
}
