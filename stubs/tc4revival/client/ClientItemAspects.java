// Stand-in for tc4revival's ClientItemAspects: the item aspect data on the client (here the server's, shared in process).
package tc4revival.client;

import java.util.Optional;

import net.minecraft.world.item.ItemStack;

import tc4revival.aspect.AspectAmounts;
import tc4revival.aspect.item.BlockScanMapping;
import tc4revival.aspect.item.BlockScanTargets;
import tc4revival.aspect.item.ItemAspectAccess;
import tc4revival.aspect.item.ItemStackAspects;
import tc4revival.research.ScanIdentity;

public final class ClientItemAspects {
    public static final class Calculation extends ItemAspectAccess {
        private Calculation() { super(ItemAspectAccess.SERVER); }

        public BlockScanMapping blocks() { return BlockScanTargets.mapping(); }
    }

    public record Resolved(String identity, AspectAmounts aspects) {}

    private static final Calculation CALCULATION = new Calculation();

    public static int version() { return ItemAspectAccess.SERVER.version(); }

    public static Calculation calculation() { return CALCULATION; }

    public static Optional<Resolved> resolve(ItemStack stack) {
        return ItemStackAspects.resolve(stack, CALCULATION).map(aspects -> new Resolved(ScanIdentity.item(stack, CALCULATION), aspects));
    }

    private ClientItemAspects() {}
}
