/*
 * Plans and carries out one crafting operation from a 3x3 template against a nine-slot inventory.
 * prepare snapshots the inventory and asks CraftingAllocation to pair each non-empty template cell
 * with an inventory slot. It then fills a private grid from those slots and looks up a crafting
 * recipe for it; a plan is returned only when a recipe matches and its result is non-empty. commit
 * later re-checks that the inventory still equals the snapshot and that the recipe still gives the
 * same output, then writes the reduced stacks and returns leftovers as spills. After a successful
 * commit, notifyCrafted can fire the crafting event once; the committed and notified flags make
 * each plan single-use.
 */
package velneno.content;

import velneno.logic.CraftingAllocation;

import com.mojang.authlib.GameProfile;
import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.inventory.TransientCraftingContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.ForgeHooks;
import net.minecraftforge.common.util.FakePlayerFactory;
import net.minecraftforge.event.ForgeEventFactory;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.IItemHandlerModifiable;
import net.minecraftforge.items.ItemStackHandler;

public final class WorkbenchCraftPlan {
  /**
   * Snapshot of the nine inventory slots taken in prepare; commit compares the live inventory
   * against it and builds the new stacks from it.
   */
  private final List<ItemStack> before;
  /**
   * uses holds how many units each inventory slot gives up, and sources maps each grid cell to its
   * inventory slot, with -1 for an empty cell.
   */
  private final int[] uses, sources;
  private final CraftingContainer grid;
  /**
   * Lowest slot that the remainder and event-extra insert loops may fill; with keepFirst it is 1,
   * so slot 0 is never written by them.
   */
  private final int firstMaterial;
  private final CraftingRecipe recipe;
  private final ItemStack output;
  private boolean committed, notified;

  public record Result(ItemStack output, List<ItemStack> spills) {}

  private WorkbenchCraftPlan(List<ItemStack> before, int[] uses, int[] sources, CraftingContainer grid,
                             CraftingRecipe recipe, ItemStack output, boolean keepFirst) {
    firstMaterial = keepFirst ? 1 : 0;
    this.before = before;
    this.uses = uses;
    this.sources = sources;
    this.grid = grid;
    this.recipe = recipe;
    this.output = output.m_41777_();
  }

  /**
   * The menu passed to the container has a null type and id -1 and only overrides two methods, so
   * the grid serves purely as recipe-matching input and is never shown to a player.
   */
  private static CraftingContainer grid() {
    return new TransientCraftingContainer(new AbstractContainerMenu(null, -1) {
      public boolean m_6875_(Player player) {
        return false;
      }

      public ItemStack m_7648_(Player player, int index) {
        return ItemStack.f_41583_;
      }
    }, 3, 3);
  }

  public static Optional<WorkbenchCraftPlan> prepare(Level level, List<ItemStack> template, IItemHandler inventory) {
    return prepare(level, template, inventory, false);
  }

  public static Optional<WorkbenchCraftPlan> prepare(Level level, List<ItemStack> template, IItemHandler inventory, boolean keepFirst) {
    // A wrong size throws instead of returning an empty plan, because the allocation and the grid
    // both assume exactly nine cells.
    if (template.size() != 9 || inventory.getSlots() != 9) throw new IllegalArgumentException("Workbench requires nine cells and slots");
    var before = new ArrayList<ItemStack>();
    var counts = new int[9];
    for (int i = 0; i < 9; i++) {
      before.add(inventory.getStackInSlot(i).m_41777_());
      counts[i] = before.get(i).m_41613_();
    }
    // Zeroing slot 0's count keeps the allocator from drawing on it, while before still records
    // it, so commit also notices changes to that slot.
    if (keepFirst) counts[0] = 0;
    var requested = new ArrayList<ItemStack>();
    // Empty template cells become null, which CraftingAllocation skips, so they need no source
    // slot.
    for (var stack : template) requested.add(stack.m_41619_() ? null : stack);
    var allocation = CraftingAllocation.allocate(requested, before, counts, ItemStack::m_150942_);
    if (allocation.isEmpty()) return Optional.empty();
    var sources = allocation.get().gridSources();
    var grid = grid();
    for (int i = 0; i < 9; i++) {
      // Cells with source -1 stay empty in the grid, which preserves the template's shape for
      // shaped recipes.
      if (sources[i] < 0) continue;
      var copy = before.get(sources[i]).m_41777_();
      copy.m_41764_(1);
      grid.m_6836_(i, copy);
    }
    var matched = level.m_7465_().m_44015_(RecipeType.f_44107_, grid, level);
    // Both a missing recipe and an empty result give no plan, so callers never hold a plan that
    // crafts nothing.
    if (matched.isEmpty()) return Optional.empty();
    var result = matched.get().m_5874_(grid, level.m_9598_());
    if (result.m_41619_()) return Optional.empty();
    return Optional.of(new WorkbenchCraftPlan(before, allocation.get().slotUse(), sources, grid, matched.get(), result, keepFirst));
  }

  /**
   * Matches the template itself without touching any inventory, and returns the fixed stack when
   * nothing matches.
   */
  public static ItemStack preview(Level level, List<ItemStack> template) {
    var grid = grid();
    for (int i = 0; i < 9; i++) grid.m_6836_(i, template.get(i).m_41777_());
    return level.m_7465_().m_44015_(RecipeType.f_44107_, grid, level)
      .map(recipe -> recipe.m_5874_(grid, level.m_9598_())).orElse(ItemStack.f_41583_);
  }

  // Fires the crafting event once after a commit; extra items left in the event grid go back into the
  // inventory or are returned as spills.
  public List<ItemStack> notifyCrafted(ServerLevel level, BlockPos position, IItemHandler inventory) {
    // Returns nothing before a commit and on every later call; notified is set before the event
    // fires, so a failing event also uses up the one notification.
    if (!committed || notified) return List.of();
    notified = true;
    var player = FakePlayerFactory.get(level, new GameProfile(
      UUID.fromString("7489a048-9d57-4354-a951-aa62c42be5f8"), "VelnenoCraftingGolem"));
    player.m_6034_(position.m_123341_() + 0.5, position.m_123342_() + 0.5, position.m_123343_() + 0.5);
    var eventGrid = new SimpleContainer(9);
    // Listeners receive copies, so anything they change in the event grid cannot alter the plan's
    // own grid.
    for (int i = 0; i < 9; i++) eventGrid.m_6836_(i, grid.m_8020_(i).m_41777_());
    try {
      ForgeEventFactory.firePlayerCraftingEvent(player, output.m_41777_(), eventGrid);
    } catch (RuntimeException error) {
      LogUtils.getLogger().error("Velneno workbench crafting event failed at {}", position, error);
      return List.of();
    }
    var spills = new ArrayList<ItemStack>();
    for (int i = 0; i < 9; i++) {
      var extra = eventGrid.m_8020_(i).m_41777_();
      // Only the amount above one unit counts as extra: a cell that grew to 3 items yields 2 extra
      // items, and a cell still at 1 yields none.
      if (extra.m_41613_() <= 1) continue;
      extra.m_41774_(1);
      // Extras fill slots from 8 downwards and stop at firstMaterial; whatever fails to fit is
      // returned as a spill.
      for (int slot = 8; slot >= firstMaterial && !extra.m_41619_(); slot--) extra = inventory.insertItem(slot, extra, false);
      if (!extra.m_41619_()) spills.add(extra);
    }
    return List.copyOf(spills);
  }

  public ItemStack output() {
    return output.m_41777_();
  }

  public ResourceLocation recipeId() {
    return recipe.m_6423_();
  }

  /**
   * True when the grid holds at least two distinct kinds of stack and the occupied cells span
   * three columns or three rows. For example, different items in cells 0 and 2 give minX 0 and
   * maxX 2, so the result is true; a 2x2 square of two kinds spans only two and gives false.
   */
  public boolean advanced() {
    int minX = 3, minY = 3, maxX = -1, maxY = -1;
    var kinds = new ArrayList<ItemStack>();
    for (int i = 0; i < 9; i++) {
      var stack = grid.m_8020_(i);
      if (stack.m_41619_()) continue;
      minX = Math.min(minX, i % 3);
      maxX = Math.max(maxX, i % 3);
      minY = Math.min(minY, i / 3);
      maxY = Math.max(maxY, i / 3);
      if (kinds.stream().noneMatch(kind -> ItemStack.m_150942_(kind, stack))) kinds.add(stack);
    }
    return kinds.size() > 1 && (maxX - minX >= 2 || maxY - minY >= 2);
  }

  public Optional<Result> commit(Level level, IItemHandlerModifiable inventory, boolean automatic, BlockPos position) {
    // Only a server level can supply the fake player, so client-side calls never commit.
    if (!(level instanceof ServerLevel server)) return Optional.empty();
    // The fake player is the crafting player only during this commit; the previous one is restored afterwards.
    var actor = FakePlayerFactory.get(server, new GameProfile(
      UUID.fromString("7489a048-9d57-4354-a951-aa62c42be5f8"), "VelnenoCraftingGolem"));
    actor.m_6034_(position.m_123341_() + 0.5, position.m_123342_() + 0.5, position.m_123343_() + 0.5);
    var previous = ForgeHooks.getCraftingPlayer();
    ForgeHooks.setCraftingPlayer(actor);
    // The finally block restores the previous crafting player even when commitInventory throws.
    try { return commitInventory(level, inventory, automatic); }
    finally { ForgeHooks.setCraftingPlayer(previous); }
  }

  private Optional<Result> commitInventory(Level level, IItemHandlerModifiable inventory, boolean automatic) {
    // A plan that has already committed refuses to run again, so its snapshot cannot be applied
    // twice.
    if (committed || inventory.getSlots() != 9) return Optional.empty();
    for (int i = 0; i < 9; i++) {
      // Any difference in any slot since prepare aborts the commit, because uses and sources were
      // computed from that exact snapshot.
      if (!ItemStack.m_41728_(before.get(i), inventory.getStackInSlot(i))) return Optional.empty();
    }
    var matched = level.m_7465_().m_44015_(RecipeType.f_44107_, grid, level);
    // The grid is matched again, and the recipe id and output must both equal what prepare saw.
    if (matched.isEmpty() || !matched.get().m_6423_().equals(recipe.m_6423_())
      || !ItemStack.m_41728_(output, matched.get().m_5874_(grid, level.m_9598_()))) return Optional.empty();

    var remainders = matched.get().m_7457_(grid);
    // The remainder list must have one entry per cell, because it is indexed by cell below.
    if (remainders.size() != 9) throw new IllegalStateException("Invalid crafting remainder grid");
    // Changes are built in a separate handler and only copied to the inventory once every
    // remainder has been placed.
    var staged = new ItemStackHandler(9);
    for (int i = 0; i < 9; i++) {
      var stack = before.get(i).m_41777_();
      stack.m_41774_(uses[i]);
      staged.setStackInSlot(i, stack);
    }
    var spills = new ArrayList<ItemStack>();
    for (int i = 0; i < 9; i++) {
      var remainder = remainders.get(i).m_41777_();
      if (remainder.m_41619_()) continue;
      // A remainder of the same item as its cell's ingredient goes back into that ingredient's
      // source slot first, unless the source is the reserved slot 0.
      if (sources[i] >= firstMaterial && remainder.m_150930_(grid.m_8020_(i).m_41720_())) {
        remainder = staged.insertItem(sources[i], remainder, false);
      }
      // Automatic commits also try slots 8 down to firstMaterial for remainders; manual commits
      // leave them as spills.
      if (automatic) {
        for (int slot = 8; slot >= firstMaterial && !remainder.m_41619_(); slot--) {
          remainder = staged.insertItem(slot, remainder, false);
        }
      }
      if (!remainder.m_41619_()) spills.add(remainder);
    }
    // Early returns leave committed false, so a plan whose checks failed can still be committed
    // later.
    committed = true;
    for (int i = 0; i < 9; i++) inventory.setStackInSlot(i, staged.getStackInSlot(i));
    return Optional.of(new Result(output.m_41777_(), List.copyOf(spills)));
  }
}
