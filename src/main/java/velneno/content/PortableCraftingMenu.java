/*
 * Runs a crafting menu opened from a casting wand in a hotbar slot, whose attached crafting focus
 * turns a 3x3 grid into a portable workbench. Grid changes call refresh, which matches a normal
 * crafting recipe or an unlocked arcane recipe, packs the vis cost of each primal into the synced
 * data, and fills the result slot only when pay allows it. Taking the result calls finish, which
 * charges the wand, uses up the ingredients and returns leftovers. The busy flag stops these steps
 * from re-entering each other through the container change callback. With the storage upgrade, the
 * grid is saved into the focus tag instead of being thrown out on close.
 */
package velneno.content;

import velneno.logic.PortableCraftingCosts;

import java.util.Map;
import java.util.Set;

import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.ResultContainer;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.inventory.TransientCraftingContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraftforge.common.ForgeHooks;
import net.minecraftforge.event.ForgeEventFactory;

import tc4revival.aspect.Aspect;
import tc4revival.aspect.TCAspects;
import tc4revival.content.ArcaneRecipe;
import tc4revival.content.CastingWandItem;
import tc4revival.content.EssentiaPhialItem;
import tc4revival.content.TCArcane;
import tc4revival.content.TCItems;
import tc4revival.content.WandFocusItem;
import tc4revival.content.WandParts;
import tc4revival.research.KnowledgeSavedData;
import tc4revival.research.PlayerKnowledge;

/**
 * Slot indices are fixed by the order the constructor adds them: 0-8 grid, 9 result, 10 wand
 * display, 11-37 main inventory, 38-46 hotbar (inventory slot x at 38+x), 47 the hidden preview.
 */
public final class PortableCraftingMenu extends AbstractContainerMenu {
  private final Player player;
  private final int ownerSlot;
  private final ItemStack owner;
  private ItemStack focus;
  private final TransientCraftingContainer grid = new TransientCraftingContainer(this, 3, 3);
  private final ResultContainer result = new ResultContainer();
  private final SimpleContainer wandDisplay = new SimpleContainer(1);
  /**
   * Holds an arcane result the wand cannot pay for yet, so the screen can show it without it being
   * takeable.
   */
  private final SimpleContainer unavailablePreview = new SimpleContainer(1);
  private static final int PREVIEW_SLOT = 47;
  public ItemStack unavailablePreview() {
    return unavailablePreview.m_8020_(0).m_41777_();
  }
  /**
   * Nineteen values: indices 0-11 hold six costs split into 16-bit halves, 12-17 flag whether each
   * primal is affordable, and 18 flags a staff rod.
   */
  private final ContainerData display = new SimpleContainerData(19);
  public static final String[] PRIMALS = {"aer", "terra", "ignis", "aqua", "ordo", "perditio"};
  private CraftingRecipe normal;
  private ArcaneRecipe arcane;

  public int displayedCost(int primal) {
    // Rebuilds the value that refresh split into 16-bit halves; for 70000 the halves are 4464 and
    // 1, and 4464 | 1 << 16 gives back 70000.
    return display.m_6413_(primal * 2) & 0xffff | display.m_6413_(primal * 2 + 1) << 16;
  }

  public boolean affordable(int primal) {
    return display.m_6413_(12 + primal) != 0;
  }
  public boolean usingStaff() {
    return display.m_6413_(18) != 0;
  }
  public int ownerSlot() {
    return ownerSlot;
  }

  /**
   * Starts true so that loading the grid and adding slots in the constructor cannot trigger
   * persist or refresh before every field is set.
   */
  private boolean busy = true;
  private boolean closed;
  private final boolean storage;

  public PortableCraftingMenu(int id, Inventory inventory, int slot) {
    super(Content.PORTABLE_CRAFTING_MENU.get(), id);
    player = inventory.f_35978_;
    ownerSlot = slot;
    // Outside the hotbar range there is no owner, and the validity check at 147 then rejects the
    // menu.
    owner = slot >= 0 && slot < 9 ? inventory.m_8020_(slot) : ItemStack.f_41583_;
    focus = WandFocusItem.attached(owner);
    storage = focus.m_41720_() instanceof CraftingFocusItem
      && CraftingFocusItem.has(focus, "storage");
    // Restores a grid saved by persist under the same tag key.
    if (storage && focus.m_41782_()) {
      var saved = NonNullList.m_122780_(9, ItemStack.f_41583_);
      ContainerHelper.m_18980_(focus.m_41783_().m_128469_("VelnenoCrafting"), saved);
      for (int i = 0; i < 9; i++) grid.m_6836_(i, saved.get(i));
    }
    for (int y = 0; y < 3; y++) {
      for (int x = 0; x < 3; x++)
        m_38897_(new Slot(grid, y * 3 + x, 40 + 24 * x, 29 + 24 * y));
    }
    m_38897_(new Slot(result, 0, 160, 53) {
      public boolean m_5857_(ItemStack stack) {
        return false;
      }
      // The result can be taken only while the menu is still valid and a result exists, so a stale
      // or empty output is never handed out.
      public boolean m_8010_(Player p) {
        return PortableCraftingMenu.this.m_6875_(p)
          && !this.m_7993_().m_41619_();
      }
      public void m_142406_(Player p, ItemStack stack) {
        finish(stack);
      }
    });
    wandDisplay.m_6836_(0, owner.m_41777_());
    m_38897_(new Slot(wandDisplay, 0, 160, 13) {
      public boolean m_5857_(ItemStack stack) {
        return false;
      }
      public boolean m_8010_(Player p) {
        return false;
      }
    });
    for (int y = 0; y < 3; y++) {
      for (int x = 0; x < 9; x++)
        m_38897_(new Slot(inventory, 9 + y * 9 + x, 16 + x * 18, 130 + y * 18));
    }
    for (int x = 0; x < 9; x++) {
      m_38897_(new Slot(inventory, x, 16 + x * 18, 188) {
        @Override public boolean m_5857_(ItemStack stack) {
          // The wand's own hotbar slot rejects placing and taking, so the wand cannot be moved
          // while its menu is open.
          return this.m_150661_() != ownerSlot;
        }
        @Override public boolean m_8010_(Player p) {
          return this.m_150661_() != ownerSlot;
        }
      });
    }
    // Placed off screen and inactive; it exists only so the preview stack is synced to the client.
    m_38897_(new Slot(unavailablePreview, 0, -1000, -1000) {
      @Override public boolean m_6659_() {
        return false;
      }
      public boolean m_5857_(ItemStack stack) {
        return false;
      }
      public boolean m_8010_(Player p) {
        return false;
      }
    });
    // Refresh can run only after the data slots are registered, since it writes costs into them.
    m_38884_(display);
    busy = false;
    refresh();
  }

  public boolean m_6875_(Player p) {
    // On the client only the item types are checked. On the server the hotbar stack must be the
    // very same object as owner, with an equal focus, so swapping the wand or its focus closes the
    // menu.
    if (closed || p != player || ownerSlot < 0 || ownerSlot >= 9) return false;
    var current = p.m_150109_().m_8020_(ownerSlot);
    if (p.m_9236_().f_46443_)
      return current.m_41720_() instanceof CastingWandItem
        && WandFocusItem.attached(current).m_41720_() instanceof CraftingFocusItem;
    return current == owner && owner.m_41720_() instanceof CastingWandItem
      && ItemStack.m_150942_(WandFocusItem.attached(owner), focus);
  }

  private Set<String> knowledge() {
    // A player that is not a server player gets an empty set, so any recipe needing research does
    // not unlock.
    return player instanceof ServerPlayer server
      ? KnowledgeSavedData.get(server.f_8924_)
          .snapshot(server.m_20148_()).map(PlayerKnowledge::researchMarkers).orElse(Set.of())
      : Set.of();
  }

  /**
   * Checks the arcane vis cost and the focus's extra cost together on a copy of the wand, so both
   * must fit at once. Only with commit set is the real wand charged, and only after that
   * simulation succeeds.
   */
  private boolean pay(boolean commit) {
    if (arcane == null) return true;
    if (WandParts.rod(owner.m_41783_()).staff()) return false;
    var costs = arcane.visCost(grid);
    if (costs.isEmpty()) return true;
    var casting = (CastingWandItem) owner.m_41720_();
    var simulation = owner.m_41777_();
    var extra = ((CraftingFocusItem) focus.m_41720_()).costs(focus);
    if (!casting.consumeForPlayer(simulation, player, costs, true, true, true)
        || !extra.isEmpty()
          && !casting.consumeForPlayer(simulation, player, extra, false, false, true)) return false;
    if (commit) {
      casting.consumeForPlayer(owner, player, costs, true, true, true);
      if (!extra.isEmpty()) casting.consumeForPlayer(owner, player, extra, false, false, true);
    }
    return true;
  }

  private void persist() {
    // Saves only with the storage upgrade, off the f_46443_ side, and while the menu is valid, so
    // a swapped wand never receives the grid.
    if (!storage || player.m_9236_().f_46443_ || !m_6875_(player)) return;
    var items = NonNullList.m_122780_(9, ItemStack.f_41583_);
    for (int i = 0; i < 9; i++) items.set(i, grid.m_8020_(i).m_41777_());
    var tag = new CompoundTag();
    ContainerHelper.m_18973_(tag, items);
    // The focus is written into and then attached again, so the change reaches the wand stack in
    // the inventory.
    focus.m_41784_().m_128365_("VelnenoCrafting", tag);
    WandFocusItem.attach(owner, focus);
    player.m_150109_().m_6596_();
  }

  private void refresh() {
    if (busy || player.m_9236_().f_46443_ || !m_6875_(player)) return;
    // Setting the result and preview stacks fires container callbacks; busy makes those calls
    // return at once instead of recursing.
    busy = true;
    try {
      var level = player.m_9236_();
      var known = knowledge();
      normal = level.m_7465_()
        .m_44015_(RecipeType.f_44107_, grid, level).orElse(null);
      arcane = level.m_7465_()
        .m_44013_(TCArcane.RECIPE_TYPE.get()).stream()
        .filter(r -> r.matches(grid, level) && r.unlocked(grid, known::contains))
        .findFirst().orElse(null);
      var rod = WandParts.rod(owner.m_41783_());
      boolean staff = rod.staff();
      display.m_8050_(18, staff ? 1 : 0);
      var costs = arcane == null ? Map.<Aspect, Integer>of() : arcane.visCost(grid);
      var extra = costs.isEmpty() ? Map.<Aspect, Integer>of()
        : ((CraftingFocusItem) focus.m_41720_()).costs(focus);
      var casting = (CastingWandItem) owner.m_41720_();
      // Each primal's centivis amount comes from the recipe and focus costs and two consumption
      // modifiers of the wand; a primal counts as affordable only if the rod is not a staff and
      // the wand holds at least that amount.
      for (int i = 0; i < 6; i++) {
        var aspect = TCAspects.catalog().require(PRIMALS[i]);
        int amount = PortableCraftingCosts.centivis(
          costs.getOrDefault(aspect, 0), extra.getOrDefault(aspect, 0),
          casting.consumptionModifier(owner, player, aspect, true),
          casting.consumptionModifier(owner, player, aspect, false));
        display.m_8050_(i * 2, amount & 0xffff);
        display.m_8050_(i * 2 + 1, amount >>> 16);
        display.m_8050_(12 + i, !staff && casting.vis(owner, aspect) >= amount ? 1 : 0);
      }
      // Staves cannot craft arcane recipes.
      if (staff) arcane = null;
      // A normal recipe takes priority for the output, but pay still has to pass, so a grid that
      // also matches an arcane recipe needs its vis.
      var output = !pay(false) ? ItemStack.f_41583_ :
        normal != null ? normal.m_5874_(grid, level.m_9598_()) :
        arcane != null ? arcane.assemble(grid, level.m_9598_()) :
        ItemStack.f_41583_;
      // Preview of an arcane result the wand cannot currently pay for.
      unavailablePreview.m_6836_(0, output.m_41619_() && arcane != null && !staff
        ? arcane.assemble(grid, level.m_9598_()) : ItemStack.f_41583_);
      result.m_6836_(0, output);
      wandDisplay.m_6836_(0, owner.m_41777_());
    } finally {
      busy = false;
    }
  }

  private void finish(ItemStack output) {
    if (player.m_9236_().f_46443_ || busy) return;
    busy = true;
    try {
      // The wand is charged before any ingredient is used, and the early return still runs the
      // finally block, so a failed payment just refreshes the grid.
      if (arcane != null && !pay(true)) return;
      ForgeHooks.setCraftingPlayer(player);
      // Remaining items are read before the grid shrinks, because the recipe computes them from
      // the current ingredients.
      var remaining = normal != null ? normal.m_7457_(grid)
        : arcane != null ? arcane.m_7457_(grid) : NonNullList.m_122780_(9, ItemStack.f_41583_);
      ForgeEventFactory.firePlayerCraftingEvent(player, output, grid);
      output.m_41678_(player.m_9236_(), player, output.m_41613_());
      for (int i = 0; i < 9; i++) {
        // The construct's centre ingredient and phials used for a labelled jar label are kept.
        if (output.m_150930_(TCItems.ADVANCED_ALCHEMICAL_CONSTRUCT.get()) && i == 4
            || output.m_150930_(TCItems.JAR_LABEL.get())
              && output.m_41782_()
              && grid.m_8020_(i).m_41720_() instanceof EssentiaPhialItem) continue;
        if (!grid.m_8020_(i).m_41619_()) grid.m_7407_(i, 1);
        var item = remaining.get(i);
        if (item.m_41619_()) continue;
        // A damageable remainder past its maximum damage is reported as destroyed; otherwise it
        // goes to the inventory, or into its emptied grid slot, or is dropped at the player.
        if (item.m_41763_() && item.m_41773_() > item.m_41776_())
          ForgeEventFactory.onPlayerDestroyItem(player, item, null);
        else if (!player.m_150109_().m_36054_(item)) {
          if (grid.m_8020_(i).m_41619_()) grid.m_6836_(i, item);
          else player.m_36176_(item, false);
        }
      }
    } finally {
      ForgeHooks.setCraftingPlayer(null);
      busy = false;
      // Persist and refresh run after busy is cleared, because both return early while it is set.
      persist();
      refresh();
    }
  }

  @Override
  public void m_6199_(Container changed) {
    if (busy) return;
    persist();
    refresh();
  }

  @Override public void m_38946_() {
    // Refreshing first means the costs and result are current before changes are sent to the
    // client.
    refresh();
    super.m_38946_();
  }

  @Override
  public void m_150399_(int slot, int button, ClickType type, Player p) {
    // Swap clicks, the wand display, the hidden preview and the wand's hotbar slot are ignored
    // entirely.
    if (!m_6875_(p) || type == ClickType.SWAP || slot == 10 || slot == PREVIEW_SLOT
        || slot >= 0 && slot < f_38839_.size() && f_38839_.get(slot).f_40218_ == p.m_150109_()
          && f_38839_.get(slot).m_150661_() == ownerSlot) return;
    if (slot == 9) {
      // On the result slot, throwing is forced to button 1 and picking up to button 0.
      if (type == ClickType.THROW) button = 1;
      else if (type == ClickType.PICKUP) button = 0;
    }
    refresh();
    super.m_150399_(slot, button, type, p);
    persist();
    refresh();
  }

  @Override public boolean m_5882_(ItemStack stack, Slot slot) {
    // Gathering matching items only draws from inventory slots other than the wand, never from the
    // grid or the result.
    return slot.f_40218_ == player.m_150109_() && slot.m_150661_() != ownerSlot && super.m_5882_(stack, slot);
  }

  @Override
  public ItemStack m_7648_(Player p, int index) {
    // Index 47 and above and the wand display are excluded; any other slot must allow taking and
    // hold an item.
    if (!m_6875_(p) || index < 0 || index >= PREVIEW_SLOT || index == 10) return ItemStack.f_41583_;
    var slot = f_38839_.get(index);
    if (!slot.m_8010_(p) || !slot.m_6657_()) return ItemStack.f_41583_;
    var stack = slot.m_7993_();
    var original = stack.m_41777_();
    // A result is moved only if the inventory can take the whole stack; with 4 items and one slot
    // holding 62 of 64, room is 2, so nothing moves and no partial craft happens.
    if (index == 9) {
      int room = 0;
      for (int i = 11; i < f_38839_.size(); i++) {
        Slot target = f_38839_.get(i);
        if (!target.m_5857_(stack)) continue;
        ItemStack value = target.m_7993_();
        if (value.m_41619_()) {
          room += Math.min(stack.m_41741_(), target.m_5866_(stack));
        } else if (ItemStack.m_150942_(stack, value)) {
          room += Math.max(0, Math.min(stack.m_41741_(), target.m_5866_(stack)) - value.m_41613_());
        }
      }
      if (room < stack.m_41613_()) return ItemStack.f_41583_;
    }
    // Grid, result and wand slots move into the inventory; inventory slots move into the grid.
    if (!m_38903_(stack, index < 11 ? 11 : 0, index < 11 ? f_38839_.size() : 9, index == 9))
      return ItemStack.f_41583_;
    if (stack.m_41619_()) slot.m_5852_(ItemStack.f_41583_);
    else slot.m_6654_();
    // For the result slot this calls finish with the moved stack, which charges the wand and uses
    // up the ingredients.
    slot.m_142406_(p, original);
    persist();
    refresh();
    return original;
  }

  @Override public void m_6877_(Player p) {
    if (closed) return;
    // The grid is saved before closed is set, because the validity check inside persist fails once
    // the menu is closed.
    persist();
    closed = true;
    super.m_6877_(p);
    // A stored grid stays in the focus, so only a grid without storage is thrown out, with first
    // set for the first item only.
    if (p.m_9236_().f_46443_ || storage) return;
    boolean first = true;
    for (int i = 0; i < 9; i++) {
      var stack = grid.m_8016_(i);
      if (!stack.m_41619_()) {
        HoveringItemEntity.toss(p, stack, first);
        first = false;
      }
    }
  }
}
