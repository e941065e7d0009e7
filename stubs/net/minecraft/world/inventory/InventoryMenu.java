// Stand-in for Minecraft's InventoryMenu: the player's own menu with its 2x2 crafting grid, armour and offhand.
package net.minecraft.world.inventory;

import java.util.Optional;
import net.minecraft.core.NonNullList;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.RecipeType;

public class InventoryMenu extends AbstractContainerMenu {
    public static final ResourceLocation f_39692_ = new ResourceLocation("minecraft", "textures/atlas/blocks.png"); // BLOCK_ATLAS
    private final TransientCraftingContainer craft = new TransientCraftingContainer(this, 2, 2);
    private final ResultContainer result = new ResultContainer();
    private final Player owner;
    private CraftingRecipe recipe;

    public InventoryMenu(Inventory inventory, boolean active, Player owner) {
        super(null, 0);
        this.owner = owner;
        m_38897_(new Slot(result, 0, 154, 28) {
            @Override public boolean m_5857_(ItemStack stack) { return false; }
            @Override public void m_142406_(Player player, ItemStack stack) { craft(); }
        });
        for (int i = 0; i < 4; i++) m_38897_(new Slot(craft, i, 98 + i % 2 * 18, 18 + i / 2 * 18));
        for (int i = 0; i < 4; i++) m_38897_(new Slot(inventory, 39 - i, 8, 8 + i * 18) {
            // Any item may go into these armour slots in this stub, while Minecraft only accepts
            // an item that fits that equipment slot.
            @Override public int m_6641_() { return 1; }
        });
        for (int i = 0; i < 27; i++) m_38897_(new Slot(inventory, 9 + i, 8 + i % 9 * 18, 84 + i / 9 * 18));
        for (int i = 0; i < 9; i++) m_38897_(new Slot(inventory, i, 8 + i * 18, 142));
        m_38897_(new Slot(inventory, 40, 77, 62));
    }

    @Override public void m_6199_(Container container) {
        if (owner == null || owner.m_9236_().f_46443_) return;
        Optional<CraftingRecipe> found = owner.m_9236_().m_7465_().m_44015_(RecipeType.f_44107_, craft, owner.m_9236_());
        recipe = found.orElse(null);
        result.m_6836_(0, found.map(r -> r.m_5874_(craft, owner.m_9236_().m_9598_())).orElse(ItemStack.f_41583_));
    }

    private void craft() {
        NonNullList<ItemStack> remaining = recipe != null ? recipe.m_7457_(craft) : NonNullList.m_122780_(4, ItemStack.f_41583_);
        for (int i = 0; i < 4; i++) {
            if (!craft.m_8020_(i).m_41619_()) craft.m_7407_(i, 1);
            if (remaining.get(i).m_41619_()) continue;
            if (craft.m_8020_(i).m_41619_()) craft.m_6836_(i, remaining.get(i));
            else if (!owner.m_150109_().m_36054_(remaining.get(i))) owner.m_36176_(remaining.get(i), false);
        }
    }

    @Override public boolean m_6875_(Player player) { return true; }

    @Override public ItemStack m_7648_(Player player, int index) {
        Slot slot = f_38839_.get(index);
        if (!slot.m_6657_()) return ItemStack.f_41583_;
        ItemStack stack = slot.m_7993_(), copy = stack.m_41777_();
        boolean moved = index < 9 || index == 45 ? m_38903_(stack, 9, 45, index == 0)
            : index < 36 ? m_38903_(stack, 36, 45, false) : m_38903_(stack, 9, 36, false);
        if (!moved) return ItemStack.f_41583_;
        if (stack.m_41619_()) slot.m_5852_(ItemStack.f_41583_);
        else slot.m_6654_();
        slot.m_142406_(player, copy);
        return copy;
    }

    @Override public void m_6877_(Player player) {
        super.m_6877_(player);
        for (int i = 0; i < 4; i++) {
            ItemStack stack = craft.m_8016_(i);
            if (!stack.m_41619_()) player.m_150109_().m_150079_(stack);
        }
        result.m_6211_();
    }
}
