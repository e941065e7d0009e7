/*
 * Defines the auto hand mirror item, which links to an ItemMirrorBlockEntity and sends stacks to
 * it. Up to two filter stacks live in a "VelnenoFilters" list, and rules turns them into
 * HandMirrorFilters.Rule values for the pickup handler. Using the item on a mirror block writes
 * the link. Using it in the air opens AutoHandMirrorMenu. resolve finds the linked block for
 * transport and the menu, and it unlinks the item if the block is no longer a mirror.
 */
package velneno.content;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraftforge.network.NetworkHooks;

import tc4revival.content.ItemMirrorBlockEntity;
import tc4revival.content.ItemMirrorItem;

public final class AutoHandMirrorItem extends Item {
  public AutoHandMirrorItem() {
    super(new Properties().m_41487_(1).m_41497_(Rarity.UNCOMMON));
  }

  /**
   * Always returns exactly two entries, with EMPTY for unused slots. Entries with a Slot outside 0
   * or 1, or that are not FilterItem stacks, are ignored, and a repeated slot is overwritten by
   * the later entry.
   */
  public static List<ItemStack> filters(ItemStack mirror) {
    ArrayList<ItemStack> result = new ArrayList<>(List.of(ItemStack.f_41583_, ItemStack.f_41583_));
    if (mirror.m_41782_()) {
      for (Tag raw : mirror.m_41783_().m_128437_("VelnenoFilters", 10)) {
        CompoundTag saved = (CompoundTag) raw;
        int slot = saved.m_128451_("Slot");
        ItemStack stack = ItemStack.m_41712_(saved.m_128469_("Item"));
        if (slot >= 0 && slot < 2 && stack.m_41720_() instanceof FilterItem) result.set(slot, stack.m_255036_(1));
      }
    }
    return result;
  }

  /**
   * Replaces the whole list. Only the first two entries are considered, and each keeps its list
   * index as Slot. For example, [empty, filter] writes a single tag with Slot 1, which reads back
   * as [EMPTY, filter].
   */
  public static void filters(ItemStack mirror, List<ItemStack> stacks) {
    ListTag list = new ListTag();
    for (int i = 0; i < Math.min(2, stacks.size()); i++)
      if (stacks.get(i).m_41720_() instanceof FilterItem) {
        CompoundTag tag = new CompoundTag();
        tag.m_128405_("Slot", i);
        tag.m_128365_("Item", stacks.get(i).m_255036_(1).m_41739_(new CompoundTag()));
        list.add(tag);
      }
    mirror.m_41784_().m_128365_("VelnenoFilters", list);
  }

  /**
   * Rules follow slot order, and empty slots are dropped. Each rule pairs the loaded ItemFilter
   * with its FilterItem's blacklist flag.
   */
  public static List<HandMirrorFilters.Rule> rules(ItemStack mirror) {
    return filters(mirror).stream()
      .filter(stack -> stack.m_41720_() instanceof FilterItem)
      .map(stack -> new HandMirrorFilters.Rule(ItemFilter.load(stack), ((FilterItem)stack.m_41720_()).blacklist))
      .toList();
  }

  @Override public boolean m_5812_(ItemStack stack) {
    return ItemMirrorItem.destination(stack) != null;
  }

  public InteractionResult onItemUseFirst(ItemStack stack, UseOnContext context) {
    Level level = context.m_43725_();
    Player player = context.m_43723_();
    BlockPos pos = context.m_8083_();
    // PASS lets ordinary use go on when the target is not a mirror block, while FAIL stops it when
    // either check on the player and position fails.
    if (player == null || !level.m_46805_(pos) || !(level.m_7702_(pos) instanceof ItemMirrorBlockEntity)) return InteractionResult.PASS;
    if (!level.m_7966_(player, pos) || !player.m_36204_(pos, context.m_43719_(), stack)) return InteractionResult.FAIL;
    // The link and the message are only applied when f_46443_ is false, though both sides return
    // the same kind of result.
    if (!level.f_46443_) {
      ItemMirrorItem.writeDestination(stack.m_41784_(), GlobalPos.m_122643_(level.m_46472_(), pos), level.m_46472_().m_135782_().toString());
      player.m_150109_().m_6596_();
      player.m_5661_(Component.m_237115_("tc.handmirrorlinked"), true);
    }
    return InteractionResult.m_19078_(level.f_46443_);
  }

  /**
   * Returns null without unlinking when there is no destination, when the player is not in a
   * ServerLevel, or when the target level or position is unavailable. Only a reachable position
   * without a mirror block unlinks the item.
   */
  private static ItemMirrorBlockEntity resolve(ItemStack mirror, Player player) {
    GlobalPos destination = ItemMirrorItem.destination(mirror);
    if (destination == null || !(player.m_9236_() instanceof ServerLevel server)) return null;
    ServerLevel target = server.m_7654_().m_129880_(destination.m_122640_());
    if (target == null || !target.m_46805_(destination.m_122646_())) return null;
    if (target.m_7702_(destination.m_122646_()) instanceof ItemMirrorBlockEntity tile) return tile;
    // The filters are captured before m_41751_(null) so they can still be handed back to the
    // player.
    List<ItemStack> contents = filters(mirror);
    // The menu is closed only when it holds this very stack instance.
    if (player.f_36096_ instanceof AutoHandMirrorMenu menu && menu.mirror() == mirror) player.m_6915_();
    mirror.m_41751_(null);
    for (ItemStack filter : contents) if (!filter.m_41619_()) player.m_36176_(filter, false);
    player.m_150109_().m_6596_();
    player.m_5661_(Component.m_237115_("tc.handmirrorerror"), true);
    return null;
  }

  public static boolean transport(ItemStack mirror, ItemStack items, Player player) {
    if (!(mirror.m_41720_() instanceof AutoHandMirrorItem) || items.m_41619_() || items == mirror) return false;
    ItemMirrorBlockEntity target = resolve(mirror, player);
    // transferEvent and the sound only happen once spawnItem accepts the copy. The true result is
    // what lets the pickup handler reduce its count.
    if (target == null || !target.spawnItem(items.m_41777_())) return false;
    target.transferEvent();
    player.m_9236_().m_5594_(null, player.m_20183_(), SoundEvents.f_11852_, SoundSource.PLAYERS, 0.1F, 1F);
    return true;
  }

  @Override public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
    ItemStack stack = player.m_21120_(hand);
    // Main hand uses the selected slot index and off hand uses 40. The index is written to the
    // buffer so the client builds its menu on the same slot.
    int slot = hand == InteractionHand.MAIN_HAND ? player.m_150109_().f_35977_ : 40;
    // Opening calls resolve, which can unlink a mirror whose block is gone.
    if (player instanceof ServerPlayer server && resolve(stack, player) != null) {
      NetworkHooks.openScreen(server, new SimpleMenuProvider(
        (id, inventory, p) -> new AutoHandMirrorMenu(id, inventory, slot), stack.m_41786_()),
        buf -> buf.m_130130_(slot));
    }
    return InteractionResultHolder.m_19092_(stack, level.f_46443_);
  }

  @Override public void m_7373_(ItemStack stack, Level level, List<Component> lines, TooltipFlag flags) {
    // Shows x, y, z and the dimension id only when a destination is linked.
    GlobalPos target = ItemMirrorItem.destination(stack);
    if (target != null) lines.add(Component.m_237110_("tooltip.velneno.link", target.m_122646_().m_123341_(), target.m_122646_().m_123342_(),
      target.m_122646_().m_123343_(), target.m_122640_().m_135782_().toString()));
  }
}
