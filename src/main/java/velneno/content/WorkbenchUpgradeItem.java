package velneno.content;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

/**
 * An item with uncommon rarity whose tooltip adds one translation key built from its integer type;
 * for example, type 2 shows "tooltip.velneno.workbench_upgrade.2".
 */
public final class WorkbenchUpgradeItem extends Item {
  private final int type;

  public WorkbenchUpgradeItem(int type) {
    super(new Properties().m_41497_(Rarity.UNCOMMON));
    this.type = type;
  }

  @Override
  public void m_7373_(ItemStack stack, Level level, List<Component> lines, TooltipFlag advanced) {
    lines.add(Component.m_237115_("tooltip.velneno.workbench_upgrade." + type));
  }
}
