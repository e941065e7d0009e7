// Stand-in for tc4revival's hover harness.
package tc4revival.content;

import net.minecraft.world.item.Item;

public class HoverHarnessItem extends Item {
    public HoverHarnessItem() { super(new Properties().m_41487_(1)); }
}
