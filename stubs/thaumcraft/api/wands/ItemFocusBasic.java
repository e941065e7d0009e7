// Stand-in for thaumcraft.api's ItemFocusBasic: a wand focus with vis costs and upgrades kept in its NBT.
package thaumcraft.api.wands;

import java.util.List;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;

import tc4revival.aspect.Aspect;
import tc4revival.content.FocusUpgrade;
import tc4revival.content.WandFocusItem;

public abstract class ItemFocusBasic extends Item {
    protected ItemFocusBasic() { super(new Item.Properties().m_41487_(1)); }

    // centivis paid for each use of the focus
    public abstract Map<Aspect, Integer> costs(ItemStack focus);

    public abstract InteractionResultHolder<ItemStack> cast(ItemStack wand, Level level, Player player, InteractionHand hand, BlockHitResult hit);

    public abstract int color(ItemStack focus);

    public abstract String sortingPrefix();

    public String depthTexture() { return null; }

    public String ornamentTexture() { return null; }

    public List<FocusUpgrade> upgradesForRank(ItemStack focus, int rank) { return List.of(); }

    public boolean canApplyUpgrade(ItemStack focus, Player player, FocusUpgrade upgrade, int rank) { return false; }

    public static ItemStack attached(ItemStack wand) { return WandFocusItem.attached(wand); }

    public int upgradeLevel(ItemStack focus, short id) {
        return focus.m_41782_() ? focus.m_41783_().m_128469_("Upgrades").m_128451_(Short.toString(id)) : 0;
    }

    // the focal manipulator's part: the next rank takes an offered upgrade the player may apply
    public boolean applyUpgrade(ItemStack focus, Player player, FocusUpgrade upgrade) {
        CompoundTag upgrades = focus.m_41784_().m_128469_("Upgrades");
        int rank = 1 + upgrades.m_128431_().stream().mapToInt(upgrades::m_128451_).sum();
        if (!upgradesForRank(focus, rank).contains(upgrade) || !canApplyUpgrade(focus, player, upgrade, rank)) return false;
        upgrades.m_128405_(Short.toString(upgrade.id), upgradeLevel(focus, upgrade.id) + 1);
        focus.m_41784_().m_128365_("Upgrades", upgrades);
        return true;
    }
}
