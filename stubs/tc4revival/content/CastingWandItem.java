// Stand-in for tc4revival's wand of casting: vis per aspect in centivis, spent with the caps' cost modifier.
package tc4revival.content;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

import tc4revival.aspect.Aspect;
import thaumcraft.api.wands.ItemFocusBasic;
import thaumcraft.api.wands.IWandable;
import thaumcraft.api.wands.WandTriggerRegistry;

public class CastingWandItem extends Item {
    public CastingWandItem() { super(new Properties().m_41487_(1)); }

    public int capacity(ItemStack stack) {
        var tag = stack.m_41783_();
        return WandParts.rod(tag).capacity() * (WandParts.sceptre(tag) ? 150 : 100);
    }

    public int vis(ItemStack stack, Aspect aspect) { return WandVis.stored(stack.m_41783_(), aspect); }

    // Adds centivis up to the capacity; returns what did not fit.
    public int addVis(ItemStack stack, Aspect aspect, int centivis) {
        int added = Math.max(0, Math.min(centivis, capacity(stack) - vis(stack, aspect)));
        WandVis.store(stack.m_41784_(), aspect, vis(stack, aspect) + added);
        return centivis - added;
    }

    public float consumptionModifier(ItemStack stack, Player player, Aspect aspect, boolean crafting) {
        float modifier = WandParts.cap(stack.m_41783_());
        if (WandParts.sceptre(stack.m_41783_())) modifier -= 0.1F;
        ItemStack focus = WandFocusItem.attached(stack);
        if (!crafting && focus.m_41720_() instanceof ItemFocusBasic basic)
            modifier -= basic.upgradeLevel(focus, FocusUpgrade.require("thaumcraft:frugal").id) / 10F;
        return Math.max(modifier, 0.1F);
    }

    // Costs in vis (whole) or centivis; all or nothing, spent only when doIt.
    public boolean consumeForPlayer(ItemStack stack, Player player, Map<Aspect, Integer> costs, boolean crafting, boolean whole, boolean doIt) {
        Map<Aspect, Integer> spend = new HashMap<>();
        for (var cost : costs.entrySet()) {
            int raw = whole ? cost.getValue() * 100 : cost.getValue();
            int needed = (int) (raw * consumptionModifier(stack, player, cost.getKey(), crafting));
            if (vis(stack, cost.getKey()) < needed) return false;
            spend.put(cost.getKey(), needed);
        }
        if (doIt) spend.forEach((aspect, amount) -> WandVis.store(stack.m_41784_(), aspect, vis(stack, aspect) - amount));
        return true;
    }

    // A wand used on a block: the block's own wand handling first, then the registered triggers.
    public InteractionResult onItemUseFirst(ItemStack stack, UseOnContext context) {
        var state = context.m_43725_().m_8055_(context.m_8083_());
        if (state.m_60734_() instanceof IWandable wandable) {
            InteractionResult result = wandable.onWandUseFirst(stack, context);
            if (result != InteractionResult.PASS) return result;
        }
        return WandTriggerRegistry.use(context);
    }

    // Used in the air: the attached focus casts.
    @Override public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack wand = player.m_21120_(hand);
        return WandFocusItem.attached(wand).m_41720_() instanceof ItemFocusBasic focus
                ? focus.cast(wand, level, player, hand, null) : InteractionResultHolder.m_19098_(wand);
    }
}
