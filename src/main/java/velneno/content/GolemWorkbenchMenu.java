/*
 * A workbench menu that shows a page of nine template ghost items beside the block entity's nine
 * material slots and the player's inventory. Slots are added in a fixed order, ghosts at indices 0
 * to 9, materials 10 to 18 and player slots 19 to 54, and the click and quick-move code relies on
 * these ranges. On the server the selected page lives in this menu and is mirrored into the ghost
 * container by refresh. Templates change through setGhost, applyRecipe or clicks on ghost slots,
 * and each of these then calls m_38946_ so that the ghosts are reloaded.
 */
package velneno.content;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.ShapedRecipe;
import net.minecraftforge.items.IItemHandlerModifiable;
import net.minecraftforge.items.ItemStackHandler;
import net.minecraftforge.items.SlotItemHandler;

public final class GolemWorkbenchMenu extends AbstractContainerMenu {
    private final GolemWorkbenchBlockEntity tile;
    /**
     * Holds copies of the selected page's templates; index 9 is never written.
     */
    private final SimpleContainer ghosts = new SimpleContainer(10);
    private final ContainerData data;
    /**
     * Page index, checked against tile.recipes() before any change and clamped in refresh.
     */
    private int selected;

    public GolemWorkbenchMenu(final int containerId, final Inventory playerInv, final BlockPos pos) {
        super(Content.GOLEM_WORKBENCH_MENU.get(), containerId);
        this.tile = playerInv.f_35978_.m_9236_().m_7702_(pos) instanceof final GolemWorkbenchBlockEntity tile ? tile : null;

        // Template ghost slots; they only display items, the tenth one stays hidden
        for (int i = 0; i < 10; i++) {
            // Example: i = 4 gives x = 59 + 1 * 21 = 80 and y = 5 + 1 * 20 = 25, the middle of a 3
            // by 3 grid.
            final int x = i == 9 ? 25 : 59 + i % 3 * 21;
            final int y = i == 9 ? 25 : 5 + i / 3 * 20;

            this.m_38897_(new Slot(this.ghosts, i, x, y) {
                @Override
                public boolean m_8010_(final Player player) {
                    return false;
                }

                @Override
                public boolean m_5857_(final ItemStack stack) {
                    return false;
                }

                @Override
                public boolean m_6659_() {
                    return this.m_150661_() < 9;
                }
            });
        }

        // Without a block entity a fresh nine-slot handler keeps the slot layout and indices the
        // same.
        final IItemHandlerModifiable handler = this.tile != null ? this.tile.materials() : new ItemStackHandler(9);

        for (int i = 0; i < 9; i++) {
            this.m_38897_(new SlotItemHandler(handler, i, 8 + i * 18, 86));
        }

        for (int r = 0; r < 3; r++) {
            for (int c = 0; c < 9; c++) {
                this.m_38897_(new Slot(playerInv, 9 + r * 9 + c, 8 + c * 18, 123 + r * 18));
            }
        }

        for (int c = 0; c < 9; c++) this.m_38897_(new Slot(playerInv, c, 8 + c * 18, 181));

        // On the server the data reads live values: 0 is the selected page, 1 the recipe count, 2
        // the heat and 3 the placeholder flag as 1 or 0. Otherwise a plain four-value store is
        // used, and writes to the live view are ignored.
        this.data = this.tile != null && !playerInv.f_35978_.m_9236_().f_46443_ ? new ContainerData() {
            public int m_6413_(final int index) {
                return index == 0 ? GolemWorkbenchMenu.this.selected
                     : index == 1 ? GolemWorkbenchMenu.this.tile.recipes()
                     : index == 2 ? GolemWorkbenchMenu.this.tile.process().heat()
                     : GolemWorkbenchMenu.this.tile.usingPlaceholders() ? 1 : 0;
            }

            public void m_8050_(final int index, final int value) {
            }

            public int m_6499_() {
                return 4;
            }
        } : new SimpleContainerData(4);

        this.m_38884_(this.data);
        this.refresh();
    }

    /**
     * Reads one of the four values described where data is built.
     */
    public int value(final int i) {
        return this.data.m_6413_(i);
    }

    public void setGhost(final Player player, final int page, final int slot, final ItemStack value) {
        // Runs only on the server for a valid player, and only if the page matches the current
        // selection and the slot is between 0 and 8.
        if (player.m_9236_().f_46443_ || !this.m_6875_(player) || page != this.selected || slot < 0 || slot >= 9) return;
        this.tile.template(this.selected, slot, value.m_255036_(1));
        this.m_38946_();
    }

    public void applyRecipe(final Player player, final ResourceLocation id, final int page) {
        // The page must be the selected one and within the block entity's recipe count.
        if (player.m_9236_().f_46443_ || !this.m_6875_(player) || page != this.selected || page < 0 || page >= this.tile.recipes())
            return;

        final Optional<? extends Recipe<?>> found = player.m_9236_().m_7465_().m_44043_(id);
        // Only crafting recipes for which m_8004_(3, 3) holds are accepted.
        if (found.isEmpty() || !(found.get() instanceof final CraftingRecipe recipe) || !recipe.m_8004_(3, 3)) return;

        final NonNullList<Ingredient> ingredients = recipe.m_7527_();
        if (ingredients.size() > 9) return;

        final ArrayList<ItemStack> template = new ArrayList<>(Collections.nCopies(9, ItemStack.f_41583_));
        // Shapeless recipes are laid out three per row, so ingredients fill the grid in reading
        // order.
        final int width = recipe instanceof final ShapedRecipe shaped ? shaped.m_44220_() : 3;
        if (width < 1 || width > 3) return;

        for (int i = 0; i < ingredients.size(); i++) {
            final Ingredient ingredient = ingredients.get(i);
            final ItemStack[] choices = ingredient.m_43908_();
            if (!ingredient.m_43947_() && choices.length == 0) return;
            // Maps the ingredient index to a grid cell. With width 2, index 3 gives (3 / 2) * 3 +
            // 3 % 2 = 4, the centre cell.
            final int slot = (i / width) * 3 + i % width;
            if (slot >= 9) return;
            // The first listed choice becomes the template, copied with count 1; ingredients with
            // no choices leave the cell empty.
            if (choices.length > 0) template.set(slot, choices[0].m_255036_(1));
        }

        this.tile.templateRecipe(this.selected, template);
        this.m_38946_();
    }

    private void refresh() {
        // Only the server reloads ghosts; client menus get their contents through normal syncing.
        if (this.tile == null || this.tile.m_58904_().f_46443_) return;
        // Pulls the selection back in range if the recipe count has dropped below it.
        this.selected = Math.min(this.selected, this.tile.recipes() - 1);
        for (int i = 0; i < 9; i++) this.ghosts.m_6836_(i, this.tile.template(this.selected, i));
    }

    @Override
    public void m_38946_() {
        this.refresh();
        super.m_38946_();
    }

    @Override
    public boolean m_6875_(final Player player) {
        return this.tile != null
            && !this.tile.m_58901_()
            && player.m_36326_()
            && player.m_9236_() == this.tile.m_58904_()
            && player.m_9236_().m_7702_(this.tile.m_58899_()) == this.tile
            && player.m_20238_(this.tile.m_58899_().m_252807_()) <= 64;
    }

    @Override
    public boolean m_6366_(final Player player, final int button) {
        // The button number is used as the page index and must be below the recipe count.
        if (!this.m_6875_(player) || player.m_9236_().f_46443_ || button < 0 || button >= this.tile.recipes()) return false;
        this.selected = button;
        this.m_38946_();
        return true;
    }

    @Override
    public void m_150399_(final int index, final int button, final ClickType type, final Player player) {
        if (!this.m_6875_(player)) return;
        // Slots outside the ghost range use the default click handling.
        if (index < 0 || index >= 10) {
            super.m_150399_(index, button, type, player);
            return;
        }
        // Clicking a ghost slot sets the template from the carried stack, shift-click clears it
        if (index < 9
            && !player.m_9236_().f_46443_
            && (type == ClickType.PICKUP || type == ClickType.QUICK_MOVE)) {
            // Uses the carried stack as the template; the hidden tenth ghost and other click types
            // do nothing.
            this.tile.template(this.selected, index, type == ClickType.QUICK_MOVE ? ItemStack.f_41583_ : this.m_142621_());
            this.m_38946_();
        }
    }

    @Override
    public ItemStack m_7648_(final Player player, final int index) {
        // Ghost slots are never quick-moved.
        if (!this.m_6875_(player) || index < 10 || index >= this.f_38839_.size()) return ItemStack.f_41583_;

        final Slot slot = this.f_38839_.get(index);
        if (!slot.m_6657_()) return ItemStack.f_41583_;

        final ItemStack stack = slot.m_7993_();
        final ItemStack copy = stack.m_41777_();
        // Material slots (10 to 18) move into the player slots, filling from the end. Player slots
        // move into the material slots.
        if (!this.m_38903_(
            stack,
            index < 19 ? 19 : 10,
            index < 19 ? this.f_38839_.size() : 19,
            index < 19
        )) {
            // Returning empty when nothing moved stops the quick-move loop.
            return ItemStack.f_41583_;
        }
        if (stack.m_41619_()) slot.m_5852_(ItemStack.f_41583_);
        else slot.m_6654_();
        slot.m_142406_(player, stack);
        return copy;
    }
}
