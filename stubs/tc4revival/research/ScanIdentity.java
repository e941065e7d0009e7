// Stand-in for tc4revival's ScanIdentity: the identity an item's object scan is stored under.
package tc4revival.research;

import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

import tc4revival.aspect.item.ItemAspectAccess;

public final class ScanIdentity {
    public static String item(ItemStack stack) { return item(stack, ItemAspectAccess.SERVER); }

    public static String item(ItemStack stack, ItemAspectAccess access) {
        var identity = access.identity();
        return Integer.toString(identity.scanHash(identity.scanKey(ForgeRegistries.ITEMS.getKey(stack.m_41720_()).toString())));
    }

    private ScanIdentity() {}
}
